/*
 * Carries a subject-list response for one grade: the subjects, a status code, the grade's name and
 * id, and an error message. Gson annotations bind the JSON keys, and Parcelable support lets the
 * whole response, nested subjects included, be passed between Android components.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ESubjectsPayload extends Payload implements Serializable, Parcelable {

    @SerializedName("subjects")
    public List<ESubjectsBean> subjects;   //科目列表
    @SerializedName("status")
    public int status;
    @SerializedName("gradeName")
    public String gradeName;
    /**
     * Declared as a String here, while EGradesBean keeps gradeId as an int, so comparing the two
     * needs a conversion.
     */
    @SerializedName("gradeId")
    public String gradeId;
    @SerializedName("errMsg")
    public String errMsg;

    /**
     * Valid only when the list is non-null and non-empty and status is 0; for example, status 0
     * with an empty list is rejected.
     */
    public boolean isValidate() {
        return subjects != null && subjects.size() > 0 && status == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first and is rebuilt in the constructor with ESubjectsBean.CREATOR, so
        // that read must stay before status and the strings.
        dest.writeTypedList(this.subjects);
        dest.writeInt(this.status);
        dest.writeString(this.gradeName);
        dest.writeString(this.gradeId);
        dest.writeString(this.errMsg);
    }

    protected ESubjectsPayload(Parcel in) {
        this.subjects = in.createTypedArrayList(ESubjectsBean.CREATOR);
        this.status = in.readInt();
        this.gradeName = in.readString();
        this.gradeId = in.readString();
        this.errMsg = in.readString();
    }

    public static final Creator<ESubjectsPayload> CREATOR = new Creator<ESubjectsPayload>() {
        @Override
        public ESubjectsPayload createFromParcel(Parcel source) {
            return new ESubjectsPayload(source);
        }

        @Override
        public ESubjectsPayload[] newArray(int size) {
            return new ESubjectsPayload[size];
        }
    };
}
