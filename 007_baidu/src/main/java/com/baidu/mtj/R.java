package com.baidu.mtj;

public final class R {
    public static final class styleable {
    }
}
