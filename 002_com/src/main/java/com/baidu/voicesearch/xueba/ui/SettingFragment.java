/*
 * Shows a grade picker. On creation it registers for bus events and sends a get_grade link event.
 * The GetGradeEvent reply is parsed by DirectiveFormat into grade beans that fill a vertical
 * RecyclerView. Tapping a grade stores its id under "xueba_current_grade", marks it current in the
 * adapter, sends that grade's own link and closes the fragment. The back button closes without
 * choosing.
 */
package com.baidu.voicesearch.xueba.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.adapter.GradeAdapter;
import com.baidu.voicesearch.xueba.data.XueBaGradeBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends DuerBaseFragment implements View.OnClickListener {
    private static final String TAG = "SettingFragment";
    private RecyclerView gradeRecyclerView;
    private GradeAdapter gradeAdapter;
    /**
     * Replaced as a whole by each grade reply rather than appended to.
     */
    private List<XueBaGradeBean> gradeBeans = new ArrayList<>();

    protected int getLayoutId() {
        return R.layout.xueba_preview_setting_dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // Registration precedes the get_grade request so a reply through the bus reaches
        // onGetGradeEvent.
        sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=get_grade");
    }

    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected void initView(View view) {
        RelativeLayout setting_layout = view.findViewById(R.id.preview_setting_layout);
        gradeRecyclerView = view.findViewById(R.id.preview_setting_recycler_view);
        // The list's own size does not change with its items, and nested scrolling is turned off
        // so the RecyclerView handles its own scrolling.
        gradeRecyclerView.setHasFixedSize(true);
        gradeRecyclerView.setNestedScrollingEnabled(false);
        gradeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ImageButton setting_backImageButton = (ImageButton) view.findViewById(R.id.setting_back_imgBtn);
        setting_backImageButton.setOnClickListener(this);
        TextView title = view.findViewById(R.id.setting_title_tv);
        title.setText("选择年级");
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/preview/preview_setting_bg.png", setting_layout);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/new_common/cha.png", setting_backImageButton);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Results are only logged; a cancel is ignored and no caller learns the outcome.
     */
    private void sendLinkClick(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                Console.log.d(TAG, "onSucceed1: " + statusCode);
            }

            @Override
            public void onFailed(DcsErrorCode errCode) {
                Console.log.d(TAG, "onFailed: " + errCode.errorMsg);
            }

            @Override
            public void onCancel(String error) {
            }
        });
    }

    /**
     * Each reply rebuilds the whole list from the parsed directive text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGradeEvent(XueBaEvent.GetGradeEvent event) {
        Directive directive = event.directive;
        Console.log.d(TAG, "获取年级" + directive.toString());
        gradeBeans = DirectiveFormat.fireGradeData(directive.toString());
        initGradeList(gradeBeans);

    }

    /**
     * Builds a new adapter on every call. It is attached only when the RecyclerView is bound, but
     * data and the click handler are set either way. The handler indexes the list passed in:
     * tapping position 2 stores the third bean's grade id and sends its link.
     */
    private void initGradeList(List<XueBaGradeBean> gradeBeans) {
        //初始化GradeAdapter
        gradeAdapter = new GradeAdapter(getActivity());
        if (gradeRecyclerView != null) {
            gradeRecyclerView.setAdapter(gradeAdapter);
        }
        gradeAdapter.setData(gradeBeans);
        gradeAdapter.setOnItemClick(new GradeAdapter.OnItemClick() {
                                        @Override
                                        public void onClick(int position) {
                                            String link = gradeBeans.get(position).getLink();
                                            int gradeId = gradeBeans.get(position).getGradeID();
                                            // Saves the choice before the link is sent and the
                                            // fragment finishes, so the stored grade is updated
                                            // whatever the server does.
                                            XueBaSpUtil.put(getContext(), "xueba_current_grade", gradeId);
                                            gradeAdapter.setCurrentGradeId(gradeId);
                                            gradeAdapter.notifyDataSetChanged();
                                            sendLinkClick(link);
                                            finish();
                                        }
                                    }
        );
    }

    public String getDidpVersion() {
        return "15";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.setting_back_imgBtn) {
            finish();
        }
    }

    /**
     * Unregisters from the bus and stops speech output if it is still playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }

}
