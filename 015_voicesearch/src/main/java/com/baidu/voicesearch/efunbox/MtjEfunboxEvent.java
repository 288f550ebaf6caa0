/*
 * Holds constant names for statistics events and pop-up types, and builds the argument object for
 * the casting statistics event. The event constants are plain numeric strings; where an event
 * takes an argument, a matching _ARG constant holds the argument's label. getVideoCastParams is
 * the only method: it returns a fresh LinkClickData.VideoCastData filled from its three
 * parameters, so a caller can attach cast details to an event without setting each field itself.
 */
package com.baidu.voicesearch.efunbox;

import com.baidu.voicesearch.core.bean.LinkClickData;

public class MtjEfunboxEvent {


    /**
     * Labels for the kind of pop-up shown to the user. The login, authorization and payment types
     * are kept apart so one event can say which pop-up appeared.
     */
    public static final String POP_TYPE_LOGIN = "登陆";
    public static final String POP_TYPE_AUTH = "授权";
    public static final String POP_TYPE_PAY = "付费";

    /**
     * Each event ID is a string whose value is the same digits as its name. Code that reports an
     * event passes the constant rather than typing the number, which keeps the IDs consistent
     * across callers.
     */
    public static final String EVENT_72700 = "72700";
    public static final String EVENT_72701 = "72701";
    /**
     * An _ARG constant is the argument label that goes with the event of the same number. It is
     * used when that event is reported with an extra value.
     */
    public static final String EVENT_72701_ARG = "是否直接进入";

    public static final String EVENT_72702 = "72702";
    public static final String EVENT_72703 = "72703";
    public static final String EVENT_72704 = "72704";
    public static final String EVENT_72705 = "72705";
    public static final String EVENT_72706 = "72706";
    public static final String EVENT_72707 = "72707";
    public static final String EVENT_72708 = "72708";
    public static final String EVENT_72709 = "72709";
    public static final String EVENT_72710 = "72710";
    public static final String EVENT_72711 = "72711";
    public static final String EVENT_72712 = "72712";
    public static final String EVENT_72713 = "72713";
    public static final String EVENT_72714 = "72714";
    public static final String EVENT_72715 = "72715";


    public static final String EVENT_72716 = "72716";
    /**
     * Labels the grade ID sent along with event 72716.
     */
    public static final String EVENT_72716_ARG = "年级ID";

    public static final String EVENT_72717 = "72717";
    /**
     * Labels the subject ID sent along with event 72717.
     */
    public static final String EVENT_72717_ARG = "科目ID";

    public static final String EVENT_72718 = "72718";
    public static final String EVENT_72719 = "72719";
    public static final String EVENT_72720 = "72720";
    public static final String EVENT_72721 = "72721";
    public static final String EVENT_72722 = "72722";
    public static final String EVENT_72723 = "72723";
    public static final String EVENT_72724 = "72724";
    public static final String EVENT_72725 = "72725";
    public static final String EVENT_72726 = "72726";
    public static final String EVENT_72727 = "72727";
    public static final String EVENT_72728 = "72728";
    public static final String EVENT_72729 = "72729";
    public static final String EVENT_72730 = "72730";
    public static final String EVENT_72731 = "72731";
    public static final String EVENT_72732 = "72732";
    public static final String EVENT_72733 = "72733";
    public static final String EVENT_72734 = "72734";
    public static final String EVENT_72735 = "72735";
    public static final String EVENT_72736 = "72736";
    /**
     * Labels the URL that was reported as wrong when event 72736 is sent.
     */
    public static final String EVENT_72736_ARG = "错误的url";
    public static final String EVENT_72737 = "72737";
    /**
     * Labels the bubble text sent along with event 72737.
     */
    public static final String EVENT_72737_ARG = "气泡内容";
    public static final String EVENT_72738 = "72738";
    public static final String EVENT_72739 = "72739";
    public static final String EVENT_72740 = "72740";
    public static final String EVENT_72741 = "72741";
    public static final String EVENT_72742 = "72742";
    public static final String EVENT_72743 = "72743";
    public static final String EVENT_72744 = "72744";
    public static final String EVENT_72745 = "72745";
    public static final String EVENT_72746 = "72746";
    public static final String EVENT_72747 = "72747";
    public static final String EVENT_72748 = "72748";
    public static final String EVENT_72749 = "72749";
    public static final String EVENT_72750 = "72750";
    public static final String EVENT_72751 = "72751";
    public static final String EVENT_72752 = "72752";
    public static final String EVENT_72753 = "72753";
    public static final String EVENT_72754 = "72754";
    public static final String EVENT_72755 = "72755";
    public static final String EVENT_72756 = "72756";
    public static final String EVENT_72757 = "72757";
    public static final String EVENT_72758 = "72758";
    public static final String EVENT_72759 = "72759";
    public static final String EVENT_72760 = "72760";
    public static final String EVENT_72761 = "72761";
    public static final String EVENT_72762 = "72762";
    public static final String EVENT_72763 = "72763";

    public static final String EVENT_72764="72764";
    /**
     * Labels the ID of the clicked item in the encyclopedia video list, sent with event 72764.
     */
    public static final String EVENT_72764_ARG="百科视频list点击id";



    /**
     * Parameters of the casting statistics event: the status (0 playing, 1 connection failed,
     * 2 play failed, 3 no device found), the cast address and the TV's model.
     */
    public static LinkClickData.VideoCastData getVideoCastParams(int status, String url, String modelName) {
        // A new object is built on every call, so the data for one event never leaks into another.
        // The status value is stored as given and is not checked against the documented 0 to 3
        // range.
        LinkClickData.VideoCastData data = new LinkClickData.VideoCastData();
        data.setStatus(status);
        data.setUrl(url);
        data.setModelName(modelName);
        return data;
    }
}
