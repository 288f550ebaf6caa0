package com.baidu.voicesearch.opus;

public final class R {

    private R() {
        // To prevent instantiation
    }
}
