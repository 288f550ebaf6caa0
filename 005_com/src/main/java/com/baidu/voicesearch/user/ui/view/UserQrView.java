/*
 * Shows a QR code with an optional caption, and a button that opens the support page.
 * generateQrCode and generateQrCodeWithDesc do the slow work on a pool thread. That work parses
 * the caption as HTML, decodes the logo and renders the code with the logo, then posts the results
 * back to the UI thread. The view is its own click listener for the download button.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.utils.HttpPoolExecutor;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.user.FragmentLauncher;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.ui.UserSupportFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

public class UserQrView extends FrameLayout implements View.OnClickListener {

    private TextView descView;
    private AutoLoadImageView qrImage;
    private AutoLoadImageView downloadButton;

    private LoginStatusListener loginStatusListener;
    /**
     * Holds the return value of inflate with this view as root, which is this view itself.
     */
    private View container;

    public UserQrView(Context context) {
        this(context, null);
    }

    public UserQrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserQrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        container = inflate(context, UserResourceIds.layout.user_qrscan_layout, this);
        descView = container.findViewById(UserResourceIds.id.id_tv_QrsacnDesc);
        qrImage = container.findViewById(UserResourceIds.id.id_iv_qrscan);
        downloadButton = container.findViewById(UserResourceIds.id.iv_qr_down_part);
        downloadButton.setOnClickListener(this);
    }

    public void generateQrCode(final String url, final String desc) {
        // Shorthand for a caption shown as HTML; the isUseWhite value passed here is false.
        generateQrCodeWithDesc(url, desc, false, true);
    }

    /**
     * @param isUseHtml 为 true 时按 HTML 显示描述文字
     */
    public void generateQrCodeWithDesc(final String url, final String desc, boolean isUseWhite,
                                       final boolean isUseHtml) {
        Console.log.d("UserQrView", "(generateQRcode) url = " + url + ", desc = " + desc);
        // Turns the two-character sequence backslash-n into a real newline before HTML parsing.
        // desc must not be null, because replace is called on it.
        final String htmlText = desc.replace("\\n", "\n");
        HttpPoolExecutor.newSourceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Parsing, logo decoding and QR rendering all happen off the main thread; only the
                // finished results touch the views.
                final Spanned spanned = Html.fromHtml(htmlText);
                final Bitmap logo = BitmapFactory.decodeResource(getResources(), UserResourceIds.drawable.user_qrcode_logo);
                // The code is rendered at 162 dp, converted to pixels for this screen's density.
                final Bitmap qrBitmap = ZXingUtils.createQRCodeWithLogo(url, ScreenUtil.dp2px(getContext(), 162.0f), logo);
                // post runs the block on this view's UI thread, where the views may be changed.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty caption hides the caption view. The plain-text branch shows
                        // desc as given, without the newline replacement.
                        if (TextUtils.isEmpty(desc)) {
                            descView.setVisibility(GONE);
                        } else {
                            if (isUseHtml) {
                                descView.setText(spanned);
                            } else {
                                descView.setText(desc);
                            }
                        }
                        qrImage.setImage(qrBitmap);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that follow the previous one too quickly.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        // Only the download button opens the support fragment and sends its analytics event.
        if (v.getId() == UserResourceIds.id.iv_qr_down_part) {
            FragmentLauncher.start(getContext(), UserSupportFragment.class.getName());
            MtjSdk.sendEvent(getContext(), "Du60406");
        }
    }

    public void setLoginStatusListener(LoginStatusListener loginStatusListener) {
        this.loginStatusListener = loginStatusListener;
    }

    public interface LoginStatusListener {

    }

}
