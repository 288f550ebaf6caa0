/*
 * Holds one subject entry that Gson fills from the annotated JSON keys and that is passed between
 * components as a Parcel. The Parcel layout is an int, three strings, an int and a string, written
 * and read in declaration order. isAvailable decides whether the subject counts as usable.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ESubjectsBean implements Parcelable,Serializable {

    @SerializedName("available")
    public int available;
    @SerializedName("imgPath")
    public String imgPath;
    @SerializedName("link")
    public String link;
    @SerializedName("subjectCover")
    public String subjectCover;
    @SerializedName("subjectId")
    public int subjectId;
    @SerializedName("subjectName")
    public String subjectName;

    public boolean isAvailable(){
        // available must be exactly 1; for example, subjectId 5 with available 2 is unavailable,
        // and subjectId 0 is always unavailable.
        return subjectId > 0 && available == 1;
    }
    /**
     * Must mirror writeToParcel field by field; a single swapped read shifts every later value.
     */
    protected ESubjectsBean(Parcel in) {
        available = in.readInt();
        imgPath = in.readString();
        link = in.readString();
        subjectCover = in.readString();
        subjectId = in.readInt();
        subjectName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(available);
        dest.writeString(imgPath);
        dest.writeString(link);
        dest.writeString(subjectCover);
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ESubjectsBean> CREATOR = new Creator<ESubjectsBean>() {
        @Override
        public ESubjectsBean createFromParcel(Parcel in) {
            return new ESubjectsBean(in);
        }

        @Override
        public ESubjectsBean[] newArray(int size) {
            return new ESubjectsBean[size];
        }
    };
}
