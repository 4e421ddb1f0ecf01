/*
 * Shows an operations menu for a ring under a title set by the caller: three fixed rows with their
 * own icons, labelled by the strings socool_listen, socool_edit and socool_del. A tapped row is
 * sent by position to the matching method of OnOperateRing, which also gets that position. The
 * body is built in onCreate, so the title and callbacks must be set through the constructor before
 * the dialog is first shown.
 */
package com.evrovan.shanxisign.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrovan.shanxisign.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RingDialog extends AlertDialog {

    private Context context = null;
    private OnOperateRing onOperateRing = null;
    private String title = null;
    private LinearLayout linearLayout = null;

    public RingDialog(Context context, OnOperateRing onOperateRing, String title) {
        super(context);
        this.context = context;
        this.onOperateRing = onOperateRing;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildDialogBody();
        setContentView(linearLayout);
    }

    /**
     * Only the manipulate_dialog_body subtree of the inflated layout becomes the content, so the
     * title and the list must both sit inside that subtree.
     */
    private void buildDialogBody() {
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sc_menu_dialog, null)
                .findViewById(R.id.manipulate_dialog_body);
        TextView titleText = (TextView) linearLayout.findViewById(R.id.title);
        titleText.setText(title);

        ListView dlgView = (ListView) linearLayout.findViewById(R.id.operate_list);
        // The order in which rows are added sets the positions the click switch relies on: 0
        // listen, 1 edit, 2 delete. If the maps are reordered, the switch must be changed to
        // match.
        List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ItemText", context.getResources().getString(R.string.socool_listen));
        // The icon is stored as a drawable resource id, which SimpleAdapter loads into the
        // ImageView item_icon.
        map.put("ItemImg", R.drawable.try_dialog_icon);
        listItem.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("ItemText", context.getResources().getString(R.string.socool_edit));
        map1.put("ItemImg", R.drawable.icon);
        listItem.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("ItemText", context.getResources().getString(R.string.socool_del));
        map2.put("ItemImg", R.drawable.delete_dialog_icon);
        listItem.add(map2);

        // The from keys and to ids pair up by index: "ItemImg" goes to item_icon and "ItemText"
        // goes to item_txt.
        SimpleAdapter adapter = new SimpleAdapter(context, listItem, R.layout.img_list_item, new String[] {
                        "ItemImg", "ItemText"}, new int[] {R.id.item_icon, R.id.item_txt});
        dlgView.setAdapter(adapter);
        dlgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {

                // Tapping the second row, for example, gives position 1 and calls onEdit(1). With
                // only three rows, the default branch is not reached.
                switch (postion) {
                    case 0:
                        onOperateRing.onTryout(postion);
                        break;
                    case 1:
                        onOperateRing.onEdit(postion);
                        break;
                    case 2:
                        onOperateRing.onDelete(postion);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
