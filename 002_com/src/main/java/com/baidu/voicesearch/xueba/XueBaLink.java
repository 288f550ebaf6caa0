/*
 * Fixed link strings that each select one action on a single target, plus plain text labels for
 * dialogs, subjects and study modes. Every link shares one prefix and differs in its action
 * parameter and any fixed parameters. Links ending in "=" are incomplete: the caller appends a
 * value such as a grade, an id, a name or a count before sending. ANSWER_TIMEOUT is instead a
 * format pattern with two %d slots, and BASE_LINK takes a whole action name.
 */
package com.baidu.voicesearch.xueba;

import android.text.TextUtils;

import com.baidu.voicesearch.utils.SharePreferenceUtil;

public class XueBaLink {
    public static final String QUERY_COMPOSITION = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=query";
    public static final String OPEN_BOT = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?openbot=true";
    /**
     * Complete links such as this one are sent unchanged, with no value appended.
     */
    public static final String CONFIG_INFO = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=getConfInfo";//请求配置信息
    public static final String GRADE_INFO = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=getGradeInfo";//请求年级信息
    /**
     * The previous query is appended after last_query=, as in NEXT_PAGE + query.
     */
    public static final String NEXT_PAGE = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=getNextPageInfo&last_query=";//请求下一页作文
    /**
     * An id is appended after id= to request the comment for that composition.
     */
    public static final String COMMENT_INFO = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=getCommentInfo&id=";//请求获取评语
    /**
     * A grade value is appended. UPDATE_GRADE and PREVIEW_SET_GRADE use different actions,
     * updGradeInfo and set_grade.
     */
    public static final String UPDATE_GRADE = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=updGradeInfo&grade=";//更新年级信息

    public static final String MAIN = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=main";   //回到主功能
    /**
     * These three need a subject value appended. SP_KEY_XUEBA_DEFAULT_VERSION_LINK and
     * SP_KEY_XUEBA_DEFAULT_PREVIEW_RESOURCE_LINK below are filled-in forms of the list links.
     */
    public static final String PREVIEW_LAST_RESOURCE = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=preview&subject=";
    public static final String LIST_PREVIEW = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=list_preview&subject=";
    public static final String LIST_BOOK = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=list_book&subject=";

    public static final String PREVIEW_SET_GRADE = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=set_grade&grade="; //设置年级
    public static final String PREVIEW_GET_GRADE = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=get_grade";   //获取年级

    /**
     * Both gift links fix the same id, and GIFT_GAIN also needs a count appended after count=.
     */
    public static final String GIFT_LIST = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=gift&id=90011";
    public static final String GIFT_GAIN = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=gift_done&id=90011&count=";

    /**
     * Carries no room value; MATCH_STATUS_ROOM is the same action with a room value appended.
     */
    public static final String MATCH_STATUS = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=match_status";   //匹配状态
    /**
     * Uses the same gift action as GIFT_LIST, but leaves the id open for the caller to append.
     */
    public static final String BLIND_BOX = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=gift&id=";   //进入盲盒
    /**
     * The value after since= is appended by the caller.
     */
    public static final String Notification = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=get_notification&since="; //通知栏信息

    /**
     * Leaves with from=match; LEAVE_FIGHT and LEAVE_REVIEW use the separate leave_fight action.
     */
    public static final String LEAVE_MATCH_RESULT = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave&from=match";   //离开匹配

    /**
     * From here through STUDY_ENGLISH the constants are display text, not links.
     */
    public static final String REVIEW_BOSS = "挑战BOSS";

    public static final String REVIEW_CAIJI = "菜鸡互啄";

    public static final String START_DIALOG_TITLE = "选择科目";

    public static final String STUDY_DIALOG_TITLE = "学习";

    public static final String REVIEW_DIALOG_TITLE = "复习";

    public static final String MORE_DIALOG_TITLE = "菜单";

    public static final String YU_WEN = "语文";

    public static final String YING_YU = "英语";

    public static final String SHU_XUE = "数学";

    public static final String MAO_XIAN = "冒险";

    public static final String STUDY_POEM = "学诗词";

    public static final String STUDY_SHUXUE = "学算术";

    public static final String STUDY_WORD = "学生字";

    public static final String STUDY_ENGLISH = "学英语";

    /**
     * Identical to the LEAVE_REVIEW string, so both send the same action.
     */
    public static final String LEAVE_FIGHT = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave_fight";    //离开战斗

    public static final String FORUM_LINK = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=forum";  //进入留言板

    public static final String CHECK_NAME = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=check_name";  //校验重名

    /**
     * Prefix only: the action name and any parameters are appended. For example, BASE_LINK +
     * "forum" yields the same string as FORUM_LINK.
     */
    public static final String BASE_LINK = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=";

    public static final String SHOP_REQUEST = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=shop_list"; //福利清单

    public static final String SHOW_VIP = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=show_vip"; //展示VIP

    public static final String ATTIRE = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=attire_list"; //装扮列表

    /**
     * An attire id is appended; ATTIRE_SET and ATTIRE_BUY differ only in their action.
     */
    public static final String ATTIRE_SET = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=attire_set&id="; //设置装扮

    public static final String ATTIRE_BUY = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=attire_buy&id="; //购买装扮

    /**
     * A rank type is appended after type=.
     */
    public static final String RANK_REQUEST = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=show_rank&type="; //排行榜

    /**
     * A fight id is appended after id=.
     */
    public static final String FightResult = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=fight_result&id=";   //战斗结果

    public static final String MATCH_STATUS_ROOM = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=match_status&room=";//匹配最新状态

    public static final String LEAVE_RENAME = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave_rename";//取消改名

    /**
     * The new name is appended after name=, while CHECK_NAME carries no name parameter.
     */
    public static final String RENAME = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=rename&name=";//改名

    public static final String LEAVE_STUDY = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave_learn";//离开学习

    /**
     * Use with String.format: String.format(ANSWER_TIMEOUT, 3, 1) ends with question=3&count=1.
     * Passing non-integer arguments throws.
     */
    public static final String ANSWER_TIMEOUT = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=timeout&question=%d&count=%d";//答题超时,次数

    public static final String LEAVE_REVIEW = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave_fight";//不复习了

    public static final String TASK_LIST = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=task_list";//任务列表

    public static final String SIGN_IN = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=signin_list";//签到列表

    /**
     * The ver parameter is fixed in the string and is not built from VERION_CODE in XueBaConstant.
     */
    public static final String CHECK_UPDATE = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=check_update&ver=2.9.1.L.1";//检查更新

    /**
     * A shop item id is appended after shopid=.
     */
    public static final String SHOP_BUY = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=shop_buy&shopid=";//福利清单中的购买

    /**
     * A task id is appended. SIGN_IN_DONE uses the signin action with an id, unlike SIGN_IN, which
     * requests the list.
     */
    public static final String TASK_DONE = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=task_done&id=";//完成任务

    public static final String SIGN_IN_DONE = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=signin&id=";//完成签到

    public static final String ENCHANT_LIST = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=enchant_list"; //附魔列表

    /**
     * ENCHANT_PREVIEW and ENCHANT_DONE both need an id appended, while ENCHANT_LIST needs none.
     */
    public static final String ENCHANT_PREVIEW = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=enchant_preview&id="; //附魔预览

    public static final String ENCHANT_DONE = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=enchant_done&id="; //附魔完成

    public static final String FORUM_LEAVE_LINK = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=leave_forum";  //离开留言板

    /**
     * A complete link with subject, grade and book already set, so it is sent with nothing
     * appended.
     */
    public static final String SP_KEY_XUEBA_DEFAULT_PREVIEW_RESOURCE_LINK = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=list_preview&subject=1004&grade=11&book=4";//默认的预习资源

    /**
     * A filled-in form of LIST_BOOK with the subject already set.
     */
    public static final String SP_KEY_XUEBA_DEFAULT_VERSION_LINK = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=list_book&subject=1004";//默认的教材列表

    public static final String AREAN_STATUS = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=arena_status";   //擂台状态

    public static final String FightProgress = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=start_fight";   //开始战斗

    /**
     * A subject value is appended after subject=.
     */
    public static final String STUDY_LINK = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=setSubject&subject="; //学习科目选择

    /**
     * The chosen answer index is appended after answer_index=.
     */
    public static final String STUDY_CHOOSE_LINK = "dueros://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=click_answer&answer_index="; //点击答题

    /**
     * 答对了一道题
     */
    public static final int STUDY_ANSWER_RIGHT = 1;
    /**
     * 答错了一道题
     */
    public static final int STUDY_ANSWER_ERROR = 2;
    /**
     * 学习古诗词
     */
    public static final int STUDY_POEM_TYPE = 3;
    /**
     * 学习生字
     */
    public static final int STUDY_WORD_TYPE = 4;
    /**
     * 选择科目
     */
    public static final int STUDY_CHOOSE_TYPE = 6;
    /**
     * 学算术
     */
    public static final int STUDY_MATH_TYPE = 7;
    /**
     * 周期为一周
     */
    public static final long SEVEN_DAY_TIME = 7 * 24 * 60 * 60 * 1000;

    //作文相关
    //生产环境使用
    public static final String BASE_URL = "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/";


    public static boolean isSelectGrade() {
        return !TextUtils
                .isEmpty((String) SharePreferenceUtil.get("composition_grade_name", ""));
    }

    public static boolean experienceVipOver() {
        long timeStart = (long) SharePreferenceUtil.get(
                "composition_experience_vip_time", System.currentTimeMillis());
        // When no start time is stored the default is now, so the gap is zero and the result is
        // false.
        return (Math.abs(System.currentTimeMillis() - timeStart)) > SEVEN_DAY_TIME;
    }

    public static boolean freeVipClick() {
        return (boolean) SharePreferenceUtil.get("dictionary_free_vip_click", false);
    }
}
