/*
 * Contract for fetching discovery and VIP resource configuration and releasing pending requests.
 */
package com.baidu.voicesearch.discovery.http;

public interface IWatchConfigHost {

    void release();

    void getNewDiscoveryConfig();

    void getVipResourceConfig();
}
