/*
 * Lists the forum's reports as lines of text. initViews creates the adapter and starts
 * ReportListTask. Its background step fetches the reports through PostsServiceImpl, and its UI
 * step formats one line per report. An empty result shows a no-data message, and a first entry
 * with an error code shows that error instead of rows.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.ReportModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * Forum manage, for moderators: the reports the forum holds, newest first (what was reported,
 * the reason, who reported it).
 */
public class ForumManageActivity extends BaseActivity {

	private Button backBtn;
	private ArrayAdapter<String> adapter;

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_manage_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		// The adapter starts with no rows; ReportListTask adds them once they are loaded, and
		// ArrayAdapter.add refreshes the list itself.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(resource.getViewId("mc_forum_lv"))).setAdapter(adapter);
		// Started only after the adapter exists, since onPostExecute adds rows to it.
		new ReportListTask().execute();
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		// The screen shows text only, so there are no image URLs to hand back.
		return null;
	}

	private class ReportListTask extends AsyncTask<Void, Void, List<ReportModel>> {

		@Override
		protected List<ReportModel> doInBackground(Void... params) {
			return new PostsServiceImpl(ForumManageActivity.this).getReportList();
		}

		@Override
		protected void onPostExecute(List<ReportModel> result) {
			if (result.isEmpty()) {
				warnMessageById("mc_forum_no_data");
			} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ForumManageActivity.this,
						result.get(0).getErrorCode()));
			} else {
				for (ReportModel report : result) {
					// The report type picks a string named mc_forum_report_type_ followed by the
					// type number; for example, type 2 reads mc_forum_report_type_2. The four
					// values fill the mc_forum_report_item format in order.
					adapter.add(getString(resource.getStringId("mc_forum_report_item"),
							resource.getString("mc_forum_report_type_" + report.getReportType()),
							report.getObjectName(), report.getReason(), report.getNickname()));
				}
			}
		}
	}
}
