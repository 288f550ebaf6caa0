/*
 * Runs the preview menu, where the user picks a grade, a book version and a subject in one shared
 * settings dialog, and then picks a resource to preview. Each choice is sent to the SDK as a link
 * click. The replies come back as EventBus events (grade list, book list and preview list), which
 * are parsed and passed to the matching adapter. The resource list sits in the main view, while
 * grades, versions and subjects all use settingRecyclerView, which is pointed at the newly
 * inflated dialog list each time the dialog opens. The chosen grade, subject, version name and
 * links are kept in LocalStore, so later clicks and later visits start from them.
 */
package com.baidu.voicesearch.xueba.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.voicesearch.core.dcs.DuerSdkManager
import com.baidu.voicesearch.core.fragment.DuerBaseFragment
import com.baidu.voicesearch.utils.Console
import com.baidu.voicesearch.utils.SystemUtils
import com.baidu.voicesearch.xueba.FragmentNavigator
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.XueBaParser
import com.baidu.voicesearch.xueba.adapter.GradeAdapter
import com.baidu.voicesearch.xueba.adapter.ResourceAdapter
import com.baidu.voicesearch.xueba.adapter.SubjectAdapter
import com.baidu.voicesearch.xueba.adapter.VersionAdapter
import com.baidu.voicesearch.xueba.common.DialogHelper
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.common.LocalStore
import com.baidu.voicesearch.xueba.data.PreviewListBean
import com.baidu.voicesearch.xueba.data.XueBaBookBean
import com.baidu.voicesearch.xueba.data.XueBaGradeBean
import com.baidu.voicesearch.xueba.data.XueBaSubjectBean
import com.baidu.voicesearch.xueba.data.XueBaUserBean
import com.baidu.voicesearch.xueba.BookListEvent
import com.baidu.voicesearch.xueba.GetGradeEvent
import com.baidu.voicesearch.xueba.PreviewListEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Handles clicks on its own four buttons and on the dialog's close button, which showSettingDialog
 * wires to this same listener.
 */
class PreviewMenuFragment : DuerBaseFragment() , View.OnClickListener{
    /**
     * Points to the list inside the most recently inflated dialog view and stays null until
     * showSettingDialog runs. Until then, the safe-call adapter assignments in showGrades,
     * showVersions and showSubjectList do nothing.
     */
    private var settingRecyclerView: RecyclerView? = null
    private var resourceRecyclerView: RecyclerView? = null

    private var backButton: ImageButton? = null
    private var versionButton: ImageButton? = null
    private var gradeButton: ImageButton? = null
    private var subjectButton: ImageButton? = null
    private var menuLayout: LinearLayout? = null


    private var gradeAdapter: GradeAdapter? = null
    private var subjectAdapter: SubjectAdapter? = null
    private var versionAdapter: VersionAdapter? = null
    private var resourceAdapter: ResourceAdapter? = null

    private var bookBean: XueBaBookBean? = null
    private var previewList: PreviewListBean? = null
    private var settingDialog: AlertDialog? = null

    /**
     * Books from the last version list shown; the dialog close button searches these for the saved
     * version name.
     */
    private var books: List<XueBaBookBean.BooksBean>? = null

    private var user: XueBaUserBean? = null
    private var currentGrade : Int = 0
    private var currentSubject :Int = 0
    /**
     * Set only by the version button and cleared by each grade reply, so book-list replies fill
     * the dialog only after a version request.
     */
    private var pendingBookShow: Boolean = false

    /**
     * Link passed in the arguments; initView sends it once if it is not empty.
     */
    private var link :String? = null
    private var grades: List<XueBaGradeBean>? = ArrayList()

    private var subjects: List<XueBaSubjectBean>? = ArrayList()

    /**
     * Compared by exact equality with subjectName in the user's preview entries to find the
     * subject id.
     */
    private var subjectName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Console.log.d("PreviewMenuFragment onCreate")
        // Paired with unregisterEventBus in onDestroy, so the subscribers below stay active for
        // the fragment's whole lifetime.
        registerEventBus()
        arguments?.let {
            subjectName = it.getString(PARAM_SUBJECT, "")
            // This key is written by buildArguments; the empty default makes initView skip the
            // initial link.
            link = it.getString("link", "")
        }
        // Read once; when it is null, initView neither resumes a preview nor requests books.
        user = LocalStore.getUser()
    }

    override fun getLayoutId(): Int = R.layout.xueba_preview_menu


    override fun initView(rootView: View) {
        menuLayout = rootView.findViewById(R.id.preview_menu_layout)
        resourceRecyclerView = rootView.findViewById(R.id.preview_resource_recycler_view)
        backButton = rootView.findViewById(R.id.preview_menu_back_imgBtn)
        versionButton = rootView.findViewById(R.id.preview_menu_version_imgBtn)
        subjectButton = rootView.findViewById(R.id.preview_menu_subject_imgBtn)
        gradeButton = rootView.findViewById(R.id.preview_menu_grade_imgBtn)
        backButton!!.setOnClickListener(this)
        versionButton!!.setOnClickListener(this)
        subjectButton!!.setOnClickListener(this)
        gradeButton!!.setOnClickListener(this)

        resourceRecyclerView!!.setHasFixedSize(true)
        resourceRecyclerView!!.isNestedScrollingEnabled = false
        resourceRecyclerView!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        if (activity != null) {
            ImageLoader.load(activity, "https://assets.example/petSchool/cocosstudio/preview/menu_bg.png", menuLayout)
            ImageLoader.load(activity, "https://assets.example/petSchool/cocosstudio/new_common/title_common.png", backButton)
            ImageLoader.load(activity, "https://assets.example/petSchool/cocosstudio/preview/setting_bg.png", versionButton)
            ImageLoader.load(activity, "https://assets.example/petSchool/cocosstudio/preview/setting_bg.png", subjectButton)
            ImageLoader.load(activity, "https://assets.example/petSchool/cocosstudio/preview/setting_bg.png", gradeButton)
        }
        // The stored values must be Int for these casts; when nothing is stored, grade defaults to
        // 11 and subject to 1003.
        currentGrade = LocalStore.get("xueba_current_grade", 11) as Int
        currentSubject = LocalStore.get("xueba_current_subject", 1003) as Int

        // Sent before the resume logic below, so both this link and a resume or book request can
        // go out.
        if (!TextUtils.isEmpty(link)) {
            openLink(link)
        }

        user?.let { xueBaUserBean ->
            val preview = xueBaUserBean.lastPreview

            // Returns -1 when no preview entry has this screen's subject name, so that case falls
            // through to loadBooksForGrade.
            val b1 = findCurrentSubjectId()
            // Resumes the last preview only when it belongs to the subject this screen was opened
            // for, reusing its subject, grade and book ids.
            if (preview != null && preview.subjectId == b1) {
                openLink("dueros://YOUR_BOT_ID/whiz?action=list_preview&subject=${preview.subjectId}&grade=${preview.gradeId}&book=${preview.bookId}"
                )
            } else {
                loadBooksForGrade(currentGrade)
            }
        }
    }

    /**
     * Needs a non-null user; both callers check it first. Sends one list_book request for each
     * preview entry whose name matches, e.g. a matching entry with subjectId 7 and grade 11 sends
     * subject 7 with grade 11.
     */
    private fun loadBooksForGrade(grade :Int) {
        val preview = user!!.preview
        if (preview != null && preview.size > 0) {
            for (subject in preview) {
                if (subject.subjectName == subjectName) {
                    openLink("dueros://YOUR_BOT_ID/whiz?action=list_book&subject=${subject.subjectId}&grade=${grade}"
                    )
                }
            }
        }
    }

    /**
     * Returns the id of the first entry whose name matches; also needs a non-null user.
     */
    private fun findCurrentSubjectId() : Int {
        val preview = user!!.preview
        if (preview != null && preview.size > 0) {
            for (subject in preview) {
                if (subject.subjectName == subjectName) {
                    return subject.subjectId
                }
            }
        }
        return -1
    }

    /**
     * The reply data does not come through this listener; it arrives as the events handled by the
     * subscribers below.
     */
    private fun openLink(url :String?) {
        DuerSdkManager.getDuerSdk()
                .sendLinkClickedEvent(url, null, SendLinkResponseListener())
    }

    /**
     * MAIN thread mode lets the handlers below touch adapters and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetGradeEvent(getGradeEvent: GetGradeEvent) {
        val directive = getGradeEvent.directive
        Console.log.d("PreviewMenuFragment","获取年级$directive")
        grades = XueBaParser.parseGrades(directive.toString())
        showGrades(grades)
        // Cleared after the grade list is shown, so the book list requested by a grade click does
        // not replace the grade list in the dialog.
        pendingBookShow = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookListEvent(bookListEvent: BookListEvent) {
        val directive = bookListEvent.directive
        Console.log.d("PreviewMenuFragment","版本$directive")
        // Always stored, even when the version list is not shown.
        bookBean = XueBaParser.parseBooks(directive.toString())
        if (pendingBookShow) {
            showVersions(bookBean)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreviewListEvent(previewListEvent: PreviewListEvent) {
        val directive = previewListEvent.directive
        Console.log.d("PreviewMenuFragment","资源" + directive)
        previewList = XueBaParser.parsePreviewList(directive.toString())
        // Stores and shows only when resources were parsed; otherwise the previous list stays on
        // screen.
        if (previewList != null && previewList!!.resources != null) {
            LocalStore.savePreviewList(previewList!!)
            showResources(previewList!!)
        }
    }

    /**
     * Builds a new adapter on every reply, replacing the previous one.
     */
    private fun showResources(bean: PreviewListBean) {
        resourceAdapter = ResourceAdapter(activity)
        resourceRecyclerView?.adapter = resourceAdapter
        resourceAdapter!!.setData(bean)
        resourceAdapter!!.setOnItemClickListener(object : ResourceAdapter.ResourceItemClickListener {
            // Saves the position, sends the resource's link, opens PreviewFragment with that same
            // link and closes this menu; the position must be inside resources.
            override fun onResourceClick(position: Int) {
                LocalStore.put("audio_play_index", position);
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(bean.resources!![position].link, null, null);
                PreviewFragment.launch(activity, bean.resources!![position].link);
                finish()
            }
        })
    }

    /**
     * Needs a non-null bean with non-null books.
     */
    private fun showVersions(bean: XueBaBookBean?) {
        versionAdapter = VersionAdapter(activity!!)
        settingRecyclerView?.adapter = versionAdapter
        books = bean!!.books
        versionAdapter!!.setBooks(books!!)
        versionAdapter!!.setOnItemClickListener(object : VersionAdapter.VersionItemClickListener {
            // Saves the chosen name and link, marks the name as current, redraws the list and then
            // requests that book's link.
            override fun onVersionClick(position: Int) {
                val link = books!![position].link
                val bookName = books!![position].bookName
                LocalStore.put("xueba_current_version_name", bookName!!)
                LocalStore.put("is_first_preview_resource_link", link!!)

                versionAdapter!!.setCurrentVersionName(bookName)
                versionAdapter!!.notifyDataSetChanged()
                openLink(link)
            }
        })
    }

    /**
     * Needs a non-null list when a grade is clicked.
     */
    private fun showGrades(list : List<XueBaGradeBean>?) {
        gradeAdapter = GradeAdapter(activity!!)
        settingRecyclerView?.adapter = gradeAdapter
        gradeAdapter!!.setGrades(list)
        gradeAdapter!!.setOnItemClickListener(object :GradeAdapter.GradeItemClickListener {
            override fun onGradeClick(position: Int) {
                val link = list!![position].link
                val gradeID = list[position].gradeID
                // Saved under the same key initView reads at startup.
                LocalStore.put("xueba_current_grade", gradeID)
                gradeAdapter!!.setCurrentGrade(gradeID)
                gradeAdapter!!.notifyDataSetChanged()
                openLink(link)

                // Also requests the books for the new grade; because pendingBookShow is false,
                // that reply is stored without replacing the grade list.
                user?.let { loadBooksForGrade(gradeID) }
            }
        })
    }

    override fun onClick(view: View) {
        // Drops the second click of a fast double click.
        if (SystemUtils.isFastDoubleClick()) {
            return
        }
        when (view.id) {
            R.id.preview_menu_back_imgBtn -> {
                finish()
            }
            R.id.preview_menu_version_imgBtn -> {
                // Opens the version link saved by a subject click, or the default link if none was
                // saved. The book-list reply then fills the dialog because of the flag set next.
                openLink(LocalStore.get("xueba_current_version_link", "dueros://YOUR_BOT_ID/whiz?action=list_book&subject=1004") as String?)
                pendingBookShow = true
                LocalStore.put("is_first_show_preview_resource", false)
                showSettingDialog("选择版本")
            }
            R.id.preview_menu_grade_imgBtn -> {
                // The grade list arrives through onGetGradeEvent.
                openLink("dueros://YOUR_BOT_ID/whiz?action=get_grade")
                showSettingDialog("选择年级")
            }
            R.id.preview_menu_subject_imgBtn -> {
                // The dialog must come first, because showSubjectList needs the
                // settingRecyclerView it creates.
                showSettingDialog("选择科目")
                showSubjectList()
            }
            // Closing the dialog resends the link of each loaded book whose name equals the saved
            // version name.
            R.id.setting_back_imgBtn -> {
                if (settingDialog != null) {
                    settingDialog!!.dismiss()
                }
                val name :String? = LocalStore.get("xueba_current_version_name", "") as String?
                if (books != null && books!!.size > 0) {
                    for (book in books!!) {
                        if (name == book.bookName) {
                            openLink(book.link)
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates a new view each time but reuses a single dialog.
     */
    private fun showSettingDialog(title :String) {
        val view = LayoutInflater.from(activity).inflate(R.layout.xueba_preview_setting_dialog, null, false);

        if (settingDialog == null) {
            settingDialog = AlertDialog.Builder(activity, R.style.xueba_dialog).create()
        }
        val bgImg = view.findViewById<ImageView>(R.id.bg_img)
        val settingBackButton = view.findViewById<ImageButton>(R.id.setting_back_imgBtn)
        settingRecyclerView = view.findViewById(R.id.preview_setting_recycler_view)

        settingRecyclerView!!.setHasFixedSize(true)
        settingRecyclerView!!.isNestedScrollingEnabled = false
        settingRecyclerView!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        settingBackButton.setOnClickListener(this)
        val settingTitleTv = view.findViewById<TextView>(R.id.setting_title_tv)
        settingTitleTv.text = title
        if (activity != null) {
            ImageLoader.load(activity, "https://assets.example/petSchool/cocosstudio/preview/preview_setting_bg.png", bgImg)
            {
                // Once the background image has loaded, it is applied to the dialog.
                DialogHelper.setDialogBackground(settingDialog, it, activity)
            }
            ImageLoader.load(activity, "https://assets.example/petSchool/cocosstudio/new_common/cha.png", settingBackButton)
        }
        // The new view is set as content only when the dialog is not already showing; show and
        // adjustDialog run before setContentView.
        if (!settingDialog!!.isShowing) {
            settingDialog!!.show()
            DialogHelper.adjustDialog(settingDialog!!)
            settingDialog!!.setContentView(view)
        }
    }
    /**
     * Uses the subject list held in LocalStore; when that list is null or empty, the adapter gets
     * no data.
     */
    private fun showSubjectList() {
        subjectAdapter = SubjectAdapter(activity!!)
        settingRecyclerView?.adapter = subjectAdapter

        subjects = LocalStore.getSubjects()
        if (subjects != null && subjects!!.size > 0) {
            subjectAdapter!!.setData(subjects!!)
        }
        subjectAdapter!!.setOnItemClickListener(object : SubjectAdapter.SubjectItemClickListener {
            // Saves the subject and its link as the version link that the version button opens
            // later; no request is sent here.
            override fun onSubjectClick(position: Int) {
                val link = subjects!![position].link
                val subjectId = subjects!![position].subjectId
                LocalStore.put("xueba_current_subject", subjectId)
                LocalStore.put("xueba_current_version_link", link!!)

                subjectAdapter!!.setCurrentSubjectId(subjectId)
                subjectAdapter!!.notifyDataSetChanged()
            }
        })
    }

    private fun dismissSettingDialog() {
        if (settingDialog != null && settingDialog!!.isShowing()) {
            settingDialog!!.dismiss()
        }
    }


    /**
     * Unregisters events, closes the dialog and stops any speech that is playing.
     */
    override fun onDestroy() {
        super.onDestroy()
        Console.log.d("PreviewMenuFragment onDestroy")
        unregisterEventBus()
        dismissSettingDialog()
        if (DuerSdkManager.getDuerSdk().isTtsPlaying) {
            DuerSdkManager.getDuerSdk().stopTts()
        }
    }

    override fun getDidpVersion(): String = "15"

    companion object Launcher {
        private const val PARAM_SUBJECT = "subject"
        /**
         * The type argument is stored under PARAM_SUBJECT and read back as subjectName.
         */
        fun start(context: Context, type: String, link: String?) {
            FragmentNavigator.navigate(context, PreviewMenuFragment::class.java.name, buildArguments(type, link))
        }

        private fun buildArguments(subject: String, link: String?): Bundle {
            val args = Bundle()
            args.putString(PARAM_SUBJECT, subject)
            args.putString("link", link)
            return args
        }
    }
}
