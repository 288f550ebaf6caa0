/*
 * Builds and shows a full-screen subject menu dialog whose title, button images and button actions
 * depend on the subject string passed in. createDialog in the companion inflates the layout and
 * loads remote images into the background, back button and up to three option buttons. It then
 * wires click handlers that open PreviewMenuFragment or StudyFragment and close the dialog. It
 * shows the dialog last, before installing its own view. The DialogFactory class adds nothing to
 * AlertDialog: its onClick is empty, and dialogs are obtained only through createDialog.
 */
package com.baidu.voicesearch.xueba.view

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.ui.PreviewMenuFragment
import com.baidu.voicesearch.xueba.ui.StudyFragment
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil
import com.baidu.voicesearch.xueba.util.ViewUtils

class DialogFactory(context: Context?) : AlertDialog(context), View.OnClickListener {


    override fun onClick(v: View) {
    }

    companion object {
        /**
         * The return type is nullable, but the method always returns the dialog it has just shown.
         * A title outside the four known subjects still sets the text, but no button images are
         * loaded and no option button does anything.
         */
        fun createDialog(context: Context?, title: String): AlertDialog? {
            val rootView: View = LayoutInflater.from(context)
                .inflate(R.layout.xueba_study_dialog_layout, null, false)
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(context, R.style.xueba_dialog)
            // The dialog is created with no content; rootView is attached only after show().
            val alertDialog: AlertDialog = builder.create()
            val bgImageView: ImageView = rootView.findViewById(R.id.bg_img)
            val studyDialogTitleTv: TextView = rootView.findViewById(R.id.study_dialog_txt)
            val studyMenuBackImageButton: ImageButton = rootView.findViewById(R.id.study_menu_back_imgBtn)
            val studyOneImageButton: ImageButton = rootView.findViewById(R.id.study_one_imgBtn)
            val studyTwoImageButton: ImageButton = rootView.findViewById(R.id.study_two_imgBtn)
            val studyThreeImageButton: ImageButton = rootView.findViewById(R.id.study_three_imgBtn)
            studyDialogTitleTv.text = title
            // With a null context, the background and back-button images are skipped.
            if (context != null) {
                ImageLoaderUtil.loadImageViewResourceCache(
                    context,
                    "https://assets.example/petSchool/cocosstudio/new_common/dialog_bg.png",
                    bgImageView
                )
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/new_start/back_btn.png",
                    studyMenuBackImageButton
                )
            }
            // "语文" and "冒险" fill all three buttons. "数学" and "英语" hide the third and fill the
            // first two.
            if (title == "语文") {
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/start_menu/listen_label.png",
                    studyOneImageButton
                )
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/start_menu/word_label.png",
                    studyTwoImageButton
                )
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/start_menu/poem_label.png",
                    studyThreeImageButton
                )
            } else if (title == "数学") {
                // Hiding the third button means only the first two option buttons are visible for
                // this subject.
                studyThreeImageButton.visibility = View.GONE
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/start_menu/listen_label.png",
                    studyOneImageButton
                )
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/start_menu/suanshu_label.png",
                    studyTwoImageButton
                )
            } else if (title == "英语") {
                studyThreeImageButton.visibility = View.GONE
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/start_menu/listen_label.png",
                    studyOneImageButton
                )
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/start_menu/study_yingyu.png",
                    studyTwoImageButton
                )
            } else if (title == "冒险") {
                // For this subject, the second and third buttons get images, but their click
                // handlers below match only other titles, so tapping them leaves the dialog open.
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/start_menu/caiji_label.png",
                    studyOneImageButton
                )
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/start_menu/tiaozhan_label.png",
                    studyTwoImageButton
                )
                ImageLoaderUtil.loadImageView(
                    context,
                    "https://assets.example/petSchool/cocosstudio/start_menu/race_label.png",
                    studyThreeImageButton
                )
            }
            // The back button only closes the dialog and opens nothing.
            studyMenuBackImageButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    dismiss(alertDialog)
                }
            })
            // The first button opens PreviewMenuFragment with the subject title for every title,
            // including unknown ones, and then closes the dialog. The context must not be null at
            // this point.
            studyOneImageButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    PreviewMenuFragment.startFragment(context!!, title, null)
                    dismiss(alertDialog)
                }
            })
            studyTwoImageButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Maps the subject to a study mode: "英语" to "学英语", "数学" to "学算术" and "语文" to
                    // "学生字". Any other title does nothing, and the dialog stays open.
                    when (title) {
                        "英语" -> {
                            StudyFragment.startFragment(context, "学英语")
                            dismiss(alertDialog)
                        }
                        "数学" -> {
                            StudyFragment.startFragment(context, "学算术")
                            dismiss(alertDialog)
                        }
                        "语文" -> {
                            StudyFragment.startFragment(context, "学生字")
                            dismiss(alertDialog)
                        }
                    }
                }
            })
            studyThreeImageButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Only "语文" reacts here, opening "学诗词"; for the other titles this button is
                    // hidden or has no action.
                    if (title == "语文") {
                        StudyFragment.startFragment(context, "学诗词")
                        dismiss(alertDialog)
                    }
                }
            })
            // The order matters. AlertDialog installs its own layout when it is first shown, so
            // setContentView is called after show() to put rootView in its place, once the window
            // has been made full-screen.
            alertDialog.show()
            ViewUtils.makeDialogFullScreen(alertDialog)
            alertDialog.setContentView(rootView)
            return alertDialog
        }

        /**
         * A null dialog, or one that is no longer showing, is ignored, so a tap that arrives after
         * the dialog has closed does nothing.
         */
        private fun dismiss(dialog: AlertDialog?) {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
