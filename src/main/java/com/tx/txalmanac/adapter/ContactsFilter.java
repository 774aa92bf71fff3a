/*
 * Filters ContactsAdapter.originalContacts into ContactsAdapter.contacts. performFiltering builds
 * a new list, and publishResults swaps that list into the adapter and notifies it.
 */
package com.tx.txalmanac.adapter;

import android.widget.Filter;

import com.tx.txalmanac.bean.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

/** 按姓名或号码筛选联系人；空查询恢复全部。 */
class ContactsFilter extends Filter {
    private final ContactsAdapter adapter;

    ContactsFilter(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null original list counts as empty, so filtering then yields no contacts instead of
        // failing.
        List<ContactsInfo> source = adapter.originalContacts == null ? new ArrayList<ContactsInfo>() : adapter.originalContacts;
        List<ContactsInfo> result = new ArrayList<>();
        // The query is trimmed, so a query of only spaces restores the full list.
        String query = constraint == null ? "" : constraint.toString().trim();
        if (query.length() == 0) {
            result.addAll(source);
        } else {
            for (ContactsInfo info : source) {
                String name = info.getName();
                String number = info.getNumber();
                // This is a case-sensitive substring match on either field. For example, "138"
                // matches any number that contains it, and a contact whose name and number are
                // both null never matches a non-empty query.
                if ((name != null && name.contains(query)) || (number != null && number.contains(query))) {
                    result.add(info);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = result;
        results.count = result.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.contacts = (List<ContactsInfo>) results.values;
        // With zero results the adapter is told its data is invalid instead of changed.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
