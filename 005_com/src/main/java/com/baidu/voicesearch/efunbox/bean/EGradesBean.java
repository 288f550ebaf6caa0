/*
 * Holds one grade entry (id, display name and link) that Gson fills from the annotated JSON keys
 * and that Android can pass between components as a Parcel. The Parcel constructor reads an int
 * and then two strings in the same order writeToParcel writes them, so any new field must go at
 * the same position in both. isSame compares grades by id, and only after isValideBean has checked
 * both sides.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EGradesBean implements Parcelable,Serializable {

    @SerializedName("gradeId")
    public int gradeId;
    @SerializedName("gradeName")
    public String gradeName;
    @SerializedName("link")
    public String link;

    /**
     * Reached through CREATOR; if the read order differs from writeToParcel, the fields that
     * follow get shifted values.
     */
    protected EGradesBean(Parcel in) {
        gradeId = in.readInt();
        gradeName = in.readString();
        link = in.readString();
    }

    /**
     * A null argument never matches; for example, two valid beans with gradeId 3 match even if
     * their names or links differ.
     */
    public boolean isSame(EGradesBean another){
        if(another == null){
            return false;
        }
        // an invalid grade only matches another invalid grade
        if(!another.isValideBean()){
            return !isValideBean();
        }
        // Both sides are valid here, so only gradeId decides and name and link are ignored.
        return gradeId == another.gradeId;
    }

    public boolean isValideBean() {
        // A null or empty name, or a gradeId of 0 or below, makes the grade invalid.
        return !TextUtils.isEmpty(gradeName) && gradeId > 0;
    }

    /**
     *  表示Parcelable对象在序列化时候的属性标记
     * @return 返回 0 。  不需要 描述
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Flattens this object in to parcel.
     * @param dest  flat成的parcel
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(gradeId);
        dest.writeString(gradeName);
        dest.writeString(link);
    }


    public static final Creator<EGradesBean> CREATOR = new Creator<EGradesBean>() {
        @Override
        public EGradesBean createFromParcel(Parcel in) {
            return new EGradesBean(in);
        }

        @Override
        public EGradesBean[] newArray(int size) {
            return new EGradesBean[size];
        }
    };

}
