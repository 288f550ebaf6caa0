/*
 * Holds one song's metadata and play addresses, plus the result code and message it inherits from
 * Result, and can render itself as a JSON string or as a readable string. Identity is the pair of
 * song id and singer id: equals and hashCode use only those two, so objects that differ in any
 * other field still compare equal. Instances are filled either by the eight-argument constructor
 * or by the no-argument constructor followed by setters.
 */
package com.rich.czlylibary.bean;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Serializable through both this class and Result, so resCode and resMsg travel with the song
 * fields.
 */
public class MusicInfo extends Result implements Serializable{
    //是否是本地音乐
    private boolean local = false;
    //本地音乐路径
    private String localPath;
    //音乐id
    private String musicId;
    //音乐名称
    private String musicName;
    //歌手名称
    private String singerName;
    //歌手id
    private String singerId;
    //专辑图片URL
    private String picUrl;
    //歌词URL
    private String lrcUrl;
    //机器语言字符串
    private String bmp;
    //普通品质音乐播放地址
    private String listenUrl;
    //高品质音乐播放地址
    private String hqListenUrl;
    //无损品质音乐播放地址
    private String sqListenUrl;
    //音乐是否已收藏
    private String isCollection;
    //音乐是否有权限
    private String isCpAuth;
    //音乐创作人信息
    private String songAuthorName;
    //歌词创作人信息
    private String lyricAuthorName;
    //所属专辑名称
    private String[] albumNames;
    //音乐时长
    private String length;
    //音乐语种
    private String language;
    //所属专辑id
    private String albumsId;
    //音乐来源
    private String musicSource;

    /**
     * Sets only these eight fields. singerId, the play URLs, the album data and the rest stay
     * null, and local stays false, until their setters run. Because singerId stays null, two
     * objects built this way with the same musicId are equal.
     */
    public MusicInfo(String musicId, String musicName, String singerName, String picUrl, String lrcUrl, String bmp,  String isCollection, String isCpAuth) {
        this.musicId = musicId;
        this.musicName = musicName;
        this.singerName = singerName;
        this.picUrl = picUrl;
        this.lrcUrl = lrcUrl;
        this.bmp = bmp;
        this.isCollection = isCollection;
        this.isCpAuth = isCpAuth;
    }

    /**
     * Leaves every field at its default: null, or false for local.
     */
    public MusicInfo() {
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * MusicInfo. Compares musicId and singerId with the null-safe helper below: ids "1"/"2"
     * against "1"/"2" gives true, and "1"/null against "1"/null also gives true.
     */
    public boolean equals(Object other) {
        return this == other?
                true:
                (other != null && this.getClass() == other.getClass()?
                        equals(this.musicId, ((MusicInfo)other).musicId)
                                && equals(this.singerId, ((MusicInfo)other).singerId):
                        false);
    }

    /**
     * Null-safe comparison: two nulls pass the identity test and give true, while one null gives
     * false.
     */
    public boolean equals(Object a, Object b) {
        return a == b?
                true:
                (a != null && a.equals(b));
    }

    /**
     * Returns the stored array itself, so edits by the caller change this object.
     */
    public String[] getAlbumNames() {
        return albumNames;
    }

    public String getAlbumsId() {
        return albumsId;
    }

    public String getBmp() {
        return bmp;
    }

    public String getHqListenUrl() {
        return hqListenUrl;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public String getIsCpAuth() {
        return isCpAuth;
    }

    public String getLanguage() {
        return language;
    }

    public String getLength() {
        return length;
    }

    public String getListenUrl() {
        return listenUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public String getLyricAuthorName() {
        return lyricAuthorName;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicSource() {
        return musicSource;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSingerId() {
        return singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSongAuthorName() {
        return songAuthorName;
    }

    public String getSqListenUrl() {
        return sqListenUrl;
    }

    /**
     * Arrays.hashCode combines the values in order (31 times the running hash plus each element's
     * hash, with null counting as 0), so equal id pairs give equal hashes, as equals requires.
     */
    public int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    /**
     * Combines musicId and singerId, the fields equals compares, in this order. Reordering them
     * changes the hash value.
     */
    public int hashCode() {
        return hash(new Object[]{this.musicId, this.singerId});
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * Stores the caller's array without copying it.
     */
    public void setAlbumNames(String[] albumNames) {
        this.albumNames = albumNames;
    }

    public void setAlbumsId(String albumsId) {
        this.albumsId = albumsId;
    }

    public void setBmp(String bmp) {
        this.bmp = bmp;
    }

    public void setHqListenUrl(String hqListenUrl) {
        this.hqListenUrl = hqListenUrl;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public void setIsCpAuth(String isCpAuth) {
        this.isCpAuth = isCpAuth;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setListenUrl(String listenUrl) {
        this.listenUrl = listenUrl;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public void setLyricAuthorName(String lyricAuthorName) {
        this.lyricAuthorName = lyricAuthorName;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicSource(String musicSource) {
        this.musicSource = musicSource;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongAuthorName(String songAuthorName) {
        this.songAuthorName = songAuthorName;
    }

    public void setSqListenUrl(String sqListenUrl) {
        this.sqListenUrl = sqListenUrl;
    }

    /**
     * String values are wrapped in double quotes and escaped by JSONObject.quote. Null
     * fields print as "null". Leaves out hqListenUrl, sqListenUrl, songAuthorName,
     * lyricAuthorName, language and musicSource.
     */
    public String toJson() {
        // local is written as a bare true or false. Every other value is turned into text with
        // String.valueOf and then quoted, so a null becomes the string "null" rather than JSON
        // null. albumNames becomes one string such as "[A, B]", not a JSON array. Example: local
        // false, musicId "7" and everything else null gives {"isLocal":false, "localPath":"null",
        // ...}.
        return "{\"isLocal\":" + this.local + ", \"localPath\":" + JSONObject.quote(String.valueOf(this.localPath)) + ", \"albumNames\":" + JSONObject.quote(Arrays.toString(this.albumNames)) + ", \"albumsId\":" + JSONObject.quote(String.valueOf(this.albumsId)) + ", \"singerId\":" + JSONObject.quote(String.valueOf(this.singerId)) + ", \"length\":" + JSONObject.quote(String.valueOf(this.length)) + ", \"musicId\":" + JSONObject.quote(String.valueOf(this.musicId)) + ", \"musicName\":" + JSONObject.quote(String.valueOf(this.musicName)) + ", \"singerName\":" + JSONObject.quote(String.valueOf(this.singerName)) + ", \"picUrl\":" + JSONObject.quote(String.valueOf(this.picUrl)) + ", \"lrcUrl\":" + JSONObject.quote(String.valueOf(this.lrcUrl)) + ", \"bmp\":" + JSONObject.quote(String.valueOf(this.bmp)) + ", \"listenUrl\":" + JSONObject.quote(String.valueOf(this.listenUrl)) + ", \"isCollection\":" + JSONObject.quote(String.valueOf(this.isCollection)) + ", \"isCpAuth\":" + JSONObject.quote(String.valueOf(this.isCpAuth)) + ", \"resCode\":" + JSONObject.quote(String.valueOf(this.resCode)) + ", \"resMsg\":" + JSONObject.quote(String.valueOf(this.resMsg)) + '}';
    }

    public String toString() {
        // Lists every field, including the six that toJson leaves out, with values in single
        // quotes and no escaping; albumNames is formatted with Arrays.toString.
        return "MusicInfo{isLocal=" + this.local + ", localPath=\'" + this.localPath + '\'' + ", singerId=\'" + this.singerId + '\'' + ", musicId=\'" + this.musicId + '\'' + ", musicName=\'" + this.musicName + '\'' + ", singerName=\'" + this.singerName + '\'' + ", picUrl=\'" + this.picUrl + '\'' + ", lrcUrl=\'" + this.lrcUrl + '\'' + ", bmp=\'" + this.bmp + '\'' + ", listenUrl=\'" + this.listenUrl + '\'' + ", hqListenUrl=\'" + this.hqListenUrl + '\'' + ", sqListenUrl=\'" + this.sqListenUrl + '\'' + ", isCollection=\'" + this.isCollection + '\'' + ", isCpAuth=\'" + this.isCpAuth + '\'' + ", songAuthorName=\'" + this.songAuthorName + '\'' + ", lyricAuthorName=\'" + this.lyricAuthorName + '\'' + ", albumNames=" + Arrays.toString(this.albumNames) + ", length=\'" + this.length + '\'' + ", language=\'" + this.language + '\'' + ", albumsId=\'" + this.albumsId + '\'' + ", musicSource=\'" + this.musicSource + '\'' + ", resCode=\'" + this.resCode + '\'' + ", resMsg=\'" + this.resMsg + '\'' + '}';
    }
}
