/*
 * Base class carrying the result code and message shared by response objects; both stay null until
 * they are set.
 */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class Result implements Serializable {
    protected String resCode;
    protected String resMsg;

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }
}
