package com.baidu.voicesearch.common.qrscan;

public final class R {
    public static final class styleable {
    }
}
