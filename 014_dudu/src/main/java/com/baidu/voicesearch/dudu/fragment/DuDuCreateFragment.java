/*
 * Walks the user through a list of questions from the bot, one at a time, and collects one chosen
 * answer per question. The question list is requested when the view is created and arrives as a
 * RenderHeaderIconQuestion directive, which hides the loading view and shows the first question.
 * Each Next press appends the current choice. After the last question, the answers go to
 * DuDuCreateHeaderFragment under "du-tag" in the same argument bundle.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuBot;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.DuDuSelectAdapter;
import com.baidu.voicesearch.dudu.data.DuBaseResp;
import com.baidu.voicesearch.dudu.data.DuQuestions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuDuCreateFragment extends DuDuBaseFragment {

    private DuDuSelectAdapter selectAdapter;
    private RecyclerView selectRecycler;
    private TextView textView;
    /**
     * One-based number of the question on screen, compared against the list size to detect the
     * last one.
     */
    private int currentSteps = 1;
    /**
     * Answers in the order they were asked, one entry for each Next press that passed the empty
     * check.
     */
    private ArrayList<String> keywords = new ArrayList<>();
    private List<DuQuestions> questionsList;
    /**
     * Cleared after each step, so the next question needs a fresh choice before Next is accepted.
     */
    private String selectWords;

    @Override
    protected void viewCreate(View rootView) {
        setTitle(R.string.dudu_set_header);
        loadingVisible();
        textView = (TextView) findView(R.id.dudu_create_title);
        selectRecycler = (RecyclerView) findView(R.id.dudu_create_recycler);
        selectRecycler.setHasFixedSize(true);
        selectRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        selectAdapter = new DuDuSelectAdapter(getContext(), null);
        selectRecycler.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, String data, int position) {
                selectAdapter.setCurrentSelect(position);
                selectWords = data;
            }
        });
        Button nextBtn = (Button) findView(R.id.dudu_next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(selectWords)) {
                    SystemUtils.showToast(getContext(), "请先选择");
                    return;
                }
                keywords.add(selectWords);
                // Trace with three questions: question 0 shows at the start with currentSteps 1.
                // Presses at 1 and 2 show questions 1 and 2. The press at 3 meets the size and
                // hands over three keywords.
                if (currentSteps >= questionsList.size()) {
                    // Reusing the incoming bundle keeps the launcher's extras, such as "source",
                    // alongside the tags.
                    Bundle bundle = getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putStringArrayList("du-tag", keywords);
                    DuDuStart.startWithFragment(getContext(), DuDuCreateHeaderFragment.class.getName(), bundle);
                    finish();
                } else {
                    setQuestions(currentSteps);
                    selectWords = null;
                }
                currentSteps++;
            }
        });
        DuDuBot.sendLinkClick("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/question");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.d("dudu", "onDirectiveEvent: " + directiveEvent.directive.toString());
        String schemeName = directiveEvent.directive.getName();
        if ("RenderHeaderIconQuestion".equals(schemeName)) {
            Gson gson = new Gson();
            DuBaseResp baseResp = gson.fromJson(directiveEvent.directive.rawPayload, DuBaseResp.class);
            // Only a payload with questions starts the flow. Otherwise loading stays visible.
            if (baseResp.data.questions != null) {
                questionsList = baseResp.data.questions;
                loadingGone();
                setQuestions(0);
            }
        }
    }

    private void setQuestions(int index) {
        // An index past the end, or a list not yet loaded, leaves the screen unchanged.
        if (questionsList != null && index < questionsList.size()) {
            DuQuestions questions = questionsList.get(index);
            textView.setText(questions.query);
            selectAdapter.setNewData(questions.answers);
        }
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected int getContentId() {
        return R.layout.dudu_create_layout;
    }
}
