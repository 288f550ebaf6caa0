/*
 * Lists textbook versions as selectable rows and highlights the one whose book name equals the
 * current version name. That name is read from preferences when the adapter is built and changes
 * only through setCurrentVersion. While the name is empty, the first row is highlighted instead.
 * Tapping a row passes its position to the listener and then rebinds every row, so the highlight
 * is redrawn from the current name.
 */
package com.baidu.voicesearch.xueba.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.data.XueBaBookBean;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.ArrayList;
import java.util.List;

public class VersionAdapter extends RecyclerView.Adapter<VersionAdapter.VersionItemHolder> implements View.OnClickListener {

    private String TAG = "GradeAdapter";
    private List<XueBaBookBean.BooksBean> mBookList = new ArrayList<>();
    private OnItemClick onItemClick;
    private Context mContext;
    private String currentVersion;

    public VersionAdapter(Context context) {
        mContext = context;
        // Starts from the name stored under xueba_current_version_name, passing an empty string as
        // the default.
        currentVersion = (String) XueBaSpUtil.get(context, "xueba_current_version_name", "");
    }


    public void setData(List<XueBaBookBean.BooksBean> dataList) {
        // The list is kept by reference; getItemCount calls size() on it directly, so it must not
        // be null.
        this.mBookList = dataList;
        notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @NonNull
    @Override
    public VersionItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.xueba_setting_item_layout, viewGroup, false);
        return new VersionItemHolder(view);
    }

    //将数据与界面进行绑定
    @Override
    public void onBindViewHolder(@NonNull VersionItemHolder versionItemHolder, int position) {
        XueBaBookBean.BooksBean booksBean = mBookList.get(position);
        Console.log.d(TAG, booksBean.toString());
        versionItemHolder.settingItemTv.setText(booksBean.getBookName());
        versionItemHolder.settingItemLayout.setOnClickListener(this);
        versionItemHolder.settingItemLayout.setTag(position);
        // A row is selected when its book name equals the current name, or when it is row 0 and
        // the current name is null or empty. For example, with an empty name and books A and B,
        // only A is highlighted. equals is called on getBookName(), so a book name must not be
        // null.
        if (booksBean.getBookName().equals(getCurrentVersion()) || (TextUtils.isEmpty(getCurrentVersion()) && position == 0)) {
            versionItemHolder.settingItemLayout.setBackgroundResource(R.drawable.xueba_preview_setting_selected);
        } else {
            versionItemHolder.settingItemLayout.setBackgroundResource(R.drawable.xueba_grade_item_normal);
        }
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    //获取数据数量
    @Override
    public int getItemCount() {
        return mBookList.size();
    }


    @Override
    public void onClick(View v) {
        if (!SystemUtils.isFastDoubleClick()) {
            Console.log.d(TAG, "选中" + v.getTag());
            // The tag is the boxed position from onBindViewHolder.
            int position = (int) v.getTag();
            if (onItemClick != null) {
                //接口回调
                onItemClick.onClick(position);
                // The redraw shows a new selection only if the listener called setCurrentVersion
                // before returning.
                notifyDataSetChanged();

            }
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    static class VersionItemHolder extends RecyclerView.ViewHolder {
        TextView settingItemTv;
        LinearLayout settingItemLayout;

        public VersionItemHolder(@NonNull View itemView) {
            super(itemView);
            settingItemLayout = (LinearLayout) itemView.findViewById(R.id.setting_item_view);
            settingItemTv = (TextView) itemView.findViewById(R.id.setting_item_tv);

        }
    }

    public interface OnItemClick {
        void onClick(int position);
    }
}
