/*
 * Logs the user in and then goes on to the screen that needed the login. initData reads from the
 * Intent the target Activity class and a map of its extras. The login button checks the email and
 * password lengths and starts LoginAsyncTask with both. A null login result counts as success: the
 * heartbeat service starts, the target screen opens with every map entry copied back as an extra,
 * and this screen closes. Any other result is an error code shown as a warning, and the screen
 * stays open for another try.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.os.service.helper.HeartBeatOSServiceHelper;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The login screen, opened by LoginInterceptor; after the login it opens the screen that was asked for,
 * with its parameters.
 */
public class UserLoginActivity extends BaseActivity {

	private Button backBtn, loginBtn;
	private EditText emailEdit, passwordEdit;

	private Class<?> goToActivityClass;
	/**
	 * Key-to-value extras for the target screen; may be null, in which case the target opens with
	 * none.
	 */
	private HashMap<String, Serializable> goParam;
	private UserService userService;

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		userService = new UserServiceImpl(this);
		// May be null; the screen then just closes after a successful login.
		goToActivityClass = (Class<?>) getIntent().getSerializableExtra(LoginInterceptor.GO_TO_ACTIVITY_CLASS);
		goParam = (HashMap<String, Serializable>) getIntent().getSerializableExtra(GO_PARAM);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_login_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		emailEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_login_email_edit"));
		passwordEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_login_password_edit"));
		loginBtn = (Button) findViewById(resource.getViewId("mc_forum_user_login_submit_btn"));
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = emailEdit.getText().toString().trim();
				// The password is not trimmed, so spaces count toward its length.
				String password = passwordEdit.getText().toString();
				// The limits are inherited fields. For example, an email of only blanks trims to
				// length 0 and is refused.
				if (email.length() == 0 || email.length() > emailMaxLen) {
					warnMessageById("mc_forum_user_email_length_error_warn");
				} else if (password.length() < pwdMinLen || password.length() > pwdMaxLen) {
					warnMessageById("mc_forum_user_password_length_error_warn");
				} else {
					// Hidden before the progress dialog appears over the form.
					hideSoftKeyboard();
					new LoginAsyncTask().execute(email, password);
				}
			}
		});
	}

	class LoginAsyncTask extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_load", this);
		}

		@Override
		protected String doInBackground(String... params) {
			// params holds the email first and the password second, as passed to execute.
			return userService.login(params[0], params[1]);
		}

		protected void onPostExecute(String result) {
			// Hidden on both paths, before any warning or screen change.
			hideProgressDialog();
			if (result != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserLoginActivity.this, result));
				return;
			}
			// the heartbeat polls for the user now logged in (a logout stops it)
			HeartBeatOSServiceHelper.startHeartBeatService(UserLoginActivity.this);
			if (goToActivityClass != null) {
				Intent intent = new Intent(UserLoginActivity.this, goToActivityClass);
				if (goParam != null) {
					// Each entry becomes one extra under the same key, so the target gets the
					// parameters it was meant to receive.
					for (Map.Entry<String, Serializable> param : goParam.entrySet()) {
						intent.putExtra(param.getKey(), param.getValue());
					}
				}
				startActivity(intent);
			}
			// Closes whether or not a target was given, so Back from the target does not return to
			// the login.
			finish();
		}
	}
}
