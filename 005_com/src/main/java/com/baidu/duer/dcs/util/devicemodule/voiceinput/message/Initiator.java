/*
 * Empty subclass exposing the parent Initiator type under this package name.
 */
package com.baidu.duer.dcs.util.devicemodule.voiceinput.message;

public class Initiator extends com.baidu.duer.dcs.devicemodule.voiceinput.message.Initiator {
}
