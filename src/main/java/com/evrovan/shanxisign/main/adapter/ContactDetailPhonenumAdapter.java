/*
 * List adapter that shows one row per phone-number string. It keeps the caller's list object, so
 * the count and rows follow whatever that list holds when the view asks again.
 */
package com.evrovan.shanxisign.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.shanxisign.R;

import java.util.List;

/**
 * One row per phone number of a contact on the contact detail screen.
 */
public class ContactDetailPhonenumAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> numbers;

    public ContactDetailPhonenumAdapter(Context context, List<String> numbers) {
        mInflater = LayoutInflater.from(context);
        this.numbers = numbers;
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView numberView;
        // The first inflation stores the TextView as the row's tag, and recycled rows fetch it
        // from the tag, which avoids a findViewById on every bind. Inflating with a null parent
        // means the root's layout params from the XML are not applied.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cotact_detail_number, null);
            numberView = (TextView) convertView.findViewById(R.id.contact_detail_number);
            convertView.setTag(numberView);
        } else {
            numberView = (TextView) convertView.getTag();
        }
        numberView.setText(numbers.get(position));
        return convertView;
    }
}
