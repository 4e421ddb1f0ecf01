/*
 * Lets the user choose which locally subscribed songs play in rotation, then saves or deletes that
 * rotation setting on the server. initRing reads the subscribed songs from SuperCoolDatabase into
 * one map per song and marks songs already in the shared RoutingRing as chosen, then binds the
 * maps to a SettingChooseAdapter. The set button runs setRouting, which sends the checked song IDs
 * in a background task. On success it copies the setting ID and chosen IDs back into the
 * RoutingRing from MyRingSetting. Unchecking every song or pressing cancel leads through a confirm
 * dialog to deletSetting, which resets that shared state. Each background task returns either a
 * NetResult on success or a String naming the outcome, and onPostExecute branches on that type.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.exception.NoConnectException;
import com.evrovan.shanxisign.exception.ParserException;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.model.MyRingSetting;
import com.evrovan.shanxisign.model.NetResult;
import com.evrovan.shanxisign.model.RoutingRing;
import com.evrovan.shanxisign.model.SettingChooseAdapter;
import com.evrovan.shanxisign.model.SongDetail;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.net.NetEngine;
import com.evrovan.shanxisign.net.NetUtils;
import com.evrovan.shanxisign.util.ShortCut;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperCoolSettingPlayTurn extends BaseActivity{
    final String TITLE = "title";
    final String SUB_TITLE = "subtitle";
    private RelativeLayout bodyLayout = null;
    private ListView songListView = null;
    private SettingChooseAdapter adapter = null;
    /**
     * One map per subscribed song with keys name, singerName, songID, position (the row index as
     * text) and isChosed ("1" checked, "0" not); setRouting replaces it with the adapter's list.
     */
    private List<Map<String,String>> mSongList = null;
    private ArrayList<SongDetail> ringDetailList = new ArrayList<SongDetail>();
    private Button setButton = null;
    private Button cancelButton =null;
    /**
     * Taken from MyRingSetting in initContent; its song IDs pre-check rows in initRing, and
     * setRouting and deletSetting write the setting ID and song list back to it.
     */
    private RoutingRing mRoutingRing=null;
    private CheckBox checkAll=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        superiorActivity = SuperCoolSettingPlayTurnNav.class;
        RingMainActivity.instance.switchActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initContent() {
        super.initContent();
        bodyLayout = (RelativeLayout) LayoutInflater.from(this).
                inflate(R.layout.sc_setting_playturn, null).findViewById(R.id.sc_setting_playturn_body);
        contentLayout.addView(bodyLayout);

        // Must be read before initRing, which uses its song IDs to decide which rows start
        // checked.
        mRoutingRing = MyRingSetting.getRoutingRing();

        songListView = (ListView)findViewById(R.id.playturn_song_list);
        // initRing() needs songListView to exist.
        initRing();
        setButton = (Button)findViewById(R.id.btn_setting_playturn_set);
        cancelButton = (Button)findViewById(R.id.btn_setting_playturn_cancel);
        checkAll=(CheckBox)findViewById(R.id.cb_playturn_checkall);
        // The header box starts unchecked even if initRing pre-checked every row; only row taps
        // below resync it with the adapter.
        checkAll.setChecked(false);
        buildBtn();
        songListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // Hands the tapped row to the adapter, then mirrors the adapter's all-checked
                // state into checkAll so the header box follows row taps.
                adapter.setChosedLoc(position);
                if(adapter.isAllChecked())
                {
                    checkAll.setChecked(true);
                }
                else
                {
                    checkAll.setChecked(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(R.string.sc_setting_playturn_tile);
        rightBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RingMainActivity.instance.goToSuperiorTab();
            }
        });
    }

    /**
     * 按钮事件
     */
    private void buildBtn(){
        // The header box drives every row: checked selects all rows in the adapter, unchecked
        // clears them, and the list is then redrawn.
        checkAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(checkAll.isChecked())
                {
                    adapter.setAllChecked();
                }
                else
                {
                    adapter.setAllUnChecked();
                }
                adapter.notifyDataSetChanged();
            }
        });

        setButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With nothing checked, a toast is shown when no setting ID exists yet (null or
                // ""); otherwise a confirm dialog offers to delete the existing rotation. Any
                // checked row sends the upload.
                if(adapter.isAllUnChecked()){
                    String id=MyRingSetting.getRoutingRing().getSettingId();
                    if(id==null||id==""){
                        showToast("请选择铃音再进行设置");
                    }
                    else{
                        showDialog("您未选中任何铃音，您确定删除轮播设置？");
                    }
                }else{
                    setRouting();
                }
            }
        });

        // Cancel only offers deletion when a setting ID is stored; with none it just shows a
        // toast.
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String settingid=MyRingSetting.getRoutingRing().getSettingId();
                if(settingid != null && settingid != ""){
                    showDialog("确定删除轮播设置？");
                }
                else{
                    showToast("您还没有设置轮播，不可取消");
                }
            }
        });
    }

    /**
     * Builds rows in the database's order. For example, with subscribed IDs "7" and "12" and
     * RoutingRing song IDs ["12"], the maps get isChosed "0" and "1". An empty or null result
     * still yields an empty adapter.
     */
    protected void initRing(){
        SuperCoolDatabase db = new SuperCoolDatabase(getApplicationContext());
        ringDetailList = db.getSubcribedSongs();

        mSongList = new ArrayList<Map<String,String>>();// 音乐列表（铃音轮播用）
        if(ringDetailList!=null&&!ringDetailList.isEmpty()){
            Map<String,String> map=new HashMap<String, String>();
            SongDetail s;
            for(int i=0;i<ringDetailList.size();i++){
                s = ringDetailList.get(i);
                map = new HashMap<String, String>();
                map.put("name", s.getName());
                map.put("singerName", s.getSingerName());
                map.put("songID", s.getId());
                map.put("position", i+"");
                map.put("isChosed", "0");
                if(mRoutingRing!=null)
                {
                    // Compares the song against every rotation ID; any match sets isChosed to "1",
                    // and a repeated ID just sets it again.
                    for(int j=0;j<mRoutingRing.getSongId().size();j++)
                    {
                        if(mRoutingRing.getSongId().get(j).equals(s.getId()))
                        {
                            map.put("isChosed", "1");
                        }
                    }
                }
                mSongList.add(map);
            }
        }
        adapter = new SettingChooseAdapter(this, mSongList);
        songListView.setAdapter(adapter);
        // The database is closed only after the rows are copied into maps and the adapter is
        // bound.
        db.close();
    }




    /**
     * 设置轮播
     */
    private void setRouting()
    {
        AsyncTask<?,?,?> asyncTask = new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadToast("正在设置轮播");
            }

            @Override
            protected Object doInBackground(Object... params) {
                // Reads the adapter's list so checkbox changes made through the adapter are
                // included; onPostExecute later reads the same mSongList.
                mSongList = adapter.getList();
                if(!mSongList.isEmpty())
                {
                    // tabType is always sent as 0.
                    int tabType=0;
                    String musicIDs ="";
                    boolean isFirst=true;
                    // Joins the checked songIDs with commas and no leading comma; for example,
                    // checked IDs "7" and "12" give "7,12".
                    for(int i=0;i<mSongList.size();i++){
                        if(mSongList.get(i).get("isChosed").equals("1")){
                            if(isFirst){
                                musicIDs += mSongList.get(i).get("songID");
                                isFirst=false;
                            }else{
                                musicIDs += ","+ mSongList.get(i).get("songID");
                            }
                        }
                    }
                    NetEngine engine;
                    NetResult result = new NetResult();
                    SuperCoolUser spUser=ShortCut.getTheCurrentUser();
                    try {
                        engine = new NetEngine(getApplicationContext());
                        // With no setting ID, null is sent as the last argument; otherwise the
                        // stored setting ID of mRoutingRing is passed.
                        if (MyRingSetting.getRoutingRing().getSettingId() == null)
                            result = engine.sendRotateTabInfo(spUser.getpNum(), spUser.getPsw(), tabType, musicIDs, null);
                        else
                            result = engine.sendRotateTabInfo(spUser.getpNum(), spUser.getPsw(), tabType, musicIDs, mRoutingRing.getSettingId());
                        return result;
                    } catch (ParserException e) {
                        return e.getMessage();
                    } catch (NoConnectException e) {
                    	 return NetUtils.TIME_OUT;
                    }catch (IOException e) {
                        return "1985732875.234asdgw2351664643d";
                    }
                }
                else
                {
                    // The list has no rows at all: "showAlert" when a setting already exists leads
                    // to a delete prompt, and "noChoice" to a toast.
                    String settingID=mRoutingRing.getSettingId();
                    if(settingID!=null&&settingID!=""){
                        return "showAlert";
                    }else{
                        return "noChoice";
                    }
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                hideLoadToast();
                if(result!=null){
                    // A non-String result is the NetResult from the upload. For a first-time
                    // setting (ID null or ""), the server's retContent becomes the new setting ID.
                    if(!result.getClass().equals(String.class)){
                        if(MyRingSetting.getRoutingRing().getSettingId()==null ||MyRingSetting.getRoutingRing().getSettingId().equals("")){
                            String newSettingId = ((NetResult)result).getRetContent();
                            mRoutingRing.setSettingId(newSettingId);
                        }

                        // Stores the chosen IDs in the shared RoutingRing, so reopening this
                        // screen pre-checks the same songs in initRing.
                        List<String> songid=new ArrayList<String>();
                        for(int i=0;i<mSongList.size();i++)
                        {
                            if(mSongList.get(i).get("isChosed").equals("1"))
                            {
                                songid.add(mSongList.get(i).get("songID"));
                            }
                        }
                        MyRingSetting.getRoutingRing().setSongId(songid);
                        showToast("轮播设置成功");
                        RingMainActivity.instance.goToSuperiorTab();
                    }else{
                        if(((String)result).equals("showAlert")){
                            showDialog("您没有选中铃音，确定取消轮播？");
                        }
                        else if(((String)result).equals("noChoice"))
                        {
                            showToast("您第一次设置轮播，请选择铃音");
                        }
                        else if((String)result=="1985732875.234asdgw2351664643d"){
                            showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
                        }else if((String)result==NetUtils.TIME_OUT){
                        	showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
                        }
                        else
                        {
                            showErrorDialog("提示", (String)result, false);
                        }
                    }
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Every confirmation on this screen ends in deleting the current setting; the negative button
     * does nothing, and the setting ID is read when OK is pressed.
     */
    private void showDialog(String message){
        new AlertDialog.Builder(this)
        .setTitle("提示")
        .setMessage(message)
        .setTitle("提示")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {}
        })
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletSetting(MyRingSetting.getRoutingRing().getSettingId(),getApplicationContext(), true);
            }
        })
        .show();
    }

    /**
     * The context builds the NetEngine and the success toast. showToast gates the loading toast
     * and also the success handling, so only with it true does a delete reset the shared
     * RoutingRing and leave the screen.
     */
    public void deletSetting(final String settingId, final Context context,
            final boolean showToast) {

        AsyncTask<?, ?, ?> asyncTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (showToast)
                    showLoadToast("正在删除轮播设置");
            }

            @Override
            protected Object doInBackground(Object... params) {
                NetResult result = new NetResult();
                try {
                    NetEngine engine = new NetEngine(context);
                    SuperCoolUser spUser=ShortCut.getTheCurrentUser();
                    result = engine.delRingSettings(
                            spUser.getpNum(), spUser.getPsw(), settingId);
                } catch (ParserException e) {
                    return e.getMessage();
                } catch (NoConnectException e) {
                	return NetUtils.TIME_OUT;
                } catch (IOException e) {
                    return "1985732875.234asdgw2351664643d";
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (showToast)
                    hideLoadToast();
                if(result!=null){
                    // A String result means the delete failed; after the matching error dialog the
                    // screen still goes back via goToSuperiorTab.
                    if (result.getClass().equals(String.class)) {
                        if((String)result=="1985732875.234asdgw2351664643d"){
                            showErrorDialog("提示", getResources().getString(R.string.socool_no_net_message), false);
                        }else if((String)result==NetUtils.TIME_OUT){
                        	showErrorDialog("提示", getResources().getString(R.string.socool_net_timeout_message), false);
                        }
                        else
                        {
                            showErrorDialog("提示", (String)result, false);
                        }
                      RingMainActivity.instance.goToSuperiorTab();
                    }
                    else {
                        if (showToast) {
                            Toast.makeText(context, "删除设置成功",
                                    Toast.LENGTH_SHORT).show();
                            // Resets the shared RoutingRing to an ID of "" and an empty song list,
                            // which setRouting's onPostExecute treats as having no setting, so the
                            // next upload stores a new ID.
                            mRoutingRing = MyRingSetting.getRoutingRing();
                            mRoutingRing.setSettingId("");
                            mRoutingRing.setSongId(new ArrayList<String>());
                            RingMainActivity.instance.goToSuperiorTab();
                        }
                    }
                }
            }
        };

        asyncTask.execute();
    }

}
