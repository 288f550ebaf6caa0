/*
 * Contract for paging through the user's purchased orders and releasing pending requests.
 */
package com.baidu.voicesearch.discovery.http;

/**
 * 获取用户已经订阅点播
 *
 */
public interface IPurchasedHost {
    void getPurchasedByAccessToken(int page, int pageSize);

    void release();
}
