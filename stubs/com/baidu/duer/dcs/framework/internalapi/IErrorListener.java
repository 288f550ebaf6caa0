// Stand-in for the DCS SDK: told when a directive could not be handled.
package com.baidu.duer.dcs.framework.internalapi;

import com.baidu.duer.dcs.util.DcsErrorCode;

public interface IErrorListener {
    void onErrorCode(DcsErrorCode errorCode);
}
