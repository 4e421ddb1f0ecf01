/*
 * Shows the rings of one zone type as a list whose rows each have a try button and a set button.
 * initTitleBar finds the ZoneType matching the "typeId" extra and stores it in zoneType, and
 * initContent reads it, so initTitleBar must run first. If that type has no rings cached, an
 * AsyncTask fetches them with getZoneRings, stores them on the shared ZoneType and then builds the
 * list; otherwise the list is built at once. A chosen ring is passed on through ShortCut's static
 * editing-activity and editing-ring state.
 */
package com.evrovan.shanxisign.ring;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.ZoneRingInfo;
import com.evrovan.shanxisign.model.ZoneType;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;
import com.evrovan.shanxisign.view.RingTryDialog;

import java.io.IOException;
import java.util.List;

/**
 * The activity for one zone type: it loads the type's rings when needed and lets the user try or
 * pick one.
 */
public class SuperCoolBankDetailList extends SuperCoolActivity {
    private LinearLayout linearLayout = null;
    private ZoneType zoneType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The intent is expected to carry a "typeId" extra equal to the id of one of
     * ShortCut.getTheZoneTypes(); the first match becomes zoneType, and its name becomes the
     * title.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        Bundle bundle = getIntent().getExtras();
        String typeId = bundle.getString("typeId");
        List<ZoneType> types = ShortCut.getTheZoneTypes();
        for (int i = 0; i < types.size(); i++) {
            if (typeId.equals(types.get(i).getTypeId())) {
                this.zoneType = types.get(i);
                break;
            }
        }

        this.titleContent.setText(zoneType.getTypeName());
        this.rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // A null ring list means this type was never loaded; after a load the rings stay on the
        // shared ZoneType object, so later visits skip the network call.
        if (this.zoneType.getRings() == null) {
            this.loadRings();
        } else {
            this.showContent();
        }

    }

    /**
     * Needs linearLayout to be inflated already, which is why showContent assigns it before
     * calling this method.
     */
    private void buildTthDetailList() {
        TthDetailAdapter listItemAdapter = new TthDetailAdapter(this, this.zoneType.getRings());
        listItemAdapter.theActivity = this;
        ListView list = (ListView) linearLayout.findViewById(R.id.detail_list);
        list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        list.setSelected(false);
        list.setAdapter(listItemAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setFooterDividersEnabled(true);
        list.setClickable(false);
    }

    private void showContent() {
        // Inflates the layout with no parent and keeps only its body child, which becomes the view
        // added to contentLayout.
        this.linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_bank_detail_list,
                null).findViewById(R.id.sc_bank_detail_list_body);
        this.buildTthDetailList();
        contentLayout.addView(this.linearLayout);
    }

    private void loadRings() {
        this.showLoadToast("正在载入分类内容...");
        AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                NetEngine ne = new NetEngine(getApplicationContext());
                List<ZoneRingInfo> zoneRings;
                // s starts as a sentinel literal and is returned unchanged on NoConnectException;
                // onPostExecute matches that same literal to pick the no-network message.
                String s = "1985732875.234asdgw2351664643d";
                try {
                    zoneRings = ne.getZoneRings(zoneType.getTypeId(), 0, 50);
                } catch (ParserException pe) {
                    // The parser's message is returned as-is and later shown as the dialog text in
                    // the final else branch.
                    s = pe.getMessage();
                    return s;
                } catch (IOException ie) {
                    return NetUtils.TIME_OUT;
                } catch (NoConnectException noe) {
                    return s;
                }
                // Runs on the worker thread before returning null, so the rings are in place when
                // onPostExecute calls showContent, which reads them through zoneType.getRings().
                zoneType.setRings(zoneRings);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                hideLoadToast();
                // Null means success. Otherwise the result is the sentinel for no connection,
                // NetUtils.TIME_OUT for an IOException, or a parser message.
                if (result == null) {
                    showContent();
                } else if ((String) result == "1985732875.234asdgw2351664643d") {
                    showErrorDialog("提示", getResources().getString(
                            R.string.socool_no_net_message), false);
                } else if ((String) result == NetUtils.TIME_OUT) {
                    showErrorDialog("提示", getResources().getString(
                            R.string.socool_net_timeout_message), false);
                } else {
                    showErrorDialog("提示", (String) result, true);
                }
            }
        };
        task.execute();
    }

    /**
     * Builds one row per ring from the list it was given; theActivity is set by the caller after
     * construction and is used as the dialog's context.
     */
    class TthDetailAdapter extends BaseAdapter {
        public SuperCoolBankDetailList theActivity;
        private LayoutInflater mInflater;
        private List<ZoneRingInfo> data;

        public TthDetailAdapter(Context context, List<ZoneRingInfo> data) {

            this.data = data;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is never reused.
            View myView = mInflater.inflate(R.layout.sc_bank_detail_item, null);
            myView.setClickable(false);
            TextView textView = (TextView) myView.findViewById(R.id.bank_item_txt);
            ImageButton tryBtn = (ImageButton) myView.findViewById(R.id.try_btn);

            textView.setText(this.data.get(position).getContent());
            textView.setTextColor(Color.BLACK);

            // The buttons are made non-focusable so they do not take focus away from the list row.
            tryBtn.setFocusable(false);
            // The row position is stored on the button, and the click handler reads it back to
            // find which ring was clicked.
            tryBtn.setTag(new Integer(position));
            tryBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        int index = ((Integer) (v.getTag())).intValue();
                        RingTryDialog mp = new RingTryDialog(theActivity, data.get(index).getRingUrl());
                        Log.v("Ku url", data.get(index).getRingUrl());
                        mp.show();
                    } catch (Exception e) {
                        Log.e("RingTryDialog", "Error", e);
                    }
                }
            });
            ImageButton setBtn = (ImageButton) myView.findViewById(R.id.set_btn);
            setBtn.setTag(new Integer(position));
            setBtn.setFocusable(false);
            setBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int index = ((Integer) (v.getTag())).intValue();
                    // When an editing activity is already registered, the ring is handed straight
                    // back to it and the stack is popped back to it. Otherwise this screen records
                    // the ring and itself as the editing activity before opening the category
                    // menu.
                    if (ShortCut.getTheEditingActivity() != null) {
                        ShortCut.getTheEditingActivity().didFinishEditRingInfo(data.get(index));
                        BaseActivity.popActivityTo(ShortCut.getTheEditingActivity());
                    } else {
                        ShortCut.setTheEditingRingInfo(data.get(index));
                        // 标记当前正在编辑
                        ShortCut.setTheEditingActivity(theActivity);
                        Intent inte = new Intent();
                        inte.setClass(SuperCoolBankDetailList.this, SuperCoolCategoryMenu.class);
                        startActivity(inte);
                    }
                }
            });
            return myView;
        }
    }

}
