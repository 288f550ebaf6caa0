/*
 * Carries a lesson's video list with a book id and a status code. Its Parcelable support writes
 * the nested EVideoInputBean items as a typed list, so the whole payload can be passed between
 * Android components.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EVideoLessonPayload extends Payload implements Parcelable {

    /**
     * Unlike the other two fields, this one has no SerializedName annotation, so any JSON binding
     * relies on the field name as written.
     */
    public int book_id;
    @SerializedName("resources")
    public List<EVideoInputBean> resources;
    @SerializedName("status")
    public int status;//返回的视频状态

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.book_id);
        // The list sits between the two ints and is rebuilt with EVideoInputBean.CREATOR, so the
        // constructor must read it in that exact slot.
        dest.writeTypedList(this.resources);
        dest.writeInt(this.status);
    }

    protected EVideoLessonPayload(Parcel in) {
        this.book_id = in.readInt();
        this.resources = in.createTypedArrayList(EVideoInputBean.CREATOR);
        this.status = in.readInt();
    }

    public static final Creator<EVideoLessonPayload> CREATOR = new Creator<EVideoLessonPayload>() {
        @Override
        public EVideoLessonPayload createFromParcel(Parcel source) {
            return new EVideoLessonPayload(source);
        }

        @Override
        public EVideoLessonPayload[] newArray(int size) {
            return new EVideoLessonPayload[size];
        }
    };
}
