/*
 * Shows the phone's mobile-network received and sent byte counts since boot, as a page under the
 * zone screen. onCreate names ZoneActivity as the page above this one and hands the activity to
 * MainActivity.instance.switchActivity. The title-bar hook wires the left button to go back to
 * that tab and hides the right button. The content hook inflates the body and fills its text once
 * through showTraffic. onResume does not read the counts again, so the figures are those taken
 * when the content was built.
 */
package com.evrovan.shanxisign.main;

import android.net.TrafficStats;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.shanxisign.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 流量查询：专区的二级页面，显示本机开机以来通过手机网络接收、发送的数据流量。
 */
public class TrafficActivity extends BaseActivity {

	private LinearLayout linearLayout = null;
	private TextView trafficText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		superiorActivity = ZoneActivity.class;
		MainActivity.instance.switchActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleContent.setText(R.string.zone_traffice_query);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.instance.goToSuperiorTab();
			}
		});
		rightBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		super.initContent();
		linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.traffic, null)
				.findViewById(R.id.traffic_body);
		trafficText = (TextView) linearLayout.findViewById(R.id.tv);
		showTraffic();
		contentLayout.addView(linearLayout);
	}

	private void showTraffic() {
		// TrafficStats counts bytes on mobile interfaces since boot, so both values reset after a
		// restart and exclude Wi-Fi.
		long rx = TrafficStats.getMobileRxBytes();
		long tx = TrafficStats.getMobileTxBytes();
		// 系统不支持流量统计时返回UNSUPPORTED
		if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
			trafficText.setText("本机不支持流量统计");
		} else {
			// The total is computed from the two raw counts before formatting, so rounding in each
			// line does not add up into it.
			trafficText.setText("手机网络流量(本次开机以来)\n接收：" + formatSize(rx)
					+ "\n发送：" + formatSize(tx) + "\n合计：" + formatSize(rx + tx));
		}
	}

	/**
	 * Below 1 MiB the value is shown in KB, otherwise in MB, both with two decimals. For example,
	 * 1536 gives "1.50KB" and 3145728 gives "3.00MB". String.format uses the default locale, so
	 * the decimal separator can differ by device.
	 */
	private String formatSize(long bytes) {
		if (bytes < 1024 * 1024) {
			return String.format("%.2fKB", bytes / 1024.0);
		}
		return String.format("%.2fMB", bytes / (1024.0 * 1024.0));
	}
}
