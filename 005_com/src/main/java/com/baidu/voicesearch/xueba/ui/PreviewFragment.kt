/*
 * A fragment screen that plays preview audio lessons one resource at a time. When the view is
 * built it picks a link: the one passed in the arguments, the user's first preview, or a rebuilt
 * link for the last preview. It sends that link to the SDK as a link click. The SDK's answer comes
 * back as a PreviewAudioEvent on EventBus, which is parsed into an AudioPlayBean and played
 * through the shared DcsMediaPlayer singleton. The playing flag and audioIndex are shared by the
 * click handlers and the event handler, and the index and first-preview flag are saved in
 * DataStore so a later visit can resume.
 */
package com.baidu.voicesearch.xueba.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.FragmentNavigator
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.common.DataStore
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.AudioPlayBean
import com.baidu.voicesearch.xueba.data.PreviewListBean
import com.baidu.voicesearch.xueba.data.XueBaUserBean
import com.baidu.voicesearch.xueba.event.PreviewAudioEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own click listener, and onClick tells the back, menu, prev, next and play
 * buttons apart by view id.
 */
class PreviewFragment : DuerBaseFragment(), View.OnClickListener {
    private var backButton: ImageButton? = null
    private var previewText: TextView? = null
    private var menuButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var nextButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var forwardButton: ImageButton? = null
    private var playButton: ImageButton? = null

    private var petImage: ImageView? = null

    private var previewLayout: LinearLayout? = null

    private var audioBean: AudioPlayBean? = null
    /**
     * True only between a successful start in togglePlayback and the next pause through
     * togglePlayback, stopPlayback or the menu button.
     */
    private var playing: Boolean = false

    private var previewList: PreviewListBean? = null
    /**
     * Position in previewList's resources used by prev and next. It is restored from
     * "audio_play_index" when resuming the last preview and saved again each time playback starts.
     */
    private var audioIndex: Int = 0 //当前播放音频序号

    //学霸用户信息
    private var userBean: XueBaUserBean? = null

    /**
     * Filled from the arguments in onCreate. An empty value means no explicit link was given, so
     * initView chooses one from the user data.
     */
    private var previewLink: String = ""

    private var audioUrl: String = ""
    private var audioImage: String = ""// 宠物图片

    // dcs下发结果回调Listener
    class RequestListener2 : IResponseListener {
        override fun onSucceed(statusCode: Int) {
            Console.log.d(TAG, "onSucceed: " + statusCode)
        }

        override fun onFailed(dcsErrorCode: DcsErrorCode) {
            Console.log.d(TAG, "onFailed: " + dcsErrorCode.errorMsg)
        }

        override fun onCancel(error: String) {

        }
    }

    companion object {
        private const val TAG = "PreviewFragment"
        private const val ARG_PREVIEW_LINK = "preview_link"

        /**
         * The link travels in the arguments Bundle. A null link is read back as "" because
         * getString with a default returns the default for a null value.
         */
        fun launch(context: Context?, link: String?) {
            FragmentNavigator.startFragment(context, PreviewFragment::class.java.name, createArguments(link))
        }

        private fun createArguments(link: String?): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_PREVIEW_LINK, link)
            return bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Console.log.d("PreviewFragment onCreate")
        // Registered here and unregistered in onDestroy, so audio events are received for the
        // whole fragment lifetime, not only while the view exists.
        registerEventBus()

        val bundle = arguments
        if (bundle != null) {
            previewLink = bundle.getString(ARG_PREVIEW_LINK, "")
        }
        userBean = DataStore.getUserBean()
        // Defaults to true until togglePlayback first starts audio and stores false.
        firstPreview = DataStore.get("is_first_preview", true) as Boolean
    }

    override fun getDidpVersion(): String = "15"

    override fun getLayoutId(): Int {
        return R2.LayoutRes.xueba_preview_layout
    }

    override fun initView(rootView: View) {
        previewLayout = rootView.findViewById(R2.IdRes.preview_layout)
        backButton = rootView.findViewById(R2.IdRes.previewBack_imgBtn)
        previewText = rootView.findViewById(R2.IdRes.preview_tv)
        petImage = rootView.findViewById(R2.IdRes.preview_pet_img)
        menuButton = rootView.findViewById(R2.IdRes.preview_menu_imgBtn)
        prevButton = rootView.findViewById(R2.IdRes.preview_prev_imgBtn)
        nextButton = rootView.findViewById(R2.IdRes.preview_next_imgBtn)
        rewindButton = rootView.findViewById(R2.IdRes.preview_rewind_imgBtn)
        playButton = rootView.findViewById(R2.IdRes.preview_play_imgBtn)
        forwardButton = rootView.findViewById(R2.IdRes.preview_forward_imgBtn)

        // 绑定事件
        backButton!!.setOnClickListener(this)
        menuButton!!.setOnClickListener(this)
        nextButton!!.setOnClickListener(this)
        prevButton!!.setOnClickListener(this)
        playButton!!.setOnClickListener(this)

        if (activity != null) {
            ImageLoader.load(activity, "https://cdn.example/petSchool/cocosstudio/new_common/di_2.png", previewLayout)
            ImageLoader.load(activity, "https://cdn.example/petSchool/cocosstudio/new_common/title_common.png", backButton)
            ImageLoader.load(activity, "https://cdn.example/petSchool/cocosstudio/preview/study_001.png", petImage)
            ImageLoader.load(activity, "https://cdn.example/petSchool/cocosstudio/preview/preview_menu.png", menuButton)
            ImageLoader.load(activity, "https://cdn.example/petSchool/cocosstudio/preview/preview_prev.png", prevButton)
            ImageLoader.load(activity, "https://cdn.example/petSchool/cocosstudio/preview/preview_next.png", nextButton)
            ImageLoader.load(activity, "https://cdn.example/petSchool/cocosstudio/preview/preview_rewind.png", rewindButton)
            ImageLoader.load(activity, "https://cdn.example/petSchool/cocosstudio/preview/preview_stop.png", playButton)
            ImageLoader.load(activity, "https://cdn.example/petSchool/cocosstudio/preview/preview_forward.png", forwardButton)
        }

        // Link choice: an explicit link wins. Otherwise a first-time user gets the first preview
        // entry with the player's grade appended, e.g. gradeId 3 adds "&grade=3". A returning user
        // gets a link rebuilt from the subject, grade, book and resource ids of the last preview.
        // If none applies, nothing is sent.
        if (previewLink != "") {
            sendPreviewLink(previewLink)
        } else {
            if (firstPreview) {
                if (userBean != null && userBean!!.getPreview() != null && userBean!!.getPreview().size > 0) {
                    sendPreviewLink(userBean!!.getPreview()!![0].link + "&grade=" + userBean!!.getPlayer()!!.gradeId)
                }
            } else {
                if (userBean != null && userBean!!.getLastPreview() != null) {
                    val lastPreviewBean = userBean!!.getLastPreview()
                    val link = "dueros://YOUR_BOT_ID/whiz?action=preview" +
                            "&subject=" + lastPreviewBean!!.getSubjectId() +
                            "&grade=" + lastPreviewBean!!.getGradeId() +
                            "&book=" + lastPreviewBean!!.getBookId() +
                            "&resource=" + lastPreviewBean!!.getResourceId()
                    // Restores the saved index so prev and next continue from the resource that
                    // was last played.
                    audioIndex = DataStore.get("audio_play_index", 0) as Int
                    sendPreviewLink(link)
                }
            }
        }

    }

    /**
     * Every request, including the ones from prev and next, goes through here. Playback only
     * begins later, when the matching PreviewAudioEvent arrives.
     */
    private fun sendPreviewLink(link: String) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, RequestListener2())
    }

    /**
     * Runs on the main thread, so togglePlayback can update the text and images directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreviewAudioEvent(event: PreviewAudioEvent) {
        val directive = event.getDirective()
        Console.log.d(TAG, "预习资源播放")
        audioBean = XueBaParser.parseAudioPlayBean(directive.toString())
        if (audioBean != null) {
            // Because this toggles, an event that arrives while audio is playing pauses it instead
            // of starting the new audio. Prev and next call stopPlayback first so their event
            // starts playback.
            togglePlayback()
        }
        // 记录当前播放的指令
        if (context != null) {
            // The raw directive is stored even when parsing gave null.
            DataStore.put("xueba_current_play_bean", directive.toString())
        }

    }

    override fun onClick(view: View) {
        // Quick repeated taps are dropped before any button is handled.
        if (SystemUtils.isFastDoubleClick()) {
            return
        }

        val id = view.id

        if (id == R2.IdRes.previewBack_imgBtn) {
            finish()
        } else if (id == R2.IdRes.preview_menu_imgBtn) {
            // Only the flag and icon are reset here; no pause call is made in this branch.
            FragmentNavigator.startFragment(context, PreviewMenuFragment::class.java.name)
            playing = false
            updatePlayButton("stop")
        } else if (id == R2.IdRes.preview_play_imgBtn) {
            togglePlayback()
        } else if (id == R2.IdRes.preview_prev_imgBtn) {
            // The preview list is loaded lazily from DataStore on the first prev or next press and
            // kept afterwards.
            if (previewList == null) {
                previewList = DataStore.getPreviewList()
            }
            // Nothing happens at index 0. Example: index 2 becomes 1, the player stops, and the
            // link of resources[1] is sent.
            if (previewList != null && audioIndex > 0) {
                if (previewList!!.getResources() != null) {
                    audioIndex--
                    if (audioIndex >= 0 && previewList!!.getResources().size > audioIndex) {
                        Console.log.d("上一个，audioIndex:$audioIndex")
                        stopPlayback()
                        sendPreviewLink(previewList!!.getResources()[audioIndex].link)
                    } else {
                        Console.log.d("无上一个，audioIndex:$audioIndex")
                    }
                }
            }

        } else if (id == R2.IdRes.preview_next_imgBtn) {
            if (previewList == null) {
                previewList = DataStore.getPreviewList()
            }
            // Example with 5 resources: index 4 becomes 5 and "no next" is logged. The index stays
            // at 5, so further next presses fail this check, while a prev press goes back to 4.
            if (previewList != null && previewList!!.getResources() != null && audioIndex < previewList!!.getResources().size) {
                audioIndex++
                if (audioIndex < previewList!!.getResources().size) {
                    Console.log.d("下一个，audioIndex:$audioIndex")
                    stopPlayback()
                    sendPreviewLink(previewList!!.getResources()[audioIndex].link)
                } else {
                    Console.log.d("无下一个，audioIndex:$audioIndex")
                }
            }
        }
    }

    /**
     * Leaving the screen pauses the shared player so audio does not continue in the background.
     */
    override fun onPause() {
        super.onPause()
        stopPlayback()
    }

    /**
     * The shared player is paused unconditionally. The icon is changed only while the fragment is
     * attached, but the flag is always cleared.
     */
    private fun stopPlayback() {
        DcsMediaPlayer.getInstance().pause()
        if (context != null) {
            updatePlayButton("stop")
        }
        playing = false
    }

    /**
     * The play path returns with no state change when the content or its URL is missing. A
     * successful start saves "is_first_preview" as false and the current index before it updates
     * the title, the pet image and the button.
     */
    private fun togglePlayback() {
        if (playing) {
            // 暂停
            DcsMediaPlayer.getInstance().pause()
            if (context != null) {
                updatePlayButton("stop")
            }
            playing = false
        } else {
            // 播放
            if (audioBean == null || audioBean!!.getContent() == null) {
                return
            }
            audioUrl = audioBean!!.getContent()!!.getUrl()
            if (TextUtils.isEmpty(audioUrl)) {
                return
            }
            DcsMediaPlayer.getInstance().play(audioUrl)
            DataStore.put("is_first_preview", false)
            playing = true
            audioImage = audioBean!!.getContent()!!.getImage()
            DataStore.put("audio_play_index", audioIndex)
            previewText!!.text = audioBean!!.getContent()!!.getResourceName()
            if (context != null) {
                // 播放时加载图片
                if (audioImage != "") {
                    ImageLoader.load(context, audioImage, petImage)
                }

                updatePlayButton("play")
            }
        }
    }

    /**
     * The state string becomes part of the image file name, so "play" and "stop" each select their
     * own icon. Nothing is loaded once the activity is gone.
     */
    private fun updatePlayButton(state: String) {
        if (activity != null) {
            ImageLoader.load(activity, "https://cdn.example/petSchool/cocosstudio/preview/preview_$state.png", playButton)
        }
    }

    /**
     * Read in onCreate and used in initView to decide between the first-preview and last-preview
     * links.
     */
    private var firstPreview: Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        Console.log.d("PreviewFragment onDestroy")
        unregisterEventBus()
        // The player is released only if it is still playing. Any speech output still running is
        // stopped as well.
        if (DcsMediaPlayer.getInstance().isPlaying()) {
            DcsMediaPlayer.getInstance().release()
        }
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    /**
     * Emptied by clearCache when the view is destroyed; the fragment itself remains.
     */
    private var cache: HashMap<Any, Any>? = null

    fun clearCache() {
        if (null != cache) {
            cache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
