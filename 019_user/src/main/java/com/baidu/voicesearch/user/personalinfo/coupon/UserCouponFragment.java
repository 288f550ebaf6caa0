/*
 * Shows the user's coupons in a paged list, fetching one page at a time from the coupon endpoint.
 * The first fetch starts when the view is created. Later fetches come from the adapter's load-more
 * callback or a tap on the failure view, and a shared in-flight flag drops any request made while
 * one is running. Each successful response is parsed with Gson and appended to the adapter, and
 * the page size decides whether the offset advances or the list is marked finished. A first-load
 * flag routes empty and failed results to full-screen views instead of the adapter's footer
 * states.
 */
package com.baidu.voicesearch.user.personalinfo.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConstants;
import com.baidu.voicesearch.user.bean.UserNewCouponBean;
import com.baidu.voicesearch.user.ui.UserBaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCouponFragment extends UserBaseFragment implements View.OnClickListener, OnLoadMoreListener {

    private static final String TAG = "UserCouponFragment";
    private RecyclerView couponRcv;

    private UserCouponAdapter couponAdapter;

    private List<UserNewCouponBean> dataList = new ArrayList<>();
    private RelativeLayout loadingFailRl;
    private View loadingRootLl;
    private RelativeLayout couponEmptyRl;

    /**
     * Set before a request is sent and cleared in both callbacks; it guards against overlapping
     * fetches and tells onDestroy whether a request needs cancelling.
     */
    private boolean isLoadingData = false;

    /**
     * Offset sent as the page parameter; it grows by pageSize only after a full page, e.g. 0, then
     * 10 once ten coupons arrive.
     */
    private int currentStart = 0;
    private int pageSize = 10;
    /**
     * Stays true until the first successful parse, so errors and retries before then use the
     * full-screen failure view.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.user_coupon_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCouponData();
    }

    @Override
    protected void initView(View view) {
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        loadingFailRl = view.findViewById(R.id.rl_loading_fail);
        couponEmptyRl = view.findViewById(R.id.rl_coupon_empty);
        loadingFailRl.setOnClickListener(this);
        couponRcv = view.findViewById(R.id.rcv_user_coupon);
        // The adapter starts with no list; rows arrive only through setLoadMoreData in the
        // response handler.
        couponAdapter = new UserCouponAdapter(getContext(), null, true);
        couponAdapter.setOnItemClickListener(new OnItemClickListener<UserNewCouponBean>() {
            @Override
            public void onItemClick(ViewHolder holder, UserNewCouponBean data, int position) {
                // Drops rapid repeat taps, then shows the same notice as a toast and as speech,
                // stopping any current speech first.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                SystemUtils.showToast(getActivity(), "请至小度学习天地微信公众号使用");
                DuerSdkManager.getDuerSdk().stopTts();
                DuerSdkManager.getDuerSdk().speakRequest("请至小度学习天地微信公众号使用");

            }
        });
        couponAdapter.setOnLoadMoreListener(this);
        couponAdapter.setLoadingView(R.layout.user_load_loading_layout);
        couponAdapter.setLoadFailedView(R.layout.user_load_failed_layout);
        couponAdapter.setLoadEndView(R.layout.user_load_end_layout);
        couponAdapter.setPageSize(pageSize);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.user_coupon_header, null, false);
        couponAdapter.addHeaderView(headerView);
        ((SimpleItemAnimator) couponRcv.getItemAnimator()).setSupportsChangeAnimations(false);
        couponRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        couponRcv.setAdapter(couponAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are tagged with TAG, so cancelling that tag drops the in-flight fetch; with no
        // fetch running there is nothing to cancel.
        if (isLoadingData) {
            OkHttpUtils.getInstance().cancelTag(TAG);
        }
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    private void getCouponData() {
        if (isLoadingData) {
            return;
        }
        isLoadingData = true;

        // The page parameter carries currentStart, an item offset, so the second page of ten is
        // requested with page=10.
        final String url = UserConstants.GET_COUPON_URL + "?page=" + currentStart;

        OkHttpUtils.get()
                .tag(TAG)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Console.log.d(TAG, "error:" + e.getMessage());
                        isLoadingData = false;
                        loadingRootLl.setVisibility(View.GONE);
                        // Before any page has loaded, the whole-screen failure view offers a
                        // retry; afterwards the adapter shows its own failed footer.
                        if (isFirstLoad) {
                            loadingFailRl.setVisibility(View.VISIBLE);
                        } else {
                            couponAdapter.loadFailed();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Console.log.d(TAG, "response = " + response);
                        isLoadingData = false;
                        loadingRootLl.setVisibility(View.GONE);
                        loadingFailRl.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(response);
                            //加载更多
                            JSONArray jsonArray = json.getJSONArray("data");
                            Console.log.d(TAG, "onResponse:jsonArray->" + jsonArray);
                            if (jsonArray != null) {
                                Gson gson = new Gson();
                                List<UserNewCouponBean> moreCouponList =
                                        gson.fromJson(jsonArray.toString(),
                                                new TypeToken<List<UserNewCouponBean>>() {}.getType());
                                dataList.addAll(moreCouponList);
                                couponAdapter.setLoadMoreData(moreCouponList);
                                // An empty page means there are no coupons at all on the first
                                // load, and the end of the list on later loads.
                                if (moreCouponList.size() <= 0) {
                                    if (isFirstLoad) {
                                        isFirstLoad = false;
                                        couponEmptyRl.setVisibility(View.VISIBLE);
                                    } else {
                                        couponAdapter.loadEnd();
                                    }
                                } else {
                                    isFirstLoad = false;
                                    // A full page advances the offset and leaves loading open; a
                                    // short page, e.g. 7 of 10, marks the end without moving the
                                    // offset.
                                    if (moreCouponList.size() >= pageSize) {
                                        currentStart += pageSize;
                                    } else {
                                        couponAdapter.loadEnd();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // A parse failure shows the full-screen failure view even when earlier
                            // pages are already listed, and isFirstLoad keeps its value.
                            loadingFailRl.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_loading_fail) {
            // Retry shows the loading view again and repeats the request for the same offset,
            // since currentStart only moves after a full page.
            loadingRootLl.setVisibility(View.VISIBLE);
            loadingFailRl.setVisibility(View.GONE);
            getCouponData();
        }
    }

    @Override
    public void onLoadMore(boolean isReload) {
        // isReload is not read, so the same fetch runs for first loads and reloads.
        if (isLoadingData) {
            return;
        }
        getCouponData();
    }



    @Override
    public String getDidpVersion() {
        return null;
    }

}
