/*
 * Downloads a response body into a file while parsing, on OkHttp's worker thread. It posts a
 * progress update to the main thread after each chunk and hands the finished File to onResponse.
 * Bytes are appended only when a resume was requested and the server answers 206, so a full 200
 * reply rewrites the file from the start.
 */
package com.baidu.voicesearch.okhttp.callback;

import com.baidu.voicesearch.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 把响应体写进 destFileDir/destFileName。startPoint 大于 0 时为断点续传：请求带 RANGE 头，
 * 内容接在已下载的 startPoint 字节之后。
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;
    private final long startPoint;

    public FileCallBack(String destFileDir, String destFileName) {
        this(destFileDir, destFileName, 0);
    }

    public FileCallBack(String destFileDir, String destFileName, long startPoint) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        this.startPoint = startPoint;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            // If the directory cannot be created, opening the output stream below throws, and
            // OkHttpUtils reports that through onError.
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // 服务端返回 206 时接在已有内容之后，否则从头写
        boolean append = startPoint > 0 && response.code() == 206;
        long written = append ? startPoint : 0;
        // The total includes bytes already on disk, so progress covers the whole file. Example:
        // resuming at 1000 with contentLength 500 gives total 1500 and ends at 1500/1500 = 1.0.
        // contentLength is -1 when unknown.
        final long total = response.body().contentLength() + written;
        byte[] buffer = new byte[8192];
        // try-with-resources closes both streams even when reading fails. Whatever was written up
        // to that point stays in the file.
        try (InputStream in = response.body().byteStream();
             FileOutputStream out = new FileOutputStream(file, append)) {
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                written += length;
                // The count is copied to a final local because the posted runnable captures it;
                // each read posts one update.
                final long finalWritten = written;
                OkHttpUtils.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // With an unknown length and no resume the total is -1, so progress is
                        // reported as 0 throughout.
                        inProgress(total > 0 ? finalWritten * 1.0f / total : 0f, total, id);
                    }
                });
            }
            out.flush();
        }
        return file;
    }

    @Override
    public void deliverResponse(File response, int id) {
        onResponse(response, id);
    }

    public abstract void onResponse(File response, int id);
}
