/*
 * Plain holder for a contact row's name and number views. It keeps its ContactsAdapter, and both
 * views start out null.
 */
package com.tx.txalmanac.adapter;

import android.widget.TextView;

/** 联系人行：姓名与号码。 */
class ContactViewHolder {
    final ContactsAdapter adapter;
    TextView nameText;
    TextView phoneText;

    ContactViewHolder(ContactsAdapter adapter) {
        this.adapter = adapter;
    }
}
