/*
 * Holds a Payload subclass with no instance members; everything lives in its companion as fixed
 * values. These are a five-entry array of Chinese prompt sentences and a set of string names. Most
 * names carry a "Whiz." prefix, others a "DuerWatchComposition" prefix, and two ("RenderCard",
 * "RenderWatchPay") have neither.
 */
package com.baidu.voicesearch.xueba.data

import com.baidu.duer.dcs.util.message.Payload

/**
 * Adds no fields or overrides, so an instance carries only what Payload itself holds.
 */
class XueBaPayload : Payload() {
    companion object {
        /**
         * The five prompts, each a first-person request to the owner, are turned into an
         * Array<String> whose order is fixed. Index 0 is the clothing request and index 4 the
         * nickname request.
         */
        val TTS_LIST = listOf(
            "主人，别的小朋友买了漂亮的衣服，我也想拥有一件，带我去买一件吧",
            "好久没有学习了，都要落后了，带我去学习吧",
            "哎，一直是这个肤色，你看旁边的小红皮肤都变了，我也要变，变，变",
            "我好累阿，能量都没了，主人快给我补充能量吧",
            "主人，我的这个昵称不可爱，我想换一个可爱的小昵称"
        ).toTypedArray()
        /**
         * As const vals these strings are inlined at compile time into every use site, so changing
         * one needs callers rebuilt.
         */
        const val MAIN = "Whiz.Main"
        const val LEAVE_MATCH_RESULT = "Whiz.LeaveMatchResult"
        const val GRADE_INFO_NAME = "DuerWatchCompositionGetGradeInfo"
        const val UPDATE_GRADE_NAME = "DuerWatchCompositionUpdGradeInfo"
        const val CHECK_UPDATE_NAME = "Whiz.Update"
        const val CHECK_NAME = "Whiz.CheckName"
        const val RENAME = "Whiz.Rename"
        const val PREVIEW_AUDIO_PLAY = "Whiz.AudioPlay"
        const val OPEN_BOT = "Whiz.Status"
        const val GIFT_LIST = "Whiz.DrawStatus"
        const val RENDER_CARD = "RenderCard"

        /**
         * Every name in this block uses the "Whiz." prefix except RENDER_WATCH_PAY.
         */
        const val PREVIEW_LIST = "Whiz.PreviewList"
        const val GET_GRADE = "Whiz.GradeList"
        const val ATTIRE_LIST = "Whiz.AttireList"
        const val FORUM = "Whiz.ForumMessages"
        const val FORUM_POST = "Whiz.ForumPost"
        const val ENCHANT_LIST = "Whiz.EnchantList"
        const val ENCHANT_PREVIEW = "Whiz.EnchantPreview"
        const val ENCHANT_DONE = "Whiz.EnchantDone"
        const val LEARN = "Whiz.Learn"
        const val IMAGE_MESSAGE = "Whiz.ImageMessage"
        const val SHOP_LIST = "Whiz.ShopList"
        const val SYNC_STATE = "Whiz.SyncState"
        const val ADVENTURE = "Whiz.Adventure"
        const val MATCH_STATUS = "Whiz.MatchStatus"
        const val FIGHT_PROGRESS = "Whiz.FightProgress"
        const val FIGHT_RESULT = "Whiz.FightResult"
        const val RENDER_WATCH_PAY = "RenderWatchPay"
        const val SIGN_IN = "Whiz.SignInList"
        const val SIGN_IN_DONE = "Whiz.SignInDone"
        const val BOOK_LIST = "Whiz.BookList"
        const val TASK_LIST = "Whiz.TaskList"
        const val TASK_DONE = "Whiz.TaskDone"
        const val RANK = "Whiz.Rank"
        const val ANSWER = "Whiz.Answer"
        const val SHOW_VIP = "Whiz.BuyVip"
        const val BLIND_BOX = "Whiz.GiftStatus"
        const val GIFT_DONE = "Whiz.DrawDone"
        const val ARENA_STATUS = "Whiz.ArenaStatus"
        const val NOTIFICATION = "Whiz.Notification"


        /**
         * These share the "DuerWatchComposition" prefix with GRADE_INFO_NAME and UPDATE_GRADE_NAME
         * above.
         */
        const val CONFIG_INFO_NAME = "DuerWatchCompositionGetConfInfo"
        const val DCS_QUERY_NAME = "DuerWatchComposition"
        const val COMMENT_INFO_NAME = "DuerWatchCompositionGetCommentInfo"
        const val LINK_QUERY_NAME = "DuerWatchCompositionQuery"
        const val NEXT_PAGE_NAME = "DuerWatchCompositionNextPage"
    }
}
