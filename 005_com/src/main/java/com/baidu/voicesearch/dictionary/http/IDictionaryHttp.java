package com.baidu.voicesearch.dictionary.http;

import android.content.Context;

/**
 * 请求接口类
 */

public interface IDictionaryHttp {
    /**
     * downLoadHandwritingBin fetches this file, and resuming relies on the server honouring the
     * Range header. Every method reports its result by posting an EventBus event, not by returning
     * it.
     */
    String DOWNLOAD_BIN_URL = "https://static-cdn.example/bin/hzmdl_dnn.bin";

    String PHOTO_WORDS_URL = "http://ocr-app.example:8385/dictapp/openapi/universal_ocr";

    /**
     * 通过笔画数查部首
     * 部首查字 stroke=部首在康熙字典中笔画数
     * @param strokesNumber 部首的笔画数
     */
    void getRadicalsByStrokes(int strokesNumber);

    /**
     * 前缀与对应汉字组成词汇
     * @param radical	部首
     * @param begin	查询字的起始笔画数
     * @param end	查询字的中止笔画数
     * @param pageNum	分页的返回结果起始条目号
     * @param pageSize	分页的每页大小
     */
    void getWordListByRadicalsAndStrokes(String radical,int begin,int end,int pageNum,int pageSize);

    /**
     * 下载手写模型bin数据文件
     * @param fileDir  文件保存的目录
     * @param fileName 文件保存的名称
     * @param startsPoint 下载开始的位置
     * @param md5 效验的md5值
     */
    void downLoadHandwritingBin(String fileDir,String fileName,long startsPoint,String md5);

    /**
     * 拍照图片识别
     */
    public void queryPhotoTextByKg(Context context);

    /**
     * 取消请求
     */
    public void release();
}
