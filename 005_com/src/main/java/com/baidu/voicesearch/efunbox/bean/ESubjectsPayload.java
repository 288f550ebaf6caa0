/*
 * Carries the subject list for one grade, with status, error message, grade id and grade name,
 * which Gson fills. The same object crosses components as a Parcel. Its Parcel order (subjects,
 * status, gradeName, gradeId, errMsg) differs from the declaration order, and the constructor and
 * writeToParcel must keep matching it.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ESubjectsPayload extends Payload implements Parcelable,Serializable {

    @SerializedName("status")
    public int status;

    @SerializedName("errMsg")
    public String errMsg;

    @SerializedName("subjects")
    public List<ESubjectsBean> subjects;

    /**
     * Declared as a String here, while EGradesBean holds gradeId as an int.
     */
    @SerializedName("gradeId")
    public String gradeId;

    @SerializedName("gradeName")
    public String gradeName;

    public boolean isValidate(){
        // The null and size checks run first, so a missing list returns false without a
        // NullPointerException.
        return subjects != null && subjects.size() > 0 && status == 0;
    }
    protected ESubjectsPayload(Parcel in) {
        // Rebuilds each element through ESubjectsBean.CREATOR, which matches the typed list that
        // writeToParcel writes first.
        subjects = in.createTypedArrayList(ESubjectsBean.CREATOR);
        status = in.readInt();
        gradeName = in.readString();
        gradeId = in.readString();
        errMsg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(subjects);
        dest.writeInt(status);
        dest.writeString(gradeName);
        dest.writeString(gradeId);
        dest.writeString(errMsg);
    }

    public static final Creator<ESubjectsPayload> CREATOR = new Creator<ESubjectsPayload>() {
        @Override
        public ESubjectsPayload createFromParcel(Parcel in) {
            return new ESubjectsPayload(in);
        }

        @Override
        public ESubjectsPayload[] newArray(int size) {
            return new ESubjectsPayload[size];
        }
    };
}
