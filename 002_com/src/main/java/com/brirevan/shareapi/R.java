package com.brirevan.shareapi;

public final class R {

    public static final class styleable {
    }
}
