/*
 * Base for screens that take a picture. cameraPhotoListener or localPhotoListener starts the
 * picker. onActivityResult writes the image to a file in the local photo directory, sets path and
 * then calls doSomethingAfterSelectedPhoto, with path null if the write failed. initData must run
 * before a result arrives, because it sets photoDir and compressPath; clearTempFile deletes the
 * files afterwards.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picks a photo from the camera or the gallery. The result arrives in onActivityResult as a file
 * (path), and doSomethingAfterSelectedPhoto takes it from there.
 */
public abstract class BasePhotoActivity extends BaseActivity {

	/** 1 the user's icon, 2 and 3 content pictures (3 uploads the original file). */
	protected int uploadType = 1;
	/** The picked photo's file. */
	protected String path;
	/** The smaller copy that is uploaded. */
	protected String compressPath;

	/**
	 * The directory all temporary photo files go to; it is null until initData runs, which
	 * clearTempFile checks.
	 */
	private String photoDir;

	protected void initData() {
		photoDir = MCLibIOUtil.getBaseLocalLocation(this) + LOCAL_POSITION_DIR;
		compressPath = photoDir + MOB_COMPRESS_FILE_NAME;
	}

	protected void initViews() {
	}

	protected void initWidgetActions() {
	}

	/** Asks the camera for a photo. */
	protected void cameraPhotoListener() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
	}

	/** Asks the gallery for a photo. */
	protected void localPhotoListener() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				LOCAL_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, a missing data Intent or another request code ends here without
		// calling doSomethingAfterSelectedPhoto.
		if (resultCode != RESULT_OK || data == null
				|| (requestCode != TAKE_PHOTO && requestCode != LOCAL_PHOTO)) {
			return;
		}
		try {
			// The directory is created before writing, since both writers below need it to exist.
			new File(photoDir).mkdirs();
			if (requestCode == TAKE_PHOTO) {
				// Asked without an output file, the camera hands the photo back itself.
				path = photoDir + MOB_CAMERA_FILE_NAME;
				ImageUtil.compressBitmap(path, (Bitmap) data.getParcelableExtra("data"), 100, 1, this);
			} else {
				path = photoDir + MOB_SELECTED_FILE_NAME;
				// The gallery returns a content URI, so the bytes are copied through the
				// ContentResolver into a file of the screen's own.
				MCLibIOUtil.copyStream(getContentResolver().openInputStream(data.getData()),
						new FileOutputStream(path));
			}
		} catch (Exception e) {
			// Any failure to write the file lands here, so subclasses must expect a null path.
			path = null;
		}
		doSomethingAfterSelectedPhoto();
	}

	protected abstract void doSomethingAfterSelectedPhoto();

	/** Deletes the photo files this screen wrote. */
	protected void clearTempFile() {
		if (photoDir != null) {
			new File(photoDir + MOB_CAMERA_FILE_NAME).delete();
			new File(photoDir + MOB_SELECTED_FILE_NAME).delete();
			new File(compressPath).delete();
		}
	}
}
