/*
 * Builds the home zone screen: a weather summary for one city above a three-row navigation list.
 * Weather comes from the shared cache ShortCut.mWeatherInfo when it is set; otherwise an AsyncTask
 * reads the last saved city, queries it through NetEngine off the main thread, and either fills
 * the cache and the labels or shows N/A. Row taps start an activity or ask MainActivity.instance
 * to open a secondary tab. MainActivity.instance must be non-null whenever this screen resumes or
 * a row or the weather link is tapped. Back asks for confirmation and ends the whole process.
 */
package com.evrovan.shanxisign.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.model.WeatherInfo;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.ring.GansuLogin;
import com.evrovan.shanxisign.ring.RingMainActivity;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ZoneActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so other code sees null once this activity is
     * gone.
     */
    public static ZoneActivity instance = null;
    private LinearLayout linearLayout = null;

    private TextView cityTextView;
    private TextView highTempTextView;
    private TextView loweTempTextView;
    private TextView currentTempTextView;
    private TextView showMoreTextView;

    /**
     * Written only after a successful fetch; setWeatherInfo reads the shared
     * ShortCut.mWeatherInfo, not this field.
     */
    private WeatherInfo mWeatherInfo = null;
    /**
     * Assigned on the AsyncTask background thread inside doInBackground.
     */
    String city;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        instance = this;
    }

    protected void onDestroy() {
        Log.e("Nav", "onDestroy");
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(getResources().getString(R.string.nav_ringmain_leftbtn));
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Inflated with no parent, and only the zone_body view is kept; it becomes visible only
        // when buildNavGrid adds it to contentLayout.
        linearLayout  =
                (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_zone, null).findViewById(R.id.zone_body);

        cityTextView = (
                (TextView) linearLayout.findViewById(R.id.zone_weather_city));
        highTempTextView = (TextView) linearLayout.findViewById(R.id.zone_high_temp);
        loweTempTextView = (TextView) linearLayout.findViewById(R.id.zone_low_temp);
        currentTempTextView = (TextView) linearLayout.findViewById(R.id.zone_current_temp);
        showMoreTextView = (TextView) linearLayout.findViewById(R.id.weather_more_link);
        String showMore = getResources().getString(R.string.zone_more_link);
        showMoreTextView.setText(showMore);
        showMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.goToSecondaryTab(WeatherInfoActivity.class, null);
            }
        });

        // A cached result from an earlier fetch is reused, so the network query runs only while
        // the shared cache is still null.
        if (ShortCut.mWeatherInfo != null) {
            setWeatherInfo();
        } else {
            getWeatherInfo();
        }
        // Must run after the weather views are looked up, because it is the step that attaches
        // linearLayout to the screen.
        buildNavGrid();
    }

    private void getWeatherInfo() {
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            protected Object doInBackground(Object... params) {
                // "杭州" is the fallback when no city has been saved under key "city" in the
                // "last_city" preferences.
                city = "杭州";

                SharedPreferences sp = getSharedPreferences("last_city", Context.MODE_PRIVATE);
                if (sp != null) {
                    city = sp.getString("city", "杭州");
                }

                NetEngine ne = new NetEngine(ZoneActivity.this);
                WeatherInfo aWeatherInfo = new WeatherInfo();
                aWeatherInfo.city = city;
                // Preset return value for NoConnectException; since it is a String, onPostExecute
                // takes the N/A branch for it.
                Object obj = "1985732875.234asdgw2351664643d";
                try {
                    aWeatherInfo = ne.queryWeatherInfo(city, aWeatherInfo);
                } catch (ParserException e) {
                    // A null message gives a null result, and onPostExecute then leaves the labels
                    // untouched.
                    return e.getMessage();
                } catch (JSONException e) {
                    // Falls through to the return below, so the prefilled WeatherInfo holding only
                    // the city name is cached and displayed.
                    e.printStackTrace();
                } catch (IOException e) {
                    return NetUtils.TIME_OUT;
                } catch (NoConnectException e) {
                    return obj;
                }
                obj = aWeatherInfo;
                return obj;
            }

            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    // Every failure path here returns a String, so any String result means no
                    // usable data and the labels show N/A.
                    if (result.getClass().equals(String.class)) {
                        setNAInfo();
                    } else {
                        mWeatherInfo = (WeatherInfo) result;
                        // Filling the shared cache lets later onCreate and onResume calls display
                        // weather without a new query.
                        ShortCut.mWeatherInfo = (WeatherInfo) result;
                        setWeatherInfo();
                    }
                }
            }
        };

        task.execute();
    }

    private void setNAInfo() {
        if (cityTextView != null) {
            cityTextView.setText("N/A");
        }
        if (highTempTextView != null) {
            highTempTextView.setText("N/A");
        }
        if (loweTempTextView != null) {
            loweTempTextView.setText("N/A");
        }
        if (currentTempTextView != null) {
            currentTempTextView.setText("N/A");
        }
    }

    private void setWeatherInfo() {
        // Reads the shared cache, so any screen that updates ShortCut.mWeatherInfo changes what
        // this shows on the next resume.
        WeatherInfo aInfo = ShortCut.mWeatherInfo;

        // Only the first day entry is displayed; a null cache, an empty array or a null first
        // entry leaves the labels as they are.
        if (aInfo == null || aInfo.mDayWeathers.length <= 0 || aInfo.mDayWeathers[0] == null) {
            // Nothing to do here
        } else {
            if (cityTextView != null) {
                cityTextView.setText(aInfo.city);
            }
            if (highTempTextView != null) {
                // The high temperature is truncated by clean and wrapped with the Chinese label
                // and degree sign, e.g. hightemp "28.6" gives "最高28℃".
                String str = "最高" + clean(aInfo.mDayWeathers[0].hightemp) +"℃";
                highTempTextView.setText(str);
            }
            if (loweTempTextView != null && aInfo.mDayWeathers[0] != null) {
                String str = "最低"+clean(aInfo.mDayWeathers[0].lowtemp)+"℃";
                loweTempTextView.setText(str);
            }
            if (currentTempTextView != null && aInfo.mDayWeathers[0] != null) {
                String str = clean(aInfo.mDayWeathers[0].currenttemp);
                str = str + "℃";
                currentTempTextView.setText(str);
            }
        }
    }

    /**
     * Cuts everything from the first dot onward, truncating rather than rounding: "25.6" gives
     * "25", "-3.5" gives "-3", "18" stays "18". str must not be null.
     */
    public static String clean(String str) {
        String result = str;
        if (str.indexOf(".") > -1) {
            result = str.substring(0, str.indexOf("."));
        }
        return result;
    }

    @Override
    protected void onPause() {
        Log.e("Nav", "Pause");
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        Log.e("Nav", "onResume");
        super.onResume();

        // Refreshes the labels from the cache on every return to this screen, picking up a city
        // changed elsewhere.
        if (ShortCut.mWeatherInfo != null) {
            setWeatherInfo();
        }
        MobclickAgent.onResume(this);

        // When MainActivity's current menu index is 1 this activity is passed to switchActivity;
        // any other index makes MainActivity handle the tab through goToTab.
        if (MainActivity.instance.currentMenuIdx == 1) {
            MainActivity.instance.switchActivity(this);
        } else {
            MainActivity.instance.goToTab();
        }
    }

    private void buildNavGrid() {
        ListView listview = (ListView) linearLayout.findViewById(R.id.zone_listview);

        // Each map's "ItemTag" and "ItemText" keys feed the adapter's from array, which binds them
        // to the iv_tag image and tv_name text.
        ArrayList<HashMap<String, Object>> lstImageItem = getGridItem();

        ZoneSimpleAdapter saImageItems = new ZoneSimpleAdapter(this, lstImageItem, R.layout.zone_list_item, new String[] {
                "ItemTag", "ItemText" }, new int[] { R.id.iv_tag, R.id.tv_name });

        listview.setAdapter(saImageItems);
        listview.setDividerHeight(0);
        listview.setOnItemClickListener(new ItemClickListener());

        contentLayout.addView(linearLayout);
    }

    public class ZoneSimpleAdapter extends SimpleAdapter {
        public ZoneSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Gives each of the three rows its own background; a position above 2 keeps whatever
            // background the inflated or recycled view already had.
            switch (position) {
                case 0:
                    view.setBackgroundResource(R.drawable.bg_zone_list_1);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.bg_zone_list_2);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.bg_zone_list_3);
                    break;
            }
            return view;
        }
    }


    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int navIdx, long id) {
            // Positions follow the order built in getGridItem: ring, signature, then traffic
            // query.
            switch (navIdx) {
                case 0:
                    Intent i = new Intent(ZoneActivity.this, RingMainActivity.class);
                    startActivity(i);
                    break;
                case 1:
                    // With neither a mobile user nor a current user, the login screen is started
                    // with "sign" set to 1 instead of opening the signature tab.
                    if (ShortCut.getTheMobileUser() == null && ShortCut.getTheCurrentUser() == null) {
                        Intent intent = new Intent();
                        Bundle Bundle1 = new Bundle();
                        Bundle1.putInt("sign", 1);
                        intent.putExtras(Bundle1);
                        intent.setClass(ZoneActivity.this, GansuLogin.class);
                        startActivity(intent);
                    }else {
                        MainActivity.instance.goToSecondaryTab(SignActivity.class, null);
                    }
                    break;
                case 2:
                    MainActivity.instance.goToSecondaryTab(TrafficActivity.class, null);
                    break;
            }
        }
    }

    private ArrayList<HashMap<String, Object>> getGridItem() {
        // Parallel arrays: entry i of each describes row i, so both must keep the same length and
        // order as the click switch.
        int[] itemResourceIds = {  R.drawable.icon_zone_cailing,R.drawable.icon_zone_qianming,
                R.drawable.icon_zone_liuliang};

        int[] itemStringIds  = {R.string.zone_ring , R.string.zone_signature, R.string.zone_traffice_query};

        Resources res = getResources();

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // Loops over the string array's length, so an icon array shorter than it throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < itemStringIds.length; i ++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemTag", itemResourceIds[i]);
            map.put("ItemText", res.getString(itemStringIds[i]));
            lstImageItem.add(map);
        }

        return lstImageItem;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("NavnKeyDown", "" + keyCode);
        // Back has no break, so it runs into default. Back is consumed, so the activity is never
        // finished by it; other keys go on to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle("确认退出")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Ends the whole process, not just this activity.
                                        System.exit(0);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                }).create().show();
            default:
                break;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
