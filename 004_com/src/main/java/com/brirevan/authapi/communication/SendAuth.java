/*
 * Wraps an authorization exchange as a request and response pair that both report type 3. Each
 * class writes its fields into a Bundle under fixed keys and reads them back from the same keys,
 * and calls the base class first so the base fields travel with it. A sender fills a Req and
 * checks it with checkArgs before it is serialized. The reply is rebuilt as a Resp from the
 * returned extras.
 */
package com.brirevan.authapi.communication;

import android.os.Bundle;
import android.util.Log;

import com.brirevan.authapi.utils.IntentUtils;

/**
 * 授权的消息封装。
 * <p/> 包括请求：{@link Req}，响应：{@link Resp}。
 */
public class SendAuth {

    /**
     * 授权请求。
     */
    public static class Req extends BaseRequest {
        private static final String TAG = "Auth_SendAuth.Req";

        /**
         * Compared against String.length(), so 1024 UTF-16 chars pass and 1025 fail.
         */
        private static final int LENGTH_LIMIT = 1024;

        /**
         * 授权方的appID。
         * <p/> 长度不能超过1024。必填。
         */
        public String appId;
        /**
         * 授权方的authID。
         */
        public String authId;
        /**
         * 发送方接收授权响应的页面Url。
         */
        public String redirectUri;
        /**
         * 授权响应类型。
         * <p/> 默认为"code"。
         */
        public String responseType = "code";
        /**
         * 授权作用域。
         * <p/> 长度不能超过1024。必填。
         */
        public String scope;
        /**
         * 第三方自定义的数据本身。
         * <p/> 长度不能超过1024。选填。
         */
        public String state;

        @Override
        public int getType() {
            // AuthApiManager routes only requests of type 3 to the host activity, and Resp uses
            // the same value to pair with this request.
            return 3;
        }

        @Override
        public boolean checkArgs() {
            // appId and scope are required. null, an empty string, or more than 1024 chars all
            // fail. Checks run in order and return at the first failure, so later fields are not
            // examined.
            if ((appId == null) || (appId.length() == 0)
                    || (appId.length() > LENGTH_LIMIT)) {
                Log.e(TAG, "checkArgs fail, appId is invalid");
                return false;
            }

            if ((scope == null) || (scope.length() == 0)
                    || (scope.length() > LENGTH_LIMIT)) {
                Log.e(TAG, "checkArgs fail, scope is invalid");
                return false;
            }

            // state is optional: null passes, and only a non-null value longer than 1024 chars
            // fails. authId, redirectUri and responseType are not validated at all.
            if ((state != null) && (state.length() > LENGTH_LIMIT)) {
                Log.e(TAG, "checkArgs fail, state is invalid");
                return false;
            }

            return true;
        }

        @Override
        public void toBundle(Bundle bundle) {
            // Type and transaction come from the base class; the keys below are distinct from the
            // base keys, so none of them overwrite each other.
            super.toBundle(bundle);
            bundle.putString("xtc_auth_request_app_id", appId);
            bundle.putString("xtc_auth_request_auth_id", authId);
            bundle.putString("xtc_auth_request_redirect_uri", redirectUri);
            bundle.putString("xtc_auth_request_response_type", responseType);
            bundle.putString("xtc_auth_request_scope", scope);
            bundle.putString("xtc_auth_request_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            appId = IntentUtils.getStringExtra(bundle, "xtc_auth_request_app_id");
            authId = IntentUtils.getStringExtra(bundle, "xtc_auth_request_auth_id");
            redirectUri = IntentUtils.getStringExtra(bundle, "xtc_auth_request_redirect_uri");
            // Overwrites the "code" default with whatever the bundle yields for this key.
            responseType = IntentUtils.getStringExtra(bundle, "xtc_auth_request_response_type");
            scope = IntentUtils.getStringExtra(bundle, "xtc_auth_request_scope");
            state = IntentUtils.getStringExtra(bundle, "xtc_auth_request_state");
        }

        @Override
        public String toString() {
            // Lists every field, including transaction, so a single log line shows the full
            // request.
            return "Req{" +
                    "appId='" + appId + '\'' +
                    ", authId='" + authId + '\'' +
                    ", redirectUri='" + redirectUri + '\'' +
                    ", responseType='" + responseType + '\'' +
                    ", scope='" + scope + '\'' +
                    ", state='" + state + '\'' +
                    ", transaction='" + transaction + '\'' +
                    '}';
        }
    }

    /**
     * 授权响应。
     */
    public static class Resp extends BaseResponse {
        private static final String TAG = "Auth_SendAuth.Resp";

        private static final int LENGTH_LIMIT = 1024;

        /**
         * 授权返回码。
         */
        public String code;

        /**
         * 第三方自定义的数据本身。
         * <p/> 长度不能超过1024。
         */
        public String state;

        public Resp() {
        }

        /**
         * 将{@code bundle}信息封装成响应。
         *
         * @param bundle 承载授权响应信息的bundle。
         */
        public Resp(Bundle bundle) {
            // Calls the overridable fromBundle from the constructor, so all fields are filled as
            // soon as construction ends.
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 3;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            // Inherited fields such as errorCode, errorDesc and transaction are read first, then
            // the two response keys.
            super.fromBundle(bundle);

            code = IntentUtils.getStringExtra(bundle, "xtc_auth_response_code");
            state = IntentUtils.getStringExtra(bundle, "xtc_auth_response_state");
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("xtc_auth_response_code", code);
            bundle.putString("xtc_auth_response_state", state);
        }

        @Override
        public boolean checkArgs() {
            // Only the length of state is checked; code may be null or empty and still pass.
            if ((state != null) && (state.length() > LENGTH_LIMIT)) {
                Log.e(TAG, "checkArgs fail, state is invalid");
                return false;
            }

            return true;
        }

        @Override
        public String toString() {
            return "Resp{" +
                    "code='" + code + '\'' +
                    ", state='" + state + '\'' +
                    ", errorCode='" + errorCode + '\'' +
                    ", errorDesc='" + errorDesc + '\'' +
                    ", transaction='" + transaction + '\'' +
                    '}';
        }
    }
}
