/*
 * Describes one subject with its id, name, images, link and an availability flag, with JSON keys
 * bound through Gson annotations. It can travel as a Parcelable or Serializable, and
 * ESubjectsPayload parcels a list of these through CREATOR.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ESubjectsBean implements Serializable, Parcelable {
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

    /**
     * Both conditions must hold: subjectId must be positive and available exactly 1. For example,
     * available 2 with subjectId 5 still gives false.
     */
    public boolean isAvailable() {
        return subjectId > 0 && available == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mixed int and string writes must mirror the constructor's reads one for one, so adding a
        // field means changing both places in the same position.
        dest.writeInt(this.available);
        dest.writeString(this.imgPath);
        dest.writeString(this.link);
        dest.writeString(this.subjectCover);
        dest.writeInt(this.subjectId);
        dest.writeString(this.subjectName);
    }

    protected ESubjectsBean(Parcel in) {
        this.available = in.readInt();
        this.imgPath = in.readString();
        this.link = in.readString();
        this.subjectCover = in.readString();
        this.subjectId = in.readInt();
        this.subjectName = in.readString();
    }

    public static final Creator<ESubjectsBean> CREATOR = new Creator<ESubjectsBean>() {
        @Override
        public ESubjectsBean createFromParcel(Parcel source) {
            return new ESubjectsBean(source);
        }

        @Override
        public ESubjectsBean[] newArray(int size) {
            return new ESubjectsBean[size];
        }
    };
}
