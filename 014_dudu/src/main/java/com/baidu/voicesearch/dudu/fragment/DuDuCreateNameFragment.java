/*
 * Lets the user build a name from one or two keywords carried in the serialized DuDuData passed
 * under "du-data". viewCreate turns each keyword into a selectable item in a horizontal list.
 * Tapping an item toggles its isAdd flag and adds or removes its keyword in selectStr. The joined
 * selection is shown in selectView, and the tip text shows how many keywords are chosen. The done
 * button requires at least one keyword, opens DuDuCreateDoneFragment with the same arguments, and
 * sends the joined name plus the data's header as the icon to the bot link.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuBot;
import com.baidu.voicesearch.dudu.DuDuEvent;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.DuDuSelectNameAdapter;
import com.baidu.voicesearch.dudu.data.DuDuData;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * DuDu 创建，选择名字
 */
public class DuDuCreateNameFragment extends DuDuBaseFragment {

    private TextView tipsView;
    private TextView selectView;
    private RecyclerView selectRecycler;
    private DuDuSelectNameAdapter selectAdapter;

    /**
     * Passed-in data; only its keywords and header are read.
     */
    private DuDuData duData;
    /**
     * Selected keywords in tap order; their concatenation is the chosen name. The item click
     * handler keeps it at two entries at most.
     */
    private List<String> selectStr;
    private String tipsStr;

    public DuDuCreateNameFragment() {
        selectStr = new ArrayList<>();
    }

    @Override
    protected void viewCreate(View mRoot) {
        setTitle(R.string.dudu_set_name);
        Bundle bundle = getArguments();
        if (bundle != null) {
            duData = (DuDuData) bundle.getSerializable("du-data");
        }
        // Without the argument there are no keywords to offer, so the screen closes before any
        // view is looked up.
        if (duData == null) {
            finish();
            return;
        }
        tipsStr = getString(R.string.dudu_create_name_title);
        tipsView = (TextView) findView(R.id.dudu_create_name_title);
        selectView = (TextView) findView(R.id.dudu_create_name_tv);
        // The tip string is a format with a count placeholder; it starts at 0 and is reformatted
        // after each tap.
        tipsView.setText(String.format(tipsStr, 0));

        selectRecycler = (RecyclerView) findView(R.id.dudu_create_name_recycler);
        selectRecycler.setHasFixedSize(true);
        selectRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        selectAdapter = new DuDuSelectNameAdapter(getContext(), mockData());
        selectRecycler.setAdapter(selectAdapter);

        selectAdapter.setOnItemClickListener(new OnItemClickListener<DuDuData>() {
            @Override
            public void onItemClick(ViewHolder hold, DuDuData data, int position) {
                // The cap check runs first and only blocks adding: with two selected, tapping a
                // third item shows a toast, but tapping a selected item still removes it.
                if (selectStr.size() >= 2 && !data.isAdd) {
                    SystemUtils.showToast(getContext(), "最多2个关键词");
                    return;
                }
                if (data.isAdd) {
                    data.isAdd = false;
                    // Removes the first entry equal to the item's name; the break ends the loop
                    // right after remove, so iteration does not continue over the changed list.
                    for (String str : selectStr) {
                        if (str.equals(data.name)) {
                            selectStr.remove(str);
                            break;
                        }
                    }
                } else {
                    data.isAdd = true;
                    selectStr.add(data.name);
                }

                // Rebuilds the name from scratch each time: selecting "A" then "B" gives "AB", and
                // then removing "A" leaves "B".
                String name = "";
                for (String str : selectStr) {
                    name += str;
                }

                tipsView.setText(String.format(tipsStr, selectStr.size()));
                selectView.setText(name);
                // A full refresh makes the adapter redraw each item with its current isAdd state.
                selectAdapter.notifyDataSetChanged();
            }
        });

        Button sureBtn = (Button) findView(R.id.dudu_done_btn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectStr.size() == 0) {
                    SystemUtils.showToast(getContext(), "至少选择1个");
                    return;
                }
                postEvent(new DuDuEvent.Done());
                DuDuStart.startWithFragment(getContext(), DuDuCreateDoneFragment.class.getName(),
                        getArguments());
                DuDuBot.Create create = new DuDuBot.Create();
                // The name is read back from selectView, which holds the concatenation from the
                // last tap.
                create.name = selectView.getText().toString();
                create.icon = duData.header;
                DuDuBot.sendLinkClickWithParams("dueros://YOUR_BOT_ID/du/number/generate", create);
                finish();
            }
        });
        Button backBtn = (Button) findView(R.id.dudu_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Wraps each keyword in a new DuDuData with isAdd at its default, so every item starts
     * unselected; duData must already be set.
     */
    private List<DuDuData> mockData() {
        List<DuDuData> dataList = new ArrayList<>();
        for (String str : duData.keywords) {
            DuDuData data = new DuDuData();
            data.name = str;
            dataList.add(data);
        }
        return dataList;
    }

    @Override
    protected int getContentId() {
        return R.layout.dudu_create_name_layout;
    }

}
