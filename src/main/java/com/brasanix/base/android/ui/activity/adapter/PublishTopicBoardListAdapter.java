/*
 * Lists boards by name for the topic publishing screen and hands the tapped board back to it.
 * setBoardList only swaps the reference, so the caller must call notifyDataSetChanged afterwards
 * for the list to redraw.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardModel;

import java.util.List;

/**
 * 发帖选择版块列表: 点击版块交给PublishTopicActivity.updateView
 */
public class PublishTopicBoardListAdapter extends BaseAdapter {

	/**
	 * Must be a PublishTopicActivity, because the row click casts it to one.
	 */
	private Context context;
	private List<BoardModel> boardList;
	private LayoutInflater inflater;
	private MCResource resource;

	public PublishTopicBoardListAdapter(Context context, List<BoardModel> boardList) {
		this.context = context;
		this.boardList = boardList;
		this.inflater = LayoutInflater.from(context);
		this.resource = MCResource.getInstance(context);
	}

	public void setBoardList(List<BoardModel> boardList) {
		this.boardList = boardList;
	}

	public int getCount() {
		return boardList.size();
	}

	public Object getItem(int position) {
		return boardList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_publish_board_item"), null);
		}
		final BoardModel boardModel = boardList.get(position);
		TextView boardNameText = (TextView) convertView.findViewById(resource
				.getViewId("mc_forum_board_name_text"));
		boardNameText.setText(boardModel.getBoardName());
		// A new listener is set on each bind, capturing the final boardModel, so a reused row
		// reports the board it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((PublishTopicActivity) context).updateView(boardModel);
			}
		});
		return convertView;
	}
}
