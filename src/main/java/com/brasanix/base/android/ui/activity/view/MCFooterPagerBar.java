/*
 * Owns the pager footer's view and page state. The host adds getView() to its list, calls goToPage
 * to load a page, and calls updatePagerInfo once the page's total is known. The buttons move only
 * within 1 to totalPage, and every move goes through goToPage, so the stored page and the delegate
 * stay in step.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.delegate.GoToPageDelegate;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * The pager at the foot of a paged list: previous, "page n of m", next. Moving to a page hands it
 * to the GoToPageDelegate, which loads it.
 */
public class MCFooterPagerBar {

	private Context context;
	private GoToPageDelegate goToPageDelegate;
	private View view;
	private Button preBtn;
	private Button nextBtn;
	private TextView pageText;
	private MCResource resource;
	/**
	 * Pages are counted from 1.
	 */
	private int currentPage = 1;
	/**
	 * 1 until updatePagerInfo runs, so next does nothing before the first result.
	 */
	private int totalPage = 1;

	public MCFooterPagerBar(Context context, GoToPageDelegate goToPageDelegate) {
		this.context = context;
		this.goToPageDelegate = goToPageDelegate;
		resource = MCResource.getInstance(context);
		view = LayoutInflater.from(context).inflate(
				resource.getLayoutId("mc_forum_widget_footer_page_bar"), null);
		preBtn = (Button) view.findViewById(resource.getViewId("mc_forum_pre_page_btn"));
		nextBtn = (Button) view.findViewById(resource.getViewId("mc_forum_next_page_btn"));
		pageText = (TextView) view.findViewById(resource.getViewId("mc_forum_total_page_text"));

		preBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentPage > 1) {
					goToPage(currentPage - 1);
				}
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentPage < totalPage) {
					goToPage(currentPage + 1);
				}
			}
		});
	}

	public void goToPage(int page) {
		// Stored before the delegate is called, so a refresh during the load reloads the requested
		// page.
		currentPage = page;
		goToPageDelegate.goToPage(page);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public View getView() {
		return view;
	}

	/** Counts the pages of total rows, pageSize a page, and shows where the list is. */
	public void updatePagerInfo(int total, int pageSize) {
		// Rounds up: 45 rows at 20 a page give (45 + 19) / 20 = 3 pages, and 0 rows give 0 pages.
		totalPage = (total + pageSize - 1) / pageSize;
		pageText.setText(context.getString(resource.getStringId("mc_forum_page_text"), currentPage, totalPage));
		// With 0 pages both buttons are disabled; on page 3 of 3 only previous is enabled.
		preBtn.setEnabled(currentPage > 1);
		nextBtn.setEnabled(currentPage < totalPage);
	}
}
