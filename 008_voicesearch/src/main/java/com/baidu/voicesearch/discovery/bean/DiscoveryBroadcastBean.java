/*
 * Discovery item that adds a named hot-ranking list of base items to every field and URL rule of
 * DiscoveryBaseBean; both added fields use Gson's default field-name mapping.
 */
package com.baidu.voicesearch.discovery.bean;

import java.util.List;

public class DiscoveryBroadcastBean extends DiscoveryBaseBean {

    private List<DiscoveryBaseBean> hotRankList;

    private String hotRankName;

    public List<DiscoveryBaseBean> getHotRankList() {
        return hotRankList;
    }

    public void setHotRankList(List<DiscoveryBaseBean> hotRankList) {
        this.hotRankList = hotRankList;
    }

    public String getHotRankName() {
        return hotRankName;
    }

    public void setHotRankName(String hotRankName) {
        this.hotRankName = hotRankName;
    }
}
