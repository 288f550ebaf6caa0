/*
 * Describes one video resource in a lesson list, with the same fields as EVideoBean except url and
 * token. Its Parcel layout is ten values in declaration order. Because url is absent, the
 * parcelled form of this class and of EVideoBean cannot be swapped for each other.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EVideoInputBean implements Parcelable,Serializable {

    public int charge;
    public long duration;
    public String image;
    public String link;
    public long play_count;
    public long resource_id;
    public String resource_name;
    public  int grade_id;
    public int subject_id;
    public long offset;


    /**
     * For example, 25000 gives "2.50 万", 10000 stays "10000", and 0 or a negative count gives an
     * empty string, so a caller can hide the label.
     */
    public String getPlayCount(){
        if(play_count <= 0){
            return "";
        }
        String strPlayCount = "" + play_count;
        // counts above 10000 are shown in units of 万
        if(play_count > 10000){
            strPlayCount = String.format("%.2f 万",play_count/10000.0);
        }
        return strPlayCount;
    }


    /**
     * Must mirror writeToParcel. grade_id follows resource_name directly here, whereas EVideoBean
     * reads url between them.
     */
    protected EVideoInputBean(Parcel in) {
        charge = in.readInt();
        duration = in.readLong();
        image = in.readString();
        link = in.readString();
        play_count = in.readLong();
        resource_id = in.readLong();
        resource_name = in.readString();
        grade_id = in.readInt();
        subject_id = in.readInt();
        offset = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(charge);
        dest.writeLong(duration);
        dest.writeString(image);
        dest.writeString(link);
        dest.writeLong(play_count);
        dest.writeLong(resource_id);
        dest.writeString(resource_name);
        dest.writeInt(grade_id);
        dest.writeInt(subject_id);
        dest.writeLong(offset);
    }

    public static final Creator<EVideoInputBean> CREATOR = new Creator<EVideoInputBean>() {
        @Override
        public EVideoInputBean createFromParcel(Parcel in) {
            return new EVideoInputBean(in);
        }

        @Override
        public EVideoInputBean[] newArray(int size) {
            return new EVideoInputBean[size];
        }
    };
}
