/*
 * Lets the user pick a header icon that the bot generates from the tag words in the "du-tag"
 * argument. This happens either while creating a new number or, with "du-header" true, when
 * changing an existing one. The icon request goes out in viewCreate, and a RenderHeaderIcon
 * directive fills the list. In create mode Next opens DuDuCreateDoneFragment and asks the bot to
 * generate the number. In change mode it asks the bot to save the icon and waits for
 * SaveDuHeaderImage before closing.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuBot;
import com.baidu.voicesearch.dudu.DuDuEvent;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.DuDuHeaderAdapter;
import com.baidu.voicesearch.dudu.data.DuBaseResp;
import com.baidu.voicesearch.dudu.data.DuDuData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuDuCreateHeaderFragment extends DuDuBaseFragment {

    private RecyclerView selectRecycler;
    private DuDuHeaderAdapter selectAdapter;
    private TextView tipsView;
    private DuDuData currentData;
    private List<String> tagWords;
    /**
     * Set from the "du-header" argument. It picks the v2 icon request, the button label, the
     * reselect button's visibility and whether the tips show.
     */
    private boolean isChangeHeader;
    private boolean reSelect;
    private Button reSelectBtn;

    @Override
    protected void viewCreate(View rootView) {
        setTitle(R.string.dudu_set_header);
        Bundle bundle = getArguments();
        // Both the tag words and the mode come from the arguments, so without them there is
        // nothing to request.
        if (bundle == null) {

            finish();
            return;
        }
        tagWords = bundle.getStringArrayList("du-tag");
        isChangeHeader = bundle.getBoolean("du-header");
        DuDuBot.Tags tags = new DuDuBot.Tags();
        tags.tags = tagWords;
        String url = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/header/icon";
        if (isChangeHeader) {
            // Change mode calls the same endpoint with a "/v2" suffix.
            url += "/v2";
        }
        DuDuBot.sendLinkClickWithParams(url, tags);
        loadingVisible();
        tipsView = (TextView) findView(R.id.dudu_create_header_title);
        selectRecycler = (RecyclerView) findView(R.id.dudu_create_header_recycler);
        selectRecycler.setHasFixedSize(true);
        selectRecycler.setNestedScrollingEnabled(false);
        selectRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        selectAdapter = new DuDuHeaderAdapter(getContext(), null);
        selectRecycler.setAdapter(selectAdapter);

        selectAdapter.setOnItemClickListener(new OnItemClickListener<DuDuData>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, DuDuData data, int position) {
                // A second tap on the selected header opens its preview
                if (selectAdapter.getCurrentIndex() == position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("icon", data.header);
                    DuDuStart.startWithFragment(getContext(), DuDuHeaderViewFragment.class.getName(), bundle);
                } else {
                    selectAdapter.setCurrentSelect(position);
                    currentData = data;
                }
            }
        });
        Button nextBtn = (Button) findView(R.id.dudu_next_btn);
        nextBtn.setText(isChangeHeader ? "保存头像" : "完成");
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a double tap from sending the generate or save request twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                DuDuData data = currentData;
                // If no entry has been tapped yet, the first icon in the list is used. An empty
                // list makes Next do nothing.
                if (data == null) {
                    if (selectAdapter.getAllData().isEmpty()) {
                        return;
                    }
                    data = selectAdapter.getAllData().get(0);
                }
                if (isChangeHeader) {
                    DuDuBot.BgHeader bgHeader = new DuDuBot.BgHeader();
                    bgHeader.url = data.header;
                    DuDuBot.sendLinkClickWithParams("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/header/icon/save", bgHeader);
                    // The dialog stays up until SaveDuHeaderImage arrives and onDirectiveEvent
                    // posts the hide event and closes the screen.
                    postEvent(new CommonEvent.DialogEvent("保存中...", true));
                } else {
                    // The same arguments go along, so the done screen can read "source" for its
                    // statistic event.
                    DuDuStart.startWithFragment(getContext(), DuDuCreateDoneFragment.class.getName(), getArguments());
                    DuDuBot.Create create = new DuDuBot.Create();
                    create.name = data.name;
                    create.icon = data.header;
                    DuDuBot.sendLinkClickWithParams("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/generate", create);
                    finish();
                }
            }
        });
        reSelectBtn = (Button) findView(R.id.dudu_reselect_btn);
        reSelectBtn.setVisibility(isChangeHeader ? View.VISIBLE : View.GONE);
        reSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reselect just closes this screen, returning to whatever launched it.
                finish();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.d("dudu", "onDirectiveEvent: " + directiveEvent.directive.toString());
        String schemeName = directiveEvent.directive.getName();
        if ("RenderHeaderIcon".equals(schemeName)) {
            Gson gson = new Gson();
            DuBaseResp baseResp = gson.fromJson(directiveEvent.directive.rawPayload, DuBaseResp.class);
            // A payload without icons is treated as a failed creation, and the screen closes.
            if (baseResp.data.icons != null) {
                List<DuDuData> dataList = mockData(baseResp.data.icons);
                selectAdapter.setNewData(dataList);
                updateView();
            } else {
                SystemUtils.showToast(getContext(), "创建失败了");
                finish();
            }
        } else if ("SaveDuHeaderImage".equals(schemeName)) {
            postEvent(new CommonEvent.DialogEvent("保存中...", false));
            SystemUtils.showToast(getContext(), "保存成功");
            finish();
        }
    }

    /**
     * Joins the tags with no separator, so ["a", "b"] gives "ab".
     */
    private String getName(List<String> words) {
        StringBuilder builder = new StringBuilder();
        for (String name : words) {
            builder.append(name);
        }
        return builder.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    private void updateView() {
        // The tips are set only when there is a choice among more than one icon, and they stay
        // hidden in change mode. Loading is hidden either way.
        if (selectAdapter.getDataCount() > 1) {
            tipsView.setText(R.string.dudu_header_create_title);
            tipsView.setVisibility(isChangeHeader ? View.GONE : View.VISIBLE);

        }
        loadingGone();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuDuDoneEvent(DuDuEvent.Done event) {
        finish();
    }

    // Builds one entry per icon URL, named after the joined tag words
    private List<DuDuData> mockData(List<String> icons) {
        List<DuDuData> dataList = new ArrayList<>();
        for (String url : icons) {
            DuDuData duDuData = new DuDuData();
            duDuData.name = getName(tagWords);
            duDuData.keywords = tagWords;
            duDuData.header = url;
            dataList.add(duDuData);
        }
        return dataList;
    }


    @Override
    protected int getContentId() {
        return R.layout.dudu_create_header_layout;
    }
}
