package com.baidu.voicesearch.okhttp;

public final class R {
    public static final class styleable {
    }
}
