/*
 * Holds one playable video resource: cover, download and play links, play count, resource, grade
 * and subject ids, an offset and a token. It can travel as a Parcelable or Serializable,
 * EVideoPlayPayload wraps it, and isSame lets callers tell whether two beans refer to the same
 * resource.
 */
package com.baidu.voicesearch.efunbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EVideoBean implements Serializable, Parcelable {
    public int charge;
    public long duration;
    public String image;//视频封面
    public String link;//视频的下载地址
    public long play_count;//播放量
    public long resource_id;//资源id
    public String resource_name;//视频名
    public String url;//视频的播放地址
    public int grade_id;
    public int subject_id;
    public long offset;
    public String token;

    /**
     * Returns an empty string for zero or negative counts and the plain number up to 10000. Above
     * that it divides by 10000 and formats two decimals with the 万 unit: 25678 becomes "2.57 万",
     * while exactly 10000 stays "10000". String.format uses the default locale, so the decimal
     * separator can differ.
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

    /**
     * All three ids must match, and null gives false. Name, links, offset and token play no part,
     * so the same resource at a different offset still counts as the same.
     */
    public boolean isSame(EVideoBean bean) {
        return bean != null && resource_id == bean.resource_id &&
                grade_id == bean.grade_id &&
                subject_id == bean.subject_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve writes that the constructor reads back in identical order and type; a long read
        // as an int here would corrupt every later field.
        dest.writeInt(this.charge);
        dest.writeLong(this.duration);
        dest.writeString(this.image);
        dest.writeString(this.link);
        dest.writeLong(this.play_count);
        dest.writeLong(this.resource_id);
        dest.writeString(this.resource_name);
        dest.writeString(this.url);
        dest.writeInt(this.grade_id);
        dest.writeInt(this.subject_id);
        dest.writeLong(this.offset);
        dest.writeString(this.token);
    }

    protected EVideoBean(Parcel in) {
        this.charge = in.readInt();
        this.duration = in.readLong();
        this.image = in.readString();
        this.link = in.readString();
        this.play_count = in.readLong();
        this.resource_id = in.readLong();
        this.resource_name = in.readString();
        this.url = in.readString();
        this.grade_id = in.readInt();
        this.subject_id = in.readInt();
        this.offset = in.readLong();
        this.token = in.readString();
    }

    public static final Creator<EVideoBean> CREATOR = new Creator<EVideoBean>() {
        @Override
        public EVideoBean createFromParcel(Parcel source) {
            return new EVideoBean(source);
        }

        @Override
        public EVideoBean[] newArray(int size) {
            return new EVideoBean[size];
        }
    };
}
