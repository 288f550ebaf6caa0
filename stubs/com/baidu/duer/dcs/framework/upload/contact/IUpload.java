// Stand-in for the DCS SDK: uploads the phone contacts so that the cloud can resolve call requests.
package com.baidu.duer.dcs.framework.upload.contact;

public interface IUpload {

    interface IUploadListener {
        void onSucceed(int statusCode);

        void onFailed();
    }

    void uploadPhoneContacts(String contactsJson, boolean isIncremental, IUploadListener listener);
}
