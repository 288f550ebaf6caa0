/*
 * Empty subclass exposing the parent ApiConstants type under this package name.
 */
package com.baidu.duer.dcs.util.devicemodule.voiceoutput;

public class ApiConstants extends com.baidu.duer.dcs.devicemodule.voiceoutput.message.ApiConstants {
}
