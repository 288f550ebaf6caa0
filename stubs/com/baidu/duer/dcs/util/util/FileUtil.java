// Stand-in for the DCS SDK: where the speech SDK keeps its data files.
package com.baidu.duer.dcs.util.util;

import java.io.File;

public class FileUtil {

    public static String getSpeechSdkDataDir() {
        File dir = new File(SystemServiceManager.getAppContext().getFilesDir(), "speech_sdk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
