/*
 * Binds ComicChapterBean items to the comic_chapter_item row for the shared base list adapter. For
 * each row, convert shortens the chapter name, picks a selected or normal colour scheme from
 * isSelect, and chooses a label icon from the label type. It also formats a like count, which is
 * then hidden. convertName is the only helper, and it is used for the name text alone.
 */
package com.baidu.voicesearch.comic.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class ComicChapterAdapter extends CommonBaseAdapter<ComicChapterBean> {


    /**
     * Same as the three-argument constructor with load-more turned off.
     */
    public ComicChapterAdapter(Context context, List<ComicChapterBean> data) {
        super(context, data, false);
    }

    public ComicChapterAdapter(Context context, List<ComicChapterBean> data, boolean isOpenLoadMore) {
        super(context, data, isOpenLoadMore);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.comic_chapter_item;
    }

    /**
     * Runs once per row, so every view is looked up and every state is set again on each bind.
     * That matters because recycled rows keep whatever the last bind set.
     */
    @Override
    protected void convert(ViewHolder holder, ComicChapterBean data, int position) {
        View chapterItem = holder.itemView.findViewById(R.id.comic_chapter_item);
        TextView chapterName = (TextView) holder.itemView.findViewById(R.id.comic_chapter_name);
        ImageView chapterLabel = (ImageView) holder.itemView.findViewById(R.id.comic_chapter_label);
        ImageView likeImg = (ImageView) holder.itemView.findViewById(R.id.comic_chapter_like_img);
        TextView likeTv = (TextView) holder.itemView.findViewById(R.id.comic_chapter_like_tv);

        chapterName.setText(convertName(data.getName()));
        // Selection drives the background, the like icon and both text colours as one set.
        // Changing only some of them would leave a recycled row half-styled.
        if (data.isSelect()) {
            chapterItem.setBackgroundResource(R.color.comic_chapter_bg_select);
            likeImg.setImageResource(R.drawable.comic_chapter_like_select);
            chapterName.setTextColor(mContext.getResources().getColor(R.color.comic_chapter_item_text_select));
            likeTv.setTextColor(mContext.getResources().getColor(R.color.comic_chapter_item_text_select));
        } else {
            chapterItem.setBackgroundResource(R.color.comic_chapter_bg_normal);
            likeImg.setImageResource(R.drawable.comic_chapter_like_normal);
            chapterName.setTextColor(mContext.getResources().getColor(R.color.comic_chapter_item_text_normal));
            likeTv.setTextColor(mContext.getResources().getColor(R.color.comic_chapter_item_text_normal));
        }

        // 显示标签 isVip
        if (data.getLabelType() == 1) {
            chapterLabel.setVisibility(View.VISIBLE);
            chapterLabel.setImageResource(R.drawable.comic_chapter_label_vip);
        } else if (data.getLabelType() == 2) {
            // 抢先看
            chapterLabel.setVisibility(View.VISIBLE);
            chapterLabel.setImageResource(R.drawable.comic_chapter_label_first_look);
        } else {
            chapterLabel.setVisibility(View.INVISIBLE);
        }

        // 点赞
        int num = data.getLikeNum();
        // Counts of 10000 or more are shown in units of ten thousand with one decimal: 12345
        // becomes 1.2345, which formats to "1.2万", and 15000 becomes "1.5万". Counts from 1 to 9999
        // are shown as they are, and zero or negative counts hide both views.
        if (data.getLikeNum() >= 10000) {
            likeTv.setText(String.format("%s万", new DecimalFormat("0.0").format(num / 10000f)));
            likeImg.setVisibility(View.VISIBLE);
            likeTv.setVisibility(View.VISIBLE);
        } else if (num > 0) {
            likeTv.setText(String.valueOf(num));
            likeImg.setVisibility(View.VISIBLE);
            likeTv.setVisibility(View.VISIBLE);
        } else {
            likeImg.setVisibility(View.INVISIBLE);
            likeTv.setVisibility(View.INVISIBLE);
        }
        // 点赞暂不显示
        likeTv.setVisibility(View.GONE);
        likeImg.setVisibility(View.GONE);
    }

    /**
     * 转换章节名成 “话内容名” 的格式
     */
    private String convertName(String name) {
        // Null or empty names are returned unchanged.
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        String temp = name.trim();
        // The prefix is only stripped when the trimmed name has a space and its first word is
        // wrapped in 第…话. For example, "第12话 Title" becomes "12 Title", while "第12话" with no space
        // stays as it is. replaceFirst works on the whole string but hits the first word's
        // characters first.
        if (temp.contains(" ")) {
            String[] splits = temp.split(" ");
            if (splits[0].startsWith("第") && splits[0].endsWith("话")) {
                temp = temp.replaceFirst("第", "").replaceFirst("话", "");
            }
        }
        return temp;
    }
}
