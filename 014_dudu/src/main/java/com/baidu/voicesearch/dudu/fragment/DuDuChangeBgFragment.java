/*
 * Lets the user choose a background image from a list the server sends and apply it. viewCreate
 * disables the done button, shows the empty view and requests the list. A reply with images fills
 * the adapter. Tapping a selectable row stores it as the current choice and enables done. Done
 * sends a set request with the chosen id and shows a progress dialog. The set reply closes the
 * dialog, posts the choice marked as a background change, shows a toast and closes the page.
 * Tapping the tips views toggles the tips panel.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.view.View;
import android.widget.Button;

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
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.DuDuChangeBgAdapter;
import com.baidu.voicesearch.dudu.data.DuBaseResp;
import com.baidu.voicesearch.dudu.data.DuDuChangeData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更换背景
 */

public class DuDuChangeBgFragment extends DuDuBaseFragment implements View.OnClickListener {

    private Button doneBtn;

    private DuDuChangeData currentData;

    private RecyclerView recyclerView;

    private DuDuChangeBgAdapter changeBgAdapter;

    private View tipsLayout;

    private View tipsView;

    private View emptyView;

    @Override
    protected int getContentId() {
        return R.layout.dudu_change_bg_layout;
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
    protected void viewCreate(View view){

        loadingVisible();

        doneBtn = (Button) view.findViewById(R.id.dudu_change_bg_btn);
        doneBtn.setOnClickListener(this);
        // The done button stays greyed and disabled until a row is chosen in the item click
        // handler.
        doneBtn.setBackgroundResource(R.drawable.dudu_button_unselect);
        doneBtn.setEnabled(false);

        tipsLayout = view.findViewById(R.id.dudu_change_bg_tips_view);
        tipsLayout.setOnClickListener(this);

        tipsView = view.findViewById(R.id.dudu_change_bg_tips);
        tipsView.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.dudu_change_bg_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        emptyView = view.findViewById(R.id.dudu_change_bg_empty_layout);
        // The empty view stays up unless a reply carries at least one image.
        emptyView.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        changeBgAdapter = new DuDuChangeBgAdapter(getContext(), null);
        changeBgAdapter.setOnItemClickListener(new OnItemClickListener<DuDuChangeData>() {
            @Override
            public void onItemClick(ViewHolder holder, DuDuChangeData data, int position) {
                // Rows with status 1 cannot be chosen, so they neither replace the current choice
                // nor enable the done button.
                if (data.status == 1) { // 如果当前处于某一状态则不会查看
                    return;
                }
                // 选择了某一选框
                currentData = data;
                // 选择处理
                changeBgAdapter.setCurrentSelect(position);
                // Picking any other row replaces the earlier choice and turns the button on.
                doneBtn.setBackgroundResource(R.drawable.dudu_button_shape);
                doneBtn.setEnabled(true);
            }
        });
        recyclerView.setAdapter(changeBgAdapter);
        // The reply to this request is the RenderBackgroudImage directive handled below.
        String url = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/backgroud/image/list";
        DuDuBot.sendLinkClick(url);
    }

    /**
     * 监听处理完之后的通知
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.d("dudu", "onDirectiveEvent: " + event.directive.toString());
        String name = event.directive.getName();
        if ("RenderBackgroudImage".equals(name)) { // 好几个都展示的背景
            DuBaseResp resp = new Gson().fromJson(event.directive.rawPayload, DuBaseResp.class);
            // Only a non-empty image list replaces the adapter data and shows the button. A null
            // or empty reply leaves the empty view showing.
            if (resp.data != null && resp.data.images != null && resp.data.images.size() > 0) {
                // 正常的数据
                changeBgAdapter.setNewData(resp.data.images);
                doneBtn.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            // Cleared after every list reply, including empty ones.
            loadingGone();

        } else if ("SetBackgroudImage".equals(name)) { // 返回设置背景
            // Posts the dialog event with false, the counterpart of the true posted when the set
            // request was sent. The current choice is then marked as a background change with type
            // 1 before it is posted.
            postEvent(new CommonEvent.DialogEvent("更换中...", false));
            // 返回成功之后展示Toast值
            currentData.type = 1; // 说明是背景更改
            // The header fragment posts this same event type with type 2, so receivers can only
            // tell the two changes apart by that field.
            postEvent(new DuDuEvent.BgChangeSuccess(currentData));
            SystemUtils.showToast(getContext(), "更换成功");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Applies to every click target here, the done button and both tips views alike.
        if (SystemUtils.isFastDoubleClick()) { // 如果用户快速点击两次只有一次起作用
            return;
        }

        int id = v.getId();
        if (id == R.id.dudu_change_bg_btn) { // 保存信息
            // 发送请求给服务端
            if (currentData != null) {
                // Nothing is sent while no row has been chosen.
                String urlFormat = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/backgroud/image/set";
                // Only the chosen image's id is sent to the server.
                DuDuBot.BgChange bgChange = new DuDuBot.BgChange();
                bgChange.id = currentData.id;
                DuDuBot.sendLinkClickWithParams(urlFormat, bgChange);
                postEvent(new CommonEvent.DialogEvent("更换中...", true));
            }
        } else if (id == R.id.dudu_change_bg_tips_view) {
            // Tapping the open tips panel hides it, and tapping the tips entry shows it again.
            tipsLayout.setVisibility(View.GONE);
        } else if (id == R.id.dudu_change_bg_tips) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    private List<DuDuChangeData> mockData(){
        List<DuDuChangeData> list = new ArrayList<>();
        String url = "https://lmg.jj20.com/up/allimg/811/112014113244/141120113244-5-1200.jpg";
        for (int i = 0; i < 10; i ++) {
            DuDuChangeData data = new DuDuChangeData();
            data.url = url;
            list.add(data);
        }
        return list;
    }
}
