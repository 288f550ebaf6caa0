// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.http.model;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): the headers of one request, in the
 * order they were put.
 */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String name, String value) {
        if (name != null && value != null) {
            headersMap.put(name, value);
        }
    }
}
