// Stand-in for the DCS SDK: marks a class or member whose names must be kept (for ProGuard).
package com.baidu.duer.dcs.util.proguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepClassAll {
}
