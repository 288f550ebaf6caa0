/*
 * Dictation lesson list: onCreate registers for events and sends a link click built from the
 * lesson-list link and the grade index, and onDirectiveEvent fills the adapter when a
 * DuerWatchDictionaryLessonList directive comes in. A DuerWatchDictionaryLessonWords directive is
 * parsed and passed on as a LessonWordEvent, and its linkUrl is also kept in DictionaryConstant.
 * Clicking a row sends its link, stores the word's name and score, remembers the row and opens
 * DictionaryDictationWordFragment; a later WordStatusEvent writes any score other than "0" back
 * into that row.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dcs.interfaces.IDcsLifecycle;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.dictionary.DictionaryGson;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.DictionaryLink;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.adapter.DictionaryDictationAdapter;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordLinkUrlBean;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.WordStatusEvent;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.LessonWordEvent;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonListPayload;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonListPayload.LessonWord;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DictionaryDictationFragment extends DuerBaseFragment implements View.OnClickListener,
        IDcsLifecycle {
    private TextView titleView;
    private RecyclerView wordRecyclerView;
    private DictionaryDictationAdapter lessonAdapter;
    private View loadingView;
    private View emptyView;
    private View settingIcon;

    /**
     * Row of the last clicked word; it starts at 0, so a WordStatusEvent that comes before any
     * click updates the first row.
     */
    private int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // String concatenation appends the grade index to the link; for example, an index of 3
        // gives DICTATICON_LESSON_LIST followed by 3.
        String intent = DictionaryLink.DICTATICON_LESSON_LIST + DictionaryUtil.getGradeIndex();
        sendLinkClick(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_newword_fragment;
    }

    @Override
    protected void initView(View view) {
        settingIcon = view.findViewById(R.id.dictionary_setting_icon);
        settingIcon.setOnClickListener(this);
        titleView = view.findViewById(R.id.dictionary_setting_title);
        titleView.setText(DictionaryUtil.getGradeName());
        wordRecyclerView = view.findViewById(R.id.dictionary_words_recycler);
        wordRecyclerView.setNestedScrollingEnabled(false);
        wordRecyclerView.setHasFixedSize(true);

        wordRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starting with an empty list gives the RecyclerView an adapter before any directive
        // supplies rows.
        lessonAdapter = new DictionaryDictationAdapter(getContext(), createEmptyWordList());
        wordRecyclerView.setAdapter(lessonAdapter);
        lessonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object data, int position) {
                onWordClick(holder, (LessonWord) data, position);
            }

            public void onWordClick(ViewHolder holder, LessonWord lessonWord, int position) {
                // The link is sent only when it is non-empty, but the score saving and navigation
                // below happen either way.
                if (!TextUtils.isEmpty(lessonWord.getLinkUrl())) {
                    sendLinkClick(lessonWord.getLinkUrl());
                }
                // Remembered so a later WordStatusEvent updates this row.
                selectedPosition = position;
                //把当前词的名称和星级保存起来
                DictionaryConstant.sDictionaryWordName = lessonWord.getDisplayName();
                DictionaryConstant.sDictionaryScore = lessonWord.getScore();
                DictionaryDictationWordFragment.start(getContext(), null,
                        lessonWord.getDisplayName(), lessonWord.getScore());
            }
        });
        loadingView = view.findViewById(R.id.dictionary_loading);
        emptyView = view.findViewById(R.id.no_lesson_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent event) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Directive directive = directiveEvent.directive;
        Log.d("dictionary", "onDirectiveEvent: " + directive.toString());
        // optJSONObject yields null for a missing payload or data field, so each branch tests
        // jsonObject instead of catching an error.
        JSONObject payLoad = directive.getJsonObjectDirective().optJSONObject("payload");
        JSONObject jsonObject = payLoad == null ? null : payLoad.optJSONObject("data");
        switch (directive.getName()) {
            case "DuerWatchDictionaryLessonList": {
                // Missing data shows emptyView but leaves loadingView as it is, and the return
                // skips the title refresh at the end of the method.
                if (jsonObject == null) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    // The data object is turned back into a string and parsed by the lesson Gson
                    // into DictionaryLessonListPayload, whose lesson word list becomes the adapter
                    // data.
                    List<LessonWord> pronounceList = DictionaryGson.getLessonGson().fromJson(jsonObject
                            .toString(), DictionaryLessonListPayload.class).getLessonWordList();
                    //初始化adapter
                    if (lessonAdapter != null) {
                        // Before initView has run lessonAdapter is null, so the parsed list is
                        // dropped and the views are left untouched.
                        lessonAdapter.setNewData(pronounceList);
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case "DuerWatchDictionaryLessonWords": {
                if (jsonObject == null) {
                    // A LessonWordEvent with both fields null is still posted, so subscribers get
                    // an event even when no data came; the return also skips the title refresh.
                    postEvent(new LessonWordEvent(null, null));
                    return;
                } else {
                    // payLoad can't be null here, because jsonObject was taken from it.
                    JSONObject jsonLinkUrl = payLoad.optJSONObject("linkUrl");
                    // Without a linkUrl in the payload, an empty bean is sent and
                    // DictionaryConstant.sWordLinkUrl keeps its earlier value.
                    DictionaryWordLinkUrlBean linkUrl = new DictionaryWordLinkUrlBean();
                    if (jsonLinkUrl != null) {
                        linkUrl = new Gson().fromJson(jsonLinkUrl.toString(), DictionaryWordLinkUrlBean.class);
                        DictionaryConstant.sWordLinkUrl = linkUrl;
                    }
                    DictionaryLessonWordPayload wordPayload = DictionaryGson.getLessonGson()
                            .fromJson(jsonObject.toString(), DictionaryLessonWordPayload.class);
                    postEvent(new LessonWordEvent(wordPayload, linkUrl));

                }

                break;
            }
            default:
                break;
        }
        // The title is re-read from DictionaryUtil.getGradeName after every directive that doesn't
        // return early, including names the switch ignores.
        if (titleView != null) {
            titleView.setText(DictionaryUtil.getGradeName());
        }
    }

    /**
     * 收到更新星级的事件，更新adapter中对应的词
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWordStatusEventEvent(WordStatusEvent event) {
        if (lessonAdapter != null) {
            //星级为0时不更新
            if (!"0".equals(event.score)) {
                // The row is found by its stored position, not by word, so it depends on the list
                // staying the same between the click and the event.
                LessonWord lessonWord = (LessonWord) lessonAdapter.getItem(selectedPosition);
                lessonWord.setScore(event.score);
                // Only the changed row is rebound.
                lessonAdapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    private void sendLinkClick(String linkUrl) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(linkUrl, null, null);
    }

    private List<LessonWord> createEmptyWordList() {
        return new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The setting icon opens DictionaryGradeFragment through DictionaryStart.
        if (id == R.id.dictionary_setting_icon) {
            DictionaryStart.startWithFragment(getContext(), DictionaryGradeFragment.class.getName());
        }
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }
}
