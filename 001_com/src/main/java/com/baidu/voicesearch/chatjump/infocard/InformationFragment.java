/*
 * Shows a full-screen overlay with an optional title, a body text and an optional image, all taken
 * from the fragment arguments. newBundle builds those arguments, and onCreate reads them back into
 * fields. onCreateView inflates the content into the container from the base DisplayFragment.
 * onViewCreated then fills the views before calling the base class. When ChatJumpConfig says VIP
 * encyclopedia pictures are supported, the image is blurred and covered by a view that leads to
 * the VIP purchase flow. Otherwise the image loads normally.
 */
package com.baidu.voicesearch.chatjump.infocard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.chatjump.ChatJumpConfig;
import com.baidu.voicesearch.chatjump.R;
import com.baidu.voicesearch.chatjump.base.DisplayFragment;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.common.ui.widget.AlignTextView;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.BlurTransformation;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用浮层
 */
public class InformationFragment extends DisplayFragment {
    private static final String ARG_PARAM1 = "title";
    private static final String ARG_PARAM2 = "contentText";
    private static final String ARG_PARAM3 = "imageUrl";
    private String title;
    private String contentText;
    private String imageUrl;
    private AutoLoadImageView imageView;
    private View vipCoverView;

    public InformationFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the url under the literal key "URL", apart from the three ARG_PARAM keys that onCreate
     * reads back. Note the parameter order here differs from the key order.
     */
    public static Bundle newBundle(String url, String imageUrl, String title, String contentText) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString(ARG_PARAM1, title);
        bundle.putString(ARG_PARAM2, contentText);
        bundle.putString(ARG_PARAM3, imageUrl);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "" defaults turn any missing key into an empty string rather than null. If there are
        // no arguments at all, the three fields keep their initial null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString(ARG_PARAM1, "");
            contentText = arguments.getString(ARG_PARAM2, "");
            imageUrl = arguments.getString(ARG_PARAM3, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must contain a view with id chatjump_content_View; the information layout
        // is added into it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup mContainerGroups = view.findViewById(R.id.chatjump_content_View);
        View content = View.inflate(getContext(), R.layout.chatjump_fragment_information, null);
        // MATCH_PARENT for both sides, so the content fills the container supplied by the
        // base view.
        mContainerGroups.addView(content, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView kgTitle = view.findViewById(R.id.chatjump_kg_title);
        // 刘海屏处理
        if (BuildConfigUtils.isDripScreen()) {
            int dimensKeyHeight = getResources().getDimensionPixelSize(R.dimen.chatjump_drip_height);
            kgTitle.setPadding(kgTitle.getPaddingLeft(), kgTitle.getPaddingTop() + dimensKeyHeight, kgTitle.getPaddingRight(), kgTitle.getPaddingBottom());
        }
        AlignTextView kgBody = view.findViewById(R.id.chatjump_kg_body);
        imageView = view.findViewById(R.id.chatjump_kg_image);
        vipCoverView = view.findViewById(R.id.kg_iv_cover);
        // Turns each blank-line gap into a single line break. For example, "a\n\nb" becomes
        // "a\r\nb". The TextUtils check skips empty or null text.
        if (!TextUtils.isEmpty(contentText)) {
            contentText = contentText.replaceAll("\n\n","\r\n");
        }
        kgBody.setText(contentText);
        // Short bodies get large text and long ones get small text. A 10-character body is set to
        // size 24, while a 30-character body is set to size 14. The 18-character boundary itself
        // counts as short.
        if(contentText.length() <= 18){
            kgBody.setTextSize(24);
        }else{
            kgBody.setTextSize(14);
        }
        // An empty title hides the title view completely, rather than leaving an empty line.
        if (TextUtils.isEmpty(title)) {
            kgTitle.setVisibility(View.GONE);
        } else {
            kgTitle.setText(title);
        }
        // With no image URL the image view is left in its layout state, and the VIP cover is never
        // touched.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            if (ChatJumpConfig.isSupportVipBaikePic()) {
                // Glide refuses to start a load for a destroyed activity, so the load only runs
                // while the activity is alive. The cover and its click handler are still set up
                // either way.
                if(getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .apply(new RequestOptions().transform(new BlurTransformation(5, 4))
                                    .placeholder(R.drawable.chatjump_loading_error)
                                    .error(R.drawable.chatjump_loading_error)
                                    .override(imageView.getWidth(), imageView.getHeight()))
                            .into(imageView);
                }
                vipCoverView.setVisibility(View.VISIBLE);
                // Tapping the cover brings up the main activity, asks the pager to go to page 0,
                // schedules the VIP steps, and then closes this overlay with finish().
                vipCoverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartupUtil.startMainActivity(getActivity());
                        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                        // The skill event and the VIP renewal run 200 ms later on the main looper.
                        // They come after the activity start and the page switch have been issued,
                        // and they still run after this fragment has finished.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                                // "vip_baike_pic" is the source tag passed to openRenewVip for
                                // this entry point.
                                VipManager.getInstance().openRenewVip("vip_baike_pic");
                            }
                        }, 200);
                        finish();
                    }
                });
            } else {
                // Without VIP picture support, the image loads through AutoLoadImageView with no
                // blur and no cover.
                imageView.setImageUrl(imageUrl);
            }
        }
        // The base class is called only after all views are filled. Any work it does then sees the
        // final content.
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
