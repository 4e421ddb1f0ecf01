/*
 * Shows the calling-group screen: initContent adds the inflated sc_calling_group body to
 * contentLayout and then wires its four buttons. The from-tel-book, complete and cancel buttons
 * each open SuperCoolCallingGroupList, and the change button opens SuperCoolSettingMenu.
 * bodyLayout must be assigned before the build methods run, since each one looks up its button
 * inside it.
 */
package com.evrovan.shanxisign.ring;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evrovan.shanxisign.R;

public class SuperCoolCallingGroup extends SuperCoolActivity {
    private LinearLayout bodyLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.titleContent.setText(R.string.socool_calling_group);
        this.rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initContent() {
        super.initContent();

        // Only the body child of the inflated layout is kept and added, and the button lookups
        // below search within it.
        bodyLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sc_calling_group,
                null).findViewById(R.id.sc_calling_group_body);
        this.contentLayout.addView(bodyLayout);
        this.buildEditButton();
        this.buildCompleteButton();
        this.buildCancelButton();
        this.buildClickToDefault();

    }

    private void buildEditButton() {
        ImageButton editBtn = (ImageButton) this.bodyLayout.findViewById(R.id.from_tel_book_btn);
        editBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SuperCoolCallingGroup.this, SuperCoolCallingGroupList.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Same target as the edit button, so a tap on complete only opens SuperCoolCallingGroupList;
     * it saves nothing here.
     */
    private void buildCompleteButton() {
        ImageButton editBtn = (ImageButton) this.bodyLayout.findViewById(R.id.complete_btn);
        editBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SuperCoolCallingGroup.this, SuperCoolCallingGroupList.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Cancel also just starts SuperCoolCallingGroupList and does not finish this activity.
     */
    private void buildCancelButton() {
        ImageButton cancelBtn = (ImageButton) this.bodyLayout.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SuperCoolCallingGroup.this, SuperCoolCallingGroupList.class);
                startActivity(intent);
            }
        });
    }

    private void buildClickToDefault() {
        ImageButton btn = (ImageButton) this.bodyLayout.findViewById(R.id.change_btn);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // Builds the intent with the application context rather than this activity, but
                // startActivity is still called on the activity.
                intent.setClass(getApplicationContext(), SuperCoolSettingMenu.class);
                startActivity(intent);
            }
        });
    }

}
