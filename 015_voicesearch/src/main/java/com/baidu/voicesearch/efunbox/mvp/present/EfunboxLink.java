/*
 * Builds the deep-link strings that the data view model sends as link clicks. Each one is
 * BASE_LINK, then an action name, then query parameters. The NAME_ constants are the directive
 * names the view model matches when the replies arrive, one for each action. The builders that
 * validate their ids return null for ids that fail the check.
 */
package com.baidu.voicesearch.efunbox.mvp.present;

public class EfunboxLink {   // dcs 数据链接提供方
    public static final String BASE_LINK = "dueros://YOUR_DUEROS_BOT_ID/efun?action=";
    public static String NAME_PREVIEW_LAUNCH = "Preview.Launch";
    public static String NAME_PREVIEW_SUBJECT = "Preview.Subjects";
    public static String NAME_PREVIEW_LESSONS = "Preview.Lessons";
    public static String NAME_PREVIEW_PLAY = "Preview.Play";
    public static String PREVIEW_SUBJECTS = "preview_subjects";
    public static String PREVIEW_LAUNCH = "preview_launch";
    public static String PREVIEW_LESSONS = "preview_lessons";
    public static String PREVIEW_PLAY = "preview_play";


    public static String getPreviewLaunchUrl() {
        return BASE_LINK + PREVIEW_LAUNCH;
    }


    /**
     * Returns null unless gradeid is positive. For example, gradeid 3 gives BASE_LINK +
     * "preview_subjects&grade=3".
     */
    public static String getPreviewSubjectsUrl(int gradeid) {
        String link = null;
        if(gradeid > 0 ) {
             link = BASE_LINK + PREVIEW_SUBJECTS + "&grade=" + gradeid;
        }

        return link;

    }



    /**
     * Both ids must be positive, and subject comes before grade. For example, grade 2 and subject
     * 5 give "...preview_lessons&subject=5&grade=2".
     */
    public static String getLessonLinkUrl(int gradid, int subid) {
        String link = null;
        if(gradid > 0 && subid > 0  ) {
            link = BASE_LINK + PREVIEW_LESSONS + "&subject=" + subid + "&grade=" + gradid;
        }

        return link;
    }

    /**
     * Only resourceId is checked. Grade and subject are appended as they are, even when they are
     * zero or negative.
     */
    public static String getPlayLinkUrl(int gradid, int subid, long resourceId) {
        String link = null;
        if(resourceId > 0 ) {
            link = BASE_LINK + PREVIEW_PLAY + "&subject=" + subid + "&grade=" + gradid + "&resource=" + resourceId;
        }

        return link;
    }

    /**
     * Performs no checks and never returns null. For example, book 7, grade 2, subject 5 and
     * resource 9 give "...preview_play&subject=5&grade=2&resource=9&book=7".
     */
    public static String getPlayLinkUrl(int bookid,  int gradid, int subid, long resourceId) {
        return BASE_LINK + PREVIEW_PLAY + "&subject=" + subid + "&grade=" + gradid + "&resource=" + resourceId
                + "&book=" + bookid;
    }

}
