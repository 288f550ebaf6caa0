/*
 * Binds report entries into a RecyclerView row that shows their content text, and forwards row
 * clicks to an optional listener along with a flag saying whether the row has more to show. The
 * flag combines the TextView's rendered layout, measured by isTooLong, with the data's own detail
 * request, so it only means something once the row has been laid out.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.ReportData;
import com.baidu.voicesearch.core.adapter.asbtracts.AbsClickViewAdapter;

public class ReportViewAdapterImpl extends AbsClickViewAdapter<ReportData,ReportViewAdapterImpl.ReportViewHolder> {
    @Override
    protected void onBindViewHold(@NonNull ReportViewHolder viewHolder, ReportData reportData) {
        viewHolder.reportContent.setText(reportData.getContent());
    }

    @Override
    protected ReportViewHolder onCreateViewHold(@NonNull ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.chatflow_item_report_layout, viewGroup, false);
        return new ReportViewHolder(inflate);
    }

    public interface ReportItemClickListener {
        /**
         * isMore is true when the text is clipped on screen or when the item asks for its detail
         * view.
         */
        void onItemClick(int position, Object tag,boolean isMore);
    }
    private ReportItemClickListener clickListener;
    public ReportViewAdapterImpl setClickListener(ReportItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    protected void itemClick(RecyclerView.ViewHolder holder, int position, Object tag) {
        // A click is dropped when no listener is set, when the holder is of another type, or when
        // the tag isn't a ReportData.
        if(holder instanceof ReportViewHolder
                &&clickListener != null&&tag instanceof  ReportData){
            boolean isMore = isTooLong(((ReportViewHolder) holder).reportContent)
                    ||((ReportData) tag).isNeedShowDetail();
            clickListener.onItemClick(position, tag,isMore);
        }
    }

    static class ReportViewHolder extends  RecyclerView.ViewHolder{

        private TextView reportContent;
        private RelativeLayout reportDetailRl;

        ReportViewHolder(View inflate) {
            super(inflate);
            reportContent = inflate.findViewById(R.id.report_content);
            reportDetailRl = inflate.findViewById(R.id.rl_report_detail);
        }
    }

    /**
     * Returns false when the TextView has no layout yet or when anything throws. Otherwise it
     * reports clipping either from an ellipsis on the last line or from the lines covering fewer
     * characters than the text holds.
     */
    private boolean isTooLong(TextView tv){
        try {
            Layout l =tv.getLayout();
            if ( l != null ) {
                int lines = l.getLineCount();
                if ( lines > 0 && l.getEllipsisCount(lines-1) > 0 ) {
                    return true;
                }
                String str = tv.getText().toString();
                int len = str.length();
                int sum = 0,end = 0,start = 0;
                // The sum ends at the last line's end offset. For 120 characters laid out in three
                // lines ending at 40, 80 and 110, sum is 110 < 120, so the text counts as too
                // long.
                for (int i = 0; i < lines; i++) {
                    end = l.getLineEnd(i);
                    String substring = tv.getText().toString()
                            .substring(start, end);
                    sum += substring.length();
                    start = end;
                }
                return sum < len;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return false;
    }
}
