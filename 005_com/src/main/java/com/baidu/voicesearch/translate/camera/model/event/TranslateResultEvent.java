/*
 * Mutable event filled field by field after each translate call. The engine sets word to the same
 * value as srcText and audioUrl to the same value as ttsUrl.
 */
package com.baidu.voicesearch.translate.camera.model.event;

import com.baidu.voicesearch.translate.camera.bean.TranslateCameraResultBean;

/**
 * 翻译结果，拍照页与结果页共用：原文、译文、读音地址、词典释义。失败时各项为空。
 */
public class TranslateResultEvent {
    public String srcText;
    public String dstText;
    public String ttsUrl;
    public TranslateCameraResultBean.DictBean dictBean;
    public String word;
    public String audioUrl;
    public TranslateCameraResultBean.SymbolsBean symbols;
}
