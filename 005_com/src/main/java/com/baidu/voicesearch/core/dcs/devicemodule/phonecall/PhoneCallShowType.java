/*
 * Lists three show types as plain constants, with no fields or methods.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.phonecall;

public enum PhoneCallShowType {

    SHOW_TYPE_NOT_FOUND,
    SHOW_TYPE_CALL,
    SHOW_TYPE_SELECT;
}
