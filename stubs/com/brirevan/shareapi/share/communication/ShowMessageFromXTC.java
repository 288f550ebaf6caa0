// Stand-in for the watch vendor's share SDK.
package com.brirevan.shareapi.share.communication;

import android.os.Bundle;

/**
 * Stand-in for the watch vendor's share SDK: the message the watch's share app hands to this app
 * when the user opens a card that was shared from it.
 */
public class ShowMessageFromXTC {

    /** The request to show a shared message; extInfo is the JSON that the sharer attached. */
    public static class Request {
        static final String KEY_EXT_INFO = "xtc_share_show_message_ext_info";

        private String extInfo;

        public Request(String extInfo) {
            this.extInfo = extInfo;
        }

        public static Request fromBundle(Bundle bundle) {
            return new Request(bundle.getString(KEY_EXT_INFO));
        }

        public void toBundle(Bundle bundle) {
            bundle.putString(KEY_EXT_INFO, extInfo);
        }

        public String getExtInfo() {
            return extInfo;
        }
    }
}
