/*
 * Contract for fetching a unit-words file from a URL into a directory, starting at a byte offset
 * and checked against an MD5, plus release.
 */
package com.baidu.voicesearch.recitewords.http;

import androidx.annotation.NonNull;

public interface IRecitewordsHttp {

    void downloadUnitWordsResource(
            @NonNull
                    String url,
            @NonNull
                    String dirPath,
            @NonNull
                    String fileName,
            long startsPoint,
            @NonNull
                    String md5,
            boolean isUnitResult);

    void release();

}
