package com.brirevan.authapi;

public final class R {

    public static final class string {
        public static final int app_name = 2131623968;
    }

    public static final class styleable {
    }
}
