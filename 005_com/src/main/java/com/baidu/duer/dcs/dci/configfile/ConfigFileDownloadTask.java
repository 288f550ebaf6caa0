/*
 * Downloads a file with an HTTP GET through the shared HttpAgent and saves the response body into
 * private storage under the path and name given at construction. On a successful response,
 * FileUtil writes the stream to disk, the stream is closed, and the resulting File is passed to
 * the callback. A failed response, a missing file or an exception ends the download silently, with
 * no callback. Every request uses the same fixed tag, which is how cancel finds it.
 */
package com.baidu.duer.dcs.dci.configfile;

import com.baidu.duer.dcs.http.HttpAgent;
import com.baidu.duer.dcs.http.HttpCall;
import com.baidu.duer.dcs.http.HttpRequestParams;
import com.baidu.duer.dcs.http.HttpResponse;
import com.baidu.duer.dcs.http.callback.SimpleHttpCallback;
import com.baidu.duer.dcs.util.util.FileUtil;
import com.baidu.duer.dcs.util.util.LogUtil;

import java.io.File;
import java.io.InputStream;

/**
 * @Description: 下载feature文件类。
 */
public class ConfigFileDownloadTask {
    private static final String QUEST_TAG = "dci_down_config_file";
    private String path;
    private String name;


    public ConfigFileDownloadTask(String path, String name) {
        this.path = path;
        this.name = name;
    }

    /**
     * Cancels by tag, so it stops a request started by any instance of this class.
     */
    public void cancel() {
        HttpAgent.getInstance().cancelRequest(QUEST_TAG);
    }

    public void download(String url, final IConfigDownloadCallback configDownloadCallback) {
        HttpRequestParams requestParams = new HttpRequestParams.Builder()
                .url(url)
                .tag(QUEST_TAG)
                .build();
        HttpAgent.getInstance().get(requestParams, new SimpleHttpCallback() {
            @Override
            public void onResponse(HttpCall call, HttpResponse response) {
                if (response.isSuccessful()) {
                    try {
                        LogUtil.ec("dci", "config file path: " + path + name);
                        InputStream inputStream = response.byteStream();
                        File featureFile = FileUtil.write2PrivateFiles(path, name, inputStream);
                        // Reached only if the write returns normally; if it throws, the stream is
                        // left open and control goes to the catch.
                        inputStream.close();
                        if (featureFile == null || !featureFile.exists()) {
                            return;
                        }
                        if (configDownloadCallback != null) {
                            configDownloadCallback.onComplete(featureFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface IConfigDownloadCallback {
        void onComplete(File file);
    }
}
