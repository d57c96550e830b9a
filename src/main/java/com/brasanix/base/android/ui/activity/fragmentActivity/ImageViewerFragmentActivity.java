/*
 * Finds the tapped URL in the list, or puts it first when it is missing, so position points at an
 * existing entry before any view is built. showImage then fills the counter, caption and button
 * states from position and loads the bitmap in the background; the prev and next buttons only
 * change position and call showImage again.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.BaseActivity;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.model.RichImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the tapped image (imageUrl) among the images of its screen (richImageList, may be null:
 * then the one image alone); previous and next move between them.
 */
public class ImageViewerFragmentActivity extends BaseActivity {

	private ArrayList<RichImageModel> richImageList;
	private int position;
	private ImageView imageView;
	private TextView indexText;
	private TextView descText;
	private Button prevBtn;
	private Button nextBtn;
	private Button backBtn;

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		richImageList = (ArrayList<RichImageModel>) getIntent().getSerializableExtra(RICH_IMAGE_LIST);
		String imageUrl = getIntent().getStringExtra(IMAGE_URL);
		// A missing list becomes empty so the search below can run and the tapped image can still
		// be added.
		if (richImageList == null) {
			richImageList = new ArrayList<RichImageModel>();
		}
		position = -1;
		for (int i = 0; i < richImageList.size(); i++) {
			// Matches by string equality and stops at the first hit, so with duplicate URLs the
			// earliest is shown.
			if (richImageList.get(i).getImageUrl().equals(imageUrl)) {
				position = i;
				break;
			}
		}
		if (position == -1) {
			RichImageModel model = new RichImageModel();
			model.setImageUrl(imageUrl);
			// Example: three listed images, none matching, become four with the tapped one at
			// index 0, shown as 1/4.
			richImageList.add(0, model);
			position = 0;
		}
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_imageviewer_fragment_pager"));
		imageView = (ImageView) findViewById(resource.getViewId("mc_forum_imageviewer_img"));
		indexText = (TextView) findViewById(resource.getViewId("mc_forum_imageviewer_index_text"));
		descText = (TextView) findViewById(resource.getViewId("mc_forum_imageviewer_desc_text"));
		prevBtn = (Button) findViewById(resource.getViewId("mc_forum_imageviewer_prev_btn"));
		nextBtn = (Button) findViewById(resource.getViewId("mc_forum_imageviewer_next_btn"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		// Called last, after all views are found, since showImage writes to each of them.
		showImage();
	}

	@Override
	protected void initWidgetActions() {
		prevBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				position--;
				showImage();
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				position++;
				showImage();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	private void showImage() {
		final RichImageModel model = richImageList.get(position);
		indexText.setText((position + 1) + "/" + richImageList.size());
		descText.setText(model.getImageDesc());
		// Disabling the ends keeps the click handlers from moving position outside 0 to size - 1.
		prevBtn.setEnabled(position > 0);
		nextBtn.setEnabled(position < richImageList.size() - 1);
		// Clears the previous picture so it is not shown under the new counter while the load
		// runs.
		imageView.setImageBitmap(null);
		asyncTaskLoaderImage.loadAsync(model.getImageUrl(), new AsyncTaskLoaderImage.BitmapImageCallback() {
			public void onImageLoaded(final Bitmap image, String url) {
				mHandler.post(new Runnable() {
					public void run() {
						// only the image still shown takes the loaded bitmap
						if (model == richImageList.get(position)) {
							imageView.setImageBitmap(image);
						}
					}
				});
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}
}
