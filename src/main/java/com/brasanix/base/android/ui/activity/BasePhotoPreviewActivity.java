/*
 * Turns a picked photo into an upload. doSomethingAfterSelectedPhoto loads the bitmap from the
 * inherited path and shows it in a preview box, the rotate buttons replace that bitmap, and the
 * confirm button starts UploadAsyncTask, which compresses the bitmap to compressPath and sends it
 * through the user or posts service. uploadType steers every step: 1 uses the icon view and
 * uploadIcon, and 3 hides rotation and uploads the file at path without compressing. On success
 * the result is stored and updateUIAfterUpload is called; failures show a message, delete the temp
 * file and recycle the bitmap. The back key closes the preview first and only then runs the exit
 * checks.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片之前的初始化操作
 */
public abstract class BasePhotoPreviewActivity extends BasePhotoActivity {
    /**
     * Set from the uploaded picture's path after each successful upload, whatever the uploadType.
     */
    protected String iconPath = null;
    protected boolean uploadSucc = true;//是否上传成功

    protected final int imageMaxWidth = 640;   // 最大宽度
    protected final int imageMaxHeight = 960;  // 最大高度
    protected final int iconWidth = 150;   // 头像压缩后的宽度
    protected final int imageWidth = 200;  // 内容图片压缩后的宽度

    /**
     * Holds the latest upload result; uploadPicList keeps every successful one in upload order.
     */
    protected UploadPictureModel uploadPictureModel;
    protected List<UploadPictureModel> uploadPicList;

    /**
     * The single bitmap shared by preview, rotation, upload and clearMemory; each rotation
     * replaces it.
     */
    protected Bitmap bitmap;
    /**
     * Built once in initViews and shown on back when exitCheckChanged reports changes.
     */
    protected AlertDialog.Builder exitAlertDialog;

    protected ImageButton closeBtn;
    private ImageButton sureBtn;
    private ImageButton leftRotateBtn;
    private ImageButton rightRotateBtn;


    private ImageView previewJPGImg;
    private ImageView previewIconImg;
    private ImageView previewGifImg;
    private LinearLayout previewBox;

    /**
     * Angles handed to ImageUtil.rotateBitmap by the left and right rotate buttons.
     */
    private static final int leftDegrees = -90;
    private static final int rightDegrees = 90;

    private UserService userService = null;
    private PostsService postsService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The services are created here, before initViews and initWidgetActions run, because the
     * upload task uses both.
     */
    protected void initData() {
        super.initData();
        userService = new UserServiceImpl(this);
        postsService = new PostsServiceImpl(this);
        uploadPicList = new ArrayList<UploadPictureModel>();
    }

    /**
     * The views looked up here are used without null checks in initWidgetActions, so a subclass
     * layout must contain all of them.
     */
    protected void initViews() {
        super.initViews();

        previewBox = (LinearLayout) findViewById(resource
                .getViewId("mc_forum_user_preview_box"));

        previewJPGImg = (ImageView) findViewById(resource
                .getViewId("mc_forum_user_preview_jpg_img"));

        previewIconImg = (ImageView) findViewById(resource
                .getViewId("mc_forum_user_preview_icon_img"));

        previewGifImg = (ImageView) findViewById(resource
                .getViewId("mc_forum_user_preview_gif_img"));

        leftRotateBtn = (ImageButton) findViewById(resource.getViewId("mc_forum_rotate_left_btn"));

        rightRotateBtn = (ImageButton) findViewById(resource.getViewId("mc_forum_rotate_right_btn"));

        closeBtn = (ImageButton) findViewById(resource.getViewId("mc_forum_close_btn"));

        sureBtn = (ImageButton) findViewById(resource.getViewId("mc_forum_sure_btn"));

        initExitAlertDialog();
    }

    protected void initExitAlertDialog() {
        exitAlertDialog = new AlertDialog.Builder(this)
                .setTitle(resource.getStringId("mc_forum_dialog_tip"))
                .setMessage(resource.getStringId("mc_forum_warn_photo_title"));

        exitAlertDialog.setPositiveButton(
                resource.getStringId("mc_forum_warn_photo_ok"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        exitSaveEvent();
                    }

                });

        exitAlertDialog.setNegativeButton(
                resource.getStringId("mc_forum_warn_photo_cancel"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        exitNoSaveEvent();

                    }

                });
    }

    /**
     * Asked on back whether to confirm before leaving: true shows the exit dialog, false calls
     * exitNoSaveEvent directly.
     */
    protected abstract boolean exitCheckChanged();

    protected abstract void exitSaveEvent();

    protected abstract void exitNoSaveEvent();

    protected void initWidgetActions() {
        super.initWidgetActions();

        // An empty listener makes the box clickable, so taps on it don't reach the views
        // underneath.
        previewBox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });


        leftRotateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The field takes the rotated result before the check; if that result is null or
                // recycled, the image views keep their old image.
                bitmap = ImageUtil.rotateBitmap(bitmap, leftDegrees);
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                // Type 1 previews in the icon view and every other type in the JPG view, matching
                // doSomethingAfterSelectedPhoto.
                if (uploadType == 1) {
                    previewIconImg.setImageBitmap(bitmap);
                } else {
                    previewJPGImg.setImageBitmap(bitmap);
                }
            }
        });

        rightRotateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bitmap = ImageUtil.rotateBitmap(bitmap, rightDegrees);
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                if (uploadType == 1) {
                    previewIconImg.setImageBitmap(bitmap);
                } else {
                    previewJPGImg.setImageBitmap(bitmap);
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing deletes the temp file but keeps the bitmap in memory, unlike
                // backEventClickListener, which also recycles it.
                previewBox.setVisibility(View.GONE);

                clearTempFile();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap starts a new task on the current bitmap.
                new UploadAsyncTask().execute();
            }
        });
    }

    /**
     * Shared failure path for a null upload result and for a bitmap that could not be loaded.
     */
    private void uploadIconFail() {
        warnMessageById("mc_forum_user_photo_select_error");
        clearTempFile();
        clearMemory();
    }

    /**
     * Runs compression and the network upload off the main thread; the result comes back on the
     * main thread in onPostExecute.
     */
    class UploadAsyncTask extends AsyncTask<String, Void, Object> {

        protected void onPreExecute() {
            // Passing the task lets the back key cancel it through showProgressDialog.
            showProgressDialog("mc_forum_warn_upload_img", this);
        }

        @Override
        protected Object doInBackground(String... params) {
            // For every type but 3, the bitmap, with any rotation, is written to compressPath and
            // that file is uploaded instead of the original. For example, type 2 sends
            // compressPath while type 3 sends the untouched selected file.
            if (uploadType != 3) {
                getUploadingBitmap(bitmap);
                //压缩后的图片用于上传
                path = compressPath;
            }

            Object uploadPath = null;
            // Type 1 goes to uploadIcon; 2, 3 and any other value go to uploadImage, all under the
            // logged-in user id.
            if (uploadType == 1) {
                uploadPath = userService.uploadIcon(path, userService.getLoginUserId());
            } else if (uploadType == 2
                    || uploadType == 3) {
                uploadPath = postsService.uploadImage(path, userService.getLoginUserId());
            } else {
                uploadPath = postsService.uploadImage(path, userService.getLoginUserId());
            }
            return uploadPath;
        }

        protected void onPostExecute(Object result) {
            hideProgressDialog();

            // Only an UploadPictureModel result is handled; any other non-null object just leads
            // to the preview being hidden below.
            if (result != null) {
                if (result instanceof UploadPictureModel) {
                    uploadPictureModel = (UploadPictureModel) result;
                    String errorCode = uploadPictureModel.getErrorCode();
                    // A null error code means success; a non-empty one is turned into a readable
                    // message, and then the temp file and bitmap are cleared.
                    if (errorCode == null) {
                        uploadPicList.add(uploadPictureModel);
                        if (uploadType == 1) {
                            warnMessageById("mc_forum_user_photo_upload_succ");
                        } else if (uploadType == 2
                                || uploadType == 3) {
                            warnMessageById("mc_forum_user_photo_upload_image_succ");
                        }
                        previewBox.setVisibility(View.GONE);
                        // Posted images swap the preview bitmap for a compressed copy before the
                        // subclass callback, while type 1 keeps its bitmap.
                        if (uploadType != 1) {
                            bitmap = getUploadedBitmap(bitmap);
                        }
                        iconPath = uploadPictureModel.getPicPath();
                        // Called only after iconPath and the list are updated, so the subclass can
                        // read both.
                        updateUIAfterUpload();
                    } else if (!errorCode.equals("")) {
                        warnMessageByStr(MCForumErrorUtil.convertErrorCode(
                                BasePhotoPreviewActivity.this, errorCode));
                        clearTempFile();
                        clearMemory();
                    }
                }
            } else {
                uploadIconFail();
            }

            // Hides the box on every outcome, including results that are not models.
            previewBox.setVisibility(View.GONE);
        }
    }

    protected abstract void updateUIAfterUpload();

    protected void doSomethingAfterSelectedPhoto() {
        // path is inherited and must point at the selected photo before this runs.
        bitmap = getPreviewBitmap(path);
        if (bitmap != null) {
            // A recycled bitmap returns without a preview and without an error message.
            if (bitmap.isRecycled()) {
                return;
            }

            previewBox.setVisibility(View.VISIBLE);
            if (uploadType == 1) {
                previewIconImg.setVisibility(View.VISIBLE);
                previewIconImg.setImageBitmap(bitmap);
            } else {
                previewJPGImg.setVisibility(View.VISIBLE);
                previewJPGImg.setImageBitmap(bitmap);
            }
            //隐藏旋转按钮
            if (uploadType == 3) {
                leftRotateBtn.setVisibility(View.GONE);
                rightRotateBtn.setVisibility(View.GONE);
            } else {
                leftRotateBtn.setVisibility(View.VISIBLE);
                rightRotateBtn.setVisibility(View.VISIBLE);
            }
        } else {
            uploadIconFail();
        }
    }

    /**
     * Returns false when it closed an open preview, telling onKeyDown to stay; true means nothing
     * was open and leaving may proceed.
     */
    protected boolean backEventClickListener() {
        boolean isFinish = true;
        if (previewBox.getVisibility() == View.VISIBLE) {
            previewBox.setVisibility(View.GONE);

            clearTempFile();
            clearMemory();
            isFinish = false;
        }
        return isFinish;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the system never finishes the activity on its own; any
        // exit happens in exitSaveEvent or exitNoSaveEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backEventClickListener()) {
                // 预览框已关闭，不退出
            } else {
                if (exitCheckChanged()) {
                    exitAlertDialog.show();
                } else {
                    exitNoSaveEvent();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the two methods below are overridable hooks for how the bitmap is loaded, written
     * out for upload and reduced after upload.
     */
    protected Bitmap getPreviewBitmap(String path) {
        return ImageUtil.getBitmapFromMedia(this, path);
    }

    protected void getUploadingBitmap(Bitmap bitmap) {
        // Writes to compressPath rather than returning a bitmap; doInBackground then uploads that
        // file.
        ImageUtil.compressBitmap(compressPath, bitmap, 100, 3, this);
    }

    protected Bitmap getUploadedBitmap(Bitmap bitmap) {
        return ImageUtil.compressBitmap(bitmap, 3, this);
    }

    private void clearMemory() {
        // The guard lets clearMemory run more than once without recycling twice, as happens after
        // a failed upload followed by onDestroy; the field keeps its reference.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        // The parent teardown runs first, then this screen's bitmap is recycled and its temp file
        // deleted.
        super.onDestroy();
        clearMemory();
        clearTempFile();
    }
}
