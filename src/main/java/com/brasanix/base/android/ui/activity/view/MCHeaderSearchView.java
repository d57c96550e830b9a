/*
 * Builds a list-header search bar from the mc_forum_header_topic_search_view layout. Its button
 * reads the typed keyword and either warns that it is empty or opens SearchTopicListActivity with
 * the keyword under MCConstant.KEY_WORD. Callers add getHeaderSearchView() to their list.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.SearchTopicListActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.util.StringUtil;

/**
 * The search field a list shows as its header: searching opens the topics that hold the keyword.
 */
public class MCHeaderSearchView {

	private View headerSearchView;

	public MCHeaderSearchView(final Context context) {
		final MCResource resource = MCResource.getInstance(context);
		headerSearchView = LayoutInflater.from(context).inflate(
				resource.getLayoutId("mc_forum_header_topic_search_view"), null);
		final EditText searchEdit = (EditText) headerSearchView.findViewById(resource
				.getViewId("mc_forum_search_edit"));
		Button searchBtn = (Button) headerSearchView.findViewById(resource.getViewId("mc_forum_search_btn"));
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed first, so a keyword of only spaces counts as empty and "  java " is
				// searched as "java".
				String keyword = searchEdit.getText().toString().trim();
				// An empty keyword only shows a short toast asking for keywords and opens no
				// screen.
				if (StringUtil.isEmpty(keyword)) {
					Toast.makeText(context, resource.getStringId("mc_forum_search_keywords"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(context, SearchTopicListActivity.class);
					intent.putExtra(MCConstant.KEY_WORD, keyword);
					// The search screen runs the search itself; this view only passes the keyword
					// on.
					context.startActivity(intent);
				}
			}
		});
	}

	public View getHeaderSearchView() {
		return headerSearchView;
	}
}
