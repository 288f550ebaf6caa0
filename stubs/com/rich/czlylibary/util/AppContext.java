// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.util;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): holds the application that
 * CzlyInit.init hands over.
 */
public class AppContext {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context get() {
        return sApplication;
    }

    public static Application getInstance() {
        return sApplication;
    }
}
