/*
 * Extends the SDK Payload with two Gson-mapped fields: a configuration bean read from the "data"
 * key and a composition list read from the "entity" key. Everything else is public string
 * constants: two render directive names, seven composition request names, and "Whiz."-prefixed
 * message names grouped under main page, shop and adventure headings, followed by five fixed
 * spoken prompts.
 */
package com.baidu.voicesearch.xueba.data;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 协议解析
 */
public class XueBaPayload extends Payload {

    public static final String RenderWatchPay = "RenderWatchPay";

    public static final String RenderCard = "RenderCard";


    /**
     * Gson sets this from the "data" object; it stays null when that key is absent, since the
     * field has no initializer.
     */
    @SerializedName("data")
    public XueBaMainBean configBean;

    /**
     * Filled from the "entity" array; like configBean it is null, not empty, when the key is
     * missing.
     */
    @SerializedName("entity")
    public List<CompositionBean> compositionBeanList;

    /**
     * All seven composition names share the "DuerWatchComposition" prefix and differ only in the
     * suffix.
     */
    public static final String DCS_QUERY_NAME = "DuerWatchComposition";
    public static final String NEXT_PAGE_NAME = "DuerWatchCompositionNextPage";
    public static final String CONFIG_INFO_NAME = "DuerWatchCompositionGetConfInfo";
    public static final String COMMENT_INFO_NAME = "DuerWatchCompositionGetCommentInfo";
    public static final String GRADE_INFO_NAME = "DuerWatchCompositionGetGradeInfo";
    public static final String UPDATE_GRADE_NAME = "DuerWatchCompositionUpdGradeInfo";
    public static final String LINK_QUERY_NAME = "DuerWatchCompositionQuery";

    // 首页
    public static final String MAIN = "Whiz.Main";                 // 状态信息
    /**
     * A constant's name and value can differ, such as SignIn holding "Whiz.SignInList" and
     * OPEN_BOT holding "Whiz.Status", so match on the value.
     */
    public static final String RENAME = "Whiz.Rename";                 // 更改昵称
    public static final String LEARN = "Whiz.Learn";                  // 学习
    public static final String RANK = "Whiz.Rank";                  // 排行榜
    public static final String SHOP_LIST = "Whiz.ShopList";      // 商店
    public static final String ADVENTURE = "Whiz.Adventure";			// 闯关
    public static final String PREVIEW_LIST = "Whiz.PreviewList";	// 课程试读
    public static final String SignIn = "Whiz.SignInList";            // 签到
    public static final String SHOW_VIP = "Whiz.BuyVip";            // vip入口
    public static final String FORUM = "Whiz.ForumMessages";    // 论坛
    public static final String OPEN_BOT = "Whiz.Status";    // 唤醒
    public static final String SignInDone = "Whiz.SignInDone";    // 签到标志上传

    // 商店
    public static final String ATTIRE_LIST = "Whiz.AttireList";	// 时装
    public static final String GET_GRADE = "Whiz.GradeList";		// 学职
    public static final String BOOK_LIST = "Whiz.BookList";		// 书籍
    /**
     * BLIND_BOX holds "Whiz.GiftStatus", while the draw constants GIFT_LIST and GIFT_DONE further
     * down hold "Whiz.DrawStatus" and "Whiz.DrawDone".
     */
    public static final String BLIND_BOX = "Whiz.GiftStatus";		// 礼物盲盒
    public static final String NOTIFICATION = "Whiz.Notification";	// 通知消息
    public static final String ENCHANT_LIST = "Whiz.EnchantList";	// 内参
    public static final String PREVIEW_AUDIO_PLAY = "Whiz.AudioPlay";	// 试听列表
    public static final String IMAGE_MESSAGE = "Whiz.ImageMessage";	// 内参图片消息
    public static final String ANSWER = "Whiz.Answer";			// 答题提交消息

    // 闯关
    public static final String ArenaStatus = "Whiz.ArenaStatus";   // 闯关推送常态信息
    public static final String MatchStatus = "Whiz.MatchStatus";   // 匹配对手信息
    public static final String FightProgress = "Whiz.FightProgress";   // 对战信息
    public static final String FightResult = "Whiz.FightResult";   // 对战结果
    public static final String LeaveMatchResult = "Whiz.LeaveMatchResult";   // 退出结算信息
    public static final String ENCHANT_PREVIEW = "Whiz.EnchantPreview";
    /**
     * 任务列表
     */
    public static final String TASKLIST = "Whiz.TaskList";

    public static final String TASKDONE = "Whiz.TaskDone";

    public static final String CHECKUPDATE_NAME = "Whiz.Update";
    public static final String CHECKNAME = "Whiz.CheckName";
    public static final String ENCHANT_DONE = "Whiz.EnchantDone";// 已经观看过的内参
    public static final String FORUMPOST = "Whiz.ForumPost";// 论坛
    public static final String GIFT_LIST = "Whiz.DrawStatus";// 领取礼物
    public static final String GIFT_DONE = "Whiz.DrawDone";// 已领取完盲盒
    public static final String SYNC_STATE = "Whiz.SyncState";  // 指令同步

    /**
     * Five first-person prompt sentences; valid indices run from 0 to 4.
     */
    public static final String[] speak = {
            "主人，别的小朋友买了漂亮的衣服，我也想拥有一件，带我去买一件吧",
            "好久没有学习了，都要落后了，带我去学习吧",
            "哎，一直是这个肤色，你看旁边的小红皮肤都变了，我也要变，变，变",
            "我好累阿，能量都没了，主人快给我补充能量吧",
            "主人，我的这个昵称不可爱，我想换一个可爱的小昵称",
    };


}
