/*
 * Plain holder classes, each one a kind of message, so a receiver can tell from the class type
 * which message arrived. Most wrap a single DCS Directive for the receiver to read. DcsDialogEvent
 * carries a dialog state, SwitchEvent a fragment name with its Bundle, UserEvent a user bean, and
 * SelectEvent nothing at all. Every field is public and unset until the sender fills it.
 */
package com.baidu.voicesearch.xueba;

import android.os.Bundle;

import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;

public class XueBaEvent {
    public static class DcsDialogEvent {
        /**
         * Null until the sender sets it; nothing here reads or converts the state.
         */
        public IDialogStateListener.DialogState dialogState;
    }

    public static class DcsDirectiveEvent {
        /**
         * Wraps the raw directive; no parsing happens in these holders, so the receiver reads the
         * payload itself.
         */
        public Directive directive;
    }

    //打开新页面事件
    public static class SwitchEvent {
        /**
         * The bundle and fragment name mirror the two values XueBaStart.startWithFragment passes
         * on to open a page in SubActivity.
         */
        public Bundle bundle;
        public String fragment;
    }

    /**
     * From here through FightResultEvent, each class wraps exactly one directive and differs only
     * by type.
     */
    public static class BlindBoxEvent {
        public Directive directive;
    }

    public static class NotificationEvent {
        public Directive directive;
    }

    public static class GetGradeEvent {
        public Directive directive;
    }

    public static class BookListEvent {
        public Directive directive;
    }

    public static class PreviewListEvent {
        public Directive directive;
    }

    public static class PreviewAudioEvent {
        public Directive directive;
    }

    public static class LearnEvent {
        public Directive directive;
    }

    public static class AnswerEvent {
        public Directive directive;
    }

    public static class AdventureEvent {
        public Directive directive;
    }

    public static class SetGradeEvent {
        public Directive directive;
    }

    public static class VipEvent {
        public Directive directive;
    }

    public static class RankEvent {
        public Directive directive;
    }

    public static class AttireEvent {
        public Directive directive;
    }

    public static class ShopEvent {
        public Directive directive;
    }

    public static class ForumEvent {
        public Directive directive;
    }

    public static class ForumPostEvent {
        public Directive directive;
    }

    public static class BuyEvent {
        public Directive directive;
    }

    public static class CheckNameEvent {//校验有没有重名
        public Directive directive;
    }

    public static class ReNameEvent {
        public Directive directive;
    }

    public static class TaskListEvent {
        public Directive directive;
    }

    public static class SignInEvent {
        public Directive directive;
    }

    public static class SignInDoneEvent {
        public Directive directive;
    }

    public static class TaskDoneEvent {
        public Directive directive;
    }

    public static class ArenaStatusEvent {
        public Directive directive;
    }

    public static class MatchStatusEvent {
        public Directive directive;
    }

    public static class FightProgressEvent {
        public Directive directive;
    }

    public static class LeaveMatchResultEvent {
        public Directive directive;
    }

    public static class FightResultEvent {
        public Directive directive;
    }

    /**
     * Has no fields, so only its type conveys anything to the receiver.
     */
    public static class SelectEvent {

    }

    public static class UserEvent {
        /**
         * Carries an already built user bean rather than a directive, so the receiver needs no
         * parsing.
         */
        public XueBaUserBean userBean;
    }

    /**
     * These six holders drop the Event suffix but keep the same single-directive shape.
     */
    public static class EnchantList {
        public Directive directive;
    }

    public static class EnchantPreview {
        public Directive directive;
    }

    public static class EnchantDone {
        public Directive directive;
    }

    public static class GiftList {
        public Directive directive;
    }

    public static class GiftDone {
        public Directive directive;
    }

    public static class ImageMessage {
        public Directive directive;
    }
}
