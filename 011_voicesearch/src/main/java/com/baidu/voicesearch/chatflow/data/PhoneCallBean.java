/*
 * Immutable bundle for a phone-call card: the spoken name, the display mode and the matching
 * contacts, all set once in the constructor. The constructor stores the contacts list reference as
 * given, so later changes to that list show through getContacts.
 */
package com.baidu.voicesearch.chatflow.data;

import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.PhoneCallShowType;
import com.baidu.voicesearch.core.utils.ContactsUtil;

import java.util.List;

public class PhoneCallBean {
    private final PhoneCallShowType showType;
    private final List<ContactsUtil.Contact> contacts;
    private final String speakName;

    /**
     * PhoneCallBean
     *
     * @param speakName  speakName
     * @param showType   showType
     * @param contacts   contacts
     */
    public PhoneCallBean(final String speakName, final PhoneCallShowType showType, final List<ContactsUtil.Contact> contacts
    ) {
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

    /**
     * Prints the contacts through the list's own toString, which gives "null" when no list was
     * passed.
     */
    @Override
    public String toString() {
        return "PhoneCallBean{" +
                "speakName='" + speakName + '\'' +
                ", showType=" + showType +
                ", contacts=" + contacts +
                '}';
    }
}
