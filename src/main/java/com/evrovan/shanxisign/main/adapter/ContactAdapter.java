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
import com.evrovan.shanxisign.model.LocalContact;
import com.evrovan.shanxisign.util.ShortCut;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapts a list of LocalContact objects into contact rows with a placeholder avatar, the name, and
 * a number summary. The constructor builds alphaList, mapping each initial letter of the full
 * pinyin, or "#" for anything outside A to Z, to the first row with that initial; getAlphaId looks
 * a letter up so a caller can jump to that section. When ShortCut.isServiceShowing is true, each
 * row also shows icons for the isCaiyin and isCailing flags. setlistItem swaps the list but leaves
 * alphaList as built from the constructor's list.
 */
public class ContactAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    List<LocalContact> listItem;
    public Map<String, Integer> alphaList = null;
    public static boolean showcheck = false;

    public ContactAdapter(Context context,List<LocalContact> listItem) {
        mInflater = LayoutInflater.from(context);
        this.listItem = listItem;
        mContext = context;

        //建立索引
        alphaList = new HashMap<String, Integer>();
        // Only the first index for each letter is kept, so the list is expected to be sorted by
        // pinyin. For example "an", "bai", "bo", "9x" give A to 0, B to 1 and # to 3. getQuanpin
        // must be non-empty or substring throws.
        for (int i = 0; i < this.listItem.size(); i++) {
            String currentStr = listItem.get(i).getQuanpin().substring(0, 1).toUpperCase();
            if (currentStr.charAt(0) < 'A' || currentStr.charAt(0) > 'Z') {
                currentStr = "#";
            }
            if (!alphaList.containsKey(currentStr)) {
                alphaList.put(currentStr, i);
            }
        }
    }

    // 放置View的模版视图容器
    ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 一个item的布局
        if (convertView == null) {
            // 描述item 的结构
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_contact_list, null);
            holder.picture = (ImageView) convertView.findViewById(R.id.picture);
            holder.rowName = (TextView) convertView.findViewById(R.id.rowName);
            holder.rowNum = (TextView) convertView.findViewById(R.id.rowNum);
            holder.signature = (ImageView) convertView.findViewById(R.id.caiyin);
            holder.colorring = (ImageView) convertView.findViewById(R.id.cailing);
            holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            // 重绘一个item
            holder = (ViewHolder) convertView.getTag();
        }
        //头像图片！！！！！
        holder.picture.setImageResource(R.drawable.touxiang);

        holder.rowName.setText(listItem.get(position).getName());
        String[] numbers = listItem.get(position).getNumbers().split("##");
        // One number is shown as is; several show the first plus a count, e.g. "138##139" gives
        // "138等2个号码". With an empty array the row keeps the text it had before.
        if (numbers.length == 1) {
            holder.rowNum.setText(numbers[0]);
        } else if (numbers.length > 1) {
            holder.rowNum.setText(numbers[0] + "等" + numbers.length + "个号码");

        }

        // Only while isServiceShowing is true do the flags matter. A caiyin contact's number text
        // is replaced by a prompt, and INVISIBLE keeps the icon space so the row layout does not
        // shift.
        if (ShortCut.isServiceShowing) {
            if (listItem.get(position).isCaiyin()) {
                holder.signature.setVisibility(View.VISIBLE);
                holder.rowNum.setText("点击这里查看彩印~");
            } else {
                holder.signature.setVisibility(View.INVISIBLE);
            }
            if (listItem.get(position).isCailing()) {
                holder.colorring.setVisibility(View.VISIBLE);
            } else {
                holder.colorring.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.signature.setVisibility(View.INVISIBLE);
            holder.colorring.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public List<LocalContact> getlistItem() {
        return listItem;
    }

    public void setlistItem(List<LocalContact> listItem) {
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }


    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Expects an uppercase letter or "#", matching how the constructor builds its keys; -1 means
     * no row starts with it.
     */
    public int getAlphaId(String ch) {
        if (alphaList.containsKey(ch)) {
            return alphaList.get(ch);
        }
        return -1;
    }

    // 存储一个ITEM视图布局 的容器类
    class ViewHolder {
        ImageView picture;
        TextView rowName;
        TextView rowNum;
        ImageView colorring;
        ImageView signature;
        TextView tv_catalog;
        CheckBox check;
    }
}
