// Stand-in for the DCS SDK: the account (OAuth) provider that the host hands to the SDK.
package com.baidu.duer.dcs.api;

public interface IOauth {
}
