/*
 * Collects parameters and files, then picks the body when the request is generated. With no files
 * it sends a URL-encoded form. Once any file is added it sends multipart/form-data: every
 * parameter becomes a text part first, then each file follows in the order it was added. A null
 * parameter value is sent as an empty string.
 */
package com.baidu.voicesearch.okhttp.builder;

import com.baidu.voicesearch.okhttp.request.OkHttpRequest;
import com.baidu.voicesearch.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 表单 POST；加了文件时改为 multipart。
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /**
     * The list is never cleared, so every request built from this builder sends all files added so
     * far.
     */
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder params(Map<String, String> params) {
        // This replaces earlier parameters, and later addParams calls write into the given map.
        this.params = params;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(new OkHttpRequest(url, tag, headers, id) {
            @Override
            protected Request.Builder buildRequest(Request.Builder builder) {
                RequestBody body;
                // The file list and params are read when execute generates the request, so they
                // reflect the builder's state at that moment, not at build.
                if (files.isEmpty()) {
                    FormBody.Builder form = new FormBody.Builder();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // Example: {a="1", b=null} is sent as a=1&b= with an empty b.
                            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                        }
                    }
                    body = form.build();
                } else {
                    // Setting FORM gives multipart/form-data; OkHttp's default multipart type is
                    // mixed.
                    MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            multipart.addFormDataPart(entry.getKey(),
                                    entry.getValue() == null ? "" : entry.getValue());
                        }
                    }
                    for (FileInput input : files) {
                        // Example: "photo.png" is guessed as image/png. A name with no recognised
                        // extension gives null and falls back to application/octet-stream.
                        String type = URLConnection.guessContentTypeFromName(input.filename);
                        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                        // A file body is read when the request is written, so the file must still
                        // exist when the call actually runs, not only when addFile was called.
                        multipart.addFormDataPart(input.key, input.filename, RequestBody.create(mediaType, input.file));
                    }
                    body = multipart.build();
                }
                // This url is OkHttpRequest's own field, which inside this subclass takes
                // precedence over the builder's, but it holds the same value.
                return builder.url(url).post(body);
            }
        });
    }

    /**
     * Holds one file part: the form field name, the file name sent in the part header, and the
     * file whose bytes are sent.
     */
    private static class FileInput {
        final String key;
        final String filename;
        final File file;

        FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
