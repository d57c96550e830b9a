/*
 * Shows and edits the picture mode flag kept in SharedPreferencesDB. initViews sets the checkbox
 * from the stored flag before any listener is attached. Each later toggle stores the new value at
 * once, so there is no save step.
 */
package com.brasanix.base.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brasanix.forum.android.db.SharedPreferencesDB;

import java.util.List;

/**
 * The settings: the picture mode (off: no avatars or pictures are loaded).
 */
public class SettingActivity extends BaseActivity {

	private Button backBtn;
	private CheckBox picModeBtn;

	/**
	 * Nothing is read from the Intent.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_settting_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		picModeBtn = (CheckBox) findViewById(resource.getViewId("mc_forum_pic_mode_btn"));
		picModeBtn.setChecked(SharedPreferencesDB.getInstance(this).getPicModeFlag());
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		picModeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Written on every change, so leaving by Back keeps the choice.
				SharedPreferencesDB.getInstance(SettingActivity.this).setPicModeFlag(isChecked);
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}
}
