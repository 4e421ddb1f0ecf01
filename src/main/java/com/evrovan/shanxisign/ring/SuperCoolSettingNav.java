/*
 * Shows the current ring settings as tappable rows: default ring, group, caller-specific, time
 * period, weekday and a row that opens SuperCoolSettingPlayTurnNav. Several rows have a usage
 * count beside them. onCreate first loads the subscribed songs from the local database. It then
 * either uses the settings already in MyRingSetting or fetches them in an AsyncTask, and
 * setContent reads MyRingSetting to fill the counts. Tapping a row opens a secondary tab through
 * RingMainActivity, passing "from" = "ringSetting" so that screen fills itself from MyRingSetting.
 */
package com.evrovan.shanxisign.ring;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.BasicRing;
import com.evrovan.shanxisign.model.CallerRing;
import com.evrovan.shanxisign.model.CopRing;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.RoutingRing;
import com.evrovan.shanxisign.model.SpecialDayRing;
import com.evrovan.shanxisign.model.SpecialTimeRing;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 超酷设置
 */
public class SuperCoolSettingNav extends BaseActivity implements View.OnClickListener {


    /**
     * Copies of MyRingSetting's values taken in setContent; they stay null until setContent has
     * run.
     */
    List<CallerRing> callerRing;
    CopRing copRing;
    List<SpecialTimeRing> specialTimeRing;
    List<SpecialDayRing> specialDayRing;
    BasicRing basicRing;
    RoutingRing routingRing;
    ScrollView scrollSettingBody = null;
    LinearLayout linearGroup = null, linearSpecific = null, linearTime = null ,linearWeek = null, linearYinYueHe = null, linearDefault = null;
    TextView subtitleGroup = null, subtitleSpecific = null, subtitleTime = null, subtitleWeek = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        superiorActivity = MyRingList.class;
        RingMainActivity.instance.switchActivity(this);

        // The subscribed-song list is reloaded from the database on every creation, before the
        // settings check.
        getRingList();
        // A non-null basic ring is taken as proof that the settings are already loaded, so no
        // network call is made.
        if (MyRingSetting.getBasicRing() != null) {
            setContent();
        } else {
            getMyRingSetting();
        }
    }

    private void getRingList() {    //读取已订购的铃音列表
        SuperCoolDatabase mDatabase = new SuperCoolDatabase(getApplicationContext());
        MyRingSetting.ringDetailList = mDatabase.getSubcribedSongs();
        mDatabase.close();
    }

    /**
     * 查询个人铃音配置
     */
    private void getMyRingSetting() {

        AsyncTask<?, ?, ?> task = new AsyncTask<Object, Object, Object>() {


            @Override
            protected void onPreExecute() {
                showLoadToast("正在获取设置内容...");
            }

            @Override
            protected Object doInBackground(Object... params) {
                // s starts as a marker string that survives only the NoConnectException path.
                // Success sets it to null, a parse failure sets it to the exception message and an
                // IOException sets it to NetUtils.TIME_OUT.
                String s = "1985732875.234asdgw2351664643d";
                try {
                    NetEngine ne = new NetEngine(getApplicationContext());
                    SuperCoolUser u = ShortCut.getTheCurrentUser();
                    new MyRingSetting();
                    // Queried with the current user's phone number and password from ShortCut.
                    ne.queryMyRingSettings(u.getpNum(), u.getPsw());

                    s = null;

                } catch (ParserException e) {
                    s = e.getMessage();
                } catch (IOException e) {

                    s = NetUtils.TIME_OUT;
                } catch (NoConnectException e) {
                    // s 保留无网络标记
                }
                return s;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                hideLoadToast();
                Log.d("dd", "result==" + result);
                // Any String result is an error and null means success. The == checks compare
                // references. They match because the marker is the same string literal and
                // TIME_OUT is the same object assigned in doInBackground. Any other string is
                // shown as given.
                if (result != null && result.getClass().equals(String.class)) {
                    if ((String) result == "1985732875.234asdgw2351664643d") {
                        showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
                    } else if ((String) result == NetUtils.TIME_OUT) {

                        showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
                    } else {
                        showErrorDialog("提示", (String) result, false);
                    }

                    // After any error the user is sent back to the superior tab, so setContent
                    // never runs on a failed load.
                    RingMainActivity.instance.goToSuperiorTab();
                } else {
                    setContent();
                }
            }
        };
        task.execute();
    }

    private void setContent() {
        basicRing = MyRingSetting.getBasicRing();
        callerRing = MyRingSetting.getCallerRing();
        copRing = MyRingSetting.getcopRing();
        specialDayRing = MyRingSetting.getSpecialDayRing();
        specialTimeRing = MyRingSetting.getSpecialTimeRing();
        routingRing = MyRingSetting.getRoutingRing();
        // The group row is hidden when there is no cop ring or it has no start time; otherwise it
        // always shows "(1/1)".
        if (copRing == null || copRing.getStartTime() == null) {
            linearGroup.setVisibility(View.GONE);
        } else {
            subtitleGroup.setText("(1/1)");

        }
        // callerRing, specialTimeRing and specialDayRing must be non-null here. For example, 3
        // caller rings give "(3/10)" and 2 day rings give "(2/7)".
        subtitleSpecific.setText("(" + callerRing.size() + "/10)");
        if (specialTimeRing.size() == 0) {
            subtitleTime.setText("(0/1)");
        } else {
            // Only the first time-period entry is checked: a non-null setting id gives "(1/1)",
            // otherwise "(0/1)".
            subtitleTime.setText(specialTimeRing.get(0).getSettingId() == null ? "(0/1)" : "(1/1)");
        }
        subtitleWeek.setText("(" + specialDayRing.size() + "/7)");
    }


    protected void initContent() {
        super.initContent();

        LayoutInflater inflater = LayoutInflater.from(this);
        View m_view1 = inflater.inflate(R.layout.sc_setting_list, null);
        scrollSettingBody = (ScrollView) m_view1.findViewById(R.id.scroll_body);

        contentLayout.addView(scrollSettingBody);
        // Rows are found on the activity after the scroll body has been added to contentLayout,
        // and each row reports taps to this activity's onClick.
        linearDefault = (LinearLayout) findViewById(R.id.linear_default);
        linearDefault.setOnClickListener(this);
        linearGroup = (LinearLayout) findViewById(R.id.linear_group);
        linearGroup.setOnClickListener(this);
        linearSpecific = (LinearLayout) findViewById(R.id.linear_specific);
        linearSpecific.setOnClickListener(this);
        linearTime = (LinearLayout) findViewById(R.id.linear_time);
        linearTime.setOnClickListener(this);
        linearWeek = (LinearLayout) findViewById(R.id.linear_week);
        linearWeek.setOnClickListener(this);
        linearYinYueHe = (LinearLayout) findViewById(R.id.linear_yinyuehe);
        linearYinYueHe.setOnClickListener(this);
        subtitleGroup = (TextView) findViewById(R.id.gruop_subtitle);
        subtitleSpecific = (TextView) findViewById(R.id.specific_subtitle);
        subtitleTime = (TextView) findViewById(R.id.time_subtitle);
        subtitleWeek = (TextView) findViewById(R.id.week_subtitle);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(R.string.sc_setting_title);
        rightBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingMainActivity.instance.goToSuperiorTab();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Map<String, String> myringMap = null;

        switch (v.getId()) {
            case R.id.linear_group:
                myringMap = new HashMap<String, String>();
                myringMap.put("from", "ringSetting");
                CopRing mCopRing = MyRingSetting.getcopRing();
                // mCopRing must be non-null here. A cop ring without a start time shows a toast
                // instead of opening the group screen.
                if (mCopRing.getStartTime() != null) {
                    RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingGroupNav.class, myringMap);
                } else {
                    showToast("您没有进行集团铃音设置，不能查看");
                }

                break;
            case R.id.linear_specific:
                myringMap = new HashMap<String, String>();
                myringMap.put("from", "ringSetting");
                RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingSpecialNav.class, myringMap);
                break;
            case R.id.linear_time:
                myringMap = new HashMap<String, String>();
                myringMap.put("from", "ringSetting");
                RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingTimeperiodNav.class, myringMap);
                break;
            case R.id.linear_week:
                myringMap = new HashMap<String, String>();
                myringMap.put("from", "ringSetting");
                RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingWeekNav.class, myringMap);
                break;
            case R.id.linear_yinyuehe:
                // No map is passed here, so this target gets no "from" extra.
                RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingPlayTurnNav.class, null);
                break;
            case R.id.linear_default:
                setBasicRing();
                break;

        }
    }

    private void setBasicRing() {
        // basicRing is assigned only in setContent; until settings have loaded the tap is ignored.
        if (basicRing == null) {
            return;
        }
        String chosedRingId = basicRing.getSongId();

        // The chooser receives "from" = "basicRing" and the current song id as "chosedID", so it
        // knows which ring is selected now.
        Map<String, String> myringMap = new HashMap<String, String>();
        myringMap.put("from", "basicRing");
        myringMap.put("chosedID", chosedRingId);

        RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingChooseRingNav.class, myringMap);

    }
}
