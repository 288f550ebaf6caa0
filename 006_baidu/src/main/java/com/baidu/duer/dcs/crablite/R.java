package com.baidu.duer.dcs.crablite;

public final class R {
    public static final class styleable {
    }
}
