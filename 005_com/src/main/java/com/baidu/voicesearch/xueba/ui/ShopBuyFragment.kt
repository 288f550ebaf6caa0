/*
 * Shows a purchase QR code. onCreate reads its content from the "QRCode" argument. initView then
 * builds the code, with a logo in the centre, on a background executor and posts the bitmap to the
 * image view on the UI thread. The back button closes the screen behind a double-tap guard.
 * onDestroy stops speech, recycles qrBitmap if it is set, and asks for garbage collection.
 */
package com.baidu.voicesearch.xueba.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.core.utils.HttpPoolExecutor
import com.baidu.voicesearch.qrscan.ZXingUtils
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.ScreenUtil
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.common.ImageLoader

class ShopBuyFragment : DuerBaseFragment(), View.OnClickListener {


    private lateinit var qrImageView: ImageView
    private var qrBitmap: Bitmap? = null
    private var qrContent: String? = null
    private var backButton: ImageButton? = null
    override fun getDidpVersion(): String {
        return "15"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if(bundle != null){
            // A missing key yields an empty string. With no arguments at all, qrContent stays
            // null.
            qrContent = bundle.getString("QRCode","")
        }
        Console.log.d("ShopBuyFragment", qrContent)
    }

    override fun getLayoutId(): Int {
        return R2.LayoutRes.xueba_shop_buy_qrcode
    }

    override fun initView(root: View) {
        qrImageView = root.findViewById(R2.IdRes.shop_buy_qrcode_img)
        backButton = root.findViewById(R2.IdRes.shop_buy_back_imgBtn)
        backButton!!.setOnClickListener(this)
        activity?.let {
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/new_common/cha.png",backButton)
        }
        // Build the QR code off the main thread, then show it on the UI thread
        val res = resources
        val act = activity
        HttpPoolExecutor.newSourceExecutor().execute{

            val logoMap = BitmapFactory.decodeResource(res, R2.DrawableRes.qrcode_logo)
            val qrMap = ZXingUtils.createQRCodeWithLogo(
                qrContent,
                ScreenUtil.dp2px(
                    act,
                    162f
                ), logoMap
            )
            // View updates must happen on the UI thread, so the finished bitmap is handed back to
            // it here.
            SystemUtils.runInUiThreadSafely{
                qrImageView.setImageBitmap(qrMap)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (DuerSdkManager.getDuerSdk().isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
        // Recycles only a bitmap that is still live, then drops the reference so it is not reused.
        if (qrBitmap != null && !qrBitmap!!.isRecycled) {
            qrBitmap!!.recycle()
            qrBitmap = null
        }
        System.gc()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        // Rapid repeated taps are ignored, so the back button acts once.
        if(SystemUtils.isFastDoubleClick()){
            return
        }
        when(v.id){
            R2.IdRes.shop_buy_back_imgBtn->{
                finish()
            }
        }
    }
}
