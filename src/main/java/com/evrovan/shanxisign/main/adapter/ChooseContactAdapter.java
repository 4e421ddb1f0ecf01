/*
 * Adapts a list of LocalContact objects into selectable rows showing the name, the first phone
 * number, a checkbox mirroring the contact's checked flag, and an icon shown when isCailing is
 * true. The list object is held by reference, so changes made through getItemList are what the
 * rows display once notifyDataSetChanged runs. clearCheck unchecks every contact and refreshes;
 * setItemList swaps the list without refreshing, so callers must notify afterwards.
 */
package com.evrovan.shanxisign.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.GroupDatabase;
import com.evrovan.shanxisign.model.LocalContact;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactAdapter extends BaseAdapter{
    protected GroupDatabase aGroupDatabase;
    protected List<LocalContact> itemList;
    protected LayoutInflater mInflater;

    /**
     * Clears the flag on the model objects and refreshes, so the checkboxes follow on redraw; an
     * empty list just refreshes.
     */
    public void clearCheck(){
        for (int i = 0 ;i < itemList.size();i++){
            itemList.get(i).setIsChecked(false);
        }
        notifyDataSetChanged();
    }

    public ChooseContactAdapter(Context context,List<LocalContact> itemList){
        mInflater = LayoutInflater.from(context);
        this.itemList = itemList;
    }

    public List<LocalContact> getItemList(){
        return itemList;
    }

    public void setItemList(ArrayList<LocalContact> itemList){
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the contact; callers must use
        // getItemList().get(position) for the contact.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // ViewHolder pattern: lookups happen once per inflated row, and recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_choose_contact, null);
            holder = new ViewHolder();
            holder.mname = (TextView) convertView.findViewById(R.id.mname);
            holder.msisdn = (TextView) convertView.findViewById(R.id.msisdn);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            holder.isColorringUser = (ImageView)convertView.findViewById(R.id.iv_choose_migu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Numbers are stored joined by "##", so "138##139" shows only "138". split drops trailing
        // empty strings, so a value made only of separators, like "##", gives an empty array.
        String[] numbers = itemList.get(position).getNumbers().split("##");
        holder.mname.setText(itemList.get(position).getName());
        if (numbers.length > 0) {
            holder.msisdn.setText(numbers[0] + "");
        } else {
            //异常处理
            convertView.setVisibility(View.GONE);
        }
        holder.check.setChecked(itemList.get(position).getIsChecked());
        if(itemList.get(position).isCailing()){
            holder.isColorringUser.setVisibility(View.VISIBLE);
        }else{
            holder.isColorringUser.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView mname;
        TextView msisdn;
        CheckBox check;
        ImageView isColorringUser;
    }
}
