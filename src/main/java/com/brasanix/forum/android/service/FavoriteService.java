/*
 * Adds a topic of a board to the logged-in user's favourites, or removes it.
 */
package com.brasanix.forum.android.service;

/** The logged-in user's favourite topics; null = success, else the error code. */
public interface FavoriteService {

	String addFavoriteTopic(long topicId, long boardId);

	String delFavoriteTopic(long topicId, long boardId);
}
