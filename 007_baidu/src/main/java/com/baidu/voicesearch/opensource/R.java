package com.baidu.voicesearch.opensource;

public final class R {
    public static final class id {
        public static final int top = 0x7f09017a;
        public static final int italic = 0x7f0900ba;
        public static final int bottom = 0x7f090032;
        public static final int left = 0x7f0900ce;
        public static final int right = 0x7f09011a;
        public static final int normal = 0x7f0900f5;
        public static final int start = 0x7f09015f;
        public static final int end = 0x7f090066;
    }

    public static final class styleable {
    }
}
