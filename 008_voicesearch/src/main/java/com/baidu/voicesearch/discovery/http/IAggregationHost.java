/*
 * Contract for fetching aggregated content by its content id and releasing requests.
 */
package com.baidu.voicesearch.discovery.http;

public interface IAggregationHost {
    void getAggregationById(String iabContentId);

    void release();
}
