/*
 * Shows a menu where the user picks a grade, textbook version and subject, then opens one of the
 * listed preview resources. Each request goes out as a link-click event through the SDK. The
 * replies arrive later as directives on EventBus handlers that run on the main thread; these parse
 * the directives and fill RecyclerView adapters. Choices are saved through XueBaSpUtil, so the
 * next visit starts from the saved grade, subject and version link. One AlertDialog is shared by
 * the three pickers, and gradeRecyclerView refers to the list inside whichever picker was built
 * last.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.baidu.voicesearch.xueba.XueBaStart;
import com.baidu.voicesearch.xueba.adapter.GradeAdapter;
import com.baidu.voicesearch.xueba.adapter.ResourceAdapter;
import com.baidu.voicesearch.xueba.adapter.SubjectAdapter;
import com.baidu.voicesearch.xueba.adapter.VersionAdapter;
import com.baidu.voicesearch.xueba.data.XueBaSubjectBean;
import com.baidu.voicesearch.xueba.data.PreviewListBean;
import com.baidu.voicesearch.xueba.data.XueBaBookBean;
import com.baidu.voicesearch.xueba.data.XueBaGradeBean;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewMenuFragment extends DuerBaseFragment implements View.OnClickListener {

    private static final String TAG = "PreviewMenuFragment";
    private RecyclerView gradeRecyclerView;
    private RecyclerView resourceRecyclerView;
    private ImageButton mPreviewMenuBackImgBtn;
    private AlertDialog alertDialog;
    private GradeAdapter gradeAdapter;
    private ResourceAdapter resourceAdapter;
    private VersionAdapter versionAdapter;
    private SubjectAdapter subjectAdapter;
    /**
     * Replaced with the parsed result of each grade reply; the grade click handler indexes into
     * the list passed to initGradeList.
     */
    private List<XueBaGradeBean> gradeBeans = new ArrayList<>();
    /**
     * Stored subject list loaded by initData; it feeds the subject picker, whose click handler
     * indexes it by adapter position.
     */
    private List<XueBaSubjectBean> previewBeans = new ArrayList<>();
    private XueBaBookBean xueBaBookBean;
    private PreviewListBean previewListBean;
    private ImageButton mMenuSubjectImgBtn;
    private ImageButton mMenuVersionImgBtn;
    private ImageButton mMenuGradeImgBtn;
    /**
     * Matched by exact equals against the subject names in the user's preview list; it starts from
     * the arguments and changes when a subject is picked.
     */
    private String subjectName = "";
    private LinearLayout mPreviewMenuLayout;
    private static final String SUBJECT = "subject";
    private static final String LINK = "link";
    private XueBaUserBean userBean;
    /**
     * Overwritten in initView from preferences, with fixed defaults when nothing has been stored
     * yet.
     */
    private int gradeId = 0;
    private int subjectId = 0;
    /**
     * True only between a version-button press and the next grade reply; while it is false,
     * book-list replies are cached but not shown.
     */
    private boolean isClickVersionBtn = false;
    /**
     * Kept in a field so the version click handler indexes the same list the adapter displays.
     */
    private List<XueBaBookBean.BooksBean> booksBeans;
    private String mLink = null;

    private static Bundle buildBundle(String subject, String link) {
        Bundle bundle = new Bundle();
        bundle.putString(SUBJECT, subject);
        bundle.putString(LINK, link);
        return bundle;
    }

    /**
     * Hands the class name and arguments to XueBaStart; onCreate reads the arguments back under
     * the same two keys.
     */
    public static void startFragment(Context context, String subject, String link) {
        XueBaStart.startWithFragment(context, PreviewMenuFragment.class.getName(), buildBundle(subject, link));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Console.log.d("PreviewMenuFragment onCreate");
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to an empty string, so subjectName stays non-null whether or not the key is
            // present.
            subjectName = bundle.getString(SUBJECT, "");
            mLink = bundle.getString(LINK, "");
        }
        // May be null; in that case initView skips the last-preview and book-list requests
        // entirely.
        userBean = XueBaSpUtil.getPlayerData(getContext());


    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_preview_menu;
    }

    @Override
    protected void initView(View view) {
        mPreviewMenuLayout = view.findViewById(R.id.preview_menu_layout);
        resourceRecyclerView = view.findViewById(R.id.preview_resource_recycler_view);
        mPreviewMenuBackImgBtn = view.findViewById(R.id.preview_menu_back_imgBtn);
        mMenuVersionImgBtn = view.findViewById(R.id.preview_menu_version_imgBtn);
        mMenuSubjectImgBtn = view.findViewById(R.id.preview_menu_subject_imgBtn);
        mMenuGradeImgBtn = view.findViewById(R.id.preview_menu_grade_imgBtn);

        mPreviewMenuBackImgBtn.setOnClickListener(this);
        mMenuVersionImgBtn.setOnClickListener(this);
        mMenuSubjectImgBtn.setOnClickListener(this);
        mMenuGradeImgBtn.setOnClickListener(this);
        resourceRecyclerView.setHasFixedSize(true);
        resourceRecyclerView.setNestedScrollingEnabled(false);
        resourceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/menu_bg.png", mPreviewMenuLayout);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/title_common.png", mPreviewMenuBackImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/setting_bg.png", mMenuVersionImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/setting_bg.png", mMenuSubjectImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/setting_bg.png", mMenuGradeImgBtn);
        }
        //第一次进入，没有年级数据
        gradeId = (int) XueBaSpUtil.get(getContext(), "xueba_current_grade", 11);
        subjectId = (int) XueBaSpUtil.get(getContext(), "xueba_current_subject", 1003);
        //点击预习跳过来后，根据link发请求调用详情数据
        if (!TextUtils.isEmpty(mLink)) {
            sendLinkClick(mLink);
        }
        //根据当前年级和科目id发送请求获取版本
        if (userBean != null) {
            XueBaUserBean.LastPreviewBean lastPreviewBean = userBean.getLastPreview();
            int tmpSubjectId = getSubjectId();
            // If the user's last preview is for the subject that matches subjectName, the resource
            // list is requested directly; for example, subject 7, grade 3 and book 12 send the
            // list_preview action with those three parameters. When no subject matches,
            // getSubjectId gives -1 and the code falls through to getBookList.
            if (lastPreviewBean != null && lastPreviewBean.getSubjectId() == tmpSubjectId) {
                sendLinkClick("dueros://YOUR_SKILL_ID/whiz?action=list_preview&subject="
                        + lastPreviewBean.getSubjectId() + "&grade=" + lastPreviewBean.getGradeId() + "&book="
                        + lastPreviewBean.getBookId());
            } else {
                // Uses gradeId from preferences, not the grade of the last preview.
                getBookList(gradeId);
            }

        }

        initData();
    }

    /**
     * Copies the stored subject list into previewBeans. Only when that list is non-empty does it
     * save the current subject id (skipped when it is -1) and its link, which the version button
     * reads later.
     */
    private void initData() {
        previewBeans = XueBaSpUtil.getPreviewDatas(getContext());
        if (previewBeans != null && previewBeans.size() > 0) {
            if (getSubjectId() != -1) {
                XueBaSpUtil.put(getContext(), "xueba_current_subject", getSubjectId());
            }
            String currentLink = getCurrentLink();
            if (!TextUtils.isEmpty(currentLink)) {
                XueBaSpUtil.put(getContext(), "xueba_current_version_link", getCurrentLink());
            }
        }
    }

    /**
     * Linear search of the user's preview list for the first entry whose name equals subjectName;
     * it returns -1 when there is no user, the list is empty, or no name matches.
     */
    private int getSubjectId() {
        int subjectId = -1;
        if (userBean != null
                && userBean.getPreview() != null
                && userBean.getPreview().size() > 0) {
            List<XueBaSubjectBean> previewBeans = userBean.getPreview();
            if (previewBeans != null && previewBeans.size() > 0) {
                for (XueBaSubjectBean previewBean : previewBeans) {
                    if (previewBean.getSubjectName().equals(subjectName)) {
                        subjectId = previewBean.getSubjectId();
                        break;
                    }
                }
            }
        }
        return subjectId;
    }

    /**
     * Same search as getSubjectId, but it returns the entry's link, or null when nothing matches.
     */
    private String getCurrentLink() {
        String link = null;
        if (userBean != null
                && userBean.getPreview() != null
                && userBean.getPreview().size() > 0) {
            List<XueBaSubjectBean> previewBeans = userBean.getPreview();
            if (previewBeans != null && previewBeans.size() > 0) {
                for (XueBaSubjectBean previewBean : previewBeans) {
                    if (previewBean.getSubjectName().equals(subjectName)) {
                        link = previewBean.getLink();
                        break;
                    }
                }
            }
        }
        return link;
    }

    /**
     * Requires a non-null userBean, and both callers check for it. The loop does not break, so
     * every entry with a matching name sends a list_book request; for example, subject 7 with
     * grade 3 sends subject=7&grade=3.
     */
    private void getBookList(int gradeId) {
        List<XueBaSubjectBean> previewBeans = userBean.getPreview();
        if (previewBeans != null && previewBeans.size() > 0) {
            for (XueBaSubjectBean previewBean : previewBeans) {
                if (previewBean.getSubjectName().equals(subjectName)) {
                    sendLinkClick("dueros://YOUR_SKILL_ID/whiz?action=list_book&subject="
                            + previewBean.getSubjectId() + "&grade=" + gradeId);
                }
            }
        }
    }


    @Override
    public String getDidpVersion() {
        return "15";
    }

    /**
     * Fire-and-forget: success is only logged, failure and cancel are ignored, and the actual data
     * comes back later as a directive to one of the subscribers.
     */
    private void sendLinkClick(String link) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, new IResponseListener() {
            @Override
            public void onSucceed(int response) {
                Console.log.d(TAG, "onSucceed");
            }

            @Override
            public void onFailed(DcsErrorCode dcsErrorCode) {

            }

            @Override
            public void onCancel(String error) {

            }
        });
    }

    /**
     * Parses the directive text into grades and rebuilds the list in the current dialog. It also
     * clears isClickVersionBtn, so the book reply that a later grade click triggers is not drawn
     * into the grade dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGradeEvent(XueBaEvent.GetGradeEvent getGradeEvent) {
        //处理指令
        Directive directive = getGradeEvent.directive;
        Console.log.d(TAG, "获取年级" + directive.toString());
        gradeBeans = DirectiveFormat.fireGradeData(directive.toString());
        initGradeList(gradeBeans);
        isClickVersionBtn = false;
    }

    /**
     * Always caches the parsed books. It displays them only after the version button was pressed,
     * so book lists requested on entry or after a grade pick stay hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookListEvent(XueBaEvent.BookListEvent bookListEvent) {
        //处理指令
        Directive directive = bookListEvent.directive;
        Console.log.d(TAG, "版本" + directive.toString());
        xueBaBookBean = DirectiveFormat.fireBookListData(directive.toString());
        if (isClickVersionBtn) {
            initBookVersionList(xueBaBookBean);
        }
    }

    /**
     * Ignores replies that have no resource list. Otherwise it persists the list before rebuilding
     * the on-screen list from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewListEvent(XueBaEvent.PreviewListEvent previewListEvent) {
        //处理指令
        Directive directive = previewListEvent.directive;
        Console.log.d(TAG, "资源" + directive.toString());
        previewListBean = DirectiveFormat.firePreviewResourcesListData(directive.toString());
        if (previewListBean != null && previewListBean.getResources() != null) {
            XueBaSpUtil.putPreviewResourceList(getContext(), previewListBean);
            initPreviewList(previewListBean);
        }
    }

    /**
     * Builds a new adapter for each reply. A click stores the position as the play index, sends
     * the resource link with no listener, and opens PreviewFragment with that same link.
     */
    private void initPreviewList(final PreviewListBean previewListBean) {
        resourceAdapter = new ResourceAdapter(getActivity());
        if (resourceRecyclerView != null) {
            resourceRecyclerView.setAdapter(resourceAdapter);
        }
        resourceAdapter.setData(previewListBean);
        resourceAdapter.setOnItemClick(new ResourceAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                XueBaSpUtil.put(getContext(), "audio_play_index", position);
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(previewListBean.getResources().get(position).getLink(), null, null);
                PreviewFragment.startFragment(getActivity(), previewListBean.getResources().get(position).getLink());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetGradeEvent(XueBaEvent.SetGradeEvent setGradeEvent) {
        Directive directive = setGradeEvent.directive;
    }

    /**
     * Needs gradeRecyclerView from a dialog already opened; if it is null, the adapter is filled
     * but never attached.
     */
    private void initBookVersionList(XueBaBookBean xueBaBookBean) {
        versionAdapter = new VersionAdapter(getActivity());
        if (gradeRecyclerView != null) {
            gradeRecyclerView.setAdapter(versionAdapter);
        }
        booksBeans = xueBaBookBean.getBooks();
        versionAdapter.setData(booksBeans);
        versionAdapter.setOnItemClick(new VersionAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // On a pick, the book's name and link are saved, the adapter marks that name as
                // current, and the link is sent to request that book's resources.
                String currentVersionLink = booksBeans.get(position).getLink();
                String currentVersionName = booksBeans.get(position).getBookName();
                XueBaSpUtil.put(getContext(), "xueba_current_version_name", currentVersionName);
                XueBaSpUtil.put(getContext(), "is_first_preview_resource_link", currentVersionLink);
                versionAdapter.setCurrentVersion(currentVersionName);
                sendLinkClick(currentVersionLink);
            }
        });

    }

    /**
     * The final parameter is captured by the click handler, so clicks index the list from this
     * reply, not a later one.
     */
    private void initGradeList(final List<XueBaGradeBean> gradeBeans) {
        gradeAdapter = new GradeAdapter(getActivity());
        if (gradeRecyclerView != null) {
            gradeRecyclerView.setAdapter(gradeAdapter);
        }
        gradeAdapter.setData(gradeBeans);
        gradeAdapter.setOnItemClick(new GradeAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // A grade pick saves and highlights the grade and sends its link. When user data
                // exists, it also requests the book list for the new grade.
                String link = gradeBeans.get(position).getLink();
                int gradeId = gradeBeans.get(position).getGradeID();
                XueBaSpUtil.put(getContext(), "xueba_current_grade", gradeId);
                gradeAdapter.setCurrentGradeId(gradeId);
                sendLinkClick(link);
                if (userBean != null) {
                    getBookList(gradeId);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps that isFastDoubleClick reports as too quick are dropped, so a double tap cannot
        // send two requests or stack dialogs.
        if (!SystemUtils.isFastDoubleClick()) {
            int resId = view.getId();
            if (resId == R.id.preview_menu_back_imgBtn) {
                finish();
            } else if (resId == R.id.preview_menu_version_imgBtn) {
                // Falls back to a fixed list_book link for one subject when neither initData nor a
                // subject pick has saved a version link.
                String link = (String) XueBaSpUtil.get(getContext(), "xueba_current_version_link", "dueros://YOUR_SKILL_ID/whiz?action=list_book&subject=1004");
                sendLinkClick(link);
                // Set here, before the reply is handled, so onBookListEvent draws the books into
                // the version dialog built just below.
                isClickVersionBtn = true;
                XueBaSpUtil.put(getContext(), "is_first_show_preview_resource", false);
                showVersionDialog();
            } else if (resId == R.id.preview_menu_grade_imgBtn) {
                // The grade dialog opens empty; onGetGradeEvent fills it when the grade directive
                // arrives.
                sendLinkClick("dueros://YOUR_SKILL_ID/whiz?action=get_grade");
                showGradeDialog();
            } else if (resId == R.id.preview_menu_subject_imgBtn) {
                // No request is sent; the picker is filled at once from the subject list that
                // initData loaded.
                showSubjectDialog();
            } else if (resId == R.id.setting_back_imgBtn) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        }

    }

    /**
     * A fresh layout is inflated on every call, but the dialog itself is created once and reused
     * by all three pickers. The new view becomes the dialog's content only when the dialog is not
     * already showing.
     */
    private void showVersionDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xueba_preview_setting_dialog, null, false);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
        }
        RelativeLayout layout = view.findViewById(R.id.preview_setting_layout);
        ImageView bgImg = view.findViewById(R.id.bg_img);
        gradeRecyclerView = view.findViewById(R.id.preview_setting_recycler_view);
        gradeRecyclerView.setHasFixedSize(true);
        gradeRecyclerView.setNestedScrollingEnabled(false);
        gradeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ImageButton setting_backImageButton = view.findViewById(R.id.setting_back_imgBtn);
        setting_backImageButton.setOnClickListener(this);
        TextView title = view.findViewById(R.id.setting_title_tv);
        title.setText("选择版本");
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageViewResource(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/preview_setting_bg.png", bgImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/cha.png", setting_backImageButton);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            // The full-screen adjustment and the content view are applied after show(), on the
            // dialog's live window.
            ViewUtils.makeDialogFullScreen(alertDialog);
            alertDialog.setContentView(view);
        }
    }

    /**
     * Same dialog shell as the version picker with a different title; its list stays empty until a
     * grade reply reaches initGradeList.
     */
    private void showGradeDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xueba_preview_setting_dialog, null, false);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
        }
        RelativeLayout layout = view.findViewById(R.id.preview_setting_layout);
        ImageView bgImg = view.findViewById(R.id.bg_img);
        ImageButton setting_backImageButton = view.findViewById(R.id.setting_back_imgBtn);
        gradeRecyclerView = view.findViewById(R.id.preview_setting_recycler_view);
        gradeRecyclerView.setHasFixedSize(true);
        gradeRecyclerView.setNestedScrollingEnabled(false);
        gradeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        TextView title = view.findViewById(R.id.setting_title_tv);
        title.setText("选择年级");
        setting_backImageButton.setOnClickListener(this);
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageViewResource(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/preview_setting_bg.png", bgImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/cha.png", setting_backImageButton);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            ViewUtils.makeDialogFullScreen(alertDialog);
            alertDialog.setContentView(view);
        }

    }

    /**
     * Unlike the other two pickers, this one attaches its adapter immediately. When previewBeans
     * is null or empty, the adapter gets no data.
     */
    private void showSubjectDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xueba_preview_setting_dialog, null, false);
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
        }
        RelativeLayout layout = view.findViewById(R.id.preview_setting_layout);
        ImageView bgImg = view.findViewById(R.id.bg_img);
        gradeRecyclerView = view.findViewById(R.id.preview_setting_recycler_view);
        gradeRecyclerView.setHasFixedSize(true);
        gradeRecyclerView.setNestedScrollingEnabled(false);
        gradeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ImageButton setting_backImageButton = view.findViewById(R.id.setting_back_imgBtn);
        subjectAdapter = new SubjectAdapter(getActivity());
        if (gradeRecyclerView != null) {
            gradeRecyclerView.setAdapter(subjectAdapter);
        }
        if (previewBeans != null && previewBeans.size() > 0) {
            subjectAdapter.setData(previewBeans);
        }
        subjectAdapter.setOnItemClick(new GradeAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // A subject pick changes subjectName and saves the subject id and its link as the
                // current version link. The next version-button press therefore requests books for
                // this subject.
                String link = previewBeans.get(position).getLink();
                int subjectId = previewBeans.get(position).getSubjectId();
                subjectName = previewBeans.get(position).getSubjectName();
                XueBaSpUtil.put(getContext(), "xueba_current_subject", subjectId);
                XueBaSpUtil.put(getContext(), "xueba_current_version_link", link);
                subjectAdapter.setCurrentSubjectId(subjectId);
                sendLinkClick(link);
            }
        });
        TextView title = view.findViewById(R.id.setting_title_tv);
        title.setText("选择科目");
        setting_backImageButton.setOnClickListener(this);
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageViewResource(getActivity(), "https://cdn.example/petSchool/cocosstudio/preview/preview_setting_bg.png", bgImg);
            ImageLoaderUtil.loadImageView(getActivity(), "https://cdn.example/petSchool/cocosstudio/new_common/cha.png", setting_backImageButton);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            ViewUtils.makeDialogFullScreen(alertDialog);
            alertDialog.setContentView(view);
        }

    }

    /**
     * Dismisses only a dialog that exists and is showing.
     */
    private void dissmissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Unregistering first stops late directives from reaching a destroyed fragment. The dialog is
     * then dismissed, and any speech still playing is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.d("PreviewMenuFragment onDestroy");
        unregisterEventBus();
        dissmissDialog();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }
}
