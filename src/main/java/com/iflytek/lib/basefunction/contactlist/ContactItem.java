package com.iflytek.lib.basefunction.contactlist;

/**
 * One phone number of a contact.
 */
public class ContactItem {
    public String mContactId;
    public String mName;
    public String mPhoneNumber;
}
