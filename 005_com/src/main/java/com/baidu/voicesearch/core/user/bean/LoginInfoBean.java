/*
 * A serializable holder for QR-code login data with plain public fields and no logic.
 */
package com.baidu.voicesearch.core.user.bean;

import java.io.Serializable;

/**
 * 扫码登录信息：二维码地址、轮询登录状态的地址、登录凭证与二维码生成时间。
 */
public class LoginInfoBean implements Serializable {
    public String url;
    public String loginStatusUrl;
    public String codeUrl;
    public String loginToken;
    public long ucodeCreatTime;
}
