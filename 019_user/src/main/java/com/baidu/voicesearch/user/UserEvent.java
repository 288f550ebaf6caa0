/*
 * Groups plain event payload classes, one for each kind of user-module notification. Each copies
 * its constructor arguments into public, non-final fields, so receivers read them directly and any
 * holder can change them. Lists are stored by reference, and nothing checks for null.
 */
package com.baidu.voicesearch.user;

import com.baidu.voicesearch.core.user.bean.LoginInfoBean;
import com.baidu.voicesearch.user.bean.HelpContactBean;
import com.baidu.voicesearch.user.bean.UserInfoQueryResp;
import com.baidu.voicesearch.user.bean.UserSkinData;
import com.baidu.voicesearch.user.skin.UserSkinBean;

import java.util.List;

public class UserEvent {

    /**
     * Has no fields; receivers can only react to its type.
     */
    public static class UserClockEvent {}

    public static class HelpAudioEvent {

        public boolean hasAudioResource;

        public HelpAudioEvent(boolean res) {
            hasAudioResource = res;
        }
    }

    public static class HelpContentEvent {
        public String content;

        public HelpContentEvent(String content) {
            this.content = content;
        }
    }
    /**
     * The status code is an int whose values are not defined in this class.
     */
    public static class HelpSendResultEvent {
        public int status;
        public HelpSendResultEvent(int status) {
            super();
            this.status = status;
        }
    }

    /**
     * isSuccess is kept apart from dataList, so a failed load can still carry a list, or null.
     */
    public static class HelpContactDataEvent {
        public List<HelpContactBean> dataList;
        public boolean isSuccess;

        public HelpContactDataEvent(List<HelpContactBean> respList, boolean isSuccess) {
            this.dataList = respList;
            this.isSuccess = isSuccess;
        }
    }

    public static class SkinDataEvent {
        public List<UserSkinData> dataList;
        public SkinDataEvent(List<UserSkinData> dataList) {
            this.dataList = dataList;
        }
    }
    /**
     * Carries UserSkinBean items from the skin package, whereas SkinDataEvent carries UserSkinData
     * from the bean package.
     */
    public static class UserSkinEvent {
        public List<UserSkinBean> skinBeanList;

        public UserSkinEvent(List<UserSkinBean> skinBeanList) {
            this.skinBeanList = skinBeanList;
        }
    }
    public static class UserLoginEvent {
        public LoginInfoBean loginInfoBean;
        public UserLoginEvent(LoginInfoBean loginInfoBean) {
            super();
            this.loginInfoBean = loginInfoBean;
        }
    }

    public static class GetUserInfoEvent {
        public UserInfoQueryResp resp;
        public GetUserInfoEvent(UserInfoQueryResp resp) {
            super();
            this.resp = resp;
        }
    }
    public static class GameBeanEvent {
        public int sum;
        public GameBeanEvent(int sum) {
            super();
            this.sum = sum;
        }
    }
    public static class RefreshWatchPIEvent {
        public String grade;
        public int gender;

        /**
         * Arguments come gender first, then grade, the reverse of the field order, so callers must
         * keep this order.
         */
        public RefreshWatchPIEvent(int gender, String grade) {
            this.grade = grade;
            this.gender = gender;
        }
    }

    public static class RefreshUnLoginInfoEvent {
        public String avatar;

        public RefreshUnLoginInfoEvent(String avatar) {
            super();
            this.avatar = avatar;
        }
    }
}
