package com.baidu.voicesearch.utils;

public final class R {
    public static final class styleable {
    }
}
