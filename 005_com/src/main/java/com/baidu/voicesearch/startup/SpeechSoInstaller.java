/*
 * Makes sure two speech model files from the app's assets are in the speech SDK data directory,
 * then points the speech resource manager at that directory. It runs only for system apps. Each
 * file is copied when it is absent, replaced when its MD5 differs from the stored digest, and
 * otherwise left as it is.
 */
package com.baidu.voicesearch.startup;

import android.content.Context;

import com.baidu.duer.dcs.link.puffer.util.SpeechResManager;
import com.baidu.duer.dcs.util.util.FileUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.SystemUtils;

import java.io.File;

public class SpeechSoInstaller {

    public static void installSoFiles(Context context) {
        if (!SystemUtils.isSystemApp(context, context.getPackageName())) {
            return;
        }
        // Both files sit directly in the SDK data directory under their asset names.
        File cmvnFile = new File(FileUtil.getSpeechSdkDataDir(), "libglobal.cmvn.so");
        try {
            if (!cmvnFile.exists()) {
                FileUtils.copyAssetsToExternalFilesDir(context, "libglobal.cmvn.so",
                        cmvnFile.getAbsolutePath());
            } else if (!LM_CMVN_FILE_MD5.equals(FileUtils.getFileMD5(cmvnFile))) {
                // The old copy is deleted before the asset is copied, so the asset is written to a
                // new file.
                cmvnFile.delete();
                FileUtils.copyAssetsToExternalFilesDir(context, "libglobal.cmvn.so",
                        cmvnFile.getAbsolutePath());
            } else {
                Console.log.i("DcsSoAdapter", "cmvnFile.exists()");
            }
            // libvad.dnn.so
            File dnnFile = new File(FileUtil.getSpeechSdkDataDir(), "libvad.dnn.so");
            if (!dnnFile.exists()) {
                FileUtils.copyAssetsToExternalFilesDir(context, "libvad.dnn.so",
                        dnnFile.getAbsolutePath());
            } else if (!LM_DNN_FILE_MD5.equals(FileUtils.getFileMD5(dnnFile))) {
                dnnFile.delete();
                FileUtils.copyAssetsToExternalFilesDir(context, "libvad.dnn.so",
                        dnnFile.getAbsolutePath());
            } else {
                Console.log.i("DcsSoAdapter", "dnnFile.exists()");
            }
            // 设置 asr 和 vad 资源所在目录
            SpeechResManager.getSingleInstance().setWatchAsrVadPath(FileUtil.getSpeechSdkDataDir());
        } catch (Exception e) {
            // Any exception ends up here and skips every later step. A failed first copy therefore
            // leaves the second file unchecked and the resource path unset.
            e.printStackTrace();
            Console.log.e("DcsSoAdapter", "e = " + e.getMessage());
        }
    }

    /**
     * cmvn 文件的 md5 值
     */
    private static final String LM_CMVN_FILE_MD5 = "7b049a3da26d4a66fb91f0515aa823bb";
    /**
     * dnn 文件 md5 值
     */
    private static final String LM_DNN_FILE_MD5 = "798b8f2e88285a72dfe4c6ff0ccd9b68";

}
