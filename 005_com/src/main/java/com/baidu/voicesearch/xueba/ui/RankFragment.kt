/*
 * Shows a leaderboard screen. It asks for rank data by sending a link-click event to the DuerOS
 * SDK, and the answer comes back later as a RankEvent on the event bus. onCreate registers on the
 * bus and sends the first request for the current rankType. initView binds the views and loads
 * their remote backgrounds. onRankEvent parses the directive, fills the user's own row and a fresh
 * list adapter, and hides the loading view. The type button flips rankType and sends a new
 * request, whose answer comes back through the same subscriber.
 */
package com.baidu.voicesearch.xueba.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.dcs.api.IResponseListener
import com.baidu.duer.dcs.util.DcsErrorCode
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.adapter.RankAdapter
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.XueBaRankBean
import com.baidu.voicesearch.xueba.RankEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RankFragment : DuerBaseFragment(), View.OnClickListener {

    override fun getDidpVersion(): String {
        return "15"
    }

    private lateinit var rankRecyclerView: RecyclerView
    private lateinit var rankAdapter: RankAdapter
    private lateinit var backButton: ImageButton
    private lateinit var rankTypeButton: ImageButton
    private lateinit var loadingView: View
    /**
     * Holds the last parsed ranking and is replaced on every RankEvent.
     */
    private var rankBean: XueBaRankBean? = null
    private lateinit var rankLayout:RelativeLayout
    private lateinit var currentRankLayout:RelativeLayout
    private lateinit var currentRankTv:TextView
    private lateinit var currentRankNameTv:TextView
    private lateinit var currentRankScoreTv:TextView
    /**
     * Only ever "adventure" or "arena". The same value feeds both the request's type parameter and
     * the button image name, so the two stay in step.
     */
    private var rankType = "adventure"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        // The request goes out before initView runs. The data only arrives later, through
        // onRankEvent.
        sendLinkEvent("dueros://YOUR_BOT_ID/whiz?action=show_rank&type=${rankType}")
    }

    override fun getLayoutId(): Int {
       return R2.LayoutRes.xueba_rank_layout
    }

    override fun initView(root: View) {
        rankRecyclerView = root.findViewById(R2.IdRes.rank_recycler_view)
        loadingView = root.findViewById(R2.IdRes.ll_loading_root)
        backButton = root.findViewById(R2.IdRes.rankBack_imgBtn)
        rankTypeButton = root.findViewById(R2.IdRes.rank_type_imgBtn)
        rankLayout = root.findViewById(R2.IdRes.rank_layout)
        currentRankLayout = root.findViewById(R2.IdRes.current_rank_layout)
        currentRankTv = root.findViewById(R2.IdRes.current_rank_tv)
        currentRankNameTv = root.findViewById(R2.IdRes.current_rank_name_tv)
        currentRankScoreTv = root.findViewById(R2.IdRes.current_rank_score_tv)
        backButton.setOnClickListener(this)
        rankTypeButton.setOnClickListener(this)
        // The RecyclerView's own size does not depend on its contents, so adapter changes need not
        // trigger a relayout of the list itself.
        rankRecyclerView.setHasFixedSize(true)
        rankRecyclerView.isNestedScrollingEnabled = false
        rankRecyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false)
        // Backgrounds load only while attached to an activity. The type button's image file is
        // named after rankType.
        activity?.let {
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/new_common/title_common.png",backButton)
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/new_common/di_2.png",rankLayout)
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/rank/rank_item_bg.png",rankRecyclerView)
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/rank/current_rank_bg.png",currentRankLayout)
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/rank/${rankType}.png",rankTypeButton)
        }
    }

    /**
     * Success and cancellation are only logged or ignored. A failure also hides the loading view,
     * so the spinner does not stay up when no RankEvent will follow.
     */
    private fun sendLinkEvent(link: String) {
       DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link,null,object:IResponseListener{
            override fun onSucceed(status: Int) {
              Console.log.d("RankFragment", "onSucceed: $status")
            }

            override fun onFailed(dcsErrorCode: DcsErrorCode) {
              Console.log.d("RankFragment", "onFailed: ${dcsErrorCode.errorMsg}")
                loadingView.visibility = View.GONE
            }

            override fun onCancel(error: String) {

            }
        })
    }

    /**
     * Runs on the main thread, so it may touch views directly. Each event overwrites rankBean and
     * rebinds the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRankEvent(event: RankEvent) {
        val directive = event.directive
        Console.log.d("RankFragment", "排名${directive}")
        rankBean = XueBaParser.parseRank(directive.toString())
        // The parser's result must not be null here.
        bindRankData(rankBean!!)
        loadingView.visibility = View.GONE
    }

    /**
     * The `current` entry must be present. A new adapter is built on every call instead of
     * updating the old one, so switching the type replaces the list wholesale.
     */
    private fun bindRankData(rankBean: XueBaRankBean) {
        currentRankTv.text = rankBean.current!!.rank
        currentRankNameTv.text = rankBean.current!!.petName
        currentRankScoreTv.text = rankBean.current!!.score.toString()
        rankAdapter = RankAdapter(activity)
        rankRecyclerView.adapter = rankAdapter
        rankAdapter.setData(rankBean)
    }

    override fun onClick(v: View) {
        // Rapid repeated taps are dropped, which keeps one tap from sending two rank requests.
        if(SystemUtils.isFastDoubleClick()){
            return
        }
         when(v.id){
            R2.IdRes.rankBack_imgBtn ->{
                finish()
            }

             R2.IdRes.rank_type_imgBtn->{
                 // Switch between the adventure and arena rankings and reload
                 rankType = if(rankType == "adventure") "arena" else "adventure"
                 // The button image changes at once, before any data comes back. For example,
                 // "adventure" becomes "arena" and loads the arena image, while the list keeps
                 // showing adventure ranks until the next RankEvent.
                 ImageLoader.loadBackground(activity, "https://assets.example/petSchool/cocosstudio/rank/${rankType}.png",rankTypeButton)
                 sendLinkEvent("dueros://YOUR_BOT_ID/whiz?action=show_rank&type=${rankType}")
             }
        }
    }

    /**
     * Unregistering stops bus events from reaching a destroyed fragment. Any speech still playing
     * is also stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        if (DuerSdkManager.getDuerSdk().isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
