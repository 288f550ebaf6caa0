/*
 * Shows the signed-in user's DuDu numbers, plus a guest number kept in shared preferences, and
 * lets the user pick one to bind or switch to. viewCreate wires the click handlers and requests
 * the number list by a link click. The reply arrives as a QueryDuNumberList directive on the
 * main-thread event bus, and dealData merges it with the guest record before it goes to the
 * adapter. currentDuInfo is shared state: dealData, the guest item click and the list item click
 * each set it, and the bind button acts on it. ReceiveDuNumber and ChooseDuNumber replies close
 * the progress dialog, and the fragment finishes when binding returns 1.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.common.ui.widget.SpringScrollView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.account.ILogoutListener;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.DuDuAccount;
import com.baidu.voicesearch.dudu.DuDuBot;
import com.baidu.voicesearch.dudu.DuDuStart;
import com.baidu.voicesearch.dudu.R;
import com.baidu.voicesearch.dudu.adapter.DuDuListAdapter;
import com.baidu.voicesearch.dudu.data.DuBaseResp;
import com.baidu.voicesearch.dudu.data.DuDuInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuDuListFragment extends DuDuBaseFragment {

    private View loginOutLayout;
    private DuDuListAdapter listAdapter;
    private RecyclerView listRecycler;
    private TextView tipsView;
    private View accountView;
    private View logoutView;
    private Button bindBtn;
    /**
     * The number the bind button acts on. It stays null until the list loads or the user taps an
     * entry, and while null the bind button does nothing.
     */
    private DuDuInfo currentDuInfo;
    private View guestItemView;
    private DuDuInfo guestDuInfo;
    private View guestRootView;
    private SpringScrollView scrollView;
    private View baiduRootView;
    private View bottomBtnView;
    /**
     * Bound to the main looper so the runnable below may touch views. onDestroy clears every
     * pending post.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable mShowBtnRunnable = new Runnable() {
        @Override
        public void run() {
            if (bottomBtnView != null) {
                bottomBtnView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int getContentId() {
        return R.layout.dudu_list_layout;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void viewCreate(View root) {
        setTitle(R.string.dudu_list_title);
        // The loading state lasts until the QueryDuNumberList directive arrives in
        // onDirectiveEvent.
        loadingVisible();
        scrollView = findView(R.id.scroll_view);
        guestItemView = findView(R.id.dudu_list_item_view);
        guestItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                currentDuInfo = guestDuInfo;
                bindBtn.setText(R.string.dudu_guest_bind_number);
                guestItemView.setBackgroundResource(R.drawable.dudu_list_select_shape);
                // Passing -1 clears the list highlight, so only the guest entry looks selected.
                listAdapter.setCurrentSelect(-1);
            }
        });
        guestRootView = findView(R.id.dudu_list_guest_view);
        baiduRootView = findView(R.id.dudu_list_baidu_view);
        loginOutLayout = findView(R.id.dudu_logout_view);

        bindBtn = findView(R.id.dudu_list_bind_btn);
        bottomBtnView = findView(R.id.bottom_btn_view);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // There are three paths: a guest number sends the receive link; a non-guest number
                // with a cuid opens the confirm fragment with the info under "du-data"; one
                // without a cuid sends the choose link. Both link paths show a blocking dialog
                // that onDirectiveEvent closes.
                if (currentDuInfo != null) {
                    if (currentDuInfo.isGuest) {
                        DuDuBot.DuBind duBind = new DuDuBot.DuBind();
                        duBind.duNumber = currentDuInfo.duNumber;
                        Log.d("dudu", "onItemClick duNumber-》: " + currentDuInfo.duNumber);
                        DuDuBot.sendLinkClickWithParams("dueros://YOUR_BOT_ID/du/number/receive", duBind);
                        postEvent(new CommonEvent.DialogEvent("绑定中...", true));
                    } else {
                        if (!TextUtils.isEmpty(currentDuInfo.cuid)) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("du-data", currentDuInfo);
                            DuDuStart.startWithFragment(getContext(), DuDuConfirmFragment.class.getName(), bundle);
                        } else {
                            DuDuBot.DuBind duBind = new DuDuBot.DuBind();
                            duBind.duNumber = currentDuInfo.duNumber;
                            Log.d("dudu", "onItemClick duNumber-》: " + currentDuInfo.duNumber);
                            DuDuBot.sendLinkClickWithParams("dueros://YOUR_BOT_ID/du/number/choose", duBind);
                            postEvent(new CommonEvent.DialogEvent("绑定中...", true));
                        }

                    }

                }
            }
        });
        accountView = findView(R.id.dudu_list_account_tips);
        logoutView = findView(R.id.dudu_list_logout);


        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                showLogoutDialog();
            }
        });
        listRecycler = findView(R.id.dudu_list_recycler);
        tipsView = findView(R.id.dudu_list_tips);
        tipsView.setVisibility(View.GONE);
        listRecycler.setHasFixedSize(true);
        listRecycler.setNestedScrollingEnabled(false);
        listRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data, and setNewData fills it once the list directive
        // arrives.
        listAdapter = new DuDuListAdapter(getContext(), null);
        listRecycler.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new OnItemClickListener<DuDuInfo>() {
            @Override
            public void onItemClick(ViewHolder holder, DuDuInfo data, int position) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // The add entry is the synthetic item that dealData appends. Tapping it opens the
                // create fragment with this fragment's arguments and closes this screen.
                if (data.isAdd) {
                    DuDuStart.startWithFragment(getContext(), DuDuCreateFragment.class.getName(), getArguments());
                    finish();
                } else {
                    currentDuInfo = data;
                    bindBtn.setText(R.string.dudu_guest_switch_number);
                    listAdapter.setCurrentSelect(position);
                    // Once dealData has disabled the guest entry (five or more numbers), its
                    // disabled background is kept rather than reset to the normal one.
                    if (guestItemView.isEnabled()) {
                        guestItemView.setBackgroundResource(R.drawable.dudu_list_item_shape);
                    }
                }
            }
        });
        // Requests the number list. The answer comes back through onDirectiveEvent and not as a
        // return value.
        DuDuBot.sendLinkClick("dueros://YOUR_BOT_ID/du/number/list");
        scrollView.setScrollViewListener(new SpringScrollView.ScrollViewListener() {
            @Override
            public void onTouchEvent(MotionEvent ev) {
            }

            @Override
            public void onScrollChanged(SpringScrollView scrollView, int x, int y, int oldx, int oldy) {
                // hide the bottom button while scrolling, show it again 300ms after scrolling stops
                if (y != oldy) {
                    bottomBtnView.setVisibility(View.GONE);

                }
                // Every scroll event reposts the runnable, even when y equals oldy. The button
                // therefore reappears 300 ms after the last event; with events at 0, 100 and 200
                // ms it shows at about 500 ms.
                handler.removeCallbacks(mShowBtnRunnable);
                handler.postDelayed(mShowBtnRunnable, 300);


            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending mShowBtnRunnable so it cannot fire after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivered on the main thread, so the view changes below are allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.d("dudu", "onDirectiveEvent: " + directiveEvent.directive.toString());
        String name = directiveEvent.directive.getName();
        if ("QueryDuNumberList".equals(name)) {
            Gson gson = new Gson();
            DuBaseResp resp = gson.fromJson(directiveEvent.directive.rawPayload, DuBaseResp.class);
            loadingGone();
            listAdapter.setNewData(dealData(resp.data.duNumberInfoList));
            // dealData may have just set currentDuInfo, so the button label follows whether that
            // pick is the guest.
            if (currentDuInfo != null) {
                bindBtn.setText(currentDuInfo.isGuest ? R.string.dudu_guest_bind_number : R.string.dudu_guest_switch_number);
            }
            return;
        }
        if ("ReceiveDuNumber".equals(name) || "ChooseDuNumber".equals(name)) {
            // The dialog is closed whatever the result. Only a result of 1 posts the bind result
            // event and closes the screen; any other value leaves the user on the list.
            postEvent(new CommonEvent.DialogEvent("绑定中...", false));
            int result = DuDuAccount.bindDuDuCode(getContext(), directiveEvent.directive.rawPayload);
            if (result == 1) {
                postEvent(new CommonEvent.DuDuBindResultEvent(result));
                finish();
            }

        }

    }


    /**
     * Decides selection and extra rows from the list size. Guest plus 2 numbers: the guest stays
     * selected and no add row is added. No guest and 3 numbers: the first is selected and an add
     * row makes 4 rows. Exactly 4: the tips view shows. 5 or more: the first is selected, the
     * guest entry is disabled and no add row is added. A null list counts as empty.
     */
    private List<DuDuInfo> dealData(List<DuDuInfo> list) {
        // Runs first because guestDuInfo drives every later branch, and it may preset
        // currentDuInfo to the guest for the branches below to override.
        dealWithGuest();
        if (list == null) {
            list = new ArrayList<>();
        }
        int size = list.size();
        // An empty account list with a guest present hides the whole Baidu section.
        if (size == 0 && guestDuInfo != null) {
            baiduRootView.setVisibility(View.GONE);
        }

        boolean show = true;
        if (size == 4) {
            tipsView.setVisibility(View.VISIBLE);
        } else if (size >= 5) {
            // With five or more numbers, the first account number replaces the guest as the
            // current pick even when a guest exists.
            currentDuInfo = list.get(0);
            guestItemView.setEnabled(false);

            accountView.setVisibility(View.VISIBLE);
            guestItemView.setBackgroundResource(R.drawable.dudu_list_item_disable);
            tipsView.setVisibility(View.VISIBLE);
            listAdapter.setCurrentSelect(0);
            show = false;
        }
        if (size > 0 && guestDuInfo == null) {
            currentDuInfo = list.get(0);
            listAdapter.setCurrentSelect(0);
        }

        // The add row appears only when there is no guest and fewer than five numbers. It is
        // appended after any selection, so index 0 stays a real number.
        if (guestDuInfo == null && show) {
            DuDuInfo addDuInfo = new DuDuInfo();
            addDuInfo.name = getString(R.string.dudu_new_create);
            addDuInfo.isAdd = true;
            list.add(addDuInfo);
        }
        return list;
    }

    /**
     * Builds the guest entry from two preferences: "guest-dudu_name", holding icon and name split
     * by '|', and "guest-dudu_id". It needs a non-empty string and an id above 0. For example,
     * "a.png|Tom" with id 12 gives icon a.png, name Tom and number 12; with no '|' the name is
     * left unset.
     */
    private void dealWithGuest() {
        String split = (String) SharePreferenceUtil.get("guest-dudu_name", "");
        long number = (long) SharePreferenceUtil.get("guest-dudu_id", 0L);
        if (!TextUtils.isEmpty(split) && number > 0) {
            // The bar is escaped because split takes a regex, where a bare '|' means alternation.
            String[] array = split.split("\\|");
            DuDuInfo duInfo = new DuDuInfo();
            duInfo.isGuest = true;
            duInfo.icon = array[0];
            duInfo.duNumber = number;

            if (array.length > 1) {
                duInfo.name = array[1];
            }
            guestDuInfo = duInfo;
            // The guest becomes the default pick; dealData may still replace it.
            currentDuInfo = guestDuInfo;
            guestRootView.setVisibility(View.VISIBLE);
            AutoLoadImageView headerImageView = guestRootView.findViewById(R.id.dudu_list_item_header);
            headerImageView.setImageUrl(duInfo.icon, true);
            TextView nameView = guestRootView.findViewById(R.id.dudu_list_item_name);
            nameView.setText(duInfo.name);
            TextView uid = guestRootView.findViewById(R.id.dudu_list_item_nick);
            // The nick line is hidden when remark is empty; otherwise it shows getNick().
            if (TextUtils.isEmpty(duInfo.remark)) {
                uid.setVisibility(View.GONE);
            } else {
                uid.setText(duInfo.getNick());
            }
            guestItemView.setBackgroundResource(R.drawable.dudu_list_select_shape);

        }

    }

    /**
     * Shows the inline logout layout and attaches fresh listeners to its buttons on every call,
     * replacing earlier ones. On success it clears the dialog, posts LogoutEvent on the default
     * bus and finishes. On failure it clears the dialog and shows a toast, and the layout stays
     * visible.
     */
    private void showLogoutDialog() {
        loginOutLayout.setVisibility(View.VISIBLE);
        Button button = loginOutLayout.findViewById(R.id.id_btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blocking dialog stays up until one of the logout callbacks clears it.
                postEvent(new CommonEvent.DialogEvent("退登中...", true));
                AccountManager.getInstance().logout(new ILogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        postEvent(new CommonEvent.DialogEvent("", false));
                        EventBus.getDefault().post(new CommonEvent.LogoutEvent());
                        finish();
                    }

                    @Override
                    public void onLogoutFailed() {
                        postEvent(new CommonEvent.DialogEvent("", false));
                        SystemUtils.showToast(getContext(), "退出失败");
                    }
                });
            }
        });
        Button cancelButton = loginOutLayout.findViewById(R.id.id_btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOutLayout.setVisibility(View.GONE);
            }
        });
    }

}
