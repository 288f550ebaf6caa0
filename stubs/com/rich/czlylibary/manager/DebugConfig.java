// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.manager;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): whether request and response bodies
 * are logged; CzlyInit.setLogLevel sets it.
 */
public class DebugConfig {
    public static boolean debug = false;
}
