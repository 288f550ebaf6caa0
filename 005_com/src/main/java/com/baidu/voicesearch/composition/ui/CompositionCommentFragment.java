/*
 * Shows one composition with its teacher comment and a short list of other compositions, and reads
 * the composition aloud through the Duer SDK on request. The selected item arrives as a serialized
 * Bundle argument. The visible text comes later, from a CommentEvent on the event bus that reads
 * the comment data held by CompositionConfig. A five-second timeout started in onCreate and the
 * event handler decide between them whether the loading view gives way to the content or to a
 * failure view. A dialog-state listener keeps the speak icon animated while TTS is speaking.
 */
package com.baidu.voicesearch.composition.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AlignTextView;
import com.baidu.voicesearch.composition.CompositionConfig;
import com.baidu.voicesearch.composition.CompositionEvent;
import com.baidu.voicesearch.composition.CompositionStart;
import com.baidu.voicesearch.composition.adapter.CompositionCommentAdapter;
import com.baidu.voicesearch.composition.data.CompositionDetailData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;

import static com.baidu.voicesearch.utils.AnimationUtil.imageStart;
import static com.baidu.voicesearch.utils.AnimationUtil.imageStop;
import com.lorvara.mtj.MtjSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompositionCommentFragment extends DuerBaseFragment {
    private TextView titleView;
    private AlignTextView commentContentView;
    private View commentRootLayout;
    private AlignTextView compositionContentView;
    private TextView textCountView;
    private View commentRelationLayout;
    private View loadingView;
    private TextView loadFailView;
    private View rootLayout;
    private RecyclerView recyclerView;
    private CompositionCommentAdapter adapter;
    /**
     * Related compositions shown under the article, filled once in initView with at most six
     * entries, none of them the composition being shown.
     */
    private List<CompositionDetailData> commentList = new ArrayList<>();
    private CompositionDetailData detailData;
    private ImageView speakRequestIcon;
    /**
     * True from the moment a speak request is sent until TTS starts speaking, TTS is stopped, or
     * five seconds pass; while true, a second tap only shows a warning toast.
     */
    private boolean ttsRequestSending = false;
    private Handler handler = new Handler();
    /**
     * Set once the load timeout has fired; after that, late CommentEvents are ignored so the
     * failure view stays visible.
     */
    private boolean timedOut;

    /**
     * Opens this fragment through CompositionStart, passing the chosen composition under the same
     * key that onCreate reads back.
     */
    public static void start(Context context, CompositionDetailData data) {
        CompositionStart.startWithFragment(context, CompositionCommentFragment.class.getName(),
                buildArguments(data));
    }

    private static Bundle buildArguments(CompositionDetailData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("comment_detail_data", data);
        return bundle;
    }

    /**
     * Clears the in-flight flag if no SPEAKING state arrives, so the user can retry after five
     * seconds.
     */
    private Runnable resetTtsRequestTask = new Runnable() {
        @Override
        public void run() {
            ttsRequestSending = false;
        }
    };

    /**
     * Any state other than SPEAKING stops the icon animation, so the icon only moves while speech
     * is actually playing.
     */
    private IDialogStateListener dialogStateListener = new IDialogStateListener() {
        @Override
        public void onDialogStateChanged(DialogState dialogState) {
            Log.d("book", "onDialogStateChanged: " + dialogState);
            switch (dialogState) {
                case SPEAKING:  // 正在朗读
                    imageStart(speakRequestIcon, R.drawable.tts_speaking);
                    ttsRequestSending = false;
                    break;
                default:
                    imageStop(speakRequestIcon, R.drawable.tts_stop);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            detailData = (CompositionDetailData) bundle.getSerializable("comment_detail_data");
        }
        DuerSdkManager.getDuerSdk().addDialogStateListener(dialogStateListener);
        // Removing first leaves only one pending timeout, even if onCreate runs again on the same
        // handler.
        handler.removeCallbacks(loadTimeoutTask);
        handler.postDelayed(loadTimeoutTask, 5000);
        timedOut = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.composition_comment_layout;
    }

    @Override
    protected void initView(View view) {
        rootLayout = view.findViewById(R.id.root_layout);
        loadingView = view.findViewById(R.id.composition_loading);
        loadingView.setVisibility(View.VISIBLE);
        loadFailView = view.findViewById(R.id.load_fail_view);
        loadFailView.setVisibility(View.GONE);
        titleView = view.findViewById(R.id.composition_comment_title);
        speakRequestIcon = view.findViewById(R.id.id_iv_SpeakRequest);
        // A tap toggles speech: it stops TTS when it is playing, otherwise it asks the SDK to read
        // the composition text currently shown.
        speakRequestIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps and automated monkey input are ignored, as is a tap made
                // before the SDK exists.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                if (ActivityManager.isUserAMonkey()) {
                    return;
                }
                if (DuerSdkManager.getDuerSdk() == null) {
                    return;
                }
                if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
                    ttsRequestSending = false;
                    DuerSdkManager.getDuerSdk().stopTts();
                } else {
                    Console.log.d("CompositionCommentFragment", "Dcs status = "
                            + DuerSdkManager.getDuerSdk().getCurrentConnectionStatus()
                            + ", mIsTtsRequestSendding = " + ttsRequestSending);
                    // A missing connection only triggers a warning toast; the code then goes on to
                    // the in-flight check below.
                    if (DuerSdkManager.getDuerSdk().getCurrentConnectionStatus()
                            != IConnectionStatusListener.ConnectionStatus.CONNECTED) {
                        SystemUtils.showToast(getContext(), Integer
                                .valueOf(R.string.du_error12));
                    }
                    if (ttsRequestSending) {
                        SystemUtils.showToast(getContext(), Integer
                                .valueOf(R.string.du_error13));
                    } else {
                        ttsRequestSending = true;
                        // The reset is posted before speakRequest so the flag cannot stay set if
                        // the SDK never reports SPEAKING.
                        new Handler().postDelayed(resetTtsRequestTask, 5000);
                        DuerSdkManager.getDuerSdk().speakRequest(compositionContentView
                                .getText().toString());
                    }
                }
            }
        });

        commentRootLayout = view.findViewById(R.id.comment_root_layout);
        commentContentView = view.findViewById(R.id.comment_content);
        compositionContentView = view.findViewById(R.id.composition_content);
        textCountView = view.findViewById(R.id.text_count);
        commentRelationLayout = view.findViewById(R.id.comment_relation_layout);
        recyclerView = view.findViewById(R.id.comment_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with no data; setData is called only if related items were found
        // below.
        adapter = new CompositionCommentAdapter(getContext(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener<CompositionDetailData>() {
            @Override
            public void onItemClick(ViewHolder holder, CompositionDetailData data, int position) {
                // Sends a statistics event, then asks the skill for the clicked item's comment
                // before opening a new comment page for it.
                MtjSdk.sendEvent(getContext(), "Du60107");
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                        "dueros://YOUR_SKILL_ID/scene?action=getCommentInfo&id="
                        + data.id, null, null);
                start(getContext(), data);
                // Finishing this page means each related-item tap replaces the comment page rather
                // than stacking another on top.
                finish();
            }
        });

        List<CompositionDetailData> allData = CompositionConfig.get()
                .getAllComposition();
        // With more than six compositions, up to allData.size() random picks are made, skipping
        // the current one and duplicates, and the loop stops at six; with seven compositions,
        // seven draws can still leave fewer than six.
        if (allData.size() > 6) {
            for (CompositionDetailData data : allData) {
                int size = allData.size();
                CompositionDetailData randomData = allData.get(new Random().nextInt(size));
                if (detailData != null && randomData.id.equals(detailData.id)) {
                    continue;
                }
                if (!commentList.contains(randomData)) {
                    commentList.add(randomData);
                }
                if (commentList.size() == 6) {
                    break;
                }
            }
        } else {
            // With six or fewer, every composition except the current one is listed in order;
            // nothing is added when no composition was passed in.
            for (CompositionDetailData data : allData) {
                if (detailData != null && !data.id.equals(detailData.id)) {
                    commentList.add(data);
                }
            }
        }

        if (commentList.size() > 0) {
            Log.d("book", "initView: " + commentList.size());
            adapter.setData(commentList);
            commentRelationLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEventBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CompositionEvent.CommentEvent event) {
        Log.d("book", "onCommentEvent: ");
        if (timedOut) {
            return;
        }
        handler.removeCallbacks(loadTimeoutTask);
        loadingView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        List<CompositionDetailData> dataList = CompositionConfig.get().getCompositionComment();
        // With an empty list, the content area is shown with no text set.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        CompositionDetailData detailData = dataList.get(0);
        titleView.setText(String.format("· %s ·", detailData.title));
        String compositionContent = "　 " + detailData.content;
        compositionContent = compositionContent.replaceAll("\n", "\n　 ");
        compositionContentView.setText(compositionContent);
        // The comment block is hidden when the comment is null or empty.
        if (TextUtils.isEmpty(detailData.comment)) {
            commentRootLayout.setVisibility(View.GONE);
        } else {
            commentRootLayout.setVisibility(View.VISIBLE);
            commentContentView.setText(detailData.comment);
        }
        textCountView.setText(String.format("全文%s字", detailData.textCount));
    }

    @Override
    public void onDestroy() {
        // Cancels a pending timeout and stops any speech before the listener is removed, so no
        // callbacks reach a destroyed view.
        handler.removeCallbacks(loadTimeoutTask);
        if (DuerSdkManager.getDuerSdk() != null) {
            DuerSdkManager.getDuerSdk().stopTts();
            DuerSdkManager.getDuerSdk().removeDialogStateListener(dialogStateListener);
        }
        super.onDestroy();
    }

    @Override
    public String getDidpVersion() {
        return "8";
    }

    /**
     * Fires five seconds after onCreate unless a CommentEvent cancels it first.
     */
    private final Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // The null check skips the switch to the failure view if initView has not yet bound
            // the views.
            if (null != loadingView) {
                loadingView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.GONE);
                timedOut = true;
            }
        }
    };
}
