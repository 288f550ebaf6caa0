/*
 * One image entry with id, type, status, url and name, listed under DuDuDataResp.images.
 */
package com.baidu.voicesearch.dudu.data;

import java.io.Serializable;

public class DuDuChangeData implements Serializable {
    public long id;
    public int type;
    public int status;
    public String url;
    public String name;
}
