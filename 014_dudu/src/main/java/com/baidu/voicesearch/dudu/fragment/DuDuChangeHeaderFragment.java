/*
 * Lets the user choose one of their earlier avatar images and apply it, or go to the create page
 * when today's create count allows. The list request is sent in onResume, so the list and the
 * count reload each time the page comes back to the foreground, for example after returning from
 * the create page. The list reply stores the count, updates the count label and fills the adapter.
 * Choosing a row enables done, and done sends a set request with the chosen id. The set reply
 * closes the dialog, posts the choice as an avatar change, sends a further query link and closes
 * the page.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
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
import com.baidu.voicesearch.dudu.adapter.DuDuChangeHeaderAdapter;
import com.baidu.voicesearch.dudu.data.DuBaseResp;
import com.baidu.voicesearch.dudu.data.DuDuChangeData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更换头像
 */

public class DuDuChangeHeaderFragment extends DuDuBaseFragment implements View.OnClickListener {

    private Button doneBtn;

    private Button createBtn;

    private DuDuChangeData currentData;

    private RecyclerView recyclerView;

    private DuDuChangeHeaderAdapter changeHeaderAdapter;

    private TextView countView;

    private int createCount;

    private View emptyView;

    @Override
    protected int getContentId() {
        return R.layout.dudu_change_header_layout;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected void viewCreate(View view) {

        // Its visibility is not set here and is hidden only when a reply has at least one image.
        emptyView = view.findViewById(R.id.dudu_header_empty_ll);

        countView = (TextView) view.findViewById(R.id.dudu_chang_header_count);

        doneBtn = (Button) view.findViewById(R.id.dudu_change_header_done);
        createBtn = (Button) view.findViewById(R.id.dudu_change_header_create);
        doneBtn.setOnClickListener(this);
        createBtn.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.dudu_change_header_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        changeHeaderAdapter = new DuDuChangeHeaderAdapter(getContext(), null);
        recyclerView.setAdapter(changeHeaderAdapter);

        // 监听点击事件
        changeHeaderAdapter.setOnItemClickListener(new OnItemClickListener<DuDuChangeData>() {
            @Override
            public void onItemClick(ViewHolder holder, DuDuChangeData data, int position) {
                // Rows with status 1 are ignored, so the current choice and the done button are
                // left as they were.
                if (data.status == 1) { // 如果当前处于某一状态则不会查看
                    return;
                }
                // 选择了某一选框
                currentData = data;
                // 选择处理
                changeHeaderAdapter.setCurrentSelect(position);
                // Picking any other row replaces the earlier choice and enables done.
                doneBtn.setBackgroundResource(R.drawable.dudu_button_shape);
                doneBtn.setEnabled(true);
            }
        });
    }

    /**
     * 监听处理完之后的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.d("dudu", "onDirectiveEvent: " + event.directive.toString());
        String name = event.directive.getName();
        if ("RenderDuHistoryHeaderImage".equals(name)) { // 历史头像列表
            DuBaseResp resp = new Gson().fromJson(event.directive.rawPayload, DuBaseResp.class);
            if (resp.data != null) {
                // 保存数量信息, 更改文案信息
                createCount = resp.data.headerCreateCount;
                // The count comes from the server on every list reply. A value of 3 is formatted
                // into the label and allows creating; 0 makes the create button show the used-up
                // toast.
                countView.setText(String.format(getString(R.string.dudu_change_header_count), createCount));

                if (resp.data.images != null && resp.data.images.size() > 0) {
                    // 正常的数据
                    changeHeaderAdapter.setNewData(resp.data.images);
                    // Only a non-empty list replaces the adapter data. With no images, the adapter
                    // and the empty view are left untouched.
                    emptyView.setVisibility(View.GONE);
                }
            }

            // Cleared for every list reply, whether or not resp.data was present.
            loadingGone();

        } else if ("SetDuHeaderImage".equals(name)) { // 返回设置头像
            // Closes the progress dialog opened when the set request was sent. The choice is then
            // marked with type 2 so listeners of the shared BgChangeSuccess event can tell it from
            // a background change.
            postEvent(new CommonEvent.DialogEvent("更换中...", false));
            // 返回成功之后展示Toast值
            currentData.type = 2; // 说明是头像更改
            // 发送给个人信息主页
            postEvent(new DuDuEvent.BgChangeSuccess(currentData));
            SystemUtils.showToast(getContext(), "更换成功");
            // Sent straight through the SDK with null extra arguments before closing; nothing in
            // this page reads its reply.
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/query", null, null);
            finish();
        }
    }

    /**
     * Runs on every resume, not just on the first one, so coming back from the create page reloads
     * the list and the remaining count.
     */
    @Override
    public void onResume() {
        super.onResume();
        String url = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/header/icon/list";
        DuDuBot.sendLinkClick(url);

        loadingVisible();
    }

    @Override
    public void onClick(View v) {
        if (SystemUtils.isFastDoubleClick()) { // 如果用户快速点击两次只有一次起作用
            return;
        }

        int id = v.getId();
        if (id == R.id.dudu_change_header_done) { // 保存信息
            // 发送请求给服务端
            if (currentData != null) {
                String urlFormat = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/header/icon/set";
                DuDuBot.BgChange bgChange = new DuDuBot.BgChange();
                bgChange.id = currentData.id;
                DuDuBot.sendLinkClickWithParams(urlFormat, bgChange);
                postEvent(new CommonEvent.DialogEvent("更换中...", true));
            }
        } else if (id == R.id.dudu_change_header_create) {
            // createCount is 0 until the first list reply arrives, so tapping create before then
            // also shows the used-up toast.
            if (createCount <= 0) {
                SystemUtils.showToast(getContext(), "今日次数已用完");
            } else {
                Bundle bundle = new Bundle();
                // The create fragment is started with the du-header flag set to true in its
                // arguments bundle.
                bundle.putBoolean("du-header", true);
                DuDuStart.startWithFragment(getContext(), DuDuCreateFragment.class.getName(), bundle);
            }
        }
    }

    private List<DuDuChangeData> mockData() {
        List<DuDuChangeData> list = new ArrayList<>();
        String url = "https://lmg.jj20.com/up/allimg/811/112014113244/141120113244-5-1200.jpg";
        for (int i = 0; i < 10; i++) {
            DuDuChangeData data = new DuDuChangeData();
            data.url = url;
            list.add(data);
        }
        return list;
    }
}
