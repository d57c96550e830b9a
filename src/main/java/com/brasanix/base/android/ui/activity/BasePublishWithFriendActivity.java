/*
 * Shared base of the post-writing screens. It binds the title, content, board, photo, mention and
 * location controls, keeps the mentioned friends and the location fix, and inserts each uploaded
 * image into the content as a marked string drawn by an ImageSpan. Publishing runs through
 * publicTopic, which subclasses override. The flags canPublishTopic, publishIng and
 * locationComplete let the location callback finish a publish that was asked for while the
 * location was still coming. Photos flow from BasePhotoActivity's result into
 * doSomethingAfterSelectedPhoto, which picks the upload type before the parent class goes on.
 */
package com.brasanix.base.android.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.LocationUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发帖基类: 标题、内容、版块选择、@好友、位置, 上传的图片以"ßá<path>ß"插入内容光标处
 */
public abstract class BasePublishWithFriendActivity extends BasePhotoPreviewActivity {

	protected long boardId;

	protected TextView titleLabelText;

	protected EditText titleEdit;

	protected EditText contentEdit;

	protected Button selectBoardImg;

	protected ListView boardListview;

	protected Button backBtn;

	protected Button publishBtn;

	protected Button takePhotoBtn;

	protected Button galleryPicBtn;

	protected Button mentionFriendBtn;

	protected TextView mentionedFriendsText;

	protected View mentionFriendBox;

	protected ListView mentionFriendListview;

	protected TextView noMentionFriendText;

	protected Button locationBtn;

	protected TextView locationText;

	/**
	 * True while the mention list box is shown; the mention button flips it through
	 * showMentionFriendsBox.
	 */
	protected boolean showMentionFriendsView = false;

	/**
	 * Read by the location callback: when it is true and publishIng is false, a fix that arrives
	 * calls publicTopic.
	 */
	protected boolean canPublishTopic = false;

	/**
	 * True unless a location was asked for and has not arrived yet; the location button sets it to
	 * the opposite of requireLocation.
	 */
	protected boolean locationComplete = true;

	/**
	 * Checked by the location callback, so a fix that arrives while a publish is in progress does
	 * not start a second one.
	 */
	protected boolean publishIng = false;

	protected boolean isExit = false;

	protected boolean requireLocation = false;

	/**
	 * Friends picked from the mention list, with no duplicate user ids.
	 */
	protected List<UserInfoModel> mentionedFriends;

	/**
	 * Empty until GetMentionFriendAsyncTask succeeds; showMentionFriendsBox loads the list only
	 * while it is empty.
	 */
	protected List<UserInfoModel> friendList;

	protected double longitude;

	protected double latitude;

	protected String locationStr;

	protected LocationUtil locationUtil;

	/**
	 * Holds the inserted images by path through weak references, so the cache never keeps a bitmap
	 * alive by itself.
	 */
	protected Map<String, WeakReference<Bitmap>> imageCache;

	@Override
	protected void initData() {
		// super.initData sets photoDir and compressPath; uploadType is then changed from
		// BasePhotoActivity's 1 to 2.
		super.initData();
		// 内容图片
		uploadType = 2;
		mentionedFriends = new ArrayList<UserInfoModel>();
		friendList = new ArrayList<UserInfoModel>();
		imageCache = new HashMap<String, WeakReference<Bitmap>>();
		locationUtil = new LocationUtil(this, true, new LocationUtil.LocationDelegate() {

			public void locationResults(BDLocation location) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				locationStr = location.getAddrStr();
				// Without an address the raw coordinates are shown; for example, longitude 1.5 and
				// latitude 2.5 show as "1.5, 2.5".
				locationText.setText(StringUtil.isEmpty(locationStr) ? longitude + ", " + latitude : locationStr);
				// Set before the check below, so a publicTopic called from here sees the location
				// as complete.
				locationComplete = true;
				// a publish that waited for the location goes on now
				if (canPublishTopic && !publishIng) {
					publicTopic();
				}
			}

			public void onReceivePoi(boolean apState, List<String> poiList) {
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleLabelText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		publishBtn = (Button) findViewById(resource.getViewId("mc_forum_publish_btn"));
		selectBoardImg = (Button) findViewById(resource.getViewId("mc_forum_select_board_image"));
		boardListview = (ListView) findViewById(resource.getViewId("mc_forum_board_lv"));
		titleEdit = (EditText) findViewById(resource.getViewId("mc_forum_title_edit"));
		contentEdit = (EditText) findViewById(resource.getViewId("mc_forum_content_edit"));
		takePhotoBtn = (Button) findViewById(resource.getViewId("mc_forum_take_photo_btn"));
		galleryPicBtn = (Button) findViewById(resource.getViewId("mc_forum_gallery_pic_btn"));
		mentionFriendBtn = (Button) findViewById(resource.getViewId("mc_forum_mention_friend_btn"));
		mentionedFriendsText = (TextView) findViewById(resource.getViewId("mc_forum_mentioned_friends_text"));
		mentionFriendBox = findViewById(resource.getViewId("mc_froum_mention_friend_box"));
		mentionFriendListview = (ListView) findViewById(resource.getViewId("mc_forum_mention_friend_list"));
		noMentionFriendText = (TextView) findViewById(resource.getViewId("mc_forum_no_mention_friend_Text"));
		locationBtn = (Button) findViewById(resource.getViewId("mc_forum_take_location"));
		locationText = (TextView) findViewById(resource.getViewId("mc_forum_publish_location_text"));
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back goes through onKeyDown like the hardware key, so both share the same exit
				// handling.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});

		publishBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// true with the location still coming: the topic is published once it arrives
				if (publicTopic() && !locationComplete) {
					warnMessageById("mc_forum_obtain_location_info_warn");
				}
			}
		});

		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cameraPhotoListener();
			}
		});

		galleryPicBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				localPhotoListener();
			}
		});

		mentionFriendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMentionFriendsBox(!showMentionFriendsView);
			}
		});

		mentionFriendListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// createPublishTopicJson adds the mentioned friends to the content as "@nickname"
				UserInfoModel friend = friendList.get(position);
				// Friends are compared by user id, so picking the same friend twice adds neither a
				// second entry nor a second @ tag.
				boolean mentioned = false;
				for (UserInfoModel model : mentionedFriends) {
					if (model.getUserId() == friend.getUserId()) {
						mentioned = true;
					}
				}
				if (!mentioned) {
					mentionedFriends.add(friend);
					mentionedFriendsText.append("@" + friend.getNickname() + " ");
				}
				// The box closes after any pick, whether the friend was mentioned already or not.
				showMentionFriendsBox(false);
			}
		});

		locationBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				requireLocation = !requireLocation;
				// Turning location on marks it incomplete until a fix arrives; turning it off
				// marks it complete, so a publish no longer waits.
				locationComplete = !requireLocation;
				// a publish waits for a fix only when asked after this (not one that failed before)
				canPublishTopic = false;
				if (requireLocation) {
					locationText.setText(resource.getStringId("mc_forum_obtain_location_info_warn"));
					locationText.setVisibility(View.VISIBLE);
					locationUtil.startLocation();
				} else {
					locationUtil.stopLocation();
					locationText.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * @param state 1: 显示软键盘, 0: 隐藏
	 */
	protected void changeKeyboardState(int state) {
		if (state == 1) {
			showSoftKeyboard();
		} else {
			hideSoftKeyboard();
		}
	}

	/**
	 * 显示或隐藏@好友列表, 第一次显示时加载好友
	 */
	protected void showMentionFriendsBox(boolean show) {
		showMentionFriendsView = show;
		if (show) {
			changeKeyboardState(0);
			mentionFriendBox.setVisibility(View.VISIBLE);
			// A failed load leaves friendList empty, so the next time the box opens the load is
			// tried again.
			if (friendList.isEmpty()) {
				new GetMentionFriendAsyncTask().execute(new UserServiceImpl(this).getLoginUserId());
			}
		} else {
			mentionFriendBox.setVisibility(View.GONE);
		}
	}

	class GetMentionFriendAsyncTask extends AsyncTask<Long, Void, List<UserInfoModel>> {

		@Override
		protected List<UserInfoModel> doInBackground(Long... params) {
			MentionFriendService mentionFriendService = new MentionFriendServiceImpl(
					BasePublishWithFriendActivity.this);
			return mentionFriendService.getFroumMentionFriend(params[0]);
		}

		@Override
		protected void onPostExecute(List<UserInfoModel> result) {
			// A failure comes back as an error code on the first entry; the warning is shown and
			// friendList keeps its old value.
			if (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePublishWithFriendActivity.this,
						result.get(0).getErrorCode()));
				return;
			}
			friendList = result;
			List<String> names = new ArrayList<String>();
			for (UserInfoModel friend : friendList) {
				names.add(friend.getNickname());
			}
			// The rows are nicknames in friendList order, so the position the item listener gets
			// indexes friendList directly.
			mentionFriendListview.setAdapter(new ArrayAdapter<String>(BasePublishWithFriendActivity.this,
					resource.getLayoutId("mc_forum_mention_friend_item"),
					resource.getViewId("mc_forum_mention_friend_name_text"), names));
			noMentionFriendText.setVisibility(friendList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 检查并发表; 子类覆盖, 检查通过时置canPublishTopic
	 */
	protected boolean publicTopic() {
		// The base class does no checks. It clears canPublishTopic and returns true, so a publish
		// click while the location is pending shows the wait message.
		canPublishTopic = false;
		return true;
	}

	public EditText getContentEditText() {
		return contentEdit;
	}

	@Override
	protected void doSomethingAfterSelectedPhoto() {
		// a GIF is uploaded as it is (3), since compressing would drop its animation
		uploadType = isGif(path) ? 3 : 2;
		// Runs after uploadType is set, so the parent's handling sees 3 for a GIF. A null path or
		// an unreadable file makes isGif return false, which gives 2.
		super.doSomethingAfterSelectedPhoto();
	}

	private boolean isGif(String path) {
		// Compares the first three bytes with the ASCII letters GIF, the signature a GIF file
		// starts with.
		byte[] head = new byte[3];
		try {
			FileInputStream in = new FileInputStream(path);
			int n = in.read(head);
			in.close();
			// A file shorter than three bytes reads fewer than three and counts as not a GIF.
			return n == 3 && new String(head, "US-ASCII").equals("GIF");
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void updateUIAfterUpload() {
		// Forwards the uploaded path and bitmap that the parent class keeps.
		updateUIAfterUpload(iconPath, bitmap);
	}

	/**
	 * 在内容光标处插入"ßá<path>ß", 以图片显示
	 */
	protected void updateUIAfterUpload(String path, Bitmap bitmap) {
		// A later upload with the same path replaces the earlier cache entry.
		imageCache.put(path, new WeakReference<Bitmap>(bitmap));
		// A path such as /a/b.jpg becomes "ßá/a/b.jpgß". The ImageSpan covers the whole marker, so
		// the user sees the picture while the text still carries the path.
		String imgStr = "ß" + "á" + path + "ß";
		SpannableString span = new SpannableString(imgStr);
		span.setSpan(new ImageSpan(this, bitmap), 0, imgStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// getSelectionEnd is -1 when the field has no selection, so Math.max puts the image at the
		// start in that case.
		contentEdit.getText().insert(Math.max(contentEdit.getSelectionEnd(), 0), span);
	}

	@Override
	protected void exitNoSaveEvent() {
		// Leaving without saving only closes the screen; finish also stops the location request.
		finish();
	}

	@Override
	public void finish() {
		// a closed screen waits for no location fix, which would publish a draft the user kept
		locationUtil.stopLocation();
		// The location request is stopped before the parent finishes the screen.
		super.finish();
	}
}
