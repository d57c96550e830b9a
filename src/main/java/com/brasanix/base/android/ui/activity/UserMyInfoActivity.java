/*
 * Edits the logged-in user's nickname, gender and icon on top of BasePhotoPreviewActivity.
 * onCreate lets the base set up the screen and then starts LoadAsyncTask, which fetches the user's
 * info and fills the fields and the icon. The photo buttons call the inherited cameraPhotoListener
 * and localPhotoListener, and updateUIAfterUpload shows the icon at iconPath. The save button
 * turns the radio buttons into a gender code, and SaveAsyncTask sends that code with the nickname;
 * a null result means success.
 */
package com.brasanix.base.android.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

/**
 * My info: the logged-in user's nickname, gender and icon. The icon is uploaded as soon as the
 * user confirms its preview (uploadType 1); nickname and gender are saved by the save button.
 */
public class UserMyInfoActivity extends BasePhotoPreviewActivity {

	private Button backBtn, takePhotoBtn, localPhotoBtn, saveBtn;
	private ImageView iconImg;
	private EditText nicknameEdit;
	private RadioButton maleBtn, femaleBtn, secrecyBtn;

	private UserService userService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The task uses userService and the view fields, so it starts only after super.onCreate.
		new LoadAsyncTask().execute();
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	protected void initData() {
		// The base data is set up first, then this screen's service.
		super.initData();
		userService = new UserServiceImpl(this);
	}

	protected void initViews() {
		// Set before super.initViews, so any view the base looks up is already in this layout.
		setContentView(resource.getLayoutId("mc_forum_user_info_setting_activity"));
		super.initViews();
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		iconImg = (ImageView) findViewById(resource.getViewId("mc_forum_head_img"));
		takePhotoBtn = (Button) findViewById(resource.getViewId("mc_forum_take_photo_btn"));
		localPhotoBtn = (Button) findViewById(resource.getViewId("mc_forum_gallery_pic_btn"));
		nicknameEdit = (EditText) findViewById(resource.getViewId("mc_forum_nickname_edit"));
		maleBtn = (RadioButton) findViewById(resource.getViewId("mc_forum_gender_male_btn"));
		femaleBtn = (RadioButton) findViewById(resource.getViewId("mc_forum_gender_female_btn"));
		secrecyBtn = (RadioButton) findViewById(resource.getViewId("mc_forum_gender_secrecy_btn"));
		saveBtn = (Button) findViewById(resource.getViewId("mc_forum_user_save_info_submit_btn"));
	}

	protected void initWidgetActions() {
		// Called first so the base's own listeners are in place alongside these.
		super.initWidgetActions();

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cameraPhotoListener();
			}
		});

		localPhotoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				localPhotoListener();
			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts as GENDER_DESCUZ_NONE, so the secrecy button, or no checked button at
				// all, sends that code.
				int gender = GENDER_DESCUZ_NONE;
				if (maleBtn.isChecked()) {
					gender = GENDER_MALE;
				} else if (femaleBtn.isChecked()) {
					gender = GENDER_FEMALE;
				}
				hideSoftKeyboard();
				// The nickname is sent untrimmed; gender is boxed into the Object array and cast
				// back to Integer in doInBackground.
				new SaveAsyncTask().execute(nicknameEdit.getText().toString(), gender);
			}
		});
	}

	/** Shows the icon of the url; the default head while it loads and when it cannot be had. */
	private void updateIcon(String url) {
		iconImg.setBackgroundResource(resource.getDrawableId("mc_forum_head"));
		// The icon is asked for at 100x100; the view changes only inside the Runnable posted to
		// mHandler.
		ImageCache.getInstance(this).loadAsync(ImageCache.formatUrl(url, "100x100"),
				new ImageCache.ImageCallback() {
					public void onImageLoaded(final Drawable image, String imageUrl) {
						mHandler.post(new Runnable() {
							public void run() {
								// A null image leaves the default head that was set first.
								if (image != null) {
									iconImg.setBackgroundDrawable(image);
								}
							}
						});
					}
				});
	}

	/** The icon is uploaded when the preview is confirmed and info is saved by its button: Back leaves nothing unsaved. */
	protected boolean exitCheckChanged() {
		return false;
	}

	/**
	 * With nothing left unsaved, both exit paths simply close the screen.
	 */
	protected void exitSaveEvent() {
		finish();
	}

	protected void exitNoSaveEvent() {
		finish();
	}

	protected void updateUIAfterUpload() {
		// iconPath is the inherited path of the icon just uploaded.
		updateIcon(iconPath);
	}

	class LoadAsyncTask extends AsyncTask<Void, Void, UserInfoModel> {

		protected void onPreExecute() {
			showProgressDialog("mc_forum_warn_load", this);
		}

		@Override
		protected UserInfoModel doInBackground(Void... params) {
			// Asks for the info of the id the service reports as logged in.
			return userService.getUserInfo(userService.getLoginUserId());
		}

		protected void onPostExecute(UserInfoModel result) {
			hideProgressDialog();
			// On an error code the fields and the icon are left as they were.
			if (!StringUtil.isEmpty(result.getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserMyInfoActivity.this, result.getErrorCode()));
				return;
			}
			nicknameEdit.setText(result.getNickname());
			maleBtn.setChecked(result.getGender() == GENDER_MALE);
			femaleBtn.setChecked(result.getGender() == GENDER_FEMALE);
			// Any code other than male or female checks secrecy, so exactly one button ends up
			// checked.
			secrecyBtn.setChecked(result.getGender() != GENDER_MALE && result.getGender() != GENDER_FEMALE);
			updateIcon(result.getIcon());
		}
	}

	class SaveAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			// params holds the nickname first and the gender second, as passed to execute.
			return userService.updateUserInfo((String) params[0], (Integer) params[1]);
		}

		protected void onPostExecute(String result) {
			// The screen stays open after a save, whatever the result.
			if (result == null) {
				warnMessageById("mc_forum_user_update_succ");
			} else {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserMyInfoActivity.this, result));
			}
		}
	}
}
