/*
 * Shows a task list that arrives as SDK directives and lets the user start a task or claim its
 * reward. On creation the fragment registers for events and sends a task-list link event. The
 * reply arrives later on the main thread as a TaskListEvent; it is parsed, entries with an empty
 * link are dropped, and the rest are bound to a new TaskAdapter. Tapping a state-0 task opens a
 * preview or study screen or sends the task's link, while tapping a state-1 task shows the loading
 * view and sends a task-done link. The resulting TaskDoneEvent shows an award dialog and asks for
 * the list again, so task states refresh.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.adapter.TaskAdapter;
import com.baidu.voicesearch.xueba.data.XueBaTaskBean;
import com.baidu.voicesearch.xueba.data.XueBaTaskDoneBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务界面
 */

public class TaskFragment extends DuerBaseFragment implements View.OnClickListener {

    private String TAG = "TaskFragment";
    private ImageButton mTaskBackImgBtn;
    private RelativeLayout mTaskLayout;
    private RecyclerView taskRecyclerView;
    private View loadingRootLl;
    private TaskAdapter taskAdapter;

    private AlertDialog alertDialog;
    private XueBaTaskBean xueBaTaskBean;
    private XueBaTaskDoneBean xueBaTaskDoneBean;
    /**
     * The item tapped most recently. It is overwritten on every click and supplies the id for the
     * task-done request.
     */
    private XueBaTaskBean.ListBean listBean;
    /**
     * The filtered list built by filtTasks. Adapter positions index into this list, not into
     * xueBaTaskBean, which keeps every parsed entry.
     */
    private XueBaTaskBean bean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscriber is registered before the request goes out, so it can receive the
        // directive that answers it. onDestroy unregisters it.
        registerEventBus();
        sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=task_list");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_task_layout;
    }

    @Override
    protected void initView(View view) {
        taskRecyclerView = view.findViewById(R.id.task_recycler_view);
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        mTaskBackImgBtn = view.findViewById(R.id.taskBack_imgBtn);
        mTaskLayout = view.findViewById(R.id.task_layout);
        mTaskBackImgBtn.setOnClickListener(this);
        taskRecyclerView.setHasFixedSize(true);
        taskRecyclerView.setNestedScrollingEnabled(false);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The background images load only while the fragment is attached to an activity.
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/title_common.png", mTaskBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/di_2.png", mTaskLayout);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/rank/rank_item_bg.png", taskRecyclerView);
        }
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }

    /**
     * Sends url as a link-click event. Data does not come back through this listener: it arrives
     * separately as a TaskListEvent or TaskDoneEvent. Success therefore only logs, while failure
     * hides the loading view so the spinner does not stay visible.
     */
    private void sendLinkClick(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, new IResponseListener() {
            @Override
            public void onSucceed(int i) {
                Console.log.d(TAG, "onSucceed: " + i);
            }

            @Override
            public void onFailed(DcsErrorCode dcsErrorCode) {
                Console.log.d(TAG, "onFailed: " + dcsErrorCode.errorMsg);
                if (loadingRootLl != null) {
                    loadingRootLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel(String s) {

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskListEvent(XueBaEvent.TaskListEvent taskListEvent) {
        Directive directive = taskListEvent.directive;
        Console.log.d(TAG, "任务" + directive.toString());
        xueBaTaskBean = DirectiveFormat.fireTaskData(directive.toString());
        // filtTasks must run first, because it replaces the bean field that initTask reads on the
        // next line.
        filtTasks(xueBaTaskBean);
        initTask(bean);
        loadingRootLl.setVisibility(View.GONE);
    }

    /**
     * Copies, in their original order, the items whose link is not the empty string into a new
     * bean stored in the bean field, leaving the parsed bean unchanged. For example, items with
     * links "a", "" and "b" give a two-item list holding "a" and "b".
     */
    private void filtTasks(XueBaTaskBean xueBaTaskBean) {
        List<XueBaTaskBean.ListBean> list = xueBaTaskBean.getList();
        List<XueBaTaskBean.ListBean> lists = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getLink().equals("")) {
                lists.add(list.get(i));
            }
        }

        bean = new XueBaTaskBean();
        bean.setList(lists);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskDoneEvent(XueBaEvent.TaskDoneEvent taskDoneEvent) {
        Directive directive = taskDoneEvent.directive;
        Console.log.d(TAG, "奖励" + directive.toString());
        xueBaTaskDoneBean = DirectiveFormat.fireTaskDoneData(directive.toString());
        loadingRootLl.setVisibility(View.GONE);
        // After the award is shown, the list is requested again so the claimed task comes back
        // with its new state.
        showTaskDoneDialog();
        sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=task_list");
    }


    /**
     * Does nothing when the fragment has no context. A new content view is inflated on every call,
     * but one AlertDialog is reused. The view is attached only if the dialog is not already
     * showing, so a second award arriving while it is open does not replace the first. The label
     * is the award name, "X" and the count: a name "coin" with count 3 reads "coinX3". The award
     * image path is built from image_id.
     */
    private void showTaskDoneDialog() {
        if (getContext() != null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.xueba_tip_dialog, null, false);
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(getActivity(),R.style.xueba_dialog).create();
            }
            RelativeLayout layout = view.findViewById(R.id.exit_back_img);
            ImageView bgImg = view.findViewById(R.id.bg_img);
            ImageButton tipBackBtn = view.findViewById(R.id.tip_back_btn);
            ImageView awardImage = view.findViewById(R.id.award_img);
            ImageButton tipSureBtn = view.findViewById(R.id.tip_sure_btn);
            TextView tipTv = view.findViewById(R.id.tip_tv);

            tipBackBtn.setOnClickListener(this);
            tipSureBtn.setOnClickListener(this);

            awardImage.setVisibility(View.VISIBLE);
            tipTv.setText(xueBaTaskDoneBean.getAward().getName() + "X" + xueBaTaskDoneBean.getAward().getCount());
            ImageLoaderUtil.loadImageViewResource(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/tishi.png", bgImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/qd.png", tipSureBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/cha.png", tipBackBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/fit/" + xueBaTaskDoneBean.getAward().getImage_id() + ".png", awardImage);

            if (!alertDialog.isShowing()) {
                alertDialog.show();
                ViewUtils.makeDialogFullScreen(alertDialog);
                alertDialog.setContentView(view);
            }
        }
    }

    /**
     * Runs on every list refresh. Each time it builds a new adapter and listener, and the listener
     * captures the bean passed in. State 0 routes by type: 1 opens the preview screen, 2 the study
     * screen, and 3 sends the link as a new event. Other types, and states other than 0 and 1, do
     * nothing.
     */
    private void initTask(final XueBaTaskBean bean) {
        taskAdapter = new TaskAdapter(getActivity());
        taskRecyclerView.setAdapter(taskAdapter);
        taskAdapter.setData(bean);
        taskAdapter.setOnItemClick(new TaskAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                listBean = bean.getList().get(position);
                Console.log.d(TAG, listBean.getState() + "====position" + position);
                if (listBean.getState() == 0) {
                    int type = listBean.getType();
                    String link = listBean.getLink();
                    if (type == 1) {
                        PreviewMenuFragment.startFragment(getActivity(), "", link);
                    } else if (type == 2) {
                        StudyFragment.startFragment(getActivity(), link);
                    } else if (type == 3) {
                        sendLinkClick(link);
                    }
                } else if (listBean.getState() == 1) {
                    //领取奖励
                    Console.log.d(TAG, listBean.getId() + "====" + position);
                    // The loading view stays visible until onTaskDoneEvent handles the reply or
                    // the request's failure callback hides it.
                    loadingRootLl.setVisibility(View.VISIBLE);
                    sendLinkClick("dueros://BOT_ID_PLACEHOLDER/whiz?action=task_done&id=" + listBean.getId());
                }
            }
        });
    }


    private void dissmissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Unregisters from events, closes any open award dialog and stops speech output that is still
     * playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        dissmissDialog();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps inside the fast-double-click window are ignored. Both dialog buttons only dismiss
        // the dialog, and the back button closes the fragment.
        if (!SystemUtils.isFastDoubleClick()) {
            if (view.getId() == R.id.taskBack_imgBtn) {
                finish();
            } else if (view.getId() == R.id.tip_sure_btn) {
                dissmissDialog();
            } else if (view.getId() == R.id.tip_back_btn) {
                dissmissDialog();
            }
        }
    }
}
