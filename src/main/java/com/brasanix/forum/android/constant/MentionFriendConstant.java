package com.brasanix.forum.android.constant;

/**
 * The constants of mentioning friends; PostsListAdapter implements it and uses none of them.
 */
public interface MentionFriendConstant {
}
