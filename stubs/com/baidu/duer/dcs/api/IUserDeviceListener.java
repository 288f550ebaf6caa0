// Stand-in for the DCS SDK: the answer to a user-device (geek mode) request.
package com.baidu.duer.dcs.api;

public interface IUserDeviceListener {
}
