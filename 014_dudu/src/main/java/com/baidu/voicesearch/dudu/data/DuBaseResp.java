/*
 * Common response envelope: a numeric code, a message and a DuDuDataResp payload.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;

public class DuBaseResp implements Serializable {
    public int code;
    public DuDuDataResp data;
    public String msg;
}
