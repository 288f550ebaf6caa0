/*
 * Displays a QR code with a logo and a description line. By default these are a fixed contact link
 * and a string resource; a caller can replace either through the "url" and "desc" arguments. The
 * code is built on a background executor and set on the UI thread. A static helper opens any named
 * fragment inside SubActivity.
 */
package com.baidu.voicesearch.user.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.SubActivity;

public class UserConnectUsFragment extends DuerBaseFragment {

    private String mDesc;
    /**
     * Starts at the fixed default and changes in onCreate only when arguments are supplied.
     */
    private String mUrl = CONNECT_US_URL;
    private static final String CONNECT_US_URL = "http://weixin.qq.com/q/02aIxuoNr4duF10000g07K";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDesc = getString(R.string.user_connect_us_desc);
        if (getArguments() != null) {
            // Bundle.getString with a default also falls back when the key is missing or holds
            // null, so a bundle with only "desc" keeps the default URL.
            mUrl = getArguments().getString("url", CONNECT_US_URL);
            mDesc = getArguments().getString("desc", getString(R.string.user_connect_us_desc));
        }
    }

    @Override
    protected void initView(View contentView) {
        final ImageView imageView = (ImageView) contentView.findViewById(R.id.id_iv_ConnectUsImage);
        final TextView textView = (TextView) contentView.findViewById(R.id.id_tv_QrsacnDesc);
        textView.setText(mDesc);
        // Captured on the main thread so the worker uses the context the fragment had at view
        // creation instead of calling getContext later.
        final Context context = getContext();
        // 绘制二维码
        ThreadTool.getLightExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap logo = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier
                        ("ic_dumi", "mipmap", context.getPackageName()));
                final Bitmap qrCodeWithLogo = ZXingUtils.createQRCodeWithLogo(mUrl, ScreenUtil.dp2px
                        (context, 162), logo);
                SystemUtils.runInUiThreadSafely(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(qrCodeWithLogo);
                    }
                });
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_connect_us_fragment;
    }

    /**
     * @param fragmentName 要显示的fragment的类名
     * @param args         传进来的参数 可以取出来给新建的Fragment
     */
    public static void startWithFragment(Context context, String fragmentName, Bundle args) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(context, SubActivity.class);
            intent.putExtra(":duer:show_fragment", fragmentName);
            intent.putExtra(":duer:show_fragment_args", args);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
