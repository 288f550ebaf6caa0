package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

/**
 * Answer of the help message request: status 0 when sent.
 */
public class HelpSendResultBean implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }
}
