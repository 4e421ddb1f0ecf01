/*
 * Menu screen for rotation settings, with three tappable rows: one opens SuperCoolSettingPlayTurn,
 * and the other two open MyRingList with the same "from" value and different "ringlist" values.
 * initContent inflates the body into contentLayout and registers the activity itself as click
 * listener on all three rows. onClick then dispatches by view ID.
 */
package com.evrovan.shanxisign.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;
import com.evrovan.shanxisign.main.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class SuperCoolSettingPlayTurnNav extends BaseActivity implements OnClickListener{

    LinearLayout bodyLayout = null, playturnLayout = null, yinYueHeLayout = null, lingYinBaoLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // superiorActivity is set to SuperCoolSettingNav before the activity is passed to
        // RingMainActivity.instance.switchActivity.
        superiorActivity = SuperCoolSettingNav.class;
        RingMainActivity.instance.switchActivity(this);
    }

    @Override
    protected void initContent() {
        super.initContent();

        bodyLayout = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.sc_setting_playturn_nav, null).findViewById(R.id.sc_setting_playturn_nav_body);
        contentLayout.addView(bodyLayout);

        playturnLayout = (LinearLayout)findViewById(R.id.sc_setting_playturn_set);
        yinYueHeLayout = (LinearLayout)findViewById(R.id.sc_setting_playturn_yinyuehe);
        lingYinBaoLayout = (LinearLayout)findViewById(R.id.sc_setting_playturn_lingyinbao);
        playturnLayout.setOnClickListener(this);
        yinYueHeLayout.setOnClickListener(this);
        lingYinBaoLayout.setOnClickListener(this);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right title button is hidden, and the left one goes up through goToSuperiorTab.
        rightBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RingMainActivity.instance.goToSuperiorTab();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The rotation entry passes null parameters; the two list entries pass "from"="playturn"
        // with "ringlist" set to "musicbox" or "perfectbox". Any other ID does nothing.
        switch (id) {
        case R.id.sc_setting_playturn_set:
            RingMainActivity.instance.goToSecondaryTab(SuperCoolSettingPlayTurn.class, null);
            break;
        case R.id.sc_setting_playturn_yinyuehe: {
                Map<String, String> param = new HashMap<String, String>();
                param.put("from", "playturn");
                param.put("ringlist", "musicbox");
                RingMainActivity.instance.goToSecondaryTab(MyRingList.class, param);
            }
            break;
        case R.id.sc_setting_playturn_lingyinbao: {
                Map<String, String> param = new HashMap<String, String>();
                param.put("from", "playturn");
                param.put("ringlist", "perfectbox");
                RingMainActivity.instance.goToSecondaryTab(MyRingList.class, param);
            }
            break;
        default:
            break;
        }
    }

}
