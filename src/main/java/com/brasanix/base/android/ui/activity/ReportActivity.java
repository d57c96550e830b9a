/*
 * Collects a report reason and sends it for the object named by the Intent. initData reads the
 * kind and the id and loads the reason texts. initViews adds one radio button per reason, with ids
 * starting at 1, so that a checked id minus 1 is the index into reasons. On submit, the chosen
 * reason and the typed words are joined into one text, which must not be empty. ReportTask sends
 * it: a null result closes the screen, and any other result is shown as an error.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * Reports a topic (reportType 1), a reply (2) or a user (3), oid being its id: a reason from
 * mc_forum_report_reason_array and/or the user's own words.
 */
public class ReportActivity extends BaseActivity {

	private int reportType;
	private long oid;
	private String[] reasons;
	private Button backBtn;
	private Button submitBtn;
	private TextView reportText;
	private RadioGroup reasonGroup;
	private EditText detailEdit;

	@Override
	protected void initData() {
		// A missing kind is taken as TOPIC_TYPE_CONSTANCE.
		reportType = getIntent().getIntExtra(REPORT_TYPE, TOPIC_TYPE_CONSTANCE);
		oid = getIntent().getLongExtra(REPOR_OBJECT_ID, 0);
		reasons = getResources().getStringArray(getResources().getIdentifier(
				"mc_forum_report_reason_array", "array", getPackageName()));
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_report_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		submitBtn = (Button) findViewById(resource.getViewId("mc_forum_report_submit_btn"));
		reportText = (TextView) findViewById(resource.getViewId("mc_forum_report_text"));
		reasonGroup = (RadioGroup) findViewById(resource.getViewId("mc_forum_report_reason_box"));
		detailEdit = (EditText) findViewById(resource.getViewId("mc_forum_report_detail_description_edit"));
		// Only the user kind gets the user text; every other kind gets the post text.
		reportText.setText(reportType == USER_TYPE_CONSTANCE ? resource.getString("mc_forum_report_user_str")
				: resource.getString("mc_forum_report_post_str"));
		for (int i = 0; i < reasons.length; i++) {
			RadioButton reasonBtn = new RadioButton(this);
			// Ids start at 1 because getCheckedRadioButtonId gives -1 when nothing is checked;
			// button i + 1 shows reasons[i].
			reasonBtn.setId(i + 1);
			reasonBtn.setText(reasons[i]);
			reasonGroup.addView(reasonBtn);
		}
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String reason = detailEdit.getText().toString().trim();
				// Only ids above 0 come from these buttons. For example, the second reason has id
				// 2 and maps to reasons[1].
				if (reasonGroup.getCheckedRadioButtonId() > 0) {
					String chosen = reasons[reasonGroup.getCheckedRadioButtonId() - 1];
					// With both parts present the text is "A: b" for chosen A and typed b; with
					// only one, that part is sent alone.
					reason = StringUtil.isEmpty(reason) ? chosen : chosen + ": " + reason;
				}
				if (StringUtil.isEmpty(reason)) {
					warnMessageById("mc_forum_select_report_reason_str");
				} else {
					// Stays disabled while the task runs, so one tap sends one report.
					submitBtn.setEnabled(false);
					new ReportTask().execute(reason);
				}
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	private class ReportTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return new PostsServiceImpl(ReportActivity.this).report(reportType, oid, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Enabled again first, so the user can retry after an error.
			submitBtn.setEnabled(true);
			if (result != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ReportActivity.this, result));
			} else {
				warnMessageById("mc_forum_report_succ");
				finish();
			}
		}
	}
}
