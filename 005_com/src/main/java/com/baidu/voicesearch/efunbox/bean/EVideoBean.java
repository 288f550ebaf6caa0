/*
 * Describes one playable video: its resource, grade and subject ids, duration, playback offset,
 * play count and token. It is passed as a Parcel or as a Serializable object. getPlayCount turns
 * the count into display text, and isSame identifies a video by the triple of resource, grade and
 * subject. The Parcel order follows the field order, with token last.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EVideoBean implements Parcelable,Serializable {

    public int charge;
    public long duration;
    public String image;
    public String link;
    public long play_count;
    public long resource_id;
    public String resource_name;
    public String url;
    public  int grade_id;
    public int subject_id;
    public long offset;

    /**
     * Returns an empty string when the count is zero or below. Worked values: 9999 gives "9999",
     * and exactly 10000 also stays "10000" because the test is strictly greater. 123456 gives
     * "12.35 万", since String.format rounds 12.3456 to two decimals.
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
     * Declared after getPlayCount but parcelled last, after offset.
     */
    public String token;
    public boolean isSame(EVideoBean another){
        if(another == null){
            return false;
        }
        // url, offset, token and play count are ignored, so the same lesson resumed at another
        // offset still matches.
        return resource_id == another.resource_id&&
                grade_id == another.grade_id&&
                subject_id == another.subject_id;
    }

    /**
     * Reads twelve values in exactly the order writeToParcel writes them.
     */
    protected EVideoBean(Parcel in) {
        charge = in.readInt();
        duration = in.readLong();
        image = in.readString();
        link = in.readString();
        play_count = in.readLong();
        resource_id = in.readLong();
        resource_name = in.readString();
        url = in.readString();
        grade_id = in.readInt();
        subject_id = in.readInt();
        offset = in.readLong();
        token = in.readString();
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
        dest.writeString(url);
        dest.writeInt(grade_id);
        dest.writeInt(subject_id);
        dest.writeLong(offset);
        dest.writeString(token);

    }

    public static final Creator<EVideoBean> CREATOR = new Creator<EVideoBean>() {
        @Override
        public EVideoBean createFromParcel(Parcel in) {
            return new EVideoBean(in);
        }

        @Override
        public EVideoBean[] newArray(int size) {
            return new EVideoBean[size];
        }
    };
}
