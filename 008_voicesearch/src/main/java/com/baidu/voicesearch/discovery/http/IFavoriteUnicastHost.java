/*
 * Contract for requesting one page of the favourited on-demand list and releasing it.
 */
package com.baidu.voicesearch.discovery.http;

/**
 * 发现-点播-获取收藏点播列表
 *
 */
public interface IFavoriteUnicastHost {
    void getSubscribeList(String accessToken, int page, int pageSize);

    void release();
}
