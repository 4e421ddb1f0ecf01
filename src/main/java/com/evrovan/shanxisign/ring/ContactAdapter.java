/*
 * Binds a list of ContactInfo rows to checkbox list items, and also copies contacts into named
 * groups stored in GroupDatabase. Each row's checked flag lives on its ContactInfo object, so
 * getView reads it and clearCheck resets it. Rows whose ctrl is 2 become unclickable once checked.
 * Each group read or write opens the database, works on it and closes it within one call.
 */
package com.evrovan.shanxisign.ring;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.GroupDatabase;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected ArrayList<ContactInfo> itemList;
    protected GroupDatabase aGroupDatabase;
    protected int ctrl;

    public ContactAdapter(Context context, ArrayList<ContactInfo> itemList, int ctrl) {
        this.mInflater = LayoutInflater.from(context);
        this.itemList = itemList;
        this.aGroupDatabase = new GroupDatabase(context, "CTDTable", null, 1);
        this.ctrl = ctrl;
    }

    /**
     * Unchecks every row by changing the shared ContactInfo objects, then redraws the list so the
     * checkboxes match.
     */
    public void clearCheck() {
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).setIsChecked(false);
        }
        notifyDataSetChanged();
    }

    public ArrayList<ContactInfo> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<ContactInfo> itemList) {
        // Only swaps the reference; the list is not redrawn until the caller calls
        // notifyDataSetChanged.
        this.itemList = itemList;

    }

    public int getCount() {
        return this.itemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the ContactInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row whose own ctrl is 2 stays clickable only while it is unchecked, so once selected
        // it cannot be tapped again; other rows fall back to BaseAdapter, which enables all of
        // them.
        if (2 == this.itemList.get(position).getCtrl()) {
            return !this.itemList.get(position).getIsChecked();
        }
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.contact_list, null);

        ViewHolder holder = new ViewHolder();
        holder.mname = (TextView) view.findViewById(R.id.mname);
        holder.msisdn = (TextView) view.findViewById(R.id.msisdn);
        holder.check = (CheckBox) view.findViewById(R.id.check);

        view.setTag(holder);

        // 更新number与name
        holder.mname.setText(this.itemList.get(position).getContactName());
        holder.msisdn.setText("手机： " + this.itemList.get(position).getUserNumber());

        holder.check.setChecked(this.itemList.get(position).getIsChecked());

        return view;
    }

    class ViewHolder {
        TextView mname;
        TextView msisdn;
        CheckBox check;
    }

    class ViewProgressHolder {
        TextView text;
    }


    public String[] getGroups() {
        this.aGroupDatabase.getReadableDatabase();
        String[] strArray = aGroupDatabase.GetGroupName();
        this.aGroupDatabase.close();
        return strArray;

    }

    /**
     * Pairs each number with the name at the same index, so resultName must have at least as many
     * entries as resultNum.
     */
    public int moveMembers(ArrayList<String> resultNum, ArrayList<String> resultName, String newGroupName) {

        int result = -1;
        String[] strArray;
        this.aGroupDatabase.getWritableDatabase();
        this.aGroupDatabase.thedb.beginTransaction();
        for (int i = 0; i < resultNum.size(); i++) {
            this.aGroupDatabase.AddGroupContact(newGroupName, resultNum.get(i), resultName.get(i));
        }
        strArray = this.aGroupDatabase.GetGroupPeople(newGroupName);

        // The inserts are kept only if the group's size after them is within groupLimit. Say the
        // limit were 50 and the group held 48: adding 3 gives 51, no success mark is set,
        // endTransaction rolls all three back and -1 is returned, while 1 means the inserts were
        // committed.
        if (strArray.length <= GroupDatabase.groupLimit) {
            result = 1;
            this.aGroupDatabase.thedb.setTransactionSuccessful();

        }
        this.aGroupDatabase.thedb.endTransaction();
        this.aGroupDatabase.close();

        return result;
    }
}
