/*
 * Shows a list of preview resources, one row per entry of a PreviewListBean, each with a name, a
 * remote background and a status button image. setData swaps in the bean's resource list and
 * redraws, and RecyclerView then calls onCreateViewHolder and onBindViewHolder for each row. Each
 * bound button carries its row position as its tag. A tap on that button goes through onClick,
 * which reads the tag back, hands the position to the registered OnItemClick and then rebinds all
 * rows. The current grade id is read from preferences at construction and can be read or replaced,
 * but binding does not use it.
 */
package com.baidu.voicesearch.xueba.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.data.PreviewListBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.PreviewListItemHolder> implements View.OnClickListener {

    private String TAG = "ResourceAdapter";
    private List<PreviewListBean.ResourcesBean> mResourceList = new ArrayList<>();
    private OnItemClick onItemClick;
    private Context mContext;
    private int currentGradeID;

    public ResourceAdapter(Context context) {
        this.mContext = context;
        // Seeds the grade with the value stored under xueba_current_grade, passing 11 as the
        // default; the cast means whatever the util returns must unbox to an int.
        currentGradeID = (int) XueBaSpUtil.get(context, "xueba_current_grade", 11);
    }


    public void setData(PreviewListBean listBean) {
        // The list reference is taken as is, not copied, and may be null if the bean holds no
        // resources; getItemCount covers that case by reporting 0 rows.
        this.mResourceList = listBean.getResources();
        notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @Override
    @NonNull
    public PreviewListItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.xueba_preview_res_item, viewGroup, false);
        return new PreviewListItemHolder(view);
    }

    //将数据与界面进行绑定
    @Override
    public void onBindViewHolder(@NonNull PreviewListItemHolder previewListItemHolder, int position) {
        PreviewListBean.ResourcesBean resourcesBean = mResourceList.get(position);
        previewListItemHolder.resNameTv.setText(resourcesBean.getResource_name());
        // Images are requested only when a context was given; without one the row keeps whatever
        // images its layout or an earlier binding left.
        if(mContext!=null) {
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/preview/essay_bg.png", previewListItemHolder.resItemLayout);
            ImageLoaderUtil.loadImageView(mContext, "https://assets.example/petSchool/cocosstudio/preview/essay_pause.png", previewListItemHolder.resStatusBtn);
        }
        // The adapter itself listens for every row, so the row is known only through the tag set
        // next; a recycled holder has its tag overwritten on each bind, which keeps the tag in
        // step with the position it now shows.
        previewListItemHolder.resStatusBtn.setOnClickListener(this);

        previewListItemHolder.resStatusBtn.setTag(position);
    }

    public int getCurrentGradeId() {
        return currentGradeID;
    }

    public void setCurrentGradeId(int currentGradeId) {
        this.currentGradeID = currentGradeId;
    }

    //获取数据数量
    @Override
    public int getItemCount() {
        return mResourceList == null ? 0 : mResourceList.size();
    }

    @Override
    public void onClick(View v) {
        if (!SystemUtils.isFastDoubleClick()) {
            Console.log.d(TAG, "选中" + v.getTag());
            // The tag is the boxed position set in onBindViewHolder, which is why it can be cast
            // straight to int.
            int position = (int) v.getTag();
            if (onItemClick != null) {
                //接口回调
                onItemClick.onClick(position);
                // All rows are rebound only after a listener has handled the tap; with no listener
                // the click is logged and nothing else happens.
                notifyDataSetChanged();

            }
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    static class PreviewListItemHolder extends RecyclerView.ViewHolder {
        TextView resNameTv;
        RelativeLayout resItemLayout;
        ImageButton resStatusBtn;

        public PreviewListItemHolder(@NonNull View itemView) {
            super(itemView);
            resItemLayout = (RelativeLayout) itemView.findViewById(R.id.res_layout);
            resNameTv = (TextView) itemView.findViewById(R.id.res_name_tv);
            resStatusBtn = (ImageButton) itemView.findViewById(R.id.res_status_imgBtn);

        }
    }

    public interface OnItemClick {
        void onClick(int position);
    }
}
