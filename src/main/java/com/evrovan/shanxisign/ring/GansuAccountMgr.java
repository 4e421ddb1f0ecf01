/*
 * Shows the signed-in user's number, box count and ring count as a page hosted inside
 * RingMainActivity, and offers logout and a separate cancel-service screen. onCreate stores this
 * page in the static instance and hands it to RingMainActivity.switchActivity. The overridden
 * initContent and initTitleBar hooks build the body and the title bar. Logging out clears the
 * in-memory user, then clears the stored users and settings in SuperCoolDatabase, and returns to
 * the superior tab.
 */
package com.evrovan.shanxisign.ring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.datasource.SuperCoolDatabase;
import com.evrovan.shanxisign.main.BaseActivity;
import com.evrovan.shanxisign.main.MoreNav;
import com.evrovan.shanxisign.model.SuperCoolUser;
import com.evrovan.shanxisign.util.ShortCut;
import com.umeng.analytics.MobclickAgent;

public class GansuAccountMgr extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no live instance exists.
     */
    public static GansuAccountMgr instance = null;
    private ScrollView bodyLayout = null;
    /**
     * The extra key and its expected value are the same string; an intent whose FINISH extra
     * equals "FINISH" makes the page close as soon as it resumes.
     */
    private String FINISH = "FINISH";
    private String iffinish = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        instance = this;
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            iffinish = bundle.getString(FINISH);
        }
        // Marks MoreNav as the page above this one.
        superiorActivity = MoreNav.class;
        RingMainActivity.instance.switchActivity(this);

    }

    @Override
    protected void onResume() {
        if (iffinish != null && iffinish.equals(FINISH)) {
            this.finish();
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Refreshing here updates the counts when the page is left. It reads bodyLayout, so
        // initContent must have run first.
        buildAccountText();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void initContent() {
        super.initContent();
        bodyLayout = (ScrollView) LayoutInflater.from(this).inflate(R.layout.more_logout, null)
                .findViewById(R.id.more_logout_body);
        buildCancelBtn();
        buildLogoutBtn();
        buildAccountText();

        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RingMainActivity.instance.goToSuperiorTab();
            }
        });
        contentLayout.addView(bodyLayout);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleContent.setText(R.string.more_account);

        rightBtn.setVisibility(View.GONE);

    }

    private void buildAccountText() {
        // With no current user nothing is filled in, and the layout keeps its default text.
        SuperCoolUser user = ShortCut.getTheCurrentUser();

        if (user != null) {
            TextView tv = (TextView) bodyLayout.findViewById(R.id.num_txt);
            TextView buss = (TextView) bodyLayout.findViewById(R.id.buss_txt);
            TextView ring_num_txt = (TextView) bodyLayout.findViewById(R.id.ring_num_txt);

            SuperCoolDatabase database = new SuperCoolDatabase(this.getApplicationContext());

            tv.setText(user.getpNum());
            // This password text is replaced at once by the formatted box count below, so buss_txt
            // ends up showing the count.
            buss.setText(user.getPsw());

            String data1 = this.getResources().getString(R.string.more_current_buss);
            // The resource string is a format pattern; getBoxCount fills its placeholder, and
            // getSongCount does the same for ring_num_txt.
            data1 = String.format(data1, database.getBoxCount());
            buss.setText(data1);

            String data = this.getResources().getString(R.string.more_current_ring_num);
            data = String.format(data, database.getSongCount());
            ring_num_txt.setText(data);
            Log.i("Count", "getSongCount()--" + database.getSongCount() + "getBoxCount" + database.getBoxCount());
            database.close();
        }
    }

    private void buildLogoutBtn() {
        final Button logoutBtn = (Button) bodyLayout.findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GansuAccountMgr.this);
                builder.setMessage(R.string.more_logout_success);

                builder.setPositiveButton(R.string.more_logout_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // First the in-memory user is dropped and the logout flag raised. Then the
                        // cached ring list is reset, stored users are deleted and auto-login is
                        // turned off, so the next start does not sign in again.
                        ShortCut.setTheCurrentUser(null);
                        ShortCut.logout = true;
                        ShortCut.setTheCurrentUser(null);
                        dialog.dismiss();
                        SuperCoolDatabase database = new SuperCoolDatabase(getApplicationContext());
                        database.initMyrings();
                        ShortCut.hasGotMyring = false;
                        database.delAllUser();
                        database.modifySetting("supercool.autologin", "0");
                        database.close();

                        RingMainActivity.instance.goToSuperiorTab();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    private void buildCancelBtn() {
        // Opens GansuLogoffBuss as a normal activity on top of this page.
        final Button cancelBtn = (Button) bodyLayout.findViewById(R.id.log_off_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(GansuAccountMgr.this, GansuLogoffBuss.class);
                startActivity(intent);
            }
        });
    }
}
