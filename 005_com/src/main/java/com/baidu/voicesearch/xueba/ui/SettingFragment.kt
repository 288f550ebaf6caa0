/*
 * Shows a grade picker. On creation it requests the grade list through a link-click event and
 * registers on the event bus. The list arrives as a GetGradeEvent on the main thread and fills a
 * RecyclerView. Tapping a grade stores its ID under "xueba_current_grade", marks it as current in
 * the adapter, sends that grade's own link and closes the screen. All requests share
 * SettingLinkListener, which only logs the outcome.
 */
package com.baidu.voicesearch.xueba.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.xueba.R2
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.adapter.GradeAdapter
import com.baidu.voicesearch.xueba.common.DataStore
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.XueBaGradeBean
import com.baidu.voicesearch.xueba.GetGradeEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingFragment : DuerBaseFragment(), View.OnClickListener {

    private var gradeRecyclerView: RecyclerView? = null
    private lateinit var gradeAdapter: GradeAdapter
    /**
     * Replaced by each parsed GetGradeEvent.
     */
    private var grades: List<XueBaGradeBean>? = ArrayList()
    override fun getLayoutId(): Int {
        return R2.LayoutRes.xueba_preview_setting_dialog
    }

    override fun getDidpVersion(): String {
        return "15"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        sendLinkEvent("dueros://YOUR_BOT_ID/whiz?action=get_grade")
    }

    override fun needChangeSkin(): Boolean {
        return true
    }

    override fun initView(root: View) {
        val preview_setting_layout = root.findViewById<RelativeLayout>(R2.IdRes.preview_setting_layout)
        gradeRecyclerView = root.findViewById(R2.IdRes.preview_setting_recycler_view)
        // The layout must contain this view, or the non-null assertions throw.
        gradeRecyclerView!!.setHasFixedSize(true)
        gradeRecyclerView!!.isNestedScrollingEnabled = false
        gradeRecyclerView!!.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false)
        val backImage = root.findViewById<ImageButton>(R2.IdRes.setting_back_imgBtn)
        backImage.setOnClickListener(this)
        val tvTitle = root.findViewById<TextView>(R2.IdRes.setting_title_tv)
        tvTitle.text = getString(R2.StringRes.xueba_choose_grade)
        activity?.let {
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/preview/preview_setting_bg.png",preview_setting_layout)
            ImageLoader.loadBackground(it, "https://assets.example/petSchool/cocosstudio/new_common/cha.png",backImage)
        }
    }

    private fun sendLinkEvent(link: String) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link,null,SettingLinkListener())
    }

    /**
     * Every event rebuilds the adapter from the newly parsed list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetGradeEvent(event: GetGradeEvent) {
        val directive = event.directive
        Log.d("SettingFragment", "获取年级${directive}")
        grades = XueBaParser.parseGrades(directive.toString())
        bindGrades(grades)
    }

    private fun bindGrades(grades: List<XueBaGradeBean>?) {
        // Needs the fragment to still be attached to its activity.
        gradeAdapter = GradeAdapter(activity!!)
        gradeRecyclerView?.adapter = gradeAdapter
        gradeAdapter.setGrades(grades)
        gradeAdapter.setOnItemClickListener(object : GradeAdapter.GradeItemClickListener {
            override fun onGradeClick(position: Int) {
                // Here `grades` is the bindGrades parameter, not the field. Position indexes the
                // same list the adapter shows, and the smart cast after `!!` lets the next line
                // skip it.
                val gradeLink = grades!![position].link
                val gradeId = grades[position].gradeID
                // Remember the chosen grade, then open its link and close
                DataStore.put("xueba_current_grade", gradeId)
                gradeAdapter.setCurrentGrade(gradeId)
                // Redraws the list so the new current grade shows as selected, even though the
                // screen closes right after.
                gradeAdapter.notifyDataSetChanged()
                // The link's outcome is only logged by SettingLinkListener, and the screen closes
                // without waiting for it.
                sendLinkEvent(gradeLink)
                finish()
            }
        })
    }

    /**
     * Only the back button is handled, and unlike the other screens there is no double-tap guard.
     */
    override fun onClick(v: View) {
        if(v.id == R2.IdRes.setting_back_imgBtn){
            finish()
        }
    }

    /**
     * Unregisters from the bus and stops any speech that is still playing.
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
