/*
 * Reads the board list either from the locally kept copy or from the server. The network call
 * refreshes the copy that the local call returns.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.BoardModel;

import java.util.List;

public interface BoardService {

	/** The boards last loaded from the server, kept locally; null when none were loaded yet. */
	List<BoardModel> getBoadListByLocal();

	/** Every board, from the server, kept locally; failure: the first element's error code. */
	List<BoardModel> getBoadListByNet();
}
