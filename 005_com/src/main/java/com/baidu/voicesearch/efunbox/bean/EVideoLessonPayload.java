/*
 * Carries a lesson response made of a book id, a list of video resources and a status. Gson fills
 * it: book_id has no annotation, so its JSON key is the field name itself. Unlike the other
 * payloads, it is Parcelable but not Serializable.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EVideoLessonPayload extends Payload implements Parcelable{
    public int book_id;
    @SerializedName("resources")
    public List<EVideoInputBean> resources;
    @SerializedName("status")
    public int status;


    protected EVideoLessonPayload(Parcel in) {
        book_id = in.readInt();
        // Rebuilt through EVideoInputBean.CREATOR, and read between book_id and status in the same
        // order writeToParcel writes them.
        resources = in.createTypedArrayList(EVideoInputBean.CREATOR);
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(book_id);
        dest.writeTypedList(resources);
        dest.writeInt(status);
    }

    public static final Creator<EVideoLessonPayload> CREATOR = new Creator<EVideoLessonPayload>() {
        @Override
        public EVideoLessonPayload createFromParcel(Parcel in) {
            return new EVideoLessonPayload(in);
        }

        @Override
        public EVideoLessonPayload[] newArray(int size) {
            return new EVideoLessonPayload[size];
        }
    };
}
