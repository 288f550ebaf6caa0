/*
 * Wraps a single EVideoBean with a status code, parcels it as a nested Parcelable, and compares
 * two payloads by the video they carry.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duer.dcs.util.message.Payload;

public class EVideoPlayPayload extends Payload implements Parcelable {

    public EVideoBean content;
    public int status;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested bean is read back through EVideoBean's class loader, and it must come before
        // status in the constructor.
        dest.writeParcelable(this.content, flags);
        dest.writeInt(this.status);
    }

    protected EVideoPlayPayload(Parcel in) {
        this.content = in.readParcelable(EVideoBean.class.getClassLoader());
        this.status = in.readInt();
    }

    /**
     * Returns false if the other payload or its content is null. Otherwise EVideoBean.isSame
     * compares the resource, grade and subject ids, and also returns false when this payload's
     * content is null.
     */
    public boolean isSame(EVideoPlayPayload bean) {
        if (bean != null && bean.content != null) {
            return bean.content.isSame(this.content);
        }
        return false;
    }

    public static final Parcelable.Creator<EVideoPlayPayload> CREATOR = new Parcelable.Creator<EVideoPlayPayload>() {
        public EVideoPlayPayload createFromParcel(Parcel source) {
            return new EVideoPlayPayload(source);
        }

        public EVideoPlayPayload[] newArray(int size) {
            return new EVideoPlayPayload[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
