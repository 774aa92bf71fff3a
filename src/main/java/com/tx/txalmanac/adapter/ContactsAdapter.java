/*
 * Shows contacts as name and phone rows and supplies a Filter that is created lazily. The rows,
 * the count and getItem all read the contacts field. originalContacts keeps the list passed to the
 * constructor. Both fields are package-visible, so ContactsFilter in this package can reach them
 * through the adapter it is given.
 */
package com.tx.txalmanac.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.tx.txalmanac.bean.ContactsInfo;
import com.wnl.manac.R;

import java.util.List;

public class ContactsAdapter extends BaseAdapter implements Filterable {

    List<ContactsInfo> contacts = null;
    List<ContactsInfo> originalContacts;
    private ContactsFilter filter;

    public ContactsAdapter(List<ContactsInfo> contacts) {
        this.contacts = contacts;
        // Both fields start as the very same list object, not two copies.
        this.originalContacts = contacts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            holder = new ContactViewHolder(this);
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, null);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.phoneText = convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        holder.nameText.setText(contacts.get(position).getName());
        holder.phoneText.setText(contacts.get(position).getNumber());
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Filter getFilter() {
        // The filter is built on the first request and the same instance is returned afterwards.
        if (filter == null) {
            filter = new ContactsFilter(this);
        }
        return filter;
    }

}
