/*
 * Shows one row per weekday, Monday to Sunday, each with the name of the ring stored for that day
 * or "--" when none is set. Tapping a row opens the choose-ring screen with that day's stored
 * setting. Days are keyed by the strings "1" to "7", one more than the row position.
 */
package com.evrovan.shanxisign.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.SettingCommonAdapter;
import com.evrovan.shanxisign.model.SpecialDayRing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 星期彩铃设置界面
 * <p/>
 * 已经设置过的星期选项显示该星期所对应的音乐名称，未设置的显示“--”
 */
public class SuperCoolSettingWeekNav extends BaseActivity {

    static String TAG = "week";
    List<SpecialDayRing> mSpecialDayList;
    LinearLayout weekSettingLayout = null;
    ListView listViewWeek = null;
    /**
     * Index i is the weekday with key i+1, so Monday is "1" and Sunday is "7".
     */
    String[] weekStrings = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    SettingCommonAdapter listItemAdapter = null;
    List<Map<String, String>> weekList = new ArrayList<Map<String, String>>();
    /**
     * Day key (1–7) of the last tapped row; it stays 0 until a row is tapped.
     */
    int currentIdx = 0;

    String selectedRing = "";// 此状态下选中的彩铃

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        superiorActivity = SuperCoolSettingNav.class;
        RingMainActivity.instance.switchActivity(this);
        // initList fills listViewWeek, so that view must already be bound by initContent.
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void initContent() {
        super.initContent();
        // Only the week_setting_body child of the inflated layout is added to contentLayout, and
        // listViewWeek is then looked up inside it.
        weekSettingLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.sc_setting_week, null)
                .findViewById(R.id.week_setting_body);
        contentLayout.addView(weekSettingLayout);

        listViewWeek = (ListView) findViewById(R.id.listview_week);


    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(R.string.sc_setting_week_title);
        rightBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RingMainActivity.instance.goToSuperiorTab();

            }
        });

    }

    /**
     * 显示星期彩铃设置
     */
    private void initList() {

        for (int i = 0; i < 7; i++) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("title", weekStrings[i]);
            // dayGetRingID returns a map for the day, or null when that day has no ring; the map's
            // "ringID" entry is turned into a display name.
            if (MyRingSetting.dayGetRingID(i + 1 + "") != null) {
                map.put("subtitle", MyRingSetting.getSongName(MyRingSetting
                        .dayGetRingID(i + 1 + "").get("ringID")));
            } else
                map.put("subtitle", "--");

            // Row index kept as a string, since each row map holds only strings.
            map.put("position", i + "");

            weekList.add(map);
        }
        listItemAdapter = new SettingCommonAdapter(this, weekList);
        listViewWeek.setAdapter(listItemAdapter);

        listViewWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Row positions start at 0 and day keys at 1, so tapping the third row, 星期三, sends
                // day "3".
                currentIdx = position + 1;// 从0开始,存的时候从1开始

                Map<String, String> map = new HashMap<String, String>();

                // An unset day passes null for settingID and chosedID, so the chooser gets both
                // keys either way; a day that is set passes its stored "settingid" and "ringID".
                if (MyRingSetting.dayGetRingID(currentIdx + "") == null) {// 数据未设置的情况
                    map.put("settingID", null);
                    map.put("chosedID", null);


                } else {

                    map.put("settingID", MyRingSetting.dayGetRingID(currentIdx
                            + "").get("settingid"));
                    map.put("chosedID", MyRingSetting.dayGetRingID(currentIdx
                            + "").get("ringID"));
                }
                map.put("day", currentIdx + "");
                // "week" together with the day key tells the chooser which setting the pick is
                // for, just as the time-period page sends "timeslot".
                map.put("from", "week");

                RingMainActivity.instance.goToSecondaryTab(
                        SuperCoolSettingChooseRingNav.class, map);
            }

        });

    }


}
