/*
 * Settings screen that shows the app version and routes taps to password change, feedback, logout
 * or back. Every row and the title-bar back button share this activity as click listener, and
 * onClick dispatches on the view id. Logout is left to the inherited Logout method.
 */
package com.cyletec.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	ImageButton imageButton;
	TextView text_version;
	RelativeLayout rel_change_pass, rel_feedback, rel_exit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_setting);
		initView();
		initData();
	}

	private void initView() {
		RelativeLayout rel_bar = (RelativeLayout) findViewById(R.id.title);
		TextView text_title = (TextView) rel_bar.findViewById(R.id.text_title);
		text_title.setText(getString(R.string.title_setting));
		imageButton = (ImageButton) rel_bar.findViewById(R.id.btn_back);
		text_version = (TextView) findViewById(R.id.text_version);
		rel_change_pass = (RelativeLayout) findViewById(R.id.rel_change_pass);
		rel_feedback = (RelativeLayout) findViewById(R.id.rel_feedback);
		rel_exit = (RelativeLayout) findViewById(R.id.rel_exit);
		rel_change_pass.setOnClickListener(this);
		rel_feedback.setOnClickListener(this);
		rel_exit.setOnClickListener(this);
		imageButton.setOnClickListener(this);
	}

	private void initData() {
		// The label is the app_version string immediately followed by the version name that
		// WorkFun reports for this context.
		String versionString = getString(R.string.app_version)
				+ WorkFun.getVersionName(mContext);
		text_version.setText(versionString);
	}

	@Override
	public void onClick(View v) {
		// The back button sits inside the title bar layout but is matched here by its own id like
		// the other rows.
		switch (v.getId()) {
		case R.id.rel_change_pass:
			changPass();
			break;
		case R.id.rel_feedback:
			commitFeedBack();
			break;
		case R.id.rel_exit:
			exitApp();
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void commitFeedBack() {
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
	}

	private void changPass() {
		Intent intent = new Intent(this, ChangPassActivity.class);
		startActivity(intent);
	}

	/**
	 * Delegates straight to the inherited Logout without asking for confirmation.
	 */
	private void exitApp() {
		Logout();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session calls mirror onPause, so each resume has a matching pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
