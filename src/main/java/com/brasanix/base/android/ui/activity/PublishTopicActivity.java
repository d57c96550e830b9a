/*
 * Lets the user write a new forum topic: choose a board, enter a title and body, and publish it in
 * the background. publicTopic checks the input and starts PublishAsyncTask, whose result is read
 * according to the stored discus version. On failure, or on a saving exit, saveAsDraft stores the
 * form under draftId and writes cached images to disk. On create, getDraft offers to reload that
 * draft; restoreView rebuilds the title, body and images, and the stored aid list is merged with
 * new uploads by getAid. The board list is read from local storage first and from the network only
 * when that returns null.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.PublishTopicBoardListAdapter;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.db.TopicDraftDBUtil;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 版块发帖
 *
 */
public class PublishTopicActivity extends BasePublishWithFriendActivity implements
		MCConstant {

	protected PublishTopicBoardListAdapter boardListAdapter;

	protected String content;

	protected List<BoardModel> boardList;

	protected RelativeLayout boardNameLayout;

	protected String boardName;

	protected RelativeLayout transparentLayout;

	protected BoardService boardService;

	/**
	 * Board passed in the launching intent; 0 when none was given.
	 */
	protected long initBoardId = 0l;

	protected boolean isShowBoardBox = false;

	protected ProgressDialog loadBoardDialog;

	protected Animation mAnimationDown;

	protected Animation mAnimationUp;

	/**
	 * True when no board came from the intent; it is sent along with the publish request.
	 */
	protected boolean pageFromNotBoard = false;

	protected String title;

	/**
	 * Key of the single draft slot that is saved, loaded and deleted; it starts at 1.
	 */
	protected long draftId = 1l;
	
	private AlertDialog.Builder builder;
	
	/**
	 * Comma-separated aids restored from a draft; getAid puts new uploads after them.
	 */
	private String aid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With draftId at 1 the stored draft lookup runs on each create, and the user is asked
		// whether to restore it.
		if(draftId == 1l){
			getDraft(draftId);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0, which also sets pageFromNotBoard below.
			initBoardId = intent.getLongExtra("boardId", 0l);
			boardId = initBoardId;
			boardName = intent.getStringExtra("boardName");
		}
		if (initBoardId <= 0) {
			pageFromNotBoard = true;
		}
		initAnimationAction();
		boardList = new ArrayList<BoardModel>();
		boardListAdapter = new PublishTopicBoardListAdapter(this, boardList);
		boardService = new BoardServiceImpl(this);
		builder = new AlertDialog.Builder(this);
	}

	@Override
	protected void initViews() {

		// The layout is set first so the findViewById lookups below resolve against it.
		setContentView(resource.getLayoutId("mc_forum_publish_topic_activity"));

		super.initViews();

		titleLabelText.setText(resource.getStringId("mc_forum_publish"));
		titleEdit.setVisibility(View.VISIBLE);

		boardNameLayout = (RelativeLayout) findViewById(resource.getViewId("mc_forum_board_name_layout"));
		transparentLayout = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_transparent_box"));
		loadBoardDialog = new ProgressDialog(this);
		loadBoardDialog.setMessage(getResources().getString(
				resource.getStringId("mc_forum_loading_board")));
		// Shows the board name from the intent; it is null when the intent carried none.
		selectBoardImg.setText(boardName);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();

		boardListview.setAdapter(boardListAdapter);

		titleEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (!showMentionFriendsView) {
					titleEdit.requestFocus();
					// 1: 显示软键盘
					changeKeyboardState(1);
				}
				// Returning false lets the EditText still handle the touch itself, such as placing
				// the cursor.
				return false;
			}
		});

		selectBoardImg.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// One tap, at its end, opens or closes the list.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showBoardListBoxEvent();
				}
				// Returning true consumes every touch on the board selector, so only the ACTION_UP
				// branch above has an effect.
				return true;
			}
		});
	}

	/**
	 * 初始化下拉和上弹动画效果
	 * 
	 */
	private void initAnimationAction() {
		// Rotates by -180 degrees around the view's centre over 250 ms; mAnimationUp below rotates
		// back.
		mAnimationDown = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAnimationDown.setInterpolator(new LinearInterpolator());
		mAnimationDown.setDuration(250);
		// Keeps the final angle after the animation ends instead of snapping back.
		mAnimationDown.setFillAfter(true);

		mAnimationUp = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimationUp.setInterpolator(new LinearInterpolator());
		mAnimationUp.setDuration(250);
		mAnimationUp.setFillAfter(true);
	}

	/**
	 * Makes the picked board the publish target and closes the list and its overlay.
	 */
	public void updateView(BoardModel boardModel) {
		boardId = boardModel.getBoardId();
		boardName = boardModel.getBoardName();
		boardListview.setVisibility(View.GONE);
		selectBoardImg.setText(boardModel.getBoardName());
		showBoardListBox(false);
	}

	@Override
	protected boolean publicTopic() {
		super.publicTopic();
		content = contentEdit.getText().toString();
		
		// Checks run in order and stop at the first failure: board chosen, then title, then body
		// non-empty, then body at most 7000 characters (7001 is rejected).
		if (boardId <= 0) {
			Toast.makeText(
					PublishTopicActivity.this,
					getResources().getString(
							resource.getStringId("mc_forum_publish_select_board")),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!checkTitle()) {
			return false;
		} else if (StringUtil.isEmpty(content)) {
			warnMessageById("mc_forum_publish_min_length_error");
			return false;
		} else if (content.length() > 7000) {
			warnMessageById("mc_forum_publish_max_length_error");
			return false;
		} else {
            // When location is not yet complete, nothing is sent here, though the method still
            // returns true.
            canPublishTopic = true;
            if (locationComplete) {
            	PostsService postsService = new PostsServiceImpl(this);
                // The body is trimmed and turned into the request JSON together with the mentioned
                // friends.
                String contentStr = postsService.createPublishTopicJson(content.trim(), "ß", "á", mentionedFriends);
                String aid = getAid();
                // Params are board id as text, title, content JSON and aid list; doInBackground
                // reads them in that order.
                new PublishAsyncTask().execute("" + boardId, title, contentStr,aid);
            }
			return true;
		}
	}
	//拼接已上传图片的aid: the restored draft's aids (the field), then this visit's uploads
	private String  getAid(){
		// Example: a restored aid of "12" with uploads 34 and 56 gives "12,34,56"; an empty field
		// with one upload of 7 gives "7".
		String aid = this.aid;
		if (uploadPicList != null) {
			for (int i =0;i<uploadPicList.size();i++) {
				UploadPictureModel model = uploadPicList.get(i);
				// The first aid is added without a leading comma, later ones with one.
				if(aid!=null&&!aid.equals("")){
					aid +=","+model.getAid();
				}else{
					aid=model.getAid()+"";
				}
				
			}
			
		}
		return aid;
		
	}
	

	/**
	 * Also stores the title field for the publish call; a blank title or more than 25 characters
	 * shows a warning and returns false.
	 */
	public boolean checkTitle() {
		title = titleEdit.getText().toString();
		int len = title.length();
		if (title == null || title.trim().equals("")) {
			warnMessageById("mc_forum_publish_min_title_length_error");
			return false;
		} else if (len > 25) {
			warnMessageById("mc_forum_publish_max_title_length_error");
			return false;
		}
		return true;
	}

	protected void showBoardListBox(boolean isShowBoardBox) {
		// Acts only when the requested state differs, keeping isShowBoardBox in step with what is
		// shown.
		if (this.isShowBoardBox != isShowBoardBox) {
			this.isShowBoardBox = isShowBoardBox;
			if (isShowBoardBox) {
				boardListview.setVisibility(View.VISIBLE);
				transparentLayout.setVisibility(View.VISIBLE);
			} else {
				transparentLayout.setVisibility(View.GONE);
				boardListview.setVisibility(View.GONE);
			}
		}
	}

	protected void showBoardListBoxEvent() {
		// Boards are loaded once; a non-empty list is reused on later taps.
		if (boardList == null || boardList.isEmpty()) {
			boardList = boardService.getBoadListByLocal();
			if (boardList == null) {
				// A null local list starts a network fetch; the list is shown at once and filled
				// when the task ends.
				new GetBoardListAsyncTask().execute();
			} else {
				boardListAdapter.setBoardList(boardList);
				boardListAdapter.notifyDataSetInvalidated();
				boardListAdapter.notifyDataSetChanged();
			}
		}
		// Each call flips the list between shown and hidden.
		if (!isShowBoardBox) {
			showBoardListBox(true);
		} else {
			showBoardListBox(false);
		}
	}

	/**
	 * 判断退出时标题或内容是否有输入
	 */
	protected boolean exitCheckChanged() {
		// Whitespace-only title and body count as no input.
		if (!titleEdit.getText().toString().trim().equals("")
				|| !contentEdit.getText().toString().trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fetches boards from the network while a progress dialog shows; on success the result
	 * replaces boardList and the adapter data.
	 */
	class GetBoardListAsyncTask extends AsyncTask<Void, Void, List<BoardModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadBoardDialog.show();
		}

		@Override
		protected List<BoardModel> doInBackground(Void... params) {
			List<BoardModel> boardList = boardService.getBoadListByNet();
			return boardList;
		}

		@Override
		protected void onPostExecute(List<BoardModel> result) {
			super.onPostExecute(result);

			if (loadBoardDialog != null) {
				if (loadBoardDialog.isShowing()) {
					loadBoardDialog.dismiss();
				}
			}
			if (result != null && result.size() > 0) {
				// An error is signalled by an error code on the first element; the code is turned
				// into a message and the list is left unchanged.
				if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
					String s = MCForumErrorUtil.convertErrorCode(
							PublishTopicActivity.this, result.get(0).getErrorCode());
					Toast.makeText(PublishTopicActivity.this, s,
							Toast.LENGTH_SHORT).show();
				} else {
					boardListAdapter.setBoardList(result);
					boardListAdapter.notifyDataSetInvalidated();
					boardListAdapter.notifyDataSetChanged();
					boardList = result;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back also cancels a board-loading dialog that is still showing.
			if (loadBoardDialog != null) {
				if (loadBoardDialog.isShowing()) {
					loadBoardDialog.cancel();
				}
			}
			// Back first closes an open board list, with its overlay. Only when it is hidden does
			// the key go to the default handling.
			if (boardListview.getVisibility() != View.VISIBLE) {
				flag = super.onKeyDown(keyCode, event);
			} else {
				showBoardListBox(false);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Sends the topic off the UI thread; the result decides between success handling (delete the
	 * draft and leave) and failure handling (warn and save the draft).
	 */
	class PublishAsyncTask extends AsyncTask<String, Void, BaseModel> {

		@Override
		protected void onPreExecute() {
			InputMethodManager immTitleEdit = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			immTitleEdit.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
			InputMethodManager immContentEdit = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			immContentEdit.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			try{
				showProgressDialog("mc_forum_warn_publish", this);
			}catch (Exception e) {
			}
			
			// The publish button stays disabled until onPostExecute, so a second tap cannot start
			// another publish while this one runs.
			publishIng = true;
			publishBtn.setEnabled(false);
			
		}

		@Override
		protected BaseModel doInBackground(String... params) {
			PostsService postsService = new PostsServiceImpl(
					PublishTopicActivity.this);
			BaseModel model = null;
			// If the board id, title or content is null, no request is made and null is returned;
			// params[3] is the aid list.
			if (params[0] != null && params[1] != null && params[2] != null) {
				long boardId = Long.parseLong(params[0]);
				String title = params[1];
			    model = postsService.publishTopic(boardId, title,
	                    params[2], pageFromNotBoard, longitude, latitude, locationStr, requireLocation, params[3]);
			}

			return model;
		}

		@Override
		protected void onPostExecute(BaseModel result) {

			SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(PublishTopicActivity.this.getApplicationContext());
			// The reply format depends on this stored version; for any version other than "2.0" or
			// "2.5" only the isExit check below runs.
			String version = sharedPreferencesDB.getdiscusVersion();
			
			publishBtn.setEnabled(true);
			publishIng = false;
			hideProgressDialog();
			myDialog.dismiss();

			if(version.equals("2.0")){
				if (result != null) {
					if (!result.equals("")){
						String s = MCForumErrorUtil
								.convertErrorCode(PublishTopicActivity.this,
										result.getErrorCode());
						s = s
								+ "\n"
								+ getString(resource
										.getStringId("mc_forum_warn_publish_fail"));
						warnMessageByStr(s);
						saveAsDraft(draftId, new TopicDraftModel());
					}
				} else {
					// Under "2.0" a null result means the publish succeeded.
					warnMessageById("mc_forum_publish_succ");
					deleteDraft(draftId);
					exitNoSaveEvent();
				}
			}else if(version.equals("2.5")){
				if (result != null) {
					// Under "2.5" rs == 1 means success; any other value is a failure whose error
					// code is shown.
					if (result.getRs() == 1) {
						// A non-empty path or content from the server is shown in a dialog first,
						// and success handling runs only after the user confirms it.
						if (!result.getPathOrContent().equals("")){ 
							builder.setTitle(resource.getStringId("mc_forum_dialog_tip"))
							.setMessage(result.getPathOrContent())
							.setPositiveButton(
									resource.getStringId("mc_forum_dialog_confirm"),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											warnMessageById("mc_forum_publish_succ");
											deleteDraft(draftId);
											exitNoSaveEvent();
										}
									}).show();
						}else{
							warnMessageById("mc_forum_publish_succ");
							deleteDraft(draftId);
							exitNoSaveEvent();
						}
					}else{
						String s = MCForumErrorUtil.convertErrorCode(PublishTopicActivity.this, result.getErrorCode());
						s = s + "\n" + getString(
								resource.getStringId("mc_forum_warn_publish_fail"));
						warnMessageByStr(s);
						saveAsDraft(draftId, new TopicDraftModel());
					}
				}else {
					warnMessageByStr(getString(resource.getStringId("mc_forum_warn_publish_fail")));
					// A null result under "2.5" is treated as a failure, and the form is kept as a
					// draft.
					saveAsDraft(draftId, new TopicDraftModel());
				}
			}

			// If an exit was requested while publishing, the screen is left without saving once
			// the result is handled.
			if (isExit) {
				exitNoSaveEvent();
			}
		}
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	@Override
	protected void exitSaveEvent() {
		// Saves the form to the draft slot before closing.
		saveAsDraft(draftId,new TopicDraftModel());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 保存为草稿
	 * 
	 * @param draftId
	 * @param draft
	 */
	protected void saveAsDraft(long draftId, TopicDraftModel draft){
		// Reads the current title and body, so the saved draft matches the screen and not the last
		// validated values.
		content = contentEdit.getText().toString();
		title = titleEdit.getText().toString();
		draft.setId(draftId);
		draft.setBoardId(boardId);
		draft.setBoardName(selectBoardImg.getText().toString());
		draft.setTitle(title);
		draft.setContent(content);
		draft.setAid(getAid());
		// Each cached bitmap that is still alive is written as JPEG under
		// LOCAL_PUBLISH_POSITION_DIR plus its image path, the same place restoreView reads from.
		Set<String> key = imageCache.keySet();
		String basePath = MCLibIOUtil.getBaseLocalLocation(this);
		for (String imgPath : key) {
			WeakReference<Bitmap> weakReference = imageCache.get(imgPath);
			if (weakReference != null) {
				Bitmap bitmap = weakReference.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					String relativePath = LOCAL_PUBLISH_POSITION_DIR + imgPath;
					MCLibIOUtil.saveImageFile(this, bitmap, Bitmap.CompressFormat.JPEG, relativePath, basePath);
				}
			}
		}
		// The draft record is written only after the images, using the id set above.
		TopicDraftDBUtil.getInstance(this).updateDraft(draft);
	}

	/**
	 * 获取草稿
	 * 
	 * @param draftId
	 */
	protected void getDraft(final long draftId) {
		// Nothing happens when no draft is stored; otherwise confirm restores it and cancel
		// deletes it.
		final TopicDraftModel draft = TopicDraftDBUtil.getInstance(this).getTopicDraft(draftId);
		if(draft!=null){
			AlertDialog.Builder draftAlert = new AlertDialog.Builder(this)
				.setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(resource.getStringId("mc_forum_warn_load_draft"));
			draftAlert.setPositiveButton(
					resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							restoreView(draft);
						}
					});
			draftAlert.setNegativeButton(
					resource.getStringId("mc_forum_dialog_cancel"),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							deleteDraft(draftId);
						}
					});
			draftAlert.show();
		}
	}
	/**
	 * 删除草稿
	 * @param draftId
	 */
	protected void deleteDraft(long draftId){
		TopicDraftDBUtil.getInstance(this).deleteDraft(draftId);
	}
	
	/**
	 * 恢复视图
	 */
	protected void restoreView(TopicDraftModel draft){

		boardName = draft.getBoardName();
		boardId = draft.getBoardId();
		if(!StringUtil.isEmpty(boardName)){
			selectBoardImg.setText(boardName);
		}
		title = draft.getTitle();
		titleEdit.setText(title);
		aid = draft.getAid();
		// The saved body is split on "ß"; each piece is text or an image reference.
		String [] s = draft.getContent().split("ß");
		for(int i=0; i<s.length; i++){
			// A piece that contains character code 225 is taken as an image: its first character
			// is dropped and the rest is the image path; a placeholder drawable is used if the
			// file cannot be loaded.
			if(s[i].indexOf(225)>-1){
				String imgPath = s[i].substring(1, s[i].length());		
				Bitmap tBitmap = ImageUtil.getBitmapFromMedia(this, MCLibIOUtil.getBaseLocalLocation(this) + LOCAL_PUBLISH_POSITION_DIR + imgPath);
				if (null == tBitmap) {
					tBitmap = BitmapFactory.decodeResource(getResources(), resource.getDrawableId("mc_forum_x_img3"));
				}
				updateUIAfterUpload(imgPath, tBitmap);
			 }else{
				// Text pieces are inserted at the cursor, so pieces keep their saved order around
				// the images added between them.
				int p = getContentEditText().getSelectionEnd();
				getContentEditText().getText().insert(p, s[i]);
			 }
		}
	}
}
