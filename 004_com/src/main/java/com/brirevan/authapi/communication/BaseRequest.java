package com.brirevan.authapi.communication;

import android.os.Bundle;

import com.brirevan.authapi.utils.IntentUtils;

/**
 * 请求消息基类。
 *
 * @see SendAuth
 */
public abstract class BaseRequest {
    /**
     * 事务id。
     * <p/> 当前请求发出时的时间戳和一个随机UUID拼接而成，用于请求/响应唯一标识。
     */
    public String transaction;

    /**
     * 获取当前请求的类型。
     * <p/>消息类型如：
     * <p/> 授权请求：com.brirevan.authapi.communication.SendAuth.Req
     */
    public abstract int getType();

    /**
     * 根据参数约定判断请求参数是否合法。
     *
     * @return true，合法；反之false。
     */
    public abstract boolean checkArgs();

    /**
     * 将当前请求写入{@code bundle}。
     *
     * @param bundle 承载请求信息的bundle。
     */
    public void toBundle(Bundle bundle) {
        // The type and transaction go under base-level keys, so subclass keys can sit beside them
        // without clashing.
        bundle.putInt("xtc_auth_base_request_type", getType());
        bundle.putString("xtc_auth_base_request_transaction", transaction);
    }

    /**
     * 从{@code bundle}读取请求参数。
     *
     * @param bundle 承载请求参数信息的bundle。
     */
    public void fromBundle(Bundle bundle) {
        // Only the transaction is read back. The type is not restored, because each subclass fixes
        // it in getType().
        transaction = IntentUtils.getStringExtra(bundle, "xtc_auth_base_request_transaction");
    }
}
