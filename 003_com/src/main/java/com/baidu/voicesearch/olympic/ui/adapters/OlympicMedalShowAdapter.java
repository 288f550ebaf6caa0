/*
 * Renders one row per medal entry: a styled "第N金" label, the date, the event name, a description
 * and an image set by URL. The two-argument constructor turns load-more on by default, unlike the
 * other adapters here.
 */
package com.baidu.voicesearch.olympic.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.adapter.CommonBaseAdapter;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.olympic.R;
import com.baidu.voicesearch.olympic.data.OlympicMedalShowData;

import java.util.List;

public class OlympicMedalShowAdapter extends CommonBaseAdapter<OlympicMedalShowData> {
    public OlympicMedalShowAdapter(Context context, List<OlympicMedalShowData> datas,
            boolean openLoadMore) {
        super(context, datas, openLoadMore);
    }

    public OlympicMedalShowAdapter(Context context,
            List<OlympicMedalShowData> datas) {
        this(context, datas, true);
    }

    @Override
    protected void convert(ViewHolder holder, OlympicMedalShowData data, int position) {
        // The template puts one character before the number and one after it, for example num 12
        // gives "第12金", which has length 4.
        String number = String.format("第%s金", data.getNum());

        SpannableString spannableString = new SpannableString(number);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#B80226"));
        // The span runs from index 1 to length - 1 (exclusive), so only the number is styled: for
        // "第12金" that is indices 1 to 3, the "12". Both spans share this range, so the number
        // alone is coloured and enlarged to 1.36 times. A null num is formatted as "null", and
        // that text gets the styling.
        spannableString.setSpan(foregroundColorSpan, 1, number.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.36f), 1, number.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = (TextView) holder.getView(R.id.olympic_medal_show_tv);
        tv.setText(spannableString);

        holder.setText(R.id.olympic_medal_show_time, data.getDate());
        TextView projectTv = (TextView) holder.getView(R.id.olympic_medal_project);
        projectTv.setText(data.getName());
        // Selected so a marquee-ellipsized name can scroll when it is too long.
        projectTv.setSelected(true);
        holder.setText(R.id.olympic_medal_owner, data.getDescription());
        AutoLoadImageView imageView = (AutoLoadImageView) holder
                .getView(R.id.olympic_project_icon);
        // Only the URL is handed over; fetching and showing the image is left to
        // AutoLoadImageView.
        imageView.setImageUrl(data.getImage());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.olympic_medal_show_item;
    }
}
