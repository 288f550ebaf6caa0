/*
 * Holds one video item of a lesson list, with the same fields as EVideoBean except the play url
 * and token, and without an identity comparison. EVideoLessonPayload parcels a list of these
 * through CREATOR, and the bean can also be passed as a Serializable.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EVideoInputBean implements Serializable, Parcelable {
    public int charge;
    public long duration;
    public String image;//视频封面
    public String link;//视频的下载地址
    public long play_count;//播放量
    public long resource_id;//资源id
    public String resource_name;//视频名
    public int grade_id;
    public int subject_id;
    public long offset;


    /**
     * Counts of zero or below give "", counts up to 10000 give the digits, and larger counts
     * become ten-thousands with two decimals in the default locale. For example, 10001 gives "1.00
     * 万" and 123456 gives "12.35 万".
     */
    public String getPlayCount() {
        String count = "";
        if (play_count <= 0) {
            return count;
        }
        count += play_count;
        if (play_count > 10000) {
            count = String.format("%.2f 万", play_count / 10000.0);
        }
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor: int, long, two strings, two longs, a string, two
        // ints and a long. Changing one side alone misreads the Parcel.
        dest.writeInt(this.charge);
        dest.writeLong(this.duration);
        dest.writeString(this.image);
        dest.writeString(this.link);
        dest.writeLong(this.play_count);
        dest.writeLong(this.resource_id);
        dest.writeString(this.resource_name);
        dest.writeInt(this.grade_id);
        dest.writeInt(this.subject_id);
        dest.writeLong(this.offset);
    }

    protected EVideoInputBean(Parcel in) {
        this.charge = in.readInt();
        this.duration = in.readLong();
        this.image = in.readString();
        this.link = in.readString();
        this.play_count = in.readLong();
        this.resource_id = in.readLong();
        this.resource_name = in.readString();
        this.grade_id = in.readInt();
        this.subject_id = in.readInt();
        this.offset = in.readLong();
    }

    public static final Creator<EVideoInputBean> CREATOR = new Creator<EVideoInputBean>() {
        @Override
        public EVideoInputBean createFromParcel(Parcel source) {
            return new EVideoInputBean(source);
        }

        @Override
        public EVideoInputBean[] newArray(int size) {
            return new EVideoInputBean[size];
        }
    };
}
