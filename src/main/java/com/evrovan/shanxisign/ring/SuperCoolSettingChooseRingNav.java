/*
 * Lets the user pick one subscribed ring from a radio-style list, then applies the choice
 * according to the screen that opened it, named by the "from" extra: "week", "basicRing",
 * "special" or "timeslot". onCreate reads the extras first, then builds the list from the local
 * database and marks the row whose ID matches the caller's chosedID. The confirm button leads to
 * doDifferentJob. For weekday and basic ring it sends the change to the server in background
 * tasks; for special number and time slot it hands the chosen row back through MyRingSetting.
 * Accepted server results update the cached MyRingSetting data before the screen returns to its
 * superior tab.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.BasicRing;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.SettingRadioChooseAdapter;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SpecialDayRing;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperCoolSettingChooseRingNav extends BaseActivity {

    private LinearLayout ringchooseSettingLayout = null;
    private ListView listViewRingchoose = null;
    private SettingRadioChooseAdapter listItemAdapter = null;
    /**
     * One map per list row, with keys name, singerName, ringID and position. Row indexes match the
     * adapter positions, and listItemAdapter.getChoosedLoc() indexes into this list, with -1
     * meaning no row is chosen.
     */
    private List<Map<String, String>> ringList = new ArrayList<Map<String, String>>();
    /**
     * Subscribed songs read from SuperCoolDatabase in initRing, in the same order as ringList;
     * getSongName searches this list.
     */
    private ArrayList<SongDetail> ringDetailList = new ArrayList<SongDetail>();
    private Bundle bundle;
    /**
     * Weekday passed in by the week screen and set only on that path. setWeekRing parses it with
     * Integer.valueOf, so there it must hold a decimal integer string.
     */
    private String day;
    /**
     * Entry path taken from the extras. Branches in getBundle, initRing and doDifferentJob call
     * equals on it, so it must be non-null.
     */
    private String from;
    /**
     * Ring ID the caller currently has set. It is used to preselect that row and to detect that
     * the user confirmed the same ring unchanged.
     */
    private String chosedID;
    /**
     * ID of the existing weekday setting on the server. It is set only on the week path, where
     * null means this day has no setting yet.
     */
    private String settingID;
    private boolean deleteFlg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBundle must run before initRing, because initRing reads from and chosedID to decide
        // which row to preselect.
        getBundle();
        RingMainActivity.instance.switchActivity(this);
        // initRing uses listViewRingchoose, so the lookup in initContent must already have run.
        initRing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initContent() {
        super.initContent();
        ringchooseSettingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_setting_ringchoose, null)
                .findViewById(R.id.ringchoose_setting_body);
        contentLayout.addView(ringchooseSettingLayout);
        listViewRingchoose = (ListView) findViewById(R.id.listview_ringchoose);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(R.string.sc_setting_choosering_title);

        // The back button leaves without applying anything; only the confirm button below applies
        // a choice.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingMainActivity.instance.goToSuperiorTab();
            }
        });
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(getResources().getString(R.string.sc_setting_choosering_confirm));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDifferentJob();
            }
        });

    }

    /*
     *根据从不同的类进入该类，处理不同的任务
     */
    private void doDifferentJob() {
        // With an existing setting, confirming the same ring returns at once, choosing another
        // deletes the old setting and then adds the new one, and choosing nothing asks whether to
        // delete. Without a setting, a ring must be chosen before setWeekRing runs.
        if (from.equals("week")) {
            //判断是否并未设置，用户为空则用户未进行任何设置，不为空用户则将设置进行删除
            if (settingID != null) {
                //判断是否选择了铃音 从上一步返回
                if (listItemAdapter.getChoosedLoc() != -1) {
                    Map<String, String> map = ringList.get(listItemAdapter.getChoosedLoc());
                    // 判断选择的铃音是否用户当前已经设置好的铃音，是则直接返回，否则修改当前设置
                    if (chosedID.equals(map.get("ringID"))){
                        showToast("设置成功");
                        RingMainActivity.instance.goToSuperiorTab();
                    }else{
                        // Passing false makes deletSetting call setWeekRing once the delete
                        // succeeds, so a change is done as a delete followed by an add.
                        deletSetting(settingID,getApplicationContext(), false);
                    }
                }else{
                    //询问用户是否确定要删除设置
                    new AlertDialog.Builder(SuperCoolSettingChooseRingNav.this).setTitle("提示")
                            .setMessage("您没有选择铃音,确定删除当前的设置吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Passing true makes deletSetting stop after the delete, show
                                    // a toast and go back.
                                    deletSetting(settingID,getApplicationContext(), true);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,int which) {

                        }
                    }).show();
                }
            } else {
                //判断是否选择了铃音 未选则提示用户选择
                if(listItemAdapter.getChoosedLoc()!=-1){
                    setWeekRing();
                }else{
                    showToast("您当前还未设置,请选择铃音");

                }
            }

        } else if (from.equals("basicRing")) {
            // The basic ring is required, so confirming with no row chosen only shows a dialog and
            // stays on this screen.
            if (listItemAdapter.getChoosedLoc() != -1) {
                Map<String, String> map = ringList.get(listItemAdapter.getChoosedLoc());
                // 判断选择的是否当前铃音，是则返回上一上界面，提示设置成功
                if (chosedID!=null&&chosedID.equals(map.get("ringID"))){
                    showToast("设置成功");
                    RingMainActivity.instance.goToSuperiorTab();
                }else{
                    setBasicRing();
                }
            } else {
                new AlertDialog.Builder(SuperCoolSettingChooseRingNav.this).setTitle("提示")
                        .setMessage("基本铃音为必选，请选择铃音")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        } else if (from.equals("special")) {
            // For special numbers nothing is sent from here. The chosen row map is tagged and
            // stored in MyRingSetting. With no row chosen, the screen returns without storing
            // anything.
            if (listItemAdapter.getChoosedLoc() != -1) {
                Map<String, String> map = ringList.get(listItemAdapter.getChoosedLoc());
                // These puts change the map held in ringList itself, not a copy.
                map.put("from", "ringChoose");
                map.put("tag", "special");
                MyRingSetting.setSelectedSongMap(map);
                RingMainActivity.instance.goToSuperiorTab();
            } else {
                RingMainActivity.instance.goToSuperiorTab();
            }
        } else if (from.equals("timeslot")) {
            // Same hand-off as the special branch, tagged "timeslot" instead.
            if (listItemAdapter.getChoosedLoc() != -1) {
                Map<String, String> map = ringList.get(listItemAdapter.getChoosedLoc());
                map.put("from", "ringChoose");
                map.put("tag", "timeslot");
                MyRingSetting.setSelectedSongMap(map);
                RingMainActivity.instance.goToSuperiorTab();
            } else {
                RingMainActivity.instance.goToSuperiorTab();
            }
        }
    }

    private void getBundle() {
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with a bundle holding "from".
        bundle = getIntent().getExtras();
        from = bundle.getString("from");

        // Each known path also sets superiorActivity. An unrecognized "from" leaves chosedID null
        // and superiorActivity unchanged.
        if (from.equals("week")) {// 说明是从星期设置类进入
            chosedID = bundle.getString("chosedID");
            settingID=bundle.getString("settingID");
            day = bundle.getString("day");
            superiorActivity = SuperCoolSettingWeekNav.class;
        } else if (from.equals("special")) {// 特殊号码
            chosedID = bundle.getString("chosedID");
            superiorActivity = SuperCoolSettingSpecialNum.class;
        } else if (from.equals("timeslot")) {// 时间段
            chosedID = bundle.getString("chosedID");
            superiorActivity = SuperCoolSettingTimeperiodNav.class;
        } else if (from.equals("basicRing")) {
            chosedID = bundle.getString("chosedID");
            superiorActivity = SuperCoolSettingNav.class;
        }
    }

    private Map<String, String> setReturnData() {
        Map<String, String> map = new HashMap<String, String>();
        if (listItemAdapter.getChoosedLoc() != -1) {
            map = ringList.get(listItemAdapter.getChoosedLoc());
        } else {
            if (from.equals("week")) {
                if(settingID!=null){
                    deletSetting(settingID,getApplicationContext(),true);
                }else{
                    showToast("您还未设置当前星期的铃音,不可删除");
                }
            }
        }
        map.put("from", "ringChoose");
        return map;
    }

    @SuppressWarnings({"unused", "unchecked"})
    protected void initList() {
        String[] ring_name = {"你并不懂我", "最亲爱的你", "我的歌声里", "滚滚红尘"};

        String[] ring_singer = {"BY2", "范玮琪", "曲婉婷", "陈淑桦"};

        int i = 0;
        int chosed = -1;
        for (String sts : ring_name) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", sts);
            map.put("singerName", ring_singer[i]);
            map.put("ringID", i + 1 + "");
            ringList.add(map);
            if (chosedID != null && chosedID.equals(i + 1 + "") && (from.equals("timeslot") || from.equals("special") || from.equals("week") || from.equals("basicRing"))) {
                chosed = i;
            }
            i++;
        }

        if (settingID == null && !from.equals("week") && !from.equals("basicRing")) {
            chosed = -1;
        }

        listItemAdapter = new SettingRadioChooseAdapter(this, ringList, chosed);
        listViewRingchoose.setAdapter(listItemAdapter);
        listViewRingchoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                listItemAdapter.setChoosedLoc(position);
                listItemAdapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressWarnings("unused")
    public void initRing() {
        // 获取数据库中总共订阅的铃音信息
        SuperCoolDatabase db = new SuperCoolDatabase(getApplicationContext());
        ringDetailList = db.getSubcribedSongs();
        int i = 0;
        int chosed = -1;
        // Builds one row per subscribed song. On a null or empty result the list stays empty and a
        // toast says nothing is subscribed.
        if (ringDetailList != null && !ringDetailList.isEmpty()) {

            for (i = 0; i < ringDetailList.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", ringDetailList.get(i).getName());
                map.put("singerName", ringDetailList.get(i).getSingerName());

                map.put("ringID", ringDetailList.get(i).getId());
                map.put("position", i + "");
                ringList.add(map);

                // Example: subscribed IDs "a", "b", "c" with chosedID "b" give chosed = 1, so the
                // second row starts selected. With no match, chosed stays -1.
                if (chosedID != null && chosedID.equals(ringDetailList.get(i).getId()) && (from.equals("week") || from.equals("basicRing") || from.equals("timeslot") || from.equals("special"))) {
                    chosed = i;
                }
            }
        } else {
            Toast.makeText(this, "亲！您还没订购铃音~", Toast.LENGTH_SHORT).show();
        }
        // The database is closed once the rows are built; the SongDetail objects stay in
        // ringDetailList.
        db.close();
        //如果不是从已知的设置界面进入则不选中任何铃音
        if(settingID==null&&!from.equals("week")&&!from.equals("basicRing")&&!from.equals("timeslot")&&!from.equals("special")){
            chosed=-1;
        }
        // The adapter receives the preselected index. Taps below only move that index and redraw
        // the list; nothing is applied until confirm.
        listItemAdapter = new SettingRadioChooseAdapter(this, ringList, chosed);
        listViewRingchoose.setAdapter(listItemAdapter);
        listViewRingchoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                listItemAdapter.setChoosedLoc(position);
                listItemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the name of the first subscribed song whose ID equals ringID, or null when none
     * matches or the list is null or empty.
     */
    public String getSongName(String ringID) {
        if (ringDetailList != null && !ringDetailList.isEmpty()) {
            for (int i = 0; i < ringDetailList.size(); i++) {
                if (ringDetailList.get(i).getId().equals(ringID)) {
                    return ringDetailList.get(i).getName();
                }
            }
        }
        return null;

    }

    /**
     * Sends the chosen ring as the new basic ring, together with the setting ID of the cached
     * basic ring from MyRingSetting. The request runs off the UI thread.
     */
    private void setBasicRing() {

        AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                showLoadToast("正在更新基本铃音");
            }

            @Override
            protected Object doInBackground(Object... params) {

                new NetResult();
                SuperCoolUser spUser = ShortCut.getTheCurrentUser();
                // This default result stays in place when an IOException is thrown, and
                // onPostExecute shows it as the no-network case.
                Object o = "1985732875.234asdgw2351664643d";
                try {
                    NetEngine ne = new NetEngine(getApplicationContext());
                    Map<String, String> map = ringList.get(listItemAdapter
                            .getChoosedLoc());
                    o = ne.setBasicRing(spUser.getpNum(), spUser.getPsw(), map
                            .get("ringID"), MyRingSetting.getBasicRing()
                            .getSettingId());
                } catch (NoConnectException e) {
                    // Errors come back as strings: TIME_OUT for a failed connection and the
                    // parser's message for a bad response. onPostExecute tells them apart from a
                    // real result by type.
                    o = NetUtils.TIME_OUT;
                } catch (ParserException e) {
                    o = e.getMessage();
                } catch (IOException e) {

                }
                return o;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                hideLoadToast();
                // A null result does nothing beyond hiding the loading toast, so the user stays on
                // this screen.
                if (result != null) {
                    // Any String result is an error; any other non-null object counts as success.
                    if (result.getClass().equals(String.class)) {
                        if ((String) result == "1985732875.234asdgw2351664643d") {
                            showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
                        } else if ((String) result == NetUtils.TIME_OUT) {
                            showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
                        } else {
                            showErrorDialog("提示", (String) result, false);
                        }
                    } else {
                        BasicRing basicRing = MyRingSetting.getBasicRing();
                        // The cached basic ring is updated only after the server accepts the
                        // change, so local state follows the server.
                        basicRing.setSongId(ringList.get(listItemAdapter.getChoosedLoc()).get("ringID"));
                        showToast("基本铃音设置成功");
                        RingMainActivity.instance.goToSuperiorTab();
                    }
                }
            }

        };
        task.execute();
    }


    /**
     * Adds a weekday setting for day with the chosen ring. When replacing an existing setting, it
     * runs as the second step after deletSetting.
     */
    private void setWeekRing() {

        AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showLoadToast("正在更新星期设置");
            }

            @Override
            protected Object doInBackground(Object... params) {

                new NetResult();
                Object o = "1985732875.234asdgw2351664643d";
                try {
                    NetEngine ne = new NetEngine(getApplicationContext());
                    SuperCoolUser spUser = ShortCut.getTheCurrentUser();
                    Map<String, String> map = ringList.get(listItemAdapter.getChoosedLoc());

                    // day is parsed here, so it must be a decimal integer string.
                    NetResult nr = ne.sendSpecialDayInfo(spUser.getpNum(), spUser.getPsw(), Integer.valueOf(day), map.get("ringID"));
                    o = nr;
                } catch (NoConnectException e) {
                    o = NetUtils.TIME_OUT;
                } catch (ParserException e) {
                    o = e.getMessage();
                } catch (IOException e) {

                }
                return o;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                hideLoadToast();
                // Unlike setBasicRing, an error here shows the dialog and then also returns to the
                // superior tab.
                if (result != null && result.getClass().equals(String.class)) {
                    //弹出dialog提示错误原因
                    if ((String) result == "1985732875.234asdgw2351664643d") {
                        showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
                    } else if ((String) result == NetUtils.TIME_OUT) {
                        showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
                    } else {
                        showErrorDialog("提示", (String) result, false);
                    }
                    RingMainActivity.instance.goToSuperiorTab();
                } else if (result != null) {
                    // The returned content is kept as the new setting's ID, so a later change or
                    // delete for this day can refer to it.
                    String settingid = ((NetResult) result).getRetContent();

                    Map<String, String> map = ringList.get(listItemAdapter.getChoosedLoc());

                    SpecialDayRing aDayRing = new SpecialDayRing(settingid, day + "", map.get("ringID"));
                    // Adds the new day entry to MyRingSetting's cached special-day list.
                    MyRingSetting.getSpecialDayRing().add(aDayRing);

                    showToast("设置成功");
                    RingMainActivity.instance.goToSuperiorTab();
                }
                // A null result also returns, so every finished request leaves this screen.
                if (result == null) {
                    RingMainActivity.instance.goToSuperiorTab();
                }

            }

        };
        task.execute();
    }

    /**
     * Deletes the server setting named by settingId. context serves both the NetEngine and the
     * success toast, and no loading toast is shown for this request.
     */
    public void deletSetting(final String settingId, final Context context, final boolean showToast) {
        deleteFlg = false;
        AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                new NetResult();
                // Same result convention as setBasicRing: the default string, TIME_OUT or a parser
                // message mean failure, and a NetResult means success.
                Object o = "1985732875.234asdgw2351664643d";
                try {
                    NetEngine ne = new NetEngine(context);
                    SuperCoolUser spUser = ShortCut.getTheCurrentUser();
                    NetResult nr = ne.delRingSettings(spUser.getpNum(), spUser.getPsw(), settingId);
                    o = nr;
                } catch (ParserException e) {
                    o = e.getMessage();
                } catch (NoConnectException e) {
                    o = NetUtils.TIME_OUT;
                } catch (IOException e) {

                }

                return o;

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                if (result != null) {
                    if (result.getClass().equals(String.class)) {
                        if ((String) result == "1985732875.234asdgw2351664643d") {
                            showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
                        } else if ((String) result == NetUtils.TIME_OUT) {
                            showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
                        } else {
                            showErrorDialog("提示", (String) result, false);
                        }
                        RingMainActivity.instance.goToSuperiorTab();
                    } else {

                        // Removes the cached entry found by the day field, not by settingId, so
                        // this relies on the week path having set day.
                        MyRingSetting.getSpecialDayRing().remove(MyRingSetting.getSpecialDayRing(day));

                        // True ends the flow here. False chains into setWeekRing to add the
                        // replacement, so a failed delete never adds.
                        if (showToast) {
                            Toast.makeText(context, "删除设置成功", Toast.LENGTH_SHORT).show();
                            RingMainActivity.instance.goToSuperiorTab();
                        } else {
                            setWeekRing();
                        }
                    }
                } else {
                    RingMainActivity.instance.goToSuperiorTab();
                }
            }
        };
        task.execute();
    }
}
