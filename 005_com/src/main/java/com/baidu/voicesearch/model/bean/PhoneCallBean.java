/*
 * Immutable holder pairing a spoken contact name with a display type and the matching contacts,
 * plus a toString for logging.
 */
package com.baidu.voicesearch.model.bean;

import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.PhoneCallShowType;
import com.baidu.voicesearch.core.utils.ContactsUtil;

import java.util.List;

public class PhoneCallBean {

    private final String speakName;
    private final PhoneCallShowType showType;
    private final List<ContactsUtil.Contact> contacts;

    /**
     * The list is kept by reference, so later changes made by the caller show through getContacts;
     * null arguments are accepted as they are.
     */
    public PhoneCallBean(String speakName, PhoneCallShowType showType, List<ContactsUtil.Contact> contacts) {
        this.speakName = speakName;
        this.showType = showType;
        this.contacts = contacts;
    }

    public PhoneCallShowType getShowType() {
        return showType;
    }

    public List<ContactsUtil.Contact> getContacts() {
        return contacts;
    }

    public String getSpeakName() {
        return speakName;
    }

    @Override
    public String toString() {
        return "PhoneCallBean{" +
                "speakName='" + speakName + '\'' +
                ", showType=" + showType +
                ", contacts=" + contacts +
                '}';
    }
}
