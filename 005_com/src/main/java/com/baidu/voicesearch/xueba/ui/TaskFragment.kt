/*
 * Shows a list of tasks fetched through the voice SDK and lets the user open or claim them.
 * onCreate registers for events and sends a link event that asks for the task list. The reply
 * arrives as a TaskListEvent on the main thread; it is parsed, reduced to tasks that have a link,
 * and given to a new TaskAdapter. Tapping a claimable task sends a task_done link, and its reply
 * arrives as a TaskDoneEvent that shows a reward dialog and asks for the list again so task states
 * refresh.
 */
package com.baidu.voicesearch.xueba.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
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
import com.baidu.voicesearch.xueba.XueBaEvents
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.adapter.TaskAdapter
import com.baidu.voicesearch.xueba.common.DialogHelper
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.XueBaTaskBean
import com.baidu.voicesearch.xueba.data.XueBaTaskDoneBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the click listener for the back button and for both buttons of the reward dialog, all
 * routed through onClick.
 */
class TaskFragment : DuerBaseFragment(), View.OnClickListener {

    private var taskAdapter: TaskAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var backButton: ImageButton? = null
    private var taskLayout: RelativeLayout? = null
    /**
     * Holds the full parsed list; the adapter shows filteredTaskBean, so click positions index the
     * filtered list.
     */
    private var taskListBean: XueBaTaskBean? = null
    private var filteredTaskBean: XueBaTaskBean? = null
    private var taskDoneBean: XueBaTaskDoneBean? = null

    private var loadingView: View? = null
    private var selectedItem: XueBaTaskBean.ListBean? = null
    /**
     * Built once on first use and reused for every later reward.
     */
    private var tipDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the request is sent, so the reply event has a subscriber
        // when it is posted.
        registerEventBus()
        sendLink("dueros://YOUR_BOT_ID/whiz?action=task_list")
    }

    override fun getLayoutId() = R2.LayoutRes.xueba_task_layout

    override fun initView(rootView: View) {

        recyclerView = rootView.findViewById(R2.IdRes.task_recycler_view)
        loadingView = rootView.findViewById(R2.IdRes.ll_loading_root)
        backButton = rootView.findViewById(R2.IdRes.taskBack_imgBtn)
        taskLayout = rootView.findViewById(R2.IdRes.task_layout)

        // These views are later read with !! in the event handlers, so they must be set before a
        // reply is handled.
        backButton!!.setOnClickListener(this)

        recyclerView!!.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@TaskFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        if (activity != null) {
            ImageLoader.loadImage(activity, "https://assets.example/petSchool/cocosstudio/new_common/title_common.png", backButton)
            ImageLoader.loadImage(activity, "https://assets.example/petSchool/cocosstudio/new_common/di_2.png", taskLayout)
            ImageLoader.loadImage(activity, "https://assets.example/petSchool/cocosstudio/rank/rank_item_bg.png", recyclerView)
        }
    }


    private fun sendLink(link: String) {
        // onSucceed only logs, and the event handlers hide the loading view. On failure no data
        // comes back, so onFailed hides the loading view itself.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, object : IResponseListener {
            override fun onSucceed(statusCode: Int) {
                Console.log.d(TAG, "onSucceed: $statusCode")
            }

            override fun onFailed(errorCode: DcsErrorCode) {
                Console.log.d(TAG, "onFailed: " + errorCode.errorMsg)
                loadingView!!.visibility = View.GONE
            }

            // A cancel leaves the loading view as it is.
            override fun onCancel(error: String) {}
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskListEvent(taskListEvent: XueBaEvents.TaskListEvent) {
        val data = taskListEvent.getDirective()
        Console.log.d(TAG, "任务$data")
        // The directive is parsed from its string form; filterTasks then dereferences list with
        // !!, so a reply without a list throws.
        taskListBean = XueBaParser.parseTaskList(data.toString())
        filterTasks(taskListBean!!)
        setupTaskList(filteredTaskBean!!)
        loadingView!!.visibility = View.GONE
    }

    // Keeps only the tasks that have a non-empty link
    private fun filterTasks(bean: XueBaTaskBean) {
        val list = bean.list!!
        val filteredList = ArrayList<XueBaTaskBean.ListBean>()
        val size = list.size
        for (i in 0 until size) {
            // Only the exact empty string is dropped, so a null link is kept. Links "a", "" and
            // null keep the first and third.
            if (list[i].link != "") {
                filteredList.add(list[i])
            }
        }
        // A new bean is made each time, and only its list is set.
        filteredTaskBean = XueBaTaskBean()
        filteredTaskBean!!.list = filteredList
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskDoneEvent(taskDoneEvent: XueBaEvents.TaskDoneEvent) {
        val data = taskDoneEvent.getDirective()
        Console.log.d(TAG, "奖励$data")
        taskDoneBean = XueBaParser.parseTaskDone(data.toString())
        // The list is requested again after the dialog opens, so the claimed task comes back with
        // its new state.
        loadingView!!.visibility = View.GONE
        showTaskDoneDialog()
        sendLink("dueros://YOUR_BOT_ID/whiz?action=task_list")
    }

    private fun showTaskDoneDialog() {
        if (context != null) {
            // A fresh view is inflated on every call, while the dialog object is shared.
            val tipView = LayoutInflater.from(context).inflate(R2.LayoutRes.xueba_tip_dialog, null, false)
            if (tipDialog == null) {
                tipDialog = AlertDialog.Builder(activity, R2.StyleRes.xueba_dialog).create()
            }
            val imgBg = tipView.findViewById<ImageView>(R2.IdRes.bg_img)
            val imgBack = tipView.findViewById<ImageButton>(R2.IdRes.tip_back_btn)
            val imgAward = tipView.findViewById<ImageView>(R2.IdRes.award_img)
            val btnSure = tipView.findViewById<ImageButton>(R2.IdRes.tip_sure_btn)
            val tipTV = tipView.findViewById<TextView>(R2.IdRes.tip_tv)

            imgBack.setOnClickListener(this)
            btnSure.setOnClickListener(this)

            imgAward.visibility = View.VISIBLE
            // An award named Coin with count 3 shows as "CoinX3".
            tipTV.text = StringBuilder().append(taskDoneBean!!.award!!.name).append("X").append(taskDoneBean!!.award!!.count).toString()

            // The callback receives the loaded background and uses it to set a blurred background
            // on the reused dialog.
            ImageLoader.loadImage(activity, "https://assets.example/petSchool/cocosstudio/new_common/tishi.png", imgBg) { blurredResource -> DialogHelper.setBlurredBackground(tipDialog, blurredResource, activity) }
            ImageLoader.loadImage(activity, "https://assets.example/petSchool/cocosstudio/new_common/qd.png", btnSure)
            ImageLoader.loadImage(activity, "https://assets.example/petSchool/cocosstudio/new_common/cha.png", imgBack)
            // imageId 12 gives ".../fit/12.png".
            val imageUrl = StringBuilder().append("https://assets.example/petSchool/cocosstudio/fit/").append(taskDoneBean!!.award!!.imageId).append(".png").toString()
            ImageLoader.loadImage(activity, imageUrl, imgAward)

            // The new content view is attached only when the dialog is not already showing.
            if (!tipDialog!!.isShowing) {
                // show() runs before setContentView. With AlertDialog the default layout is
                // installed on show, so setting the view afterwards replaces it.
                tipDialog!!.show()
                DialogHelper.adjustDialog(tipDialog!!)
                tipDialog!!.setContentView(tipView)
            }
        }
    }

    private fun setupTaskList(b: XueBaTaskBean) {
        // Each list reply replaces the adapter instead of updating the old one.
        taskAdapter = TaskAdapter(activity)
        recyclerView!!.adapter = taskAdapter
        taskAdapter!!.setTaskData(b)
        taskAdapter!!.setOnItemClickListener(object : TaskAdapter.OnItemClickListener2 {
            override fun onItemClick(position: Int) {
                // b is captured by the listener, so position indexes the filtered list shown by
                // this adapter.
                selectedItem = b.list!![position]
                Console.log.d(TAG, selectedItem!!.state.toString() + "====position" + position)
                // State 0: open the task by its type; state 1: claim the reward
                if (selectedItem!!.state == 0) {
                    val linkType = selectedItem!!.type
                    val link = selectedItem!!.link
                    // Types other than 1, 2 and 3 do nothing.
                    when (linkType) {
                        1 -> PreviewMenuFragment.Launcher.start(activity!!, "", link)
                        2 -> StudyFragment.Launcher.start(activity, link)
                        // A type 3 task's own link is sent as a link event, and any reply comes
                        // back through the event handlers.
                        3 -> sendLink(link)
                    }
                } else if (selectedItem!!.state == 1) {
                    Console.log.d(TAG, selectedItem!!.id.toString() + "====" + position)
                    loadingView!!.visibility = View.VISIBLE
                    // The loading view stays visible until onTaskDoneEvent or onFailed hides it.
                    // Id 7 sends "...action=task_done&id=7".
                    sendLink("dueros://YOUR_BOT_ID/whiz?action=task_done&id=" + selectedItem!!.id)
                }
                // The adapter is refreshed after every tap, whatever the state.
                taskAdapter!!.notifyDataSetChanged()
            }
        })
    }

    override fun getDidpVersion(): String {
        return "15"
    }

    private fun dismissTipDialog() {
        if (tipDialog != null) {
            if (tipDialog!!.isShowing) {
                tipDialog!!.dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops replies from reaching this fragment after destroy, and the dialog is
        // dismissed so it does not outlive it.
        unregisterEventBus()
        dismissTipDialog()
        // Speech that is still playing is stopped along with the screen.
        if (DuerSdkManager.getDuerSdk().isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    override fun onClick(v: View) {
        // Rapid repeated taps are ignored for all three buttons.
        if (SystemUtils.isFastDoubleClick()) {
            return
        }
        if (v.id == R2.IdRes.taskBack_imgBtn) {
            finish()
        } else if (v.id == R2.IdRes.tip_sure_btn) {
            dismissTipDialog()
        } else if (v.id == R2.IdRes.tip_back_btn) {
            dismissTipDialog()
        }
    }


    companion object {
        private const val TAG = "TaskFragment"
    }


}
