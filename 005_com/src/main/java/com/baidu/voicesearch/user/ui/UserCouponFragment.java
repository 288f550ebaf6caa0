/*
 * Pages through the account's coupons from the open API and shows them in a RecyclerView with a
 * header and a load-more footer, plus full-screen loading, failure and empty layouts.
 * onViewCreated starts the first request. Later pages come from the adapter's onLoadMore callback,
 * and a tap on the failure layout retries. The requesting flag, offset and firstPage are shared by
 * all these paths: only one list request runs at a time, and each reply knows whether to use the
 * full-screen layouts or the adapter footer. Tapping a coupon marks it expanded, and using one
 * either follows its launch URL or redeems its code with a second request.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.bean.UserNewCouponData;
import com.baidu.voicesearch.user.ui.adapters.UserCouponAdapter;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCouponFragment extends DuerBaseFragment implements View.OnClickListener,
        OnItemClickListener, OnLoadMoreListener, UserCouponAdapter.CouponUseListener {

    private View loadingRoot;
    private RelativeLayout loadFailLayout;
    private RelativeLayout emptyLayout;
    private RecyclerView couponRecycler;

    private UserCouponAdapter couponAdapter;

    /**
     * Holds every coupon received so far, in server order. The adapter only receives each new
     * page, so this is the list that markExpanded and consumeCoupon index into and that setNewData
     * republishes.
     */
    private List<UserNewCouponData> coupons = new ArrayList<>();

    /**
     * True from the moment a list request is sent until either of its callbacks runs. It blocks
     * overlapping loads and tells onDestroy whether there is a request to cancel.
     */
    private boolean requesting = false;

    /**
     * The start index sent as the start query parameter. It advances by pageSize only after a full
     * page, so a short page leaves it where it is.
     */
    private int offset = 0;
    private int pageSize = 10;
    /**
     * Stays true until the first reply is parsed, and decides whether results and errors use the
     * full-screen layouts or the adapter footer.
     */
    private boolean firstPage = true;

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_coupon_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested only after the views exist, because both callbacks touch the
        // layouts found in initView.
        loadCoupons();
    }

    @Override
    protected void initView(View root) {
        loadingRoot = root.findViewById(R.id.ll_loading_root);

        loadFailLayout = (RelativeLayout) root.findViewById(R.id.rl_loading_fail);
        emptyLayout = (RelativeLayout) root.findViewById(R.id.rl_coupon_empty);
        loadFailLayout.setOnClickListener(this);

        couponRecycler = (RecyclerView) root.findViewById(R.id.rcv_user_coupon);

        couponAdapter = new UserCouponAdapter(getContext(), null, false);
        couponAdapter.setOnItemClickListener(this);
        couponAdapter.setUseListener(this);
        couponAdapter.setOnLoadMoreListener(this);
        couponAdapter.setLoadingView(R.layout.load_loading_layout);
        couponAdapter.setLoadFailedView(R.layout.load_failed_layout);
        couponAdapter.setLoadEndView(R.layout.load_end_layout);
        // This is the same pageSize that loadCoupons sends as limit.
        couponAdapter.setPageSize(pageSize);
        View couponHeader = LayoutInflater.from(getContext()).inflate(R.layout.user_coupon_header, null, false);
        couponAdapter.addHeaderView(couponHeader);
        ((SimpleItemAnimator)couponRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        couponRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        couponRecycler.setAdapter(couponAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list requests carry this tag. The redeem request in consumeCoupon has no tag
        // and is not cancelled here.
        if (requesting) {
            OkHttpUtils.getInstance().cancelTag("UserCouponFragment");
        }
    }

    private void loadCoupons() {
        if (requesting) {
            return;
        }

        requesting = true;

        String url = NetworkConstants.OpenApi.BASE_URL + "/v2/account/activity/coupon/list";
        // For example, with pageSize 10 the first call asks for start=0&limit=10, and after a full
        // reply of 10 the next call asks for start=10.
        String params = "?start=" + offset + "&limit=" + pageSize;
        url += params;
        OkHttpUtils.get().tag("UserCouponFragment").url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.d("UserCouponFragment", "error:" + e.getMessage());
                // The flag is cleared before any view work so that a retry or load-more can start
                // again. A first-page failure shows the tappable failure layout, while a later one
                // switches the adapter footer to its failed view.
                requesting = false;
                loadingRoot.setVisibility(View.GONE);
                if (firstPage) {
                    loadFailLayout.setVisibility(View.VISIBLE);
                } else {
                    couponAdapter.loadFailed();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Console.log.i("UserCouponFragment", "response = " + response);
                requesting = false;

                loadingRoot.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Log.d("UserCouponFragment", "onResponse:jsonArray->" + jsonArray);
                    if (null != jsonArray) {
                        // Each page is appended to coupons and also handed to the adapter on its
                        // own, which keeps the two lists in the same order.
                        List<UserNewCouponData> couponDataList = new Gson().fromJson(jsonArray.toString(),
                                new TypeToken<List<UserNewCouponData>>() {}.getType());
                        coupons.addAll(couponDataList);
                        couponAdapter.setLoadMoreData(couponDataList);
                        // An empty first page shows the empty layout, and an empty later page ends
                        // loading. A full page (10 of 10) advances offset for the next load. A
                        // partial page (say 4 of 10) ends loading without moving offset.
                        if (couponDataList.size() <= 0) {
                            if (firstPage) {
                                firstPage = false;
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                couponAdapter.loadEnd();
                            }
                        } else {
                            firstPage = false;
                            if (couponDataList.size() >= pageSize) {
                                offset += pageSize;
                            } else {
                                couponAdapter.loadEnd();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, such as bad JSON or a missing data array, shows the
                    // full-screen failure layout no matter which page was requested.
                    loadFailLayout.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_loading_fail) {
            // 网络异常，重新加载
            loadingRoot.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            // The retry reuses the current offset, so it asks again for the same page that failed.
            loadCoupons();
        }
    }

    /**
     * Sets needExpand on the coupon at position in coupons and republishes the whole list to the
     * adapter. It ignores positions at or past the end of coupons, and it does nothing once the
     * fragment has no context.
     */
    public void markExpanded(ViewHolder holder, UserNewCouponData model, int position) {
        if (getContext() == null) {
            return;
        }
        if (position < coupons.size()) {
            UserNewCouponData coupon = coupons.get(position);
            coupon.needExpand = true;
            coupons.set(position, coupon);
            couponAdapter.setNewData(coupons);
        }
    }

    @Override
    public void onItemClick(ViewHolder holder, Object model, int position) {
        UserNewCouponData coupon = (UserNewCouponData) model;
        markExpanded(holder, coupon, position);
    }

    @Override
    public void onCouponUse(int index, String redeemCode, String launchUrl) {
        // Fast repeat taps return before anything else runs, including the event sent below.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // A launch URL takes precedence over a redeem code. If both are empty, nothing is opened
        // or redeemed, but the event is still sent.
        if (!TextUtils.isEmpty(launchUrl)) {
            LaunchpadUtils.dealwithLaunchUrl(getContext(), launchUrl);
        }else if(!TextUtils.isEmpty(redeemCode)) {
            consumeCoupon(index,redeemCode);
        }
        MtjSdk.sendEvent(getContext(), "Du60802");
    }



    private void consumeCoupon(int index,String redeemCode) {
        // The dialog event is posted with true here and with false on every exit path below,
        // including the exception path.
        postEvent(new CommonEvent.DialogEvent("使用中", true));
        HashMap<String, String> params = new HashMap<>();
        // The body is the one-field JSON object {"redeemCode": code}, serialized by Gson.
        params.put("redeemCode", redeemCode);
        String url = NetworkConstants.OpenApi.BASE_URL + "/v2/account/activity/coupon/consume";
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(params))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("UserCouponFragment", "onError: " + e.getMessage());
                postEvent(new CommonEvent.DialogEvent("使用中", false));
                SystemUtils.showToast(getContext(), "使用失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("UserCouponFragment", "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws when data is missing or is not a boolean, which sends
                    // control to the catch block and reports failure.
                    boolean isSuccess = object.getBoolean("data");
                    if (isSuccess) {
                        // On success, the coupon at the index passed to onCouponUse gets
                        // needExpire set, and the whole adapter is refreshed.
                        UserNewCouponData couponData = coupons.get(index);
                        couponData.needExpire = true;
                        coupons.set(index, couponData);
                        couponAdapter.notifyDataSetChanged();
                    }
                    postEvent(new CommonEvent.DialogEvent("使用中", false));
                    SystemUtils.showToast(getContext(), isSuccess ? "使用成功" : "使用失败");
                } catch (Exception e) {
                    postEvent(new CommonEvent.DialogEvent("使用中", false));
                    SystemUtils.showToast(getContext(), "使用失败");
                }
            }
        });
    }

    @Override
    public void onLoadMore(boolean reload) {
        // loadCoupons repeats this check. A footer reload simply requests the same offset again,
        // because offset only moves after a full page.
        if (requesting) {
            return;
        }
        loadCoupons();
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

}
