package com.baidu.voicesearch.discovery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the aggregation request: the aggregation's items under "data".
 */
public class AggregationBean implements Serializable {
    private int status;
    private List<DiscoveryBaseBean> data;

    public int getStatus() {
        return status;
    }

    public List<DiscoveryBaseBean> getData() {
        return data;
    }
}
