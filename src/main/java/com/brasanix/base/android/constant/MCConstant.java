/*
 * Holds shared constants for the forum app: string keys for values passed between screens or sent
 * as parameters, int codes for types, states, genders, paging and photo steps, and a few file
 * names and directory paths. Every field is implicitly public static final because it is declared
 * in an interface, so any class can write MCConstant.X or implement the interface and use the
 * names unqualified. A key string must match exactly on the side that writes a value and the side
 * that reads it. POLL_DEADLINE and the directory paths are built from other values rather than
 * written out as plain literals.
 */
package com.brasanix.base.android.constant;

import com.brasanix.forum.android.util.MCLibIOUtil;

public interface MCConstant {

    public static final String VERSION="1.0.1";

    public static final String WEB_VIEW_URL = "webViewUrl";
    public static final String IS_QUOTE_TOPIC = "isQuoteTopic";
    public static final String ANNOUNCE_ID = "announceId";
    public static final String REPOST_BOARD_ID = "repostBoardId";
    public static final String GO_PARAM = "goParam";
    public static final String USER_INFO_MODEL = "userInfoModel";
    public static final String LOCATION_MODEL = "locationModel";
    public static final String MSG_FRAGMENT_ID = "msgFragmentID";
    
    // constant keyword
    public static final String BOARD_ID = "boardId";
    /**
     * BOARD_ID, BOARD_NAME and ANNOUNCE_ID hold the same text as the literal extra names
     * AnnounceActivity reads from its Intent, so a caller can use these constants to fill that
     * screen.
     */
    public static final String BOARD_NAME = "boardName";
    public static final String USER_ID = "userId";
    public static final String TOPIC_ID = "topicId";
    public static final String USER_NICK_NAME = "nickname";
    public static final String TOPIC_USER_ID = "topicUserId";

    public static final String IMAGE_URL = "imageUrl";
    public static final String THUMBNAIL_IMAGE_URL = "thumbnailImageUrl";
    public static final String BASE_URL = "baseUrl";

    public static final String PAGE = "page";
    public static final String PAGE_SIZE = "pageSize";

    // light image.
    public static final String INTENT_IMAGEURLLIST = "imageUrlList";
    public static final String INTENT_IMAGEINDEX = "imageIndex";

    public static final String USER_EMAIL = "email";
    public static final String USER_GENDER = "gender";
    public static final String USER_ICON = "icon";

    public static final String TAG = "tag";

    public static final String CHAT_USER_ID = "chatUserId";
    public static final String CHAT_USER_NICKNAME = "chatUserNickname";
    public static final String CHAT_USER_ICON = "chatUserIcon";

    public static final String BLACK_USER_STATUS = "blackUserStatus";

    /**
     * The stored key text differs from the field name, so both sides should use this constant
     * rather than retype the string.
     */
    public static final String IS_MY_FRIENDS = "my_friedns";

    public static final String TO_REPLYID = "toReplyId";
    
    // report
    public static final String REPORT_TYPE = "reportType";
    public static final String REPOR_OBJECT_ID = "oid";
    public static final String REPORT_REASON = "reason";

    /**
     * Codes 0, 1 and 2 keep the reply, publish and favorite topic lists of a user apart.
     */
    public static final int USER_REPLY_TOPIC_ID = 0;
    public static final int USER_PUBLISH_TOPIC_ID = 1;
    public static final int USER_FAVORITE_TOPIC_ID = 2;

    public static final int PAGE_SIZE_50 = 50;
    public static final int PAGE_SIZE_10 = 10;

    /**
     * Distinct values 1, 2 and 3, so a single int tells the take, pick and zoom photo steps apart.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int LOCAL_PHOTO = 2;
    public static final int ZOOM_PHOTO = 3;

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000; as a long, DAY_TIME * 30 =
     * 2,592,000,000 stays exact, though it exceeds the int maximum of 2,147,483,647.
     */
    public static final long DAY_TIME = 86400000;
    
    public static final String PLATFORM_ID = "platformId";

    /**
     * Kind codes: topic 1, reply 2 and user 3 (USER_TYPE_CONSTANCE below), each distinct.
     */
    public static final int REPLY_TYPE_CONSTANCE = 2;

    public static final int TOPIC_TYPE_CONSTANCE = 1;

    public static final String PIC_GIF = "gif";

    public static final String RICH_IMAGE_LIST = "richImageList";
    public static final String POSTS_USER_LIST = "postsUserList";
    public static final String FRIEND_TYPE = "friendType";
    public static final String TOPICMODEL = "topicmodel";
    public static final String USER_TOPIC = "replyTopic";
    public static final int USER_TYPE_CONSTANCE = 3;

    /**
     * Length bounds for email and password input: email up to 64, password from 6 to 20.
     */
    public static final int emailMaxLen = 64;
    public static final int pwdMaxLen = 20;
    public static final int pwdMinLen = 6;

    /**
     * Four distinct gender codes: -1 and 0 are two separate none values, 1 is male and 2 is
     * female.
     */
    public static final int GENDER_NONE = -1;
    public static final int GENDER_DESCUZ_NONE = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public static final int MSG_CHAT_ROOM_ID = 1;
    public static final int MSG_USER_LIST_ID = 0;
    public static final int USER_ANONYMITY = 0;

    /**
     * USER_NORMAL and USER_FAN share the value 1, so a comparison against either gives the same
     * result.
     */
    public static final int USER_NORMAL = 1;
    public static final int USER_FAN = 1;
    public static final int USER_FOLLOW = 2;

    public static final int BLACK_STATE = 1;
    public static final int UN_BLACK_STATE = 0;

    public static final int FLAG_USER_FRIENDS_STATUS = 0;
    public static final int FLAG_RECOMMEND_USER_STATUS = 1;
    public static final int FLAG_SURROUND_USER_STATUS = 2;

    public static final int ORDINARY_NOTICE_TYPE = 1;// 普通提！
    public static final int UPDATE_NOTICE_TYPE = 2;// 升级提！

    public static final int BAIKE_TYPE_TOPIC = 1;

    public static final int SEARCH_KEYWORD_MAX_NUM = 10;
    public static final int PUBLIC_NORMAL_TOPIC = 1;
    public static final int PUBLIC_VOTE_TOPIC = 2;
    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int SHARE_CONTENT_LENGTH = 70;
    /**
     * Poll state codes run 1 to 3, while visibility uses its own 0/1 pair; the two sets overlap in
     * value, so a state should only be compared with codes from its own set.
     */
    public static final int DEAD_POLL = 3;
    public static final int NOT_POLL = 2;
    public static final int POLLED = 1;
    public static final int POLL_VISIBLE = 0;
    public static final int POLL_INVISIBLE = 1;
    /**
     * Evaluated once, when the interface is initialized: the clock reading at that moment plus a
     * fixed offset in milliseconds, so it does not advance while the process runs.
     */
    public static final long POLL_DEADLINE = System.currentTimeMillis() + 1187194880L;
    public static final int POLL_TYPE_SINGLE = 1;
    public static final int POLL_TYPE_DOUBLE = 2;
    public static final int BOARD_SIMPLE = 0;
    public static final int BOARD_DOUBLE = 2;
    public static final int REFRESH = 1;
    public static final int MORE = 2;
    public static final int LEVEL_NOW = 0;
    public static final int LEVEL_NOWRAP = 1;
    public static final int USER_DELETED = -1;
    /**
     * Send states are success 0, loading -1 and failed -2; USER_DELETED also uses -1, so a value
     * from one of these sets should not be tested against the other.
     */
    public static final int SEND_MESSAGE_FAIL = -2;
    public static final int SEND_MESSAGE_LOADING = -1;
    public static final int SEND_MESSAGE_SUCC = 0;
    // 底部导航条隐藏的判断
    public static final int NAV_HIDE = 0;
    public static final int NAV_SHOW = 1;
    public static final String IMAGE_POSTION = "position";
    public static final String PAGE_FROM = "pageFrom";
    public static final String KEY_WORD = "keyword";

    /**
     * Built from MCLibIOUtil.FS, with a separator at both ends; with FS as "/" this reads
     * "/brasanix/forum/imageCache/".
     */
    public static final String LOCAL_POSITION_DIR = MCLibIOUtil.FS + "brasanix"
            + MCLibIOUtil.FS + "forum" + MCLibIOUtil.FS + "imageCache"
            + MCLibIOUtil.FS;
    /**
     * Same shape as LOCAL_POSITION_DIR but ending in publish instead of imageCache, with a
     * separator at both ends.
     */
    public static final String LOCAL_PUBLISH_POSITION_DIR = MCLibIOUtil.FS + "brasanix"
            + MCLibIOUtil.FS + "forum" + MCLibIOUtil.FS + "publish"
            + MCLibIOUtil.FS;
    /**
     * Has no leading separator but ends in one, so with FS as "/" it reads "publish/" and joins
     * onto the end of another directory path.
     */
    public static final String PUBLISH_POSITION_DIR = "publish"+ MCLibIOUtil.FS;
    public static final String INIT_SHOW_NAV = "initShowNav";
    public static final String IS_STAR_HEAR_BEAT_SERVICE = "isStartHeartBeatService";

    public static final String PUBLISH_TYPE = "publish_type";

    public static final String OUT_PATH = "outPath";
    public static final String INPUT_PATH = "inputPath";

    public static final String LOCAL = "local";
    public static final String ZOOM_MAX_WIDTH = "max_width";

    public static final String MESSAGE_TAP = "messageTap";

    // 相机缓存照片保存名
    public static final String MOB_CAMERA_FILE_NAME = "brasanix_gallery_camera_img.jpg";
    // 本地裁剪照片保存名
    public static final String MOB_COMPRESS_FILE_NAME = "brasanix_gallery_compress_img.jpg";
    // 本地原图保存名
    public static final String MOB_SELECTED_FILE_NAME = "brasanix_gallery_selected_img.jpg";

    // 本地裁剪照片保存名
    public static final String MOB_ZOOM_FILE_NAME = "brasanix_pic_zoom_img.jpg";
    
    public static final String TOPIC_TYPE = "type";
}
