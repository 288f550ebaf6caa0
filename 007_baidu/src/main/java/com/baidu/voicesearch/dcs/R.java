package com.baidu.voicesearch.dcs;

public final class R {
    public static final class styleable {
    }
}
