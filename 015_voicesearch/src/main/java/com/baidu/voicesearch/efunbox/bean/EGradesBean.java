/*
 * Holds one grade entry with an id, a name and a link, with JSON keys bound through Gson
 * annotations, and lets it travel between Android components as a Parcelable or Serializable. A
 * grade counts as valid only with a non-empty name and a positive id, and isSame builds its
 * comparison on that check.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EGradesBean implements Serializable, Parcelable {
    @SerializedName("gradeId")
    public int gradeId;
    @SerializedName("gradeName")
    public String gradeName;
    @SerializedName("link")
    public String link;

    /**
     * Returns false for null. If the other grade is invalid, the result is true only when this one
     * is invalid too, so two beans with gradeId 0 match. If the other grade is valid, only gradeId
     * is compared and names are ignored.
     */
    public boolean isSame(EGradesBean other) {
        if (other != null) {
            if (!other.isValideBean()) {
                return !isValideBean();
            } else {
                return gradeId == other.gradeId;
            }
        }
        return false;
    }

    public boolean isValideBean() {
        return !TextUtils.isEmpty(gradeName) && gradeId > 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in this same order, int then two strings, or
        // every later value shifts.
        dest.writeInt(this.gradeId);
        dest.writeString(this.gradeName);
        dest.writeString(this.link);
    }

    protected EGradesBean(Parcel in) {
        this.gradeId = in.readInt();
        this.gradeName = in.readString();
        this.link = in.readString();
    }

    public static final Creator<EGradesBean> CREATOR = new Creator<EGradesBean>() {
        @Override
        public EGradesBean createFromParcel(Parcel source) {
            return new EGradesBean(source);
        }

        @Override
        public EGradesBean[] newArray(int size) {
            return new EGradesBean[size];
        }
    };
}
