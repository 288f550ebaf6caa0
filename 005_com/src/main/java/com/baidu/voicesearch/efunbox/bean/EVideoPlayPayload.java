/*
 * Wraps one EVideoBean and a status code for playback. It passes the nested bean through the
 * Parcel as a nested Parcelable. isSame compares two payloads by delegating to the bean's
 * resource, grade and subject check.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duer.dcs.util.message.Payload;

public class EVideoPlayPayload extends Payload implements Parcelable {

    public EVideoBean content;
    public int status;

    protected EVideoPlayPayload(Parcel in) {
        // Uses EVideoBean's class loader to resolve the class name that writeParcelable recorded.
        // A null content written out is read back as null.
        content = in.readParcelable(EVideoBean.class.getClassLoader());
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(content, flags);
        dest.writeInt(status);
    }

    public static final Creator<EVideoPlayPayload> CREATOR = new Creator<EVideoPlayPayload>() {
        @Override
        public EVideoPlayPayload createFromParcel(Parcel in) {
            return new EVideoPlayPayload(in);
        }

        @Override
        public EVideoPlayPayload[] newArray(int size) {
            return new EVideoPlayPayload[size];
        }
    };

    public boolean isSame(EVideoPlayPayload another){
        // Returns false when either side's content is null. A null here is caught directly, and a
        // null on this side reaches EVideoBean.isSame(null), which returns false.
        if(another == null || another.content == null){
            return false;
        }
        return another.content.isSame(content);
    }
}
