/*
 * Lists the lessons of the current grade and routes lesson directives. onCreate sends a link click
 * asking for the grade's lessons, and a DuerWatchDictionaryLessonList directive fills the adapter.
 * DuerWatchDictionaryLessonWords directives are parsed here and reposted as LessonWordEvent for
 * the word detail screen. Tapping a lesson stores its name and score in DictionaryConstant, opens
 * the detail screen and marks the row as learning; any later WordStatusEvent updates the row at
 * the remembered selectedIndex. The event bus is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.baidu.voicesearch.dictionary.adapter.DictionaryLessonWordAdapter;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordLinkUrlBean;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.LessonWordEvent;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.WordStatusEvent;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonListPayload;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DictionaryLessonWordFragment extends DuerBaseFragment implements View.OnClickListener, IDcsLifecycle {
    private View settingIcon;
    private TextView titleView;
    private RecyclerView wordRecycler;
    private DictionaryLessonWordAdapter wordAdapter;
    /**
     * Adapter position of the last tapped lesson, 0 by default; every status update targets this
     * row.
     */
    private int selectedIndex;
    private View loadingView;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        // The grade index is formatted into the lesson-list link; the reply comes back as a
        // DuerWatchDictionaryLessonList directive.
        String linkUrl = String.format(DictionaryLink.LEARN_LESSON_LIST, DictionaryUtil.getGradeIndex());
        sendLinkClick(linkUrl);
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_newword_fragment;
    }

    @Override
    protected void initView(View rootView) {
        settingIcon = rootView.findViewById(R.id.dictionary_setting_icon);
        settingIcon.setOnClickListener(this);

        titleView = rootView.findViewById(R.id.dictionary_setting_title);
        titleView.setText(DictionaryUtil.getGradeName());
        wordRecycler = rootView.findViewById(R.id.dictionary_words_recycler);
        wordRecycler.setNestedScrollingEnabled(false);
        wordRecycler.setHasFixedSize(true);
        wordRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list, and the lesson-list directive fills it.
        wordAdapter = new DictionaryLessonWordAdapter(getContext(), createLessonWords());
        wordRecycler.setAdapter(wordAdapter);
        wordAdapter.setOnItemClickListener(new OnItemClickListener<DictionaryLessonListPayload.LessonWord>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, DictionaryLessonListPayload.LessonWord item, int position) {
                onWordSelected(viewHolder, item, position);
            }

            // Name and score are stored before the detail screen starts, because it and the result
            // screen read them from DictionaryConstant. The row is set to learning by a direct
            // call rather than through the bus.
            public void onWordSelected(ViewHolder viewHolder, DictionaryLessonListPayload.LessonWord item, int position) {
                if (!TextUtils.isEmpty(item.getLinkUrl())) {
                    sendLinkClick(item.getLinkUrl());
                }
                selectedIndex = position;
                DictionaryConstant.sDictionaryWordName = item.getDisplayName();
                DictionaryConstant.sDictionaryScore = item.getScore();
                DictionaryLessonWordDetailFragment.start(getContext());
                onWordStatusEventEvent(new WordStatusEvent(DictionaryConstant.DICTIONARY_NEWWORDS_LEARNING, "0"));
            }
        });
        loadingView = rootView.findViewById(R.id.dictionary_loading);
        emptyView = rootView.findViewById(R.id.no_lesson_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Directive directive = event.directive;
        // optJSONObject returns null for a missing payload or data, so both cases reach the null
        // branches below instead of throwing.
        JSONObject jsonObject = directive.getJsonObjectDirective();
        JSONObject payloadObj = jsonObject.optJSONObject("payload");
        JSONObject jsonDataObj = payloadObj == null ? null : payloadObj.optJSONObject("data");
        // Any other directive name skips the switch and only refreshes the title.
        switch (directive.getName()) {
            case "DuerWatchDictionaryLessonWords":
                if (jsonDataObj == null) {
                    // A missing data object still posts an event with a null payload, so the
                    // detail screen shows its no-words view; return skips the title refresh.
                    postEvent(new LessonWordEvent(null, null));
                    return;
                } else {
                    // linkUrl sits beside data in the payload. When it is absent, an empty bean is
                    // passed rather than null, and DictionaryConstant.sWordLinkUrl keeps its previous
                    // value.
                    JSONObject jsonLinkObj = payloadObj.optJSONObject("linkUrl");
                    DictionaryWordLinkUrlBean linkUrlBean = new DictionaryWordLinkUrlBean();
                    if(jsonLinkObj != null){
                        Gson gson = new Gson();
                        linkUrlBean = gson.fromJson(jsonLinkObj.toString(), DictionaryWordLinkUrlBean.class);
                        DictionaryConstant.sWordLinkUrl = linkUrlBean;
                    }
                    // Parsed with DictionaryGson's lesson Gson and handed to the detail screen's
                    // main-thread subscriber with the link bean.
                    DictionaryLessonWordPayload lessonWordPayload = DictionaryGson.getLessonGson().fromJson(jsonDataObj.toString(), DictionaryLessonWordPayload.class);
                    postEvent(new LessonWordEvent(lessonWordPayload, linkUrlBean));
                }
                break;
            case "DuerWatchDictionaryLessonList":
                // Without data only the empty view is shown; the loading view stays, and return
                // skips the title refresh.
                if (jsonDataObj == null) {
                    if(emptyView != null){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                } else{
                    DictionaryLessonListPayload lessonListPayload = DictionaryGson.getLessonGson().fromJson(jsonDataObj.toString(), DictionaryLessonListPayload.class);
                    List<DictionaryLessonListPayload.LessonWord> lessonWordList = lessonListPayload.getLessonWordList();
                    // Replaces every row and hides the loading and empty views; if the adapter
                    // isn't built yet, the parsed list is dropped.
                    if (wordAdapter != null) {
                        wordAdapter.setNewData(lessonWordList);
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
                break;
        }

        // Re-reads the grade name after a handled directive that had data, or any other directive
        // name.
        if (titleView != null) {
            titleView.setText(DictionaryUtil.getGradeName());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWordStatusEventEvent(WordStatusEvent success) {
        if (wordAdapter != null) {
            // The event's learnStatus is written onto the row at selectedIndex and only that row
            // is rebound, so statuses from the detail screen land on the last tapped lesson.
            DictionaryLessonListPayload.LessonWord selectedItem = (DictionaryLessonListPayload.LessonWord) wordAdapter.getItem(selectedIndex);
            selectedItem.setLearning(success.learnStatus);
            wordAdapter.notifyItemChanged(selectedIndex);
        }
    }


    /**
     * Unlike the detail screen's version, this sends the URL even when it is empty.
     */
    private void sendLinkClick(String linkUrl) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(linkUrl, null, null);
    }

    private List<DictionaryLessonListPayload.LessonWord> createLessonWords() {
        return new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The settings icon opens the grade picker; any other id is ignored.
        if (id == R.id.dictionary_setting_icon) {
            DictionaryStart.startWithFragment(getContext(), DictionaryGradeFragment.class.getName());
        }
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }
}
