package com.baidu.voicesearch.core;

public final class R {
    public static final class id {
        public static final int tv_message = 0x7f090258;
        public static final int ll_loading_root = 0x7f090139;
    }

    public static final class styleable {
    }
}
