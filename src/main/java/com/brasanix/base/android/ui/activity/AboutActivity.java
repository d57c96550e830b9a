/*
 * Shows a contact page built entirely from string resources and turns each contact line into an
 * action. initViews inflates the layout, looks up each view by its resource name and calls
 * updateView to fill the labels. initWidgetActions then wires the clicks and depends on the views
 * assigned in initViews, so it must run after it. The phone value goes to the clipboard, the email
 * value becomes the recipient of a send intent, and the website and two weibo values are opened
 * with a view intent.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	private Button backBtn;
	private TextView descText, emailText, qqText, telText, websiteText,
			weiboQQ, weiboSina;

	@Override
	protected List<String> getRecycledImgUrls() {
		// Returns null, so unlike AnnounceActivity this screen reports no image URLs.
		return null;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {

		// The layout must be set before the findViewById calls below, which look up views only in
		// the current content view.
		setContentView(resource.getLayoutId("mc_forum_about_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		descText = (TextView) findViewById(resource
				.getViewId("mc_forum_desc_text"));
		emailText = (TextView) findViewById(resource
				.getViewId("mc_forum_about_email_text"));
		// Views are found by resource name string, so each name must match the id in the layout
		// exactly as spelled, including this one.
		qqText = (TextView) findViewById(resource
				.getViewId("mc_forum_aboout_qq_text"));
		telText = (TextView) findViewById(resource
				.getViewId("mc_forum_about_tel_text"));
		websiteText = (TextView) findViewById(resource
				.getViewId("mc_forum_about_web_text"));

		weiboQQ = (TextView) findViewById(resource
				.getViewId("mc_forum_about_webo_qq_text"));
		weiboSina = (TextView) findViewById(resource
				.getViewId("mc_forum_about_weibo_sina_text"));

		// Fills the labels at once, because their text comes only from resources and not from
		// loaded data.
		updateView();
	}

	/**
	 * Each label joins a caption string and a value string. The click handlers below use the value
	 * strings alone, so the captions are not copied, mailed or opened.
	 */
	public void updateView() {
		descText.setText(resource.getString("mc_froum_about_desc"));
		emailText.setText(resource.getString("mc_forum_about_email")
				+ resource.getString("mc_froum_about_email"));
		qqText.setText(resource.getString("mc_forum_about_qq")
				+ resource.getString("mc_froum_about_qq"));
		telText.setText(resource.getString("mc_forum_about_tel")
				+ resource.getString("mc_froum_about_tel"));
		websiteText.setText(resource.getString("mc_forum_about_web")
				+ resource.getString("mc_froum_about_web"));
	}

	@Override
	protected void initWidgetActions() {

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		telText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies only when the label holds non-blank text; a label of only spaces does
				// nothing.
				if (telText.getText().toString() != null
						&& !"".equals(telText.getText().toString().trim())) {
					// Uses the android.text ClipboardManager, whose setText replaces the clipboard
					// contents with plain text.
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(resource.getString("mc_froum_about_tel"));
					warnMessageById("mc_forum_tel_copy_to_clipboard");
				}
			}
		});

		emailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SEND with type text/plain and a one-element EXTRA_EMAIL array pre-fills
				// the recipient, with no subject or body; startActivity throws
				// ActivityNotFoundException if no installed app handles the intent.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/plain");
				String[] emailReciver = { resource.getString("mc_froum_about_email") };
				email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
				startActivity(email);
			}
		});

		websiteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = resource.getString("mc_froum_about_web");
				if (!url.contains("http://")) {
					url = "http://" + resource.getString("mc_froum_about_web");
				}
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(it);
			}
		});

		// Uses the same prefix rule as the website handler, applied to the QQ weibo value.
		weiboQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = resource.getString("mc_froum_about_weibo_qq");
				if (!url.contains("http://")) {
					url = "http://"
							+ resource.getString("mc_froum_about_weibo_qq");
				}

				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(it);
			}
		});

		// Same prefix rule as above, for the Sina weibo value.
		weiboSina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = resource.getString("mc_froum_about_weibo_sina");
				if (!url.contains("http://")) {
					url = "http://"
							+ resource.getString("mc_froum_about_weibo_sina");
				}

				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(it);
			}
		});

	}
}
