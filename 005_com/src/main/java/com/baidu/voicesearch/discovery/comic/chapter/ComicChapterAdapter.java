/*
 * Binds each chapter bean to a list row. The name is shortened by convertName, the row's colours
 * and like icon follow the bean's selected flag, and a badge image is chosen from the label type.
 * CommonBaseAdapter calls getItemLayoutId for the row layout and convert for each position it
 * binds.
 */
package com.baidu.voicesearch.discovery.comic.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.discovery.DiscoveryResources;

import java.text.DecimalFormat;
import java.util.List;

public class ComicChapterAdapter extends CommonBaseAdapter<ComicChapterBean> {

    /**
     * Delegates with isNotifyByRange set to false, and passes the flag to CommonBaseAdapter
     * unchanged.
     */
    public ComicChapterAdapter(Context context, List<ComicChapterBean> data) {
        super(context, data, false);
    }

    public ComicChapterAdapter(Context context, List<ComicChapterBean> data, boolean isNotifyByRange) {
        super(context, data, isNotifyByRange);
    }

    @Override
    protected int getItemLayoutId() {
        return DiscoveryResources.LayoutRes.comic_chapter_item;
    }

    @Override
    protected void convert(ViewHolder holder, ComicChapterBean bean, int position) {
        // Views are looked up on every bind rather than cached, so each call restyles the row from
        // scratch. Both selection branches below must set every property, because rows reused by
        // the RecyclerView would otherwise keep the previous bean's styling.
        View chapterItemLayout = holder.itemView.findViewById(DiscoveryResources.IdRes.comic_chapter_item);
        TextView nameTv = holder.itemView.findViewById(DiscoveryResources.IdRes.comic_chapter_name);
        ImageView labelImg = holder.itemView.findViewById(DiscoveryResources.IdRes.comic_chapter_label);
        ImageView likeImg = holder.itemView.findViewById(DiscoveryResources.IdRes.comic_chapter_like_img);
        TextView likeTv = holder.itemView.findViewById(DiscoveryResources.IdRes.comic_chapter_like_tv);
        nameTv.setText(convertName(bean.getName()));
        if (bean.isSelect()) {
            // 选中状态的背景色、字体色和点赞图片
            chapterItemLayout.setBackgroundResource(DiscoveryResources.ColorRes.comic_chapter_bg_select);
            likeImg.setImageResource(DiscoveryResources.DrawableRes.comic_chapter_like_select);
            nameTv.setTextColor(mContext.getResources().getColor(DiscoveryResources.ColorRes.comic_chapter_item_text_select));
            likeTv.setTextColor(mContext.getResources().getColor(DiscoveryResources.ColorRes.comic_chapter_item_text_select));
        } else {
            // 未选中状态的背景色、字体色和点赞图片
            chapterItemLayout.setBackgroundResource(DiscoveryResources.ColorRes.comic_chapter_bg_normal);
            likeImg.setImageResource(DiscoveryResources.DrawableRes.comic_chapter_like_normal);
            nameTv.setTextColor(mContext.getResources().getColor(DiscoveryResources.ColorRes.comic_chapter_item_text_normal));
            likeTv.setTextColor(mContext.getResources().getColor(DiscoveryResources.ColorRes.comic_chapter_item_text_normal));
        }
        // Label type 1 shows the VIP badge and 2 shows the first-look badge. Any other value hides
        // the image with INVISIBLE, which keeps its space in the row.
        if (bean.getLabelType() == 1) {
            labelImg.setVisibility(View.VISIBLE);
            labelImg.setImageResource(DiscoveryResources.DrawableRes.comic_chapter_label_vip);
        } else if (bean.getLabelType() == 2) {
            labelImg.setVisibility(View.VISIBLE);
            labelImg.setImageResource(DiscoveryResources.DrawableRes.comic_chapter_label_first_look);
        } else {
            labelImg.setVisibility(View.INVISIBLE);
        }
        // 点赞数量处理
        int likeNum = bean.getLikeNum();
        if (bean.getLikeNum() >= 10000) {
            // Counts of 10000 or more are shown in units of 万 with one decimal. For example, 12345
            // becomes 1.2345, is formatted as 1.2 and is shown as 1.2万. Smaller positive counts
            // are shown as plain digits, and zero or less hides the like views.
            String likeStr = new DecimalFormat("0.0").format(likeNum / 10000.0f);
            likeTv.setText( String.format("%s万", likeStr));
            likeImg.setVisibility(View.VISIBLE);
            likeTv.setVisibility(View.VISIBLE);
        } else if (likeNum > 0) {
            likeTv.setText(String.valueOf(likeNum));
            likeImg.setVisibility(View.VISIBLE);
            likeTv.setVisibility(View.VISIBLE);
        } else {
            likeImg.setVisibility(View.INVISIBLE);
            likeTv.setVisibility(View.INVISIBLE);
        }
        likeTv.setVisibility(View.GONE);
        likeImg.setVisibility(View.GONE);
    }

    /**
     * Returns null or empty input unchanged and otherwise trims it. If the trimmed name contains a
     * space and its first space-separated word starts with 第 and ends with 话, the first 第 and
     * first 话 are removed. For example, 第5话 重逢 becomes 5 重逢, while a name without a space, such as
     * 第5话, is only trimmed.
     */
    private String convertName(String name) {
        if (TextUtils.isEmpty(name)){
            return name;
        }
        String trimName = name.trim();
        if (!trimName.contains(" ")) {
            return trimName;
        }
        String[] split = trimName.split(" ");
        String title = split[0];
        if (title.startsWith("第") && title.endsWith("话")) {
            trimName = trimName.replaceFirst("第", "");
            trimName = trimName.replaceFirst("话", "");
        }
        return trimName;
    }
}
