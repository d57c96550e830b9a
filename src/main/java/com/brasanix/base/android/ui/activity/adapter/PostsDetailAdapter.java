/*
 * Turns a list of content parts into list rows of two view types, a text row and an image row.
 * getItemViewType sends type 1 to the image layout and every other type to the text layout, so a
 * recycled convertView always has the layout its row needs. Image rows show a placeholder and
 * start an async load. The bitmap is set on mHandler's thread, and only if the row still waits for
 * that url.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.TopicContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a topic or announcement, one row per part: type 0 text, type 1 an image at
 * baseUrl + infor, loaded at 320x480.
 */
public class PostsDetailAdapter extends BaseAdapter {

	private List<TopicContentModel> contentList;
	private Handler mHandler;
	private AsyncTaskLoaderImage asyncTaskLoaderImage;
	private LayoutInflater inflater;
	private MCResource resource;

	public PostsDetailAdapter(Context context, List<TopicContentModel> contentList, Handler mHandler,
			ArrayList<RichImageModel> richImageModelList, AsyncTaskLoaderImage asyncTaskLoaderImage) {
		this.contentList = contentList;
		this.mHandler = mHandler;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		this.inflater = LayoutInflater.from(context);
		this.resource = MCResource.getInstance(context);
	}

	public int getCount() {
		return contentList.size();
	}

	public Object getItem(int position) {
		return contentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the values getItemViewType returns, 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Kept in step with the branch in getView: type 1 is an image and any other type is text.
		return contentList.get(position).getType() == 1 ? 1 : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TopicContentModel content = contentList.get(position);
		if (content.getType() != 1) {
			if (convertView == null) {
				convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_text_item"), null);
			}
			((TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_info_text")))
					.setText(content.getInfor());
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_img_item"), null);
		}
		final ImageView imageView = (ImageView) convertView.findViewById(resource
				.getViewId("mc_forum_topic_info_img"));
		// The part's baseUrl and infor are joined first, and formatUrl then asks for a 320x480
		// size.
		final String url = AsyncTaskLoaderImage.formatUrl(content.getBaseUrl() + content.getInfor(), "320x480");
		// A recycled row may still be waiting for an earlier image: the tag says which one it shows.
		imageView.setTag(url);
		// The placeholder replaces any earlier image on a reused row until the load finishes.
		imageView.setImageResource(resource.getDrawableId("mc_forum_x_img3"));
		asyncTaskLoaderImage.loadAsync(url, new AsyncTaskLoaderImage.BitmapImageCallback() {
			public void onImageLoaded(final Bitmap image, String imageUrl) {
				mHandler.post(new Runnable() {
					public void run() {
						// isRecycled skips a bitmap that has already been freed; the tag test
						// drops a result meant for the row's earlier content.
						if (image != null && !image.isRecycled() && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(image);
						}
					}
				});
			}
		});
		return convertView;
	}
}
