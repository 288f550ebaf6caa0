/*
 * Contract for starting recognition of a Base64 image and releasing pending work, plus the
 * encyclopedia endpoints and the AK/SK pair used to sign their requests.
 */
package com.baidu.voicesearch.recognition.http;

import android.content.Context;

public interface IRecognitionHttp {

    String BAIKE_AK = "YOUR_BAIKE_AK";
    String BAIKE_SK = "YOUR_BAIKE_SK";

    // 百科词条检索
    String BAIKE_LIST_BY_TITLE = "https://baikeapi.baidu.com/opendata/v1/lemma/getlistbytitle";

    // 百科概述
    String BAIKE_LIST_BY_ID = "https://baikeapi.baidu.com/opendata/v1/lemma/getcontentbyid";

    /**
     * 图片识别
     *
     * @param context
     * @param imageBase64Str
     */
    void recognitionPicture(Context context, String imageBase64Str);

    /**
     * 释放数据
     */
    void release();
}
