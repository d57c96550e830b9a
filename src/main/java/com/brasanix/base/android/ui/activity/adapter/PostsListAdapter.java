/*
 * Binds a list of PostsModel entries to list rows: an entry whose post type is 1 is drawn as the
 * thread's topic row, and every other entry as a reply row. Row holders are cached on the views,
 * and the topic holder is also kept in a field that later background tasks update. Tapping the
 * topic row switches it between a short view and a detail view. The first detail view loads the
 * full content in the background and then draws rich content, a poll and a repost block from the
 * first content item. Buttons start background tasks for favoriting, deleting, voting and
 * reply-permission checks, and open dialogs for reporting and user actions, while ad boxes are
 * refilled on each bind.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.ReplyTopicActivity;
import com.brasanix.base.android.ui.activity.ReportActivity;
import com.brasanix.base.android.ui.activity.adapter.holder.PostsReplyAdapterHolder;
import com.brasanix.base.android.ui.activity.adapter.holder.PostsTopicAdapterHolder;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.FollowUserAsyncTask;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.LongPicAsynTask;
import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.MCLevelView;
import com.brasanix.base.android.ui.activity.view.MCPollSelectBar;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCTouchUtil;
import com.brasanix.forum.android.constant.MentionFriendConstant;
import com.brasanix.forum.android.db.PollPostsDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.PollTopicModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.RepostTopicModel;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State for the single topic in the thread is held in adapter fields rather than per row:
 * topicModel, topicHolder, topicContentList, pollModel, repostTopicModel, isTopicLoaded and
 * topicShowType. Every topic bind and every topic task reads and writes this one set, so the
 * adapter describes one topic at a time. Reply rows keep no state here beyond the cached holder on
 * each view.
 */
public class PostsListAdapter extends BaseAdapter implements
        MCConstant, MentionFriendConstant {

    /**
     * Held by reference. getCount and getItem read it directly, so its size and order are exactly
     * the rows shown. setPostsList replaces it and also rebuilds the image list.
     */
    private List<PostsModel> postsList;
    private LayoutInflater inflater;
    private Context context;
    private long boardId;
    private String boardName;
    private TopicModel topicModel;
    private PollTopicModel pollModel;
    private RepostTopicModel repostTopicModel;
    private List<TopicContentModel> topicContentList;
    private PostsTopicAdapterHolder topicHolder;
    private String thumbnailUrl;
    private String thumbnailBaseUrl;
    private Handler mHandler;
    private ProgressDialog loadDialog;
    /**
     * Every image in the thread, in viewing order: topic content images first, then repost images,
     * then reply images in list order. The whole list goes to the image viewer on any image tap so
     * the viewer can page through them. It is rebuilt by the constructor, by setPostsList and
     * after topic content loads, and it is null when the posts list is empty.
     */
    private ArrayList<RichImageModel> richImageModelList;
    private int pageSize;
    /**
     * Stays null until setAdHashMap is called. setPostsAdapterHolder only places reply ads when
     * this map has a non-empty list under key 1.
     */
    private HashMap<Integer, List<AdModel>> adHashMap;
    private MCAdHelper mcAdHelper;
    /**
     * These four values come from string resources in the constructor. The two position values are
     * parsed with new Integer, so a resource that is not a plain integer makes construction throw
     * NumberFormatException.
     */
    private String EXHIBITION_BOARD;
    private int MAIN_POSTS_POSITION;
    private int POSTS_POSITION;
    private String EXHIBITION_TOPIC;
    private String appKey;
    /**
     * Poll bars currently checked. publishPoll submits only when exactly one bar is in this list.
     * The select delegate adds and removes bars here without duplicates.
     */
    private List<MCPollSelectBar> selectedPollViewList;
    /**
     * Every poll bar in the order the items are drawn. updatePollResultView reaches bars by the
     * same index as the item list, so this list and pollItemList have to stay in step.
     */
    private List<MCPollSelectBar> pollViewList;
    private PollPostsDBUtil postsDBUtil;
    /**
     * Starts as an empty list, not null. switchTopicType redraws the poll from cached state only
     * when this list is non-empty, and that only happens after updatePollLayoutView has copied the
     * poll's items in.
     */
    private List<PollItemModel> pollItemList;
    private UserHomeClickListener postsClickListener;
    private UserPostsClickListener userPostsClickListener;
    private AsyncTaskLoaderImage asyncTaskLoaderImage;
    /**
     * One progress dialog field is shared by the topic share action and every reply share action.
     * Each share callback cancels whichever dialog was created most recently.
     */
    private ProgressDialog myDialog;
    private FavoriteService favoriteService;
    /**
     * Set to true only after ObtainTopicContentTask finishes without an error code and with a
     * non-empty result. Until then, each switch into detail mode, including the one re-applied on
     * every topic bind, starts another fetch.
     */
    private boolean isTopicLoaded = false;
    /**
     * Built at most once, in updatePostTopicNormalView, and only when the topic's author is not
     * the current user. While it is null, the more button's click does nothing.
     * ObtainTopicContentTask later swaps its items through setItems.
     */
    private AlertDialog.Builder topicFunctionDialog ;
    private DialogInterface.OnClickListener topicFunctionItemListener;
    /**
     * Labels shown in the topic's more dialog. The item listener matches the tapped label by
     * string equality against the resource strings, not by index, so the order of entries here
     * does not decide the action.
     */
    private String topicFunction[];
    /**
     * Starts at 1 and changes only through setPostsState. Both user dialogs read it to choose the
     * label of their last entry.
     */
    private int postsState = 1;
    /**
     * Set to 2 by getTopicView when the bound topic has status 2, and otherwise changed only
     * through the setter. While it is 2, the topic and reply reply buttons show a toast instead of
     * checking reply permission.
     */
    private int topicStatus;
    /**
     * Taken from the constructor's type argument. When it is 1, the poll icon is made visible on
     * every topic bind and on every normal reply bind that finds a topic holder.
     */
    private int topicType = 0;

    private MCResource resource;
    /**
     * Two instance constants for topicShowType. The value lives in a field, so a recycled topic
     * row is redrawn in whichever mode was chosen last.
     */
    public final int TOPIC_SHORT = 0;
    public final int TOPIC_DETAIL = 1;
    private int topicShowType = TOPIC_SHORT;
    /**
     * Set to true the first time thumbnailUrl is non-empty during a normal topic bind, and never
     * set back to false here. Short mode shows the thumbnail again only when this flag is true.
     */
    private boolean hasThumbnailImg = false;
    /**
     * Read once in the constructor. It is compared against topic and reply author ids to hide the
     * more buttons and to drop the add-friend and send-message entries from user dialogs.
     */
    private long currentUserId = 0;

    /**
     * Stores its arguments and reads the login user id and forum key. It then builds the image
     * list while topicContentList, repostTopicModel and topicModel are all still null, so the
     * first list holds only reply images. Their descriptions come from the first entry's topic; if
     * that entry has no topic, getShareContent catches the failure and the description is an empty
     * string.
     */
    public PostsListAdapter(Context context, List<PostsModel> postsList,
            long boardId, String boardName, String thumbnailBaseUrl,
            String thumbnailUrl, Handler mHandler, LayoutInflater inflater,
            MCAdHelper mcAdHelper, int pageSize, int type,
            AsyncTaskLoaderImage asyncTaskLoaderImage) {
        this.context = context;
        this.postsList = postsList;
        this.inflater = inflater;
        this.mHandler = mHandler;
        this.resource = MCResource.getInstance(this.context);
        this.boardId = boardId;
        this.boardName = boardName;
        this.thumbnailBaseUrl = thumbnailBaseUrl;
        this.thumbnailUrl = thumbnailUrl;
        // Runs before topicModel is set, so image descriptions fall back to
        // postsList.get(0).getTopic() inside getAllImageUrl.
        this.richImageModelList = getAllImageUrl(postsList);
        this.currentUserId = new UserServiceImpl(context).getLoginUserId();
        this.mcAdHelper = mcAdHelper;
        this.appKey = new ForumServiceImpl().getForumKey(context);
        this.pageSize = pageSize;
        this.topicType = type;
        this.selectedPollViewList = new ArrayList<MCPollSelectBar>();
        this.pollViewList = new ArrayList<MCPollSelectBar>();
        this.postsDBUtil = PollPostsDBUtil.getInstance(context);
        this.pollItemList = new ArrayList<PollItemModel>();
        this.asyncTaskLoaderImage = asyncTaskLoaderImage;

        // Resources are resolved through MCResource, which was created from the context just
        // above; this step therefore depends on that assignment coming first.
        EXHIBITION_BOARD = resource.getString("mc_forum_exhibition_board");
        MAIN_POSTS_POSITION = new Integer(resource.getString("mc_forum_main_posts_position"));
        POSTS_POSITION = new Integer(resource.getString("mc_forum_posts_position"));
        EXHIBITION_TOPIC = resource.getString("mc_forum_exhibition_topic");
    }

    public int getTopicStatus() {
        return topicStatus;
    }

    public void setTopicStatus(int topicStatus) {
        this.topicStatus = topicStatus;
    }

    public UserPostsClickListener getUserPostsClickListener() {
        return userPostsClickListener;
    }

    public void setUserPostsClickListener(
            UserPostsClickListener userPostsClickListener) {
        this.userPostsClickListener = userPostsClickListener;
    }

    public UserHomeClickListener getUserHomeClickListener() {
        return postsClickListener;
    }

    public void setUserHomeClickListener(
            UserHomeClickListener userHomeClickListener) {
        this.postsClickListener = userHomeClickListener;
    }

    public int getPostsState() {
        return postsState;
    }

    public void setPostsState(int postsState) {
        this.postsState = postsState;
    }

    public HashMap<Integer, List<AdModel>> getAdHashMap() {
        return adHashMap;
    }

    public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
        this.adHashMap = adHashMap;
    }

    public int getCount() {
        return postsList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the posts list, as List.get does.
     * getView and the reply share action both rely on this.
     */
    public PostsModel getItem(int position) {
        return postsList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public List<PostsModel> getPostsList() {
        return postsList;
    }

    /**
     * Replaces the backing list and rebuilds richImageModelList with the current topic content and
     * repost state. It does not notify the list view; only the image list changes here.
     */
    public void setPostsList(List<PostsModel> postsList) {
        this.postsList = postsList;
        richImageModelList = getAllImageUrl(postsList);
    }

    /**
     * Chooses the row kind from each entry's post type: exactly 1 draws a topic row, and any other
     * value, 0 included, draws a reply row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        PostsModel posts = getItem(position);
        View postsView = null;
        if (posts.getPostType() == 1) {
            postsView = getTopicView(position, convertView, parent);
        } else {
            postsView = getReplyView(position, convertView, parent);
        }
        return postsView;
    }

    /**
     * Reuses convertView only when its tag is a PostsTopicAdapterHolder. A recycled reply row
     * fails the cast and gets a fresh topic layout, and an untagged view is caught by the null
     * check below. The holder found or made is stored in the topicHolder field, which later tasks
     * use. After that, topicModel is set and listeners are attached again, so each click captures
     * the model for this bind.
     */
    public View getTopicView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_item"),
                    null);
            topicHolder = new PostsTopicAdapterHolder();
            initPostsTopicAdapterHolder(convertView, topicHolder);
            convertView.setTag(topicHolder);
        } else {
            try {
                topicHolder = (PostsTopicAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(resource
                        .getLayoutId("mc_forum_posts_topic_item"), null);
                topicHolder = new PostsTopicAdapterHolder();
                initPostsTopicAdapterHolder(convertView, topicHolder);
                convertView.setTag(topicHolder);
            }
        }
        // Covers a recycled view whose tag is null: the cast above succeeds on null and leaves the
        // holder null, so a new layout is inflated here.
        if (topicHolder == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_item"),
                    null);
            topicHolder = new PostsTopicAdapterHolder();
            initPostsTopicAdapterHolder(convertView, topicHolder);
            convertView.setTag(topicHolder);
        }
        // topicModel is also a field. Reply permission, deletion and voting read it.
        topicModel = getItem(position).getTopic();

        // 添加操作
        initPostsTopicActions(convertView, topicHolder, topicModel);

        // Status 0 draws the deleted layout. Any other status draws the normal layout. Listeners
        // were attached just above in both cases, so a deleted topic's hidden buttons still hold
        // handlers.
        if (topicModel.getStatus() == 0) {// 已经被删除
            updatePostTopicDeletedView(convertView, topicHolder, topicModel);

            // Both branches fill the topic ad box the same way, using MAIN_POSTS_POSITION and
            // EXHIBITION_TOPIC. The context is cast to Activity here, so the adapter has to be
            // built with an Activity context.
            MCAdExhibitionHelper.setAdViewBox((Activity) context,
                    topicHolder.getAdViewBox(), MAIN_POSTS_POSITION, inflater,
                    adHashMap, EXHIBITION_TOPIC, mcAdHelper, 1, appKey);
        } else {
            // Status 2 is recorded for the reply buttons but still drawn with the normal layout.
            // The row click toggles detail only for status 1, so a status 2 topic ignores taps on
            // the row.
            if (topicModel.getStatus() == 2) {
                topicStatus = topicModel.getStatus();
            }
            updatePostTopicNormalView(convertView, topicHolder, topicModel);

            MCAdExhibitionHelper.setAdViewBox((Activity) context,
                    topicHolder.getAdViewBox(), MAIN_POSTS_POSITION, inflater,
                    adHashMap, EXHIBITION_TOPIC, mcAdHelper, 1, appKey);
        }

        return convertView;

    }

    /**
     * Looks up each child view by its resource name through MCResource and stores it in the
     * holder. It runs once per newly inflated topic view. The last four calls pass 10 to
     * MCTouchUtil.createTouchDelegate for the favorite, share, reply and delete buttons.
     */
    private void initPostsTopicAdapterHolder(View convertView,
            PostsTopicAdapterHolder topicHolder) {
        topicHolder.setTopicUserImg((ImageView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_user_img")));
        topicHolder.setRoleImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_role_img")));
        topicHolder.setUserRoleText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_role_text")));
        topicHolder.setTopicTitleText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_title_text")));
        topicHolder.setTopicUserText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_user_text")));
        topicHolder.setTopicTimeText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_time_text")));
        topicHolder.setTopicContentText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_content_text")));
        topicHolder.setTopicThumbnailImg((ImageView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_thumbnail_img")));
        topicHolder.setTopicMoreImg((ImageView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_more_img")));
        topicHolder.setTopicFavoriteBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_topic_favorite_btn")));
        topicHolder.setTopicShareBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_topic_share_btn")));
        topicHolder.setTopicReplyBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_topic_reply_btn")));
        topicHolder.setTopicDeleteBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_topic_delete_btn")));
        topicHolder.setTopicMoreBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_topic_more_btn")));
        topicHolder.setTopicContentLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_topic_content_layout")));
        topicHolder.setTopicMoreBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_topic_more_btn")));
        topicHolder.setLoadingContainer((RelativeLayout) convertView
                .findViewById(resource.getViewId("mc_forum_loading_container")));
        topicHolder.setProgressBar((MCProgressBar) convertView
                .findViewById(resource.getViewId("mc_forum_progress_bar")));
        topicHolder.setPollImg((ImageView) convertView
                .findViewById(resource.getViewId("mc_froum_poll_img")));// 投票图标
        topicHolder.setAdViewBox((RelativeLayout) convertView
                .findViewById(resource.getViewId("mc_ad_box")));
        topicHolder.setPollLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_poll_layout")));// 投票布局
        topicHolder.setPollSelectLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_poll_select_layout")));//投票选择布局
        topicHolder.setPollSubmitBtn((Button) convertView
                .findViewById(resource.getViewId("mc_froum_poll_submit_btn")));
        topicHolder.setPollRsLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_poll_rs_layout")));
        topicHolder.setPollTitleText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_poll_title_text")));
        topicHolder.setLocationBox((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_posts_location_box")));
        topicHolder.setLocationText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_topic_location_text")));
        topicHolder.setLevelBox((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_level_box")));
        topicHolder.setRepostBox((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_posts_repost_box")));
        topicHolder.setRepostUserName((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_posts_repost_user_name")));
        topicHolder.setRepostContentLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_posts_repost_content_layout")));
        topicHolder.setRepostBoardName((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_posts_repost_board_name")));
        topicHolder.setRepostTime((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_posts_repost_time")));
        topicHolder.setLevelBox((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_level_box")));
        // 增加扩展热区
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicFavoriteBtn(), 10);
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicShareBtn(), 10);
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicReplyBtn(), 10);
        MCTouchUtil.createTouchDelegate(topicHolder.getTopicDeleteBtn(), 10);
    }

    /**
     * Re-attaches every topic listener on each bind. Each anonymous listener captures the
     * topicModel and holder passed in for that bind, while some of them also read adapter fields
     * such as topicStatus, topicShowType and topicFunctionDialog at click time.
     */
    private void initPostsTopicActions(View topicView,
            final PostsTopicAdapterHolder topicHolder,
            final TopicModel topicModel) {

        topicHolder.getTopicFavoriteBtn().setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // The favorite task starts only when LoginInterceptor.doInterceptor
                        // returns true.
                        if (LoginInterceptor.doInterceptor(context, null, null)) {
                            // The button stays disabled until FavoriteAsyncTask.onPostExecute
                            // enables it again, which blocks a second toggle while a request is in
                            // flight. The task is given the current isFavor value, which decides
                            // whether it removes or adds the favorite.
                            topicHolder.getTopicFavoriteBtn().setEnabled(false);
                            new FavoriteAsyncTask().execute(topicModel
                                    .getIsFavor(), topicModel.getTopicId(),
                                    boardId, topicHolder
                                            .getTopicFavoriteBtn());
                        }
                    }
                });

        // Share builds its text with getShareContent. If the topic content list is loaded and the
        // topic has an image or the text is longer than 70 characters, a progress dialog opens and
        // LongPicAsynTask renders from the title and the first content item's JSON. Otherwise the
        // text is shared at once. Example: before detail loads, the content list is null, so even
        // a long topic goes straight to a plain text share.
        topicHolder.getTopicShareBtn().setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        final String shareContent = getShareContent(topicModel,
                                null);
                        LongPicAsynTask longPicAsynTask = new LongPicAsynTask(
                                context);
                        longPicAsynTask
                                .setTaskExecuteDelegate(new TaskExecuteDelegate() {

                                    // The URL is stored on the model before the null check. A null
                                    // URL closes the dialog and starts no share.
                                    public void executeSuccess(String url) {
                                        myDialog.cancel();
                                        topicModel.setShareUrl(url);
                                        if (topicModel.getShareUrl() != null) {
                                            MCForumLaunchShareHelper
                                                    .shareContentWithImageUrl(
                                                            shareContent,
                                                            topicModel
                                                                    .getShareUrl(),
                                                            "", "", context);
                                        }
                                    }

                                    // When the long picture fails, the same text is shared on its
                                    // own without an image.
                                    public void executeFail() {
                                        myDialog.cancel();
                                        MCForumLaunchShareHelper.shareContent(
                                                shareContent, "", "", context);
                                    }

                                });
                        if (topicModel.getTopicContentList() != null) {
                            // isHasImg is set true by updatePostTopicNormalView whenever the
                            // adapter's thumbnailUrl is non-empty, so that thumbnail alone is
                            // enough to take the long-picture path.
                            if (topicModel.isHasImg() || shareContent.length() > 70) {
                                // 启动ProgressDialog
                                myDialog = new ProgressDialog(context);
                                // The dialog goes into the shared myDialog field, which both
                                // delegate callbacks above cancel. It is cancelable, so the user
                                // can dismiss it while the picture task keeps running.
                                myDialog
                                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                myDialog.setTitle(context.getResources()
                                        .getString(
                                                resource.getStringId("mc_forum_dialog_tip")));
                                myDialog.setMessage(context.getResources()
                                        .getString(
                                                resource.getStringId("mc_forum_warn_load")));
                                myDialog.setIndeterminate(false);
                                myDialog.setCancelable(true);
                                myDialog.show();
                                longPicAsynTask.execute(topicModel.getTitle(),
                                        topicModel.getTopicContentList().get(0)
                                                .getContentJson());
                            } else {
                                MCForumLaunchShareHelper.shareContent(
                                        shareContent, "", "", context);
                            }
                        } else {
                            MCForumLaunchShareHelper.shareContent(
                                    shareContent, "", "", context);
                        }

                    }
                });

        // Uses the topic's toReplyId as the reply target. While topicStatus is 2, only a toast is
        // shown and no permission request goes out.
        topicHolder.getTopicReplyBtn().setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        if (topicStatus == 2) {
                            Toast.makeText(context,
                                    resource.getString("mc_forum_topic_delte"),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            new ReplyPermissionAsynTask().execute(topicModel
                                    .getToReplyId());
                        }
                    }
                });

        // Tapping anywhere on the topic row flips between short and detail mode, but only for
        // status 1 topics.
        topicView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (topicModel.getStatus() == 1) {
                    if (topicShowType == TOPIC_SHORT) {
                        switchTopicType(TOPIC_DETAIL, topicHolder);
                    } else {
                        switchTopicType(TOPIC_SHORT, topicHolder);

                    }
                }
            }
        });

        // Shows the prebuilt report dialog if one exists. For a topic the current user wrote, the
        // button is hidden and the dialog is never built.
        topicHolder.getTopicMoreBtn().setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        if (topicFunctionDialog != null) {
                            topicFunctionDialog.show();
                        }
                    }
                });

        // Tapping the avatar acts on the author's reply status, compared against the MCConstant
        // user constants. A normal user gets the user action dialog, an anonymous or deleted user
        // gets a toast, and any other value does nothing.
        topicHolder.getTopicUserImg().setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        if (topicModel.getReplyStatus() == USER_NORMAL) {
                            getUserFunctionDialog(topicModel);
                        } else if (topicModel.getReplyStatus() == USER_ANONYMITY) {
                            Toast.makeText(context,
                                    resource.getString("mc_forum_user_anno"),
                                    Toast.LENGTH_LONG).show();
                        } else if (topicModel.getReplyStatus() == USER_DELETED) {
                            Toast.makeText(context,
                                    resource.getString("mc_forum_user_not_exist"),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });

        // Type 1 tells DeleteTopicTask to call deleteTopic. Every topic bind hides this button, so
        // this handler only runs if something else makes it visible.
        topicHolder.getTopicDeleteBtn().setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // 启动dialog确认
                        AlertDialog.Builder exitAlertDialog = initExitAlertDialog(
                                topicHolder.getTopicDeleteBtn(),
                                1, boardId, topicModel
                                        .getTopicId());
                        exitAlertDialog.show();
                    }
                });

        // A logged-in user submits straight away. Otherwise publishPoll runs only when the login
        // interceptor returns true.
        topicHolder.getPollSubmitBtn().setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                if(new UserServiceImpl(context).isLogin()){
                    publishPoll();
                }else{
                    if(LoginInterceptor.doInterceptor(context, null, null)){
                        publishPoll();
                    }
                }
            }
        });
        
    }

    /**
     * Counts the checked bars, including those pre-checked from the poll's pollId. None shows a
     * select prompt, more than one shows a single-choice warning, and exactly one sends the board
     * id, the topic id and that item's int id widened to long to UserPollTask. Example: two
     * pre-checked items and no user change gives size 2 and only the warning.
     */
    private void publishPoll() {
        //判断是否选择投票选项
        int size = selectedPollViewList.size();
        if (size == 0) {
            Toast.makeText(context, context.getText(resource.getStringId("mc_forum_poll_select")), Toast.LENGTH_SHORT).show();
        } else if (size > 1){
            Toast.makeText(context, context.getText(resource.getStringId("mc_forum_poll_single")), Toast.LENGTH_SHORT).show();
        }else if (size == 1){
            int itemId = selectedPollViewList.get(0).getPollItem().getPollItemId();  
            new UserPollTask().execute(boardId, topicModel.getTopicId(), (long)itemId);
        }
    }

    /**
     * Keeps the author, level, role, time, location and avatar, replaces the title with the
     * deleted text, and hides the body, repost, poll and every action button.
     */
    private void updatePostTopicDeletedView(View topicView,
            final PostsTopicAdapterHolder topicHolder,
            final TopicModel topicModel) {
        // The level box is cleared before MCLevelView adds its content; without the clear, a
        // recycled row would stack levels from earlier binds.
        topicHolder.getLevelBox().removeAllViews();
        new MCLevelView(context, topicModel.getLevel(), topicHolder
                .getLevelBox(), inflater, LEVEL_NOW);
        showUserRole(topicHolder.getUserRoleText(), topicModel.getRoleNum(), topicModel.isFollow());
        if (topicType == 1) {
            topicHolder.getPollImg().setVisibility(View.VISIBLE);
        }

        topicHolder.getTopicUserText().setText(topicModel.getUserNickName());
        topicHolder.getTopicTimeText().setText(
                DateUtil.getFormatTimeByYear(topicModel.getCreateDate()));
        topicHolder.getTopicTitleText().setText(resource.getString("mc_forum_topic_deleted"));
        topicHolder.getTopicContentText().setText("");
        topicHolder.getTopicThumbnailImg().setVisibility(View.GONE);
        topicHolder.getTopicMoreImg().setVisibility(View.GONE);
        topicHolder.getTopicFavoriteBtn().setVisibility(View.GONE);
        topicHolder.getTopicShareBtn().setVisibility(View.GONE);
        topicHolder.getTopicReplyBtn().setVisibility(View.GONE);
        topicHolder.getTopicDeleteBtn().setVisibility(View.GONE);
        topicHolder.getTopicContentLayout().setVisibility(View.GONE);
        topicHolder.getRepostBox().setVisibility(View.GONE);
        topicHolder.getPollLayout().setVisibility(View.GONE);
        topicHolder.getTopicMoreBtn().setVisibility(View.GONE);

        // Visibility and text are set on both branches so a recycled row never shows an earlier
        // topic's location.
        if (!StringUtil.isEmpty(topicModel.getLocation())) {
            topicHolder.getLocationBox().setVisibility(View.VISIBLE);
            topicHolder.getLocationText().setText(topicModel.getLocation());
        } else {
            topicHolder.getLocationBox().setVisibility(View.GONE);
            topicHolder.getLocationText().setText("");
        }

        // The default head is drawn first. When an icon name exists, the async load can replace
        // it, but updateImageView loads nothing while picture mode is off, so the default stays in
        // that case.
        topicHolder.getTopicUserImg().setImageDrawable(
                context.getResources().getDrawable(
                        resource.getDrawableId("mc_forum_head")));
        if (!StringUtil.isEmpty(topicModel.getIcon())) {
            updateImageView(AsyncTaskLoaderImage.formatUrl(topicModel
                    .getIconUrl()
                    + topicModel.getIcon(), "100x100"), topicHolder
                    .getTopicUserImg());
        }

    }

    /**
     * Fills the topic row for a live topic: level, role, favorite icon, title and content with
     * faces, thumbnail, location and avatar. It then re-applies the current short or detail mode
     * and builds the report dialog once.
     */
    private void updatePostTopicNormalView(View topicView,
            final PostsTopicAdapterHolder topicHolder,
            final TopicModel topicModel) {

        topicHolder.getLevelBox().removeAllViews();
        new MCLevelView(context, topicModel.getLevel(), topicHolder
                .getLevelBox(), inflater, LEVEL_NOW);
        showUserRole(topicHolder.getUserRoleText(), topicModel.getRoleNum(), topicModel.isFollow());
        if (topicType == 1) {
            topicHolder.getPollImg().setVisibility(View.VISIBLE);
        }
        
        // The delete button is always hidden on a live topic here, although its listener is still
        // attached.
        topicHolder.getTopicDeleteBtn().setVisibility(View.GONE);

        // isFavor 1 shows icon27 and any other value shows icon28. FavoriteAsyncTask switches
        // between the same pair after a toggle.
        if (topicModel.getIsFavor() == 1) {
            topicHolder.getTopicFavoriteBtn().setBackgroundDrawable(
                    context.getResources().getDrawable(
                            resource.getDrawableId("mc_forum_icon27")));
        } else {
            topicHolder.getTopicFavoriteBtn().setBackgroundDrawable(
                    context.getResources().getDrawable(
                            resource.getDrawableId("mc_forum_icon28")));
        }

        topicHolder.getTopicTitleText().setText(topicModel.getTitle());
        // The raw title is set first and then handed to MCFaceUtil.setStrToFace, which sets the
        // rendered text on the same view.
        MCFaceUtil.setStrToFace(topicHolder.getTopicTitleText(), topicModel
                .getTitle(), context);
        topicHolder.getTopicUserText().setText(topicModel.getUserNickName());
        topicHolder.getTopicTimeText().setText(
                DateUtil.getFormatTimeByYear(topicModel.getCreateDate()));
        topicHolder.getTopicContentText().setText(topicModel.getContent());
        MCFaceUtil.setStrToFace(topicHolder.getTopicContentText(), topicModel
                .getContent(), context);

        // The thumbnail comes from the adapter-level thumbnailUrl rather than from the topic
        // model. The placeholder is set on every bind and is replaced only if the async load runs.
        topicHolder.getTopicThumbnailImg().setImageResource(
                resource.getDrawableId("mc_forum_x_img3"));
        if (!StringUtil.isEmpty(thumbnailUrl)) {
            hasThumbnailImg = true;
            updateImageView(AsyncTaskLoaderImage.formatUrl(thumbnailBaseUrl
                    + thumbnailUrl, "100x100"), topicHolder
                    .getTopicThumbnailImg());
            // Marking the topic as having an image makes the share button take the long-picture
            // path.
            topicModel.setHasImg(true);
        }
        topicHolder.getTopicMoreImg().setVisibility(View.VISIBLE);

        if (!StringUtil.isEmpty(topicModel.getLocation())) {
            topicHolder.getLocationBox().setVisibility(View.VISIBLE);
            topicHolder.getLocationText().setText(topicModel.getLocation());
        } else {
            topicHolder.getLocationBox().setVisibility(View.GONE);
            topicHolder.getLocationText().setText("");
        }

        // Re-applies the stored mode, so a topic left in detail mode calls
        // switchTopicType(TOPIC_DETAIL) again on each bind. That either re-fetches the content or
        // redraws it from the cache.
        switchTopicType(topicShowType, topicHolder);
        // The avatar's background gets the default head while the loaded image goes into its
        // foreground, so a loaded image sits over the default.
        topicHolder.getTopicUserImg().setBackgroundDrawable(
                context.getResources().getDrawable(
                        resource.getDrawableId("mc_forum_head")));
        if (!StringUtil.isEmpty(topicModel.getIcon())) {
            updateImageView(AsyncTaskLoaderImage.formatUrl(topicModel
                    .getIconUrl()
                    + topicModel.getIcon(), "100x100"), topicHolder
                    .getTopicUserImg());
        }

        // The more button and dialog are set up only while no dialog exists. For the topic's own
        // author the dialog stays null, so this block runs again on every bind.
        if (topicFunctionDialog == null) {
            if (topicModel.getUserId() == currentUserId) {
                topicFunction = null;
                topicHolder.getTopicMoreBtn().setVisibility(View.GONE);
            } else {
                topicHolder.getTopicMoreBtn().setVisibility(View.VISIBLE);
                topicFunction = new String[2];
                topicFunction[0] = context.getString(resource.getStringId("mc_forum_topic_function_report_topic"));
                topicFunction[1] = context.getString(resource.getStringId("mc_forum_topic_function_report_user"));

            }
            topicFunctionItemListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Compares the tapped label with each resource string. A tap whose label
                    // matches neither string does nothing.
                    if (topicFunction[which].equals(context.getString(resource.getStringId("mc_forum_topic_function_report_topic")))) {
                        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                        // The same report type and id go into both the interceptor params and the
                        // intent extras. The activity starts only when doInterceptorByDialog
                        // returns true.
                        params.put("reportType", TOPIC_TYPE_CONSTANCE);
                        params.put("oid", topicModel.getTopicId());
                        if (LoginInterceptor.doInterceptorByDialog(context, resource,
                                ReportActivity.class, params)) {
                            Intent intent = new Intent(context,
                                    ReportActivity.class);
                            intent.putExtra("reportType", TOPIC_TYPE_CONSTANCE);
                            intent.putExtra("oid", topicModel.getTopicId());
                            context.startActivity(intent);
                        }
                    } else if (topicFunction[which].equals(context.getString(resource.getStringId("mc_forum_topic_function_report_user")))) {
                        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                        params.put("reportType", USER_TYPE_CONSTANCE);
                        params.put("oid", topicModel.getUserId());
                        if (LoginInterceptor.doInterceptorByDialog(context, resource,
                                ReportActivity.class, params)) {
                            Intent intent = new Intent(context,
                                    ReportActivity.class);
                            intent.putExtra("reportType", USER_TYPE_CONSTANCE);
                            intent.putExtra("oid", topicModel.getUserId());
                            // A user report also carries the board id; a topic report does not.
                            intent.putExtra("boardId", boardId);
                            context.startActivity(intent);
                        }
                    }
                }
            };
            if (topicFunction != null) {
                topicFunctionDialog = new AlertDialog.Builder(context)
                        .setTitle(
                                context.getString(resource.getStringId("mc_forum_topic_function")))
                        .setItems(topicFunction,
                                topicFunctionItemListener);
            }
        }
    }

    /**
     * Stores the mode before acting on it. Detail mode hides the more image, then either starts
     * ObtainTopicContentTask or, once loaded, redraws the cached content, poll and repost. Short
     * mode hides those three blocks and brings back the content text, the more image and, if one
     * was ever loaded, the thumbnail.
     */
    private void switchTopicType(int type, final PostsTopicAdapterHolder topicHolder) {
        topicShowType = type;
        if (topicShowType == TOPIC_DETAIL) {
            topicHolder.getTopicMoreImg().setVisibility(View.GONE);
            // Until a load succeeds, each entry into detail mode starts another fetch. The task
            // itself reuses topicContentList whenever that list is already non-empty.
            if (!isTopicLoaded) {
                new ObtainTopicContentTask().execute(boardId, topicModel
                        .getTopicId());
            } else {
                topicHolder.getTopicThumbnailImg().setVisibility(View.GONE);
                topicHolder.getTopicContentText().setVisibility(View.GONE);
                topicHolder.getTopicContentLayout()
                        .setVisibility(View.VISIBLE);
                updatePostsDetailView(topicContentList, topicHolder
                        .getTopicContentLayout());
                
                //投票帖处理
                if (pollItemList != null && !pollItemList.isEmpty()) {
                    // The poll layout is hidden first, and updatePollSelectView inside
                    // updatePollLayoutView makes it visible again after rebuilding the bars.
                    topicHolder.getPollLayout().setVisibility(View.GONE);
                    updatePollLayoutView(pollModel, topicHolder);
                }

                // 转贴处理
                if (repostTopicModel != null) {
                    // The repost block is redrawn only when the loaded content carried a repost.
                    updateTopicRepostView(repostTopicModel, topicHolder);
                }
            }
        } else {
            topicHolder.getTopicContentLayout().setVisibility(View.GONE);
            topicHolder.getPollLayout().setVisibility(View.GONE);
            topicHolder.getRepostBox().setVisibility(View.GONE);

            topicHolder.getTopicContentText().setVisibility(View.VISIBLE);
            if (hasThumbnailImg) {
                topicHolder.getTopicThumbnailImg().setVisibility(View.VISIBLE);
            }
            topicHolder.getTopicMoreImg().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors getTopicView for reply rows. A recycled topic row fails the cast and an untagged
     * view is caught by the null check, and in both cases a reply layout is inflated. The holder
     * stays local because no task updates reply rows later.
     */
    public View getReplyView(int position, View convertView, ViewGroup parent) {
        ReplyModel replyModel = getItem(position).getReply();
        PostsReplyAdapterHolder replyHolder;
        if (convertView == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_reply_item"),
                    null);
            replyHolder = new PostsReplyAdapterHolder();
            initReplyListAdapterHolder(convertView, replyHolder);
            convertView.setTag(replyHolder);
        } else {
            try {
                replyHolder = (PostsReplyAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_reply_item"),
                        null);
                replyHolder = new PostsReplyAdapterHolder();
                initReplyListAdapterHolder(convertView, replyHolder);
                convertView.setTag(replyHolder);
            }
        }
        if (replyHolder == null) {
            convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_reply_item"),
                    null);
            replyHolder = new PostsReplyAdapterHolder();
            initReplyListAdapterHolder(convertView, replyHolder);
            convertView.setTag(replyHolder);
        }
        
        // Made visible first because a recycled row may have hidden it for an earlier row. It is
        // hidden again just below for the user's own replies.
        replyHolder.getReplyMoreBtn().setVisibility(View.VISIBLE);
        String[] function;
        // Another user's reply gets report-post and report-user labels. They are stored on the
        // reply model because the more dialog reads them from the model on click.
        if (replyModel.getReplyUserId() == currentUserId) {
            function = null;
            replyHolder.getReplyMoreBtn().setVisibility(View.GONE);
        } else {
            function = new String[2];
            function[0] = context.getString(resource.getStringId("mc_forum_topic_function_report_topic"));
            function[1] = context.getString(resource.getStringId("mc_forum_topic_function_report_user"));

        }
        if (function != null) {
            replyModel.setDialogFunction(function);
        }
        // Status 0 draws a deleted reply. Any other status draws the normal reply, with all its
        // actions.
        if (replyModel.getStatus() == 0) {

            updateDeletedReplyView(replyModel, replyHolder, position);
        } else {
            updateReplyNormalView(convertView, replyModel, replyHolder, position);
        }
        // When any row in the list is a topic, reply ads are placed by setPostsAdapterHolder.
        // Otherwise the list holds only replies, and MCAdExhibitionHelper.setAdapterHolder places
        // them, reading the current page through the delegate.
        boolean haveTopic = havePostsTopic();
        if (haveTopic) {
            setPostsAdapterHolder(replyHolder, position, POSTS_POSITION);
        } else {
            
            MCAdExhibitionHelper.setAdapterHolder((Activity) context, adHashMap,
                    postsList, mcAdHelper, replyHolder.getAdViewHeaderBox(),
                    replyHolder.getAdViewBox(), EXHIBITION_BOARD, POSTS_POSITION, inflater,
                    position, 1,
                    pageSize, new MCAdGetDataDelegate() {
                        public List getCurrentPageContentList() {
                            return postsList;
                        }
                    }, appKey);
        }
        return convertView;
    }

    /**
     * Binds the reply layout's child views to the holder, once per inflated reply view.
     */
    private void initReplyListAdapterHolder(View convertView,
            PostsReplyAdapterHolder holder) {
        holder.setReplyUserImg((ImageView) convertView
                .findViewById(resource.getViewId("mc_forum_reply_user_img")));
        holder.setRoleImg((ImageView) convertView.findViewById(resource
                .getViewId("mc_forum_role_img")));
        holder.setUserRoleText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_role_text")));
        holder.setReplyUserText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_reply_user_text")));
        holder.setReplyTimeText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_reply_time_text")));
        holder
                .setReplyContentText((TextView) convertView
                        .findViewById(resource.getViewId("mc_forum_reply_content_text")));
        holder.setReplyContentLayout((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_reply_content_layout")));
        holder
                .setReplyQuoteContentText((TextView) convertView
                        .findViewById(resource.getViewId("mc_forum_reply_quote_content_text")));
        holder.setReplyShareBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_reply_share_btn")));
        holder.setReplyReplyBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_reply_reply_btn")));
        holder.setReplyMoreBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_reply_more_btn")));
        holder.setReplyDeleteBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_reply_delete_btn")));
        holder.setReplyMoreBtn((ImageButton) convertView
                .findViewById(resource.getViewId("mc_forum_reply_more_btn")));

        holder.setLevelBox((LinearLayout) convertView.findViewById(resource
                .getViewId("mc_forum_reply_level_box")));
        holder.setReplyLabText((TextView) convertView.findViewById(resource
                .getViewId("mc_forum_reply_lab_text")));// 楼层

        holder.setLocationBox((LinearLayout) convertView
                .findViewById(resource.getViewId("mc_forum_posts_location_box")));
        holder.setLocationText((TextView) convertView
                .findViewById(resource.getViewId("mc_forum_reply_location_text")));

        holder.setAdViewBox((RelativeLayout) convertView.findViewById(resource
                .getViewId("mc_ad_box")));
        holder.setAdViewHeaderBox((RelativeLayout) convertView
                .findViewById(resource.getViewId("mc_ad_header_box")));
    }

    /**
     * Keeps the author, level, role, time, floor label, avatar and location, swaps the body for
     * the deleted text, and hides every action button. The avatar listener is still attached so
     * the user menu works on deleted replies.
     */
    private void updateDeletedReplyView(final ReplyModel replyModel,
            PostsReplyAdapterHolder holder, int position) {
        holder.getLevelBox().removeAllViews();
        new MCLevelView(context, replyModel.getLevel(), holder
                .getLevelBox(), inflater, LEVEL_NOW);
        showUserRole(holder.getUserRoleText(), replyModel.getRoleNum(), replyModel.isFollow());
        holder.getReplyUserText().setText(replyModel.getUserNickName());
        holder.getReplyTimeText().setText(
                DateUtil.getFormatTimeByYear(replyModel.getPostsDate()));
        holder.getReplyContentText().setVisibility(View.VISIBLE);
        holder.getReplyContentText().setText(
                resource.getString("mc_forum_topic_deleted"));
        holder.getReplyContentLayout().setVisibility(View.GONE);
        holder.getReplyQuoteContentText().setVisibility(View.GONE);
        // The floor label is the reply position followed by a resource string, for example
        // position 5 followed by the floor text.
        holder.getReplyLabText().setText(
                replyModel.getPosition()
                        + resource.getString("mc_froum_posts_floor"));
        holder.getReplyReplyBtn().setVisibility(View.GONE);
        holder.getReplyShareBtn().setVisibility(View.GONE);
        holder.getReplyDeleteBtn().setVisibility(View.GONE);
        holder.getReplyDeleteBtn().setVisibility(View.GONE);
        holder.getReplyMoreBtn().setVisibility(View.GONE);
        holder.getReplyUserImg().setImageDrawable(
                context.getResources().getDrawable(
                        resource.getDrawableId("mc_forum_head")));
        if (!StringUtil.isEmpty(replyModel.getIcon())) {
            updateImageView(AsyncTaskLoaderImage.formatUrl(replyModel
                    .getIconUrl()
                    + replyModel.getIcon(), "100x100"), holder
                    .getReplyUserImg());
        }
        if (!StringUtil.isEmpty(replyModel.getLocation())) {
            holder.getLocationBox().setVisibility(View.VISIBLE);
            holder.getLocationText().setText(replyModel.getLocation());
        } else {
            holder.getLocationBox().setVisibility(View.GONE);
            holder.getLocationText().setText("");
        }

        holder.getReplyUserImg().setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        if (replyModel.getReplyStatus() == USER_NORMAL) {
                            getUserFunctionDialog(replyModel);
                        } else if (replyModel.getReplyStatus() == USER_ANONYMITY) {
                            Toast.makeText(context,
                                    resource.getString("mc_forum_user_anno"),
                                    Toast.LENGTH_LONG).show();
                        } else if (replyModel.getReplyStatus() == USER_DELETED) {
                            Toast.makeText(context,
                                    resource.getString("mc_forum_user_not_exist"),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });

    }

    /**
     * Draws a live reply: level, role, author, time, rich or plain body, quote, floor, location
     * and avatar. It also attaches the reply, share, delete, avatar and more listeners, each
     * capturing this bind's reply model and holder.
     */
    private void updateReplyNormalView(View view, final ReplyModel replyModel,
            final PostsReplyAdapterHolder holder, int position) {

        holder.getLevelBox().removeAllViews();
        new MCLevelView(context, replyModel.getLevel(), holder
                .getLevelBox(), inflater, LEVEL_NOW);
        
        // A page of replies alone has no topic row bound.
        if (topicType == 1 && topicHolder != null) {
            // The poll icon lives on the topic row, so this reaches that row through the
            // topicHolder field.
            topicHolder.getPollImg().setVisibility(View.VISIBLE);
        }
         
        showUserRole(holder.getUserRoleText(), replyModel.getRoleNum(), replyModel.isFollow());
        
        holder.getReplyUserText().setText(replyModel.getUserNickName());
        holder.getReplyTimeText().setText(
                DateUtil.getFormatTimeByYear(replyModel.getPostsDate()));
        // A non-empty rich content list is drawn into the content layout with the same renderer
        // the topic uses. Otherwise the plain reply text is shown.
        List<TopicContentModel> replyContentList = replyModel
                .getReplyContentList();
        if (replyContentList != null && replyContentList.size() > 0) {
            holder.getReplyContentText().setVisibility(View.GONE);
            holder.getReplyContentLayout().setVisibility(View.VISIBLE);
            updatePostsDetailView(replyModel.getReplyContentList(), holder
                    .getReplyContentLayout());
        } else {
            holder.getReplyContentText().setVisibility(View.VISIBLE);
            holder.getReplyContentLayout().setVisibility(View.GONE);
            holder.getReplyContentText().setText(replyModel.getReplyContent());
        }

        // A quoted reply shows the quote text, and MCFaceUtil renders faces in it on both paths.
        if (replyModel.isQuote()) {
            holder.getReplyQuoteContentText().setVisibility(View.VISIBLE);
            String quote;
            // The quote user name is compared with the literal text "null". Only the other branch
            // sets the text as spannable and applies the color span before face rendering.
            if(!replyModel.getQuoteUserName().equals("null")) {
                quote = replyModel.getQuoteContent();
                holder.getReplyQuoteContentText().setText(quote, TextView.BufferType.SPANNABLE);
                Spannable sp = (Spannable)holder.getReplyQuoteContentText().getText();
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(resource.
                        getColorId("mc_forum_text_hight_color"))), 0, 0,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                quote = replyModel.getQuoteContent();
            }
            MCFaceUtil.setStrToFace(holder.getReplyQuoteContentText(),
                    quote, context);
        } else {
            holder.getReplyQuoteContentText().setVisibility(View.GONE);
        }

        holder.getReplyLabText().setText(
                replyModel.getPosition()
                        + resource.getString("mc_froum_posts_floor"));

        if (!StringUtil.isEmpty(replyModel.getLocation())) {
            holder.getLocationBox().setVisibility(View.VISIBLE);
            holder.getLocationText().setText(replyModel.getLocation());
        } else {
            holder.getLocationBox().setVisibility(View.GONE);
            holder.getLocationText().setText("");
        }

        // Uses the reply's own post id as the reply target. The topicStatus 2 check matches the
        // topic reply button.
        holder.getReplyReplyBtn().setVisibility(View.VISIBLE);
        holder.getReplyReplyBtn().setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (topicStatus == 2) {
                            Toast.makeText(context,
                                    resource.getString("mc_forum_topic_delte"),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            new ReplyPermissionAsynTask().execute(replyModel
                                    .getReplyPostsId());
                        }
                    }
                });

        // Shares using the first row's topic title together with the reply's short content.
        holder.getReplyShareBtn().setVisibility(View.VISIBLE);
        holder.getReplyShareBtn().setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // The list starts with the topic, bound or not.
                        final String shareContent = getShareContent(getItem(0).getTopic(),
                                replyModel);
                        // This delegate matches the topic share: success stores the URL and shares
                        // with it if it is non-null, and failure shares the text alone.
                        LongPicAsynTask longPicAsynTask = new LongPicAsynTask(
                                context);
                        longPicAsynTask
                                .setTaskExecuteDelegate(new TaskExecuteDelegate() {
                                    public void executeSuccess(String url) {
                                        myDialog.cancel();
                                        replyModel.setShareUrl(url);
                                        if (replyModel.getShareUrl() != null) {
                                            MCForumLaunchShareHelper
                                                    .shareContentWithImageUrl(
                                                            shareContent,
                                                            replyModel
                                                                    .getShareUrl(),
                                                            "", "", context);
                                        }
                                    }

                                    public void executeFail() {
                                        myDialog.cancel();
                                        MCForumLaunchShareHelper.shareContent(
                                                shareContent, "", "", context);
                                    }

                                });
                        // Unlike topic share, this does not check for loaded content. A reply with
                        // an image or share text over 70 characters always goes through
                        // LongPicAsynTask, which gets the first row's topic title and the reply's
                        // content JSON.
                        if (replyModel.isHasImg() || shareContent.length() > 70) {
                            // 启动ProgressDialog
                            myDialog = new ProgressDialog(context);
                            myDialog
                                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            myDialog.setTitle(context
                                    .getResources()
                                    .getString(resource.getStringId("mc_forum_dialog_tip")));
                            myDialog
                                    .setMessage(context
                                            .getResources()
                                            .getString(resource.getStringId("mc_forum_warn_load")));
                            myDialog.setIndeterminate(false);
                            myDialog.setCancelable(true);
                            myDialog.show();
                            longPicAsynTask.execute(getItem(0).getTopic().getTitle(),
                                    replyModel.getContentJson());
                        } else {
                            MCForumLaunchShareHelper.shareContent(shareContent,
                                    "", "", context);
                        }
                    }
                });

        // The reply delete button is hidden on every bind. Its listener passes type 0, which makes
        // DeleteTopicTask call deleteReply.
        holder.getReplyDeleteBtn().setVisibility(View.GONE);
        holder.getReplyDeleteBtn().setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        // 启动dialog确认
                        AlertDialog.Builder exitAlertDialog = initExitAlertDialog(
                                holder.getReplyDeleteBtn(),
                                0, boardId, replyModel
                                        .getReplyPostsId());
                        exitAlertDialog.show();
                    }
                });
        // These touch delegates are added on each bind rather than once in
        // initReplyListAdapterHolder.
        MCTouchUtil.createTouchDelegate(holder.getReplyReplyBtn(), 10);
        MCTouchUtil.createTouchDelegate(holder.getReplyShareBtn(), 10);
        MCTouchUtil.createTouchDelegate(holder.getReplyDeleteBtn(), 10);

        holder.getReplyUserImg().setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        if (replyModel.getReplyStatus() == USER_NORMAL) {
                            getUserFunctionDialog(replyModel);
                        } else if (replyModel.getReplyStatus() == USER_ANONYMITY) {
                            Toast.makeText(context,
                                    resource.getString("mc_forum_user_anno"),
                                    Toast.LENGTH_LONG).show();
                        } else if (replyModel.getReplyStatus() == USER_DELETED) {
                            Toast.makeText(context,
                                    resource.getString("mc_forum_user_not_exist"),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });
        // The default head is drawn on each bind and replaced only when an icon name exists and
        // picture mode is on.
        holder.getReplyUserImg().setImageDrawable(
                context.getResources().getDrawable(
                        resource.getDrawableId("mc_forum_head")));
        if (!StringUtil.isEmpty(replyModel.getIcon())) {
            updateImageView(AsyncTaskLoaderImage.formatUrl(replyModel
                    .getIconUrl()
                    + replyModel.getIcon(), "100x100"), holder
                    .getReplyUserImg());
        }
        
        // Builds a new dialog on every tap from the labels stored on the reply model, then matches
        // the tapped label against the two report strings.
        holder.getReplyMoreBtn().setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                .setTitle(
                        context.getString(resource.getStringId("mc_forum_topic_function")))
                .setItems(replyModel.getDialogFunction(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The reply report uses REPLY_TYPE_CONSTANCE with the reply post
                                // id. The user report uses USER_TYPE_CONSTANCE with the reply
                                // author's id, and unlike the topic's user report it sends no
                                // board id.
                                if (replyModel.getDialogFunction()[which].equals(context.
                                        getString(resource.getStringId("mc_forum_topic_function_report_topic")))) {
                                    HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                                    params.put("reportType", REPLY_TYPE_CONSTANCE);
                                    params.put("oid", replyModel.getReplyPostsId());
                                    if (LoginInterceptor.doInterceptorByDialog(context, resource,
                                            ReportActivity.class, params)) {
                                        Intent intent = new Intent(context,
                                                ReportActivity.class);
                                        intent.putExtra("reportType", REPLY_TYPE_CONSTANCE);
                                        intent.putExtra("oid", replyModel.getReplyPostsId());
                                        context.startActivity(intent);
                                    }
                                } else if (replyModel.getDialogFunction()[which].equals(context.
                                        getString(resource.getStringId("mc_forum_topic_function_report_user")))) {
                                    HashMap<String, Serializable> params = new HashMap<String, Serializable>();
                                    params.put("reportType", USER_TYPE_CONSTANCE);
                                    params.put("oid", replyModel.getReplyUserId());
                                    if (LoginInterceptor.doInterceptorByDialog(context, resource,
                                            ReportActivity.class, params)) {
                                        Intent intent = new Intent(context,
                                                ReportActivity.class);
                                        intent.putExtra("reportType", USER_TYPE_CONSTANCE);
                                        intent.putExtra("oid", replyModel.getReplyUserId());
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * Builds the author menu from four labels and drops entries by value. Following the author
     * removes add-friend, and being the author removes send-message and add-friend. Example:
     * another user you follow gives send-message, visit-home and the author/all entry; your own
     * topic gives only visit-home and the author/all entry. Taps are matched by label string in
     * the order add, send, visit, author/all.
     */
    private void getUserFunctionDialog(final TopicModel topicModel) {
        List<String> functionList = new ArrayList<String>();
        final String addFriend = context.getString(resource
                .getStringId("mc_forum_add_friend"));
        final String sendMsg = context.getString(resource
                .getStringId("mc_forum_send_msg"));
        final String visitHome = context.getString(resource
                .getStringId("mc_forum_visit_user_home"));
        String author = "";
        // postsState 1 offers the author-only filter and 3 offers showing all posts. For any other
        // state this entry has an empty label.
        if (getPostsState() == 1) {
            author = resource.getString("mc_forum_posts_by_author");
        } else if (getPostsState() == 3) {
            author = resource.getString("mc_forum_posts_by_all");
        }
        final String authorOrAll = author;
        functionList.add(addFriend);
        functionList.add(sendMsg);
        functionList.add(visitHome);
        functionList.add(authorOrAll);
        
        // List.remove(Object) removes the first equal string, so removing add-friend twice is
        // harmless once it is gone.
        if (topicModel.isFollow()) {
            functionList.remove(addFriend);
        }

        if (topicModel.getUserId() == currentUserId) {
            functionList.remove(sendMsg);
            functionList.remove(addFriend);
        }
        // The array is copied from the filtered list, so the indexes the dialog reports match the
        // labels compared in onClick.
        final String[] function = new String[functionList.size()];
        for (int i = 0, j = functionList.size(); i < j; i++) {
            function[i] = functionList.get(i);
        }
        new AlertDialog.Builder(context)
                .setTitle(
                        context.getString(resource
                                .getStringId("mc_forum_topic_function")))
                .setItems(function, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (function[which].equals(addFriend)) {
                            HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                            // Following runs only when the interceptor returns true.
                            // FollowUserAsyncTask gets the application context together with both
                            // user ids and the nickname.
                            if (LoginInterceptor.doInterceptorByDialog(context,
                                    resource, null, param)) {
                                new FollowUserAsyncTask(context.getApplicationContext(),
                                        resource, currentUserId, topicModel
                                                .getUserId(), topicModel
                                                .getUserNickName())
                                        .execute();
                            }

                        } else if (function[which].equals(sendMsg)) {
                            HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                            param.put("chatUserId", topicModel.getUserId());
                            param.put("chatUserNickname", topicModel
                                    .getUserNickName());
                            if (LoginInterceptor.doInterceptorByDialog(context,
                                    resource,
                                    MsgChatRoomFragmentActivity.class, param)) {
                                Intent intent = new Intent(context,
                                        MsgChatRoomFragmentActivity.class);
                                intent.putExtra("chatUserId", topicModel
                                        .getUserId());
                                intent.putExtra("chatUserNickname", topicModel
                                        .getUserNickName());
                                context.startActivity(intent);
                            }
                            
                        } else if (function[which].equals(visitHome)) {
                            // The context is cast to Activity, so visiting the user home needs an
                            // Activity context.
                            MCForumHelper.gotoUserInfo((Activity) context,
                                    resource, topicModel.getUserId());
                        } else if (function[which].equals(authorOrAll)) {
                            // Dereferences userPostsClickListener, so setUserPostsClickListener
                            // has to be called before this entry can be tapped.
                            userPostsClickListener.onUserPostsClick(topicModel
                                    .getUserId());
                        }
                    }
                }).show();
    }

    /**
     * Same menu as the topic overload, but built from the reply author's id, nickname and follow
     * flag. Example: a reply by the current user leaves visit-home and the author/all entry.
     */
    private void getUserFunctionDialog(final ReplyModel replyModel) {
        //获取动态数组
        List<String> list = new ArrayList<String>();
        final String addFriend = context.getString(resource
                .getStringId("mc_forum_add_friend"));
        final String sendMsg = context.getString(resource
                .getStringId("mc_forum_send_msg"));
        final String visitHome = context.getString(resource
                .getStringId("mc_forum_visit_user_home"));
        String author ="";
        if (getPostsState() == 1) {
            author = resource.getString("mc_forum_posts_by_author");
        } else if (getPostsState() == 3) {
            author = resource.getString("mc_forum_posts_by_all");
        }
        final String authorOrAll = author;
        list.add(addFriend);
        list.add(sendMsg);
        list.add(visitHome);
        list.add(authorOrAll);
        
        if (replyModel.isFollow()) {
            list.remove(addFriend);
        }
        
        // A reply by the current user loses send-message and add-friend, whether or not the follow
        // flag removed add-friend already.
        if (replyModel.getReplyUserId() == currentUserId) {
            list.remove(sendMsg);
            list.remove(addFriend);
        }

        final String[] function = new String[list.size()];
        for (int i = 0, j = list.size(); i < j; i++) {
            function[i] = list.get(i);
        }
        new AlertDialog.Builder(context)
                .setTitle(
                        context.getString(resource
                                .getStringId("mc_forum_topic_function")))
                .setItems(function, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (function[which].equals(addFriend)) {
                            HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                            if (LoginInterceptor.doInterceptorByDialog(context,
                                    resource, null, param)) {
                                new FollowUserAsyncTask(context.getApplicationContext(),
                                        resource, currentUserId, replyModel
                                                .getReplyUserId(), replyModel
                                                .getUserNickName()).execute();
                            }

                        } else if (function[which].equals(sendMsg)) {
                            HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                            param.put("chatUserId", replyModel.getReplyUserId());
                            param.put("chatUserNickname", replyModel
                                    .getUserNickName());
                            if (LoginInterceptor.doInterceptorByDialog(context,
                                    resource,
                                    MsgChatRoomFragmentActivity.class, param)) {
                                Intent intent = new Intent(context,
                                        MsgChatRoomFragmentActivity.class);
                                intent.putExtra("chatUserId", replyModel
                                        .getReplyUserId());
                                intent.putExtra("chatUserNickname", replyModel
                                        .getUserNickName());
                                context.startActivity(intent);
                            }
                        } else if (function[which].equals(visitHome)) {
                            MCForumHelper.gotoUserInfo((Activity) context,
                                    resource, replyModel.getReplyUserId());
                        } else if (function[which].equals(authorOrAll)) {
                            // Like the topic overload, this needs userPostsClickListener to be
                            // set.
                            userPostsClickListener.onUserPostsClick(replyModel
                                    .getReplyUserId());
                        }
                    }
                }).show();
    }

    /**
     * Rebuilds a content layout from a list of items. Type 0 inflates a text item with faces, type
     * 1 inflates an image item with a tap action, and any other type adds nothing. A null or empty
     * list leaves the layout untouched. The layout is returned, but every caller here ignores the
     * return value.
     */
    private LinearLayout updatePostsDetailView(
            List<TopicContentModel> topicContentList,
            LinearLayout topicContentLayout) {
        if (topicContentList != null && topicContentList.size() > 0) {
            topicContentLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated redraws of the same layout, such as every detail-mode
            // rebind, from duplicating items.
            topicContentLayout.removeAllViews();
            String url;
            for (int i = 0, j = topicContentList.size(); i < j; i++) {
                TopicContentModel topicContent = topicContentList.get(i);
                View v = null;
                if (topicContent.getType() == 0) {
                    v = inflater.inflate(resource
                            .getLayoutId("mc_forum_posts_topic_text_item"), null);
                    TextView topicInfoText = (TextView) v.findViewById(resource
                            .getViewId("mc_forum_topic_info_text"));
                    // Text is set only for non-empty info, then handed to MCFaceUtil in every
                    // case. A null info throws here.
                    if (!topicContent.getInfor().equals("")) {
                        topicInfoText.setText(topicContent.getInfor());
                    }
                    MCFaceUtil.setStrToFace(topicInfoText, topicContent
                            .getInfor(), context);
                } else if (topicContent.getType() == 1) {
                    v = inflater.inflate(resource
                            .getLayoutId("mc_forum_posts_topic_img_item"), null);
                    ImageView topicInfoImg = (ImageView) v.findViewById(resource
                            .getViewId("mc_forum_topic_info_img"));
                    // A base URL that is null, blank or the literal "null" leaves info as the full
                    // URL. Otherwise the two are joined. Example: base "B/" with info "a.jpg"
                    // gives "B/a.jpg".
                    if (topicContent.getBaseUrl() != null
                            && !topicContent.getBaseUrl().trim()
                                    .equals("")
                            && !topicContent.getBaseUrl().trim()
                                    .equals("null")) {
                        url = topicContent.getBaseUrl()
                                + topicContent.getInfor();
                    } else {
                        url = topicContent.getInfor();
                    }
                    // The tap action is attached even when the image ends up as the placeholder.
                    setAllImageOnClickAction(topicInfoImg, url);
                    if (!StringUtil.isEmpty(topicContent.getInfor())) {
                        // The true tag marks content images for resizing in updateImageView.
                        // Avatars and thumbnails have no tag and keep their layout size.
                        topicInfoImg.setTag(true);
                        updateImageView(url, topicInfoImg);
                    } else {
                        topicInfoImg.setImageResource(resource
                                .getDrawableId("mc_forum_x_img3"));
                    }
                }
                if (v != null) {
                    topicContentLayout.addView(v);
                }
            }
            topicContentLayout.setVisibility(View.VISIBLE);
        }
        return topicContentLayout;
    }

    /**
     * Draws the poll and decides whether the submit button shows, based on login state and a local
     * deadline stored by UserPollTask. A null poll model, or one without items, leaves the poll as
     * it is. The poll icon is turned on only when items exist.
     */
    private void updatePollLayoutView(PollTopicModel pollModel, PostsTopicAdapterHolder topicHolder) {
        if (pollModel != null) {
            pollItemList = pollModel.getPooList();
            if (pollItemList != null && !pollItemList.isEmpty()) {
                topicHolder.getPollImg().setVisibility(View.VISIBLE);
                updatePollSelectView(pollItemList, topicHolder, pollModel.getPollId());
                // A guest sees the selectable bars and the submit button but no results.
                if (new UserServiceImpl(context).isLogin()) {
                    long userId = new UserServiceImpl(context).getLoginUserId();
                    // A stored deadline of 0 means no local vote record for this topic and user,
                    // in which case the server's poll status decides.
                    long deadTime = postsDBUtil.getposts(topicModel.getTopicId(), userId);
                    // A deadline still in the future means this device voted recently: hide submit
                    // and show results. Example: a vote at time T stores T plus DAY_TIME, so
                    // rebinding before then hides the button.
                    if (deadTime - System.currentTimeMillis() > 0) {
                        topicHolder.getPollSubmitBtn().setVisibility(View.GONE);
                        updatePollResultView(pollItemList, topicHolder);
                    } else if (deadTime == 0) {
                        // POLLED hides submit and shows results. NOT_POLL shows submit only.
                        // DEAD_POLL shows both submit and results. Any other status changes
                        // nothing.
                        if (pollModel.getPollStatus() == POLLED) {
                            topicHolder.getPollSubmitBtn().setVisibility(View.GONE);
                            updatePollResultView(pollItemList, topicHolder);
                        } else if (pollModel.getPollStatus() == NOT_POLL) {
                            topicHolder.getPollSubmitBtn().setVisibility(View.VISIBLE);
                        } else if (pollModel.getPollStatus() == DEAD_POLL) {
                            topicHolder.getPollSubmitBtn().setVisibility(View.VISIBLE);
                            updatePollResultView(pollItemList, topicHolder);
                        }
                    } else if (deadTime - System.currentTimeMillis() <= 0) {
                        topicHolder.getPollSubmitBtn().setVisibility(View.VISIBLE);
                        updatePollResultView(pollItemList, topicHolder);
                    }
                } else {
                    topicHolder.getPollSubmitBtn().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //投票视图
    private void updatePollSelectView(List<PollItemModel> pollItemList, PostsTopicAdapterHolder topicHolder, int[] pollId) {
        // Rebuilds the bars from scratch. The select and bar lists are cleared, and each item is
        // numbered from 1 in list order and wrapped in an MCPollSelectBar. Items whose ids appear
        // in pollId start checked. setText is given a string resource id, so TextView resolves the
        // text.
        topicHolder.getPollLayout().setVisibility(View.VISIBLE);
        LinearLayout pollSelectLayout = topicHolder.getPollSelectLayout();
        topicHolder.getPollTitleText().setText(resource.getStringId("mc_froum_radio_poll"));
        pollSelectLayout.removeAllViews();

        selectedPollViewList.clear();
        pollViewList.clear();
        //遍历投票项操作
        for (int i = 0, j = pollItemList.size(); i < j; i++) {
            // setNum writes i + 1 onto the shared item model, so the first item shows 1 and the
            // fourth shows 4.
            PollItemModel pollItem = pollItemList.get(i);
            // 用于显示投票项的序号值
            pollItem.setNum(i + 1);
            MCPollSelectBar pollSelectBar = new MCPollSelectBar(inflater,
                    resource, pollItem,
                    new MCPollSelectBar.SelectPollDelegate() {
                        //每个项下的勾选操作
                        public void onItemSelect(View view,
                                MCPollSelectBar selectBar, boolean select) {
                            // The delegate keeps selectedPollViewList free of duplicates on select
                            // and removes the bar on deselect.
                            if (select) {
                                if (!selectedPollViewList.contains(selectBar)) {
                                    selectedPollViewList.add(selectBar);
                                }
                            } else {
                                if (selectedPollViewList.contains(selectBar)) {
                                    selectedPollViewList.remove(selectBar);
                                }
                            }
                        }
                    }, context);
            //将控件添加到缓存
            pollViewList.add(pollSelectBar);
            // Items whose id appears in pollId are shown checked and added to the selected list up
            // front. Submitting then counts them the same way as a user selection.
            if(pollId != null && pollId.length > 0){
                // Stops at the first matching id, so a duplicated id in pollId checks a bar only
                // once.
                for(int k = 0; k < pollId.length; k++){
                    if(pollId[k] == pollItem.getPollItemId()){
                        pollSelectBar.setSelect(true);
                        if (!selectedPollViewList.contains(pollSelectBar)) {
                            selectedPollViewList.add(pollSelectBar);
                        }
                        break;
                    }
                }
            }
            //添加到容器布局
            pollSelectLayout.addView(pollSelectBar.getView());
        }

    }
    
    //投票结果视图
    private void updatePollResultView(List<PollItemModel> pollItemList, PostsTopicAdapterHolder topicHolder) {
        // Pairs the item at index i with the bar at index i. The result list must therefore have
        // no more entries than the bars built by updatePollSelectView, or pollViewList.get throws.
        if (pollItemList != null && pollItemList.size() > 0) {
            for (int i = 0, j = pollItemList.size(); i < j; i++) {
                PollItemModel model = pollItemList.get(i);
                
                pollViewList.get(i).updateResultView(model);
            }
        }
    }
    
    //转贴视图
    private void updateTopicRepostView(RepostTopicModel repostTopicModel, PostsTopicAdapterHolder topicHolder) {
        // Shows the repost header as a prefix, "//@", the nickname and a colon, then the time and
        // board name, and renders the repost content with the shared detail renderer.
        if (repostTopicModel != null) {
            topicHolder.getRepostBox().setVisibility(View.VISIBLE);
            topicHolder.getRepostUserName().setText(
                    resource.getString("mc_forum_posts_repost")
                            + "//@" + repostTopicModel.getNickName() + ":");

            topicHolder.getRepostTime().setText(
                    DateUtil.getFormatTimeByYear(repostTopicModel.getRepostTime()));

            topicHolder.getRepostBoardName().setText(
                    repostTopicModel.getBoardName());
            
            updatePostsDetailView(repostTopicModel.getRepostContentList(), topicHolder.getRepostContentLayout());
        }else {
            topicHolder.getRepostBox().setVisibility(View.GONE);
        }
    }

    /**
     * Shows the topic row's loading container and starts its progress bar.
     */
    private void showLoadingBox(final PostsTopicAdapterHolder topicHolder) {
        topicHolder.getLoadingContainer().setVisibility(View.VISIBLE);
        topicHolder.getProgressBar().show();
    }

    /**
     * Hides only the container, and only if it is visible.
     */
    private void hideLoadingBox(final PostsTopicAdapterHolder topicHolder) {
        if (topicHolder.getLoadingContainer().getVisibility() == View.VISIBLE) {
            topicHolder.getLoadingContainer().setVisibility(View.GONE);
        }
    }

    public List<TopicContentModel> getTopicContentList() {
        return topicContentList;
    }

    /**
     * Collects images in viewing order: topic content, then repost content, then reply content in
     * list order. Each image's description is the topic's share text, plus the reply's short
     * content for reply images. Topic images come from the topicContentList field rather than the
     * parameter, so they appear only after detail content has loaded. A null or empty posts list
     * returns null, not an empty list.
     */
    public ArrayList<RichImageModel> getAllImageUrl(List<PostsModel> postsList) {
        if (postsList == null || postsList.size() == 0) {
            return null;
        }
        String url;
        ArrayList<RichImageModel> richImageModelList = new ArrayList<RichImageModel>();
        // 添加主题ContentModel里面的图片url list
        List<TopicContentModel> topicContentList = getTopicContentList();
        // Topic image URLs use the same rule as the renderer: a base that is empty or "null" after
        // trimming is dropped, and otherwise base and info are joined.
        if (topicContentList != null && topicContentList.size() > 0) {
            for (TopicContentModel topicContent : topicContentList) {
                if (topicContent.getType() == 1) {
                    RichImageModel model = new RichImageModel();
                    // As shown: a null, blank or "null" base URL leaves infor as the full URL.
                    model.setImageUrl((StringUtil.isEmpty(topicContent.getBaseUrl())
                            || topicContent.getBaseUrl().trim().equals("null") ? "" : topicContent.getBaseUrl())
                            + topicContent.getInfor());
                    // Once a topic row has been bound, topicModel is used. Before that, the first
                    // entry's topic is used instead.
                    if (topicModel != null) {
                        model.setImageDesc(getShareContent(topicModel, null));
                    } else {
                        model.setImageDesc(getShareContent(postsList.get(0)
                                .getTopic(), null));
                    }
                    richImageModelList.add(model);
                }
            }
        }

        // Repost images come between topic and reply images, so the viewer's paging order matches
        // the order on screen.
        if (repostTopicModel != null) {
            List<TopicContentModel> repostContentList = repostTopicModel
                    .getRepostContentList();
            if (repostContentList != null && repostContentList.size() > 0) {
                for (TopicContentModel topicContent : repostContentList) {
                    if (topicContent.getType() == 1) {
                        RichImageModel model = new RichImageModel();
                        if (topicContent.getBaseUrl() != null
                                && !topicContent.getBaseUrl().trim()
                                        .equals("")
                                && !topicContent.getBaseUrl().trim()
                                        .equals("null")) {
                            url = topicContent.getBaseUrl()
                                    + topicContent.getInfor();
                        } else {
                            url = topicContent.getInfor();
                        }
                        model.setImageUrl(url);
                        if (topicModel != null) {
                            model
                                    .setImageDesc(getShareContent(topicModel,
                                            null));
                        } else {
                            model.setImageDesc(getShareContent(postsList
                                    .get(0).getTopic(), null));
                        }
                        richImageModelList.add(model);
                    }
                }
            }
        }

        for (int i = 0; i < postsList.size(); i++) {
            PostsModel posts = postsList.get(i);
            // Only post type 0 counts here, while getView draws every type other than 1 as a
            // reply. An entry of any other type shows as a reply but adds no images.
            if (posts.getPostType() == 0) {
                ReplyModel reply = posts.getReply();
                List<TopicContentModel> replyContentList = reply
                        .getReplyContentList();
                if (replyContentList != null && replyContentList.size() > 0) {
                    for (TopicContentModel replyContent : replyContentList) {
                        if (replyContent.getType() == 1) {
                            RichImageModel model = new RichImageModel();
                            model.setImageUrl((StringUtil.isEmpty(replyContent.getBaseUrl())
                                    || replyContent.getBaseUrl().trim().equals("null") ? "" : replyContent.getBaseUrl())
                                    + replyContent.getInfor());
                            if (topicModel != null) {
                                model.setImageDesc(getShareContent(topicModel,
                                        reply));
                            } else {
                                model.setImageDesc(getShareContent(postsList
                                        .get(0).getTopic(), reply));
                            }
                            richImageModelList.add(model);
                        }
                    }
                }
            }
        }

        return richImageModelList;
    }

    /**
     * Gathers avatar URLs from the topic and the reply of every entry, each joined from icon base
     * and icon name. Entries are included when the base is non-empty. A null or empty list returns
     * an empty list, not null.
     */
    public List<String> getAllUserIconURL(List<PostsModel> postsList) {
        List<String> userIconUrlList = new ArrayList<String>();
        if (postsList == null || postsList.isEmpty()) {
            return userIconUrlList;
        }

        for (PostsModel postsModel : postsList) {
            TopicModel topic = postsModel.getTopic();
            if (topic != null && !StringUtil.isEmpty(topic.getIconUrl())) {
                userIconUrlList.add(topic.getIconUrl() + topic.getIcon());
            }
            ReplyModel reply = postsModel.getReply();
            if (reply != null && !StringUtil.isEmpty(reply.getIconUrl())) {
                userIconUrlList.add(reply.getIconUrl() + reply.getIcon());
            }
        }

        return userIconUrlList;
    }

    /**
     * The listener reads the richImageModelList field at tap time, so a tap after content loads
     * sees the rebuilt list. The image URL itself is fixed when the listener is attached.
     */
    private void setAllImageOnClickAction(ImageView imageView,
            final String imageUrl) {
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        ImageViewerFragmentActivity.class);
                intent.putExtra("richImageList", richImageModelList);
                intent.putExtra("imageUrl", imageUrl);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Short toast helper used by the delete and favorite tasks to show error or success text.
     */
    public void warnMessageByStr(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * The same tip and delete warning are used for topics and replies. Confirming starts
     * DeleteTopicTask with the type, board and id given here. Cancel has an empty handler, and
     * AlertDialog dismisses itself on either button.
     */
    protected AlertDialog.Builder initExitAlertDialog(final ImageButton deleteBtn, final int type, final long boardId, final long postsId) {
        AlertDialog.Builder exitAlertDialog = new AlertDialog.Builder(context).setTitle(
                resource.getStringId("mc_forum_dialog_tip")).setMessage(
                resource.getStringId("mc_forum_warn_delete_topic"));
        exitAlertDialog.setPositiveButton(resource
                .getStringId("mc_forum_dialog_confirm"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteTopicTask(deleteBtn).execute(type, boardId, postsId);
                    }
                });
        exitAlertDialog.setNegativeButton(resource
                .getStringId("mc_forum_dialog_cancel"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        return exitAlertDialog;
    }

    /**
     * Deletes a topic (type 1) or a reply (any other type) off the UI thread. A null result is
     * success and any other string is an error code turned into text.
     */
    private class DeleteTopicTask extends AsyncTask<Object, Void, String> {

        private ImageButton deleteBtn;

        public DeleteTopicTask(ImageButton deleteBtn) {
            this.deleteBtn = deleteBtn;
            // The button is disabled as soon as the task is created, before execute. Only the
            // error path enables it again, because on success the content is refreshed.
            this.deleteBtn.setEnabled(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Parameters arrive as type, board id and post id, in that order, and are unboxed by cast.
         * A wrong boxed type throws ClassCastException on the background thread.
         */
        @Override
        protected String doInBackground(Object... params) {
            int type = (Integer) params[0];
            long boardId = (Long) params[1];

            PostsService postsService = new PostsServiceImpl(context);
            String rs;

            if (type == 1) {
                long topicId = (Long) params[2];
                rs = postsService.deleteTopic(boardId, topicId);
            } else {
                long replyId = (Long) params[2];
                rs = postsService.deleteReply(boardId, replyId);
            }

            return rs;
        }

        @Override
        protected void onPostExecute(String result) {
            // An error shows the converted message and enables the button again.
            if (result != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(context,result));
                deleteBtn.setEnabled(true);
            } else {
                warnMessageByStr(resource
                        .getString("mc_forum_delete_topic_succ"));
                // On success the topicModel field's status is set to 0, then the hosting
                // PostsActivity is asked to refresh. The cast means the context has to be a
                // PostsActivity.
                topicModel.setStatus(0);
                ((PostsActivity) context).getRefreshContentDelegate()
                        .refreshContent();
            }
        }

    }

    /**
     * Adds or removes the topic favorite depending on the isFavor value passed in. On success it
     * flips the model's flag and the button icon, and it always enables the button again.
     */
    private class FavoriteAsyncTask extends AsyncTask<Object, Void, String> {

        private int isFavor;
        private ImageButton favorBtn;

        /**
         * The service is created lazily on the UI thread and shared with later tasks through the
         * adapter field.
         */
        protected void onPreExecute() {
            if (favoriteService == null) {
                favoriteService = new FavoriteServiceImpl(context);
            }
        }

        /**
         * Expects the favorite flag, topic id, board id and button, in that order. The button is
         * stored here and used only in onPostExecute.
         */
        protected String doInBackground(Object... params) {
            isFavor = (Integer) params[0];
            long topicId = (Long) params[1];
            long boardId = (Long) params[2];
            favorBtn = (ImageButton) params[3];

            // 1 means currently favorited, so it deletes. Any other value adds.
            return isFavor == 1 ? favoriteService.delFavoriteTopic(topicId,
                    boardId) : favoriteService.addFavoriteTopic(topicId,
                    boardId);
        }

        protected void onPostExecute(String result) {

            if (result != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(context,result));
            } else {
                // On success the topicModel field, not the model captured at click time, takes the
                // new flag.
                if (topicModel != null) {
                    if (isFavor == 1) {
                        topicModel.setIsFavor(0);
                        Toast.makeText(
                                context,
                                resource.getStringId("mc_forum_cancel_favorit_succ"),
                                Toast.LENGTH_SHORT).show();
                        favorBtn.setBackgroundResource(resource.getDrawableId("mc_forum_icon28"));
                    } else {
                        Toast.makeText(
                                context,
                                resource.getStringId("mc_forum_add_favorit_succ"),
                                Toast.LENGTH_SHORT).show();
                        topicModel.setIsFavor(1);
                        favorBtn.setBackgroundResource(resource.getDrawableId("mc_forum_icon27"));
                    }
                }
            }
            // The button is enabled again on both success and failure, undoing the disable done in
            // the click handler.
            favorBtn.setEnabled(true);
        }
    }

    /**
     * Loads the topic's full content for detail mode and then draws everything that depends on it:
     * rich content, the report menu, the poll, the repost and the image list. Errors come back as
     * an error code on the first element.
     */
    private class ObtainTopicContentTask extends
            AsyncTask<Long, Void, List<TopicContentModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the topicHolder field, so the loading box shows on whichever topic row was
            // bound last.
            showLoadingBox(topicHolder);
        }

        @Override
        protected List<TopicContentModel> doInBackground(Long... params) {
            List<TopicContentModel> list;
            // A non-empty cached list is returned without a network call. Otherwise content is
            // fetched with the board id, topic id and current user id.
            if (topicContentList != null && topicContentList.size() > 0) {
                list = topicContentList;
            } else {
                PostsService postsService = new PostsServiceImpl(context);
                list = postsService.getTopicContent(params[0], params[1],
                        currentUserId);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<TopicContentModel> result) {
            hideLoadingBox(topicHolder);
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                // An error code on the first element shows a toast and leaves isTopicLoaded false,
                // so the next detail switch tries again.
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    Toast.makeText(context,
                            MCForumErrorUtil.convertErrorCode(context,result.get(0)
                                    .getErrorCode()), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Saves the loaded list both in the adapter and on the topic model before
                    // drawing it.
                    isTopicLoaded = true;
                    topicContentList = result;
                    topicModel.setTopicContentList(topicContentList);
                    if (topicContentList != null && topicContentList.size() > 0) {

                        topicHolder.getTopicContentText().setVisibility(
                                View.GONE);
                        topicHolder.getTopicThumbnailImg().setVisibility(
                                View.GONE);

                        topicHolder.getTopicContentLayout().setVisibility(
                                View.VISIBLE);
                        // The poll icon is hidden here. updatePollLayoutView below turns it back
                        // on when the poll has items.
                        topicHolder.getPollImg().setVisibility(View.GONE);

                        // Rebuilds the report labels. setItems is called only when the labels
                        // exist, which is the same case where updatePostTopicNormalView built
                        // topicFunctionDialog, so the dialog is non-null there.
                        topicHolder.getTopicMoreBtn().setVisibility(View.VISIBLE);
                        if (topicModel.getUserId() == currentUserId) {
                            topicFunction = null;
                            topicHolder.getTopicMoreBtn().setVisibility(View.GONE);
                        } else {
                            topicFunction = new String[2];
                            topicFunction[0] = context.getString(resource.getStringId("mc_forum_topic_function_report_topic"));
                            topicFunction[1] = context.getString(resource.getStringId("mc_forum_topic_function_report_user"));
                        }
                        if (topicFunction != null) {
                            topicFunctionDialog.setItems(topicFunction, topicFunctionItemListener);
                        }
                        updatePostsDetailView(topicContentList, topicHolder
                                .getTopicContentLayout());
                        
                        // The poll and the repost are read only from the first content item.
                        pollModel = topicContentList.get(0).getPollTopicModel();
                        updatePollLayoutView(pollModel, topicHolder);
                        
                        repostTopicModel = topicContentList.get(0).getRepostTopicModel();
                        if (repostTopicModel != null) {
                            updateTopicRepostView(repostTopicModel, topicHolder);
                        }
                        
                        // Rebuilt after topicContentList and repostTopicModel are set, so the
                        // viewer now sees topic and repost images ahead of reply images.
                        richImageModelList = getAllImageUrl(postsList);
                    }
                }
            } else {
                // A null or empty result shows a no-data toast and leaves detail mode with no
                // content drawn.
                Toast.makeText(context,
                        context.getString(resource.getStringId("mc_forum_no_data")),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks reply permission for the board, then opens the reply screen aimed at the given post
     * id. A non-null result is treated as no permission.
     */
    class ReplyPermissionAsynTask extends AsyncTask<Long, Void, String> {
        /**
         * Saved in doInBackground so onPostExecute can pass it on as the reply target.
         */
        long replyToId;

        @Override
        protected String doInBackground(Long... params) {
            PostsService postsService = new PostsServiceImpl(context);
            replyToId = params[0];
            // Permission is checked by board only; the reply target does not affect the check.
            return postsService.getReplyPermission(boardId);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (result != null) {
                Toast.makeText(
                        context,
                        resource.getString("mc_forum_reply_permission"),
                        Toast.LENGTH_LONG).show();
            } else {

                // The same values go into the interceptor params and the intent extras.
                // isQuoteTopic is always true, and the topic id comes from the topicModel field.
                HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                param.put("boardId",boardId);
                param.put("boardName",boardName);
                param.put("topicId",topicModel.getTopicId());
                param.put("toReplyId",replyToId);
                param.put("isQuoteTopic",true);
                // The user list comes from the hosting PostsActivity, so the context has to be
                // one; it is passed along as postsUserList.
                ArrayList<UserInfoModel> userList = (ArrayList<UserInfoModel>) ((PostsActivity) context)
                        .getPostsUserList();
                param.put("postsUserList",userList);
                
                if (LoginInterceptor.doInterceptor(context, ReplyTopicActivity.class, param)) {
                    Intent intent = new Intent(context,
                            ReplyTopicActivity.class);
                    intent.putExtra("boardId", boardId);
                    intent.putExtra("boardName", boardName);
                    intent.putExtra("topicId", topicModel.getTopicId());
                    intent.putExtra("toReplyId", replyToId);
                    intent.putExtra("isQuoteTopic", true);
                    intent.putExtra("postsUserList", userList);
                    context.startActivity(intent);
                }
            }
        }

    }

    /**
     * 获取分享内容
     */
    private String getShareContent(TopicModel topic, ReplyModel reply) {
        // Builds "#title#" and a newline, then the topic content, or the reply's short content
        // when a reply is given, cut to SHARE_CONTENT_LENGTH characters. Example: title "T" with
        // content "abc" gives "#T#\nabc". Any exception, such as a null topic or null content,
        // returns an empty string.
        String shareContent = null;
        try {
            shareContent = "#" + topic.getTitle() + "#" + "\n";
            if (reply == null) {
                // Text no longer than the limit is used whole, and longer text is cut with
                // substring to exactly the limit.
                if (topic.getContent().length() <= SHARE_CONTENT_LENGTH) {
                    shareContent = shareContent + topic.getContent();
                } else {
                    shareContent = shareContent
                            + topic.getContent().substring(0, SHARE_CONTENT_LENGTH);
                }
            } else {
                if (reply.getShortContent().length() <= SHARE_CONTENT_LENGTH) {
                    shareContent = shareContent + reply.getShortContent();
                } else {
                    shareContent = shareContent
                            + reply.getShortContent().substring(0, SHARE_CONTENT_LENGTH);
                }
            }
        } catch (Exception e) {
            // Also covers a reply whose short content is null, and a null topic passed in by
            // callers that read the first entry.
            shareContent = "";
        }
        return shareContent;
    }

    /**
     * Submits the one selected poll item, then records a local deadline and shows results. The
     * server's reply is the updated item list, with any error code on the first element.
     */
    private class UserPollTask extends AsyncTask<Long, Void, List<PollItemModel>> {
        protected void onPreExecute() {
            // 设置按钮不可点击
            topicHolder.getPollSubmitBtn().setEnabled(false);
            super.onPreExecute();
            // The modal progress dialog is kept in loadDialog so onPostExecute can dismiss it. The
            // submit button is disabled before the dialog shows.
            loadDialog = ProgressDialog.show(context, 
                    resource.getString("mc_forum_please_wait"), 
                    context.getResources().getString(resource.getStringId("mc_forum_loading_poll")), 
                    true);
        }
        
        /**
         * Expects the board id, topic id and item id, in that order.
         */
        protected List<PollItemModel> doInBackground(Long... params){
            long boardId = params[0];
            long topicId = params[1];
            long itemId = params[2];
            
            PostsService postsService = new PostsServiceImpl(context);
            return postsService.getUserPolls(boardId, topicId, itemId);
        }
        
        protected void onPostExecute(List<PollItemModel> result){
            super.onPostExecute(result);
            // The dialog is dismissed before the result is examined, so it closes on every
            // outcome.
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            if (result != null && result.size() > 0) {
                // An error code enables the button again and shows the converted message.
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    topicHolder.getPollSubmitBtn().setEnabled(true);
                    Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context,result.get(0)
                            .getErrorCode()), Toast.LENGTH_SHORT)
                    .show();
                } else {
                    //更新投票项数据库
                    long userId = new UserServiceImpl(context).getLoginUserId();
                    // Stores now plus DAY_TIME as the deadline for this user and topic, together
                    // with the current time. updatePollLayoutView reads it back to keep submit
                    // hidden until then.
                    postsDBUtil.updatePosts(userId, topicModel.getTopicId(), System.currentTimeMillis() + DAY_TIME, System.currentTimeMillis());
                    topicHolder.getPollSubmitBtn().setVisibility(View.GONE);
                    // The server's list replaces the cached items on both the adapter and the poll
                    // model, so later detail redraws show the new counts.
                    pollItemList = result;
                    pollModel.setPooList(pollItemList);
                    updatePollResultView(pollItemList, topicHolder);
                }
            } else {
                // A null or empty result only enables the button again, with no message.
                topicHolder.getPollSubmitBtn().setEnabled(true);
            }
        }
     
    }
    
    /**
     * Listener type stored and returned through setUserHomeClickListener and
     * getUserHomeClickListener.
     */
    public interface UserHomeClickListener {
        public void onUserHomeClick(View v, TopicModel topicModel);
    }
    
    /**
     * Called by the last entry of either user dialog with the chosen author's id.
     */
    public interface UserPostsClickListener {
        public void onUserPostsClick(long userId);
    }

    /**
     * The only caller passes POSTS_POSITION as postsPosition. Each call first clears both ad
     * boxes, so a recycled row never keeps an ad from an earlier position.
     */
    private void setPostsAdapterHolder(PostsReplyAdapterHolder holder, int position, int postsPosition) {

        // Example with pageSize 10: the divisor is 10/2+1 = 6, so the header ad goes at position 1
        // with index postsPosition + 1/5 = postsPosition, and at position 6 with index
        // postsPosition + 6/5 = postsPosition + 1. Position 0 also passes the modulo test. The
        // header branch is checked first, so a row that matches both gets only the header ad.
        holder.getAdViewBox().removeAllViews();
        holder.getAdViewHeaderBox().removeAllViews();
        // Ads are placed only when the map has a non-empty list under key 1. Otherwise both boxes
        // stay empty after the clear above.
        if (getAdHashMap() != null) {
            List<AdModel> adList = getAdHashMap().get(1);
            if (adList != null && adList.size() > 0) {
                // pageSize must be at least 2. With pageSize 1 the divisor is 1, every position
                // matches, and position / (pageSize / 2) divides by zero.
                if((position == 1 || (position % (pageSize / 2 + 1) == 0 && position < pageSize))){
                    MCAdExhibitionHelper.setAdViewBox((Activity) context,
                            holder.getAdViewHeaderBox(), mcAdHelper,
                            EXHIBITION_BOARD, position / (pageSize / 2)
                                    + postsPosition, adHashMap, 1, inflater, appKey);
                }else if(position == getPostsList().size() - 1 && getPostsList().size() >= pageSize){
                    // The footer ad goes on the last row only when the list has reached pageSize
                    // entries, with index postsPosition + 2. Example: 10 rows with pageSize 10 put
                    // it on position 9.
                    MCAdExhibitionHelper.setAdViewBox((Activity) context,
                            holder.getAdViewBox(), mcAdHelper,
                            EXHIBITION_BOARD, postsPosition + 2, adHashMap, 1, inflater, appKey);
                }
            }
        }
    }
    
    /**
     * Linear scan that returns true at the first entry with post type 1, and false for an empty
     * list.
     */
    private boolean havePostsTopic(){
        boolean haveTopic = false;
        for(int i = 0, j = postsList.size(); i < j; i++){
            if(postsList.get(i).getPostType() == 1){
               haveTopic = true; 
               return haveTopic;
            }
        }
        return haveTopic;
    }
    
    /**
     * Role 4 gives the moderator label, role 8 the administrator label, and any other role
     * nothing. Following adds the friend label, on its own line when a role label exists. Example:
     * role 4 while following gives the moderator label, a newline and the friend label; role 0
     * while not following gives an empty string.
     */
    private void showUserRole(TextView textView, int roleNum, boolean follow){
        String rs = "";
        if (roleNum == 4) {
            rs = resource.getString("mc_forum_role_moderator");
        } else if (roleNum == 8){
            rs = resource.getString("mc_forum_role_administrator");
        } 
        
        if (follow) {
            if (!StringUtil.isEmpty(rs)) {
                rs += "\n" + resource.getString("mc_forum_friend");
            } else {
                rs += resource.getString("mc_forum_friend");
            }
        }
        
        textView.setText(rs);
    }
    
    private void updateImageView(String imgUrl, final ImageView imageView) {
        // Nothing loads while the picture-mode flag is off, so each view keeps the placeholder set
        // before the call.
        if (SharedPreferencesDB.getInstance(context).getPicModeFlag()) {
            asyncTaskLoaderImage.loadAsync(imgUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
                public void onImageLoaded(final Bitmap image, String imageUrl) {
                    // The loader callback posts back through the adapter's Handler, and all view
                    // changes happen inside that Runnable.
                    mHandler.post(new Runnable() {

                        public void run() {
                            // Resizing applies only to a non-null bitmap on a view tagged Boolean
                            // true, which only content images get.
                            if (image != null && imageView.getTag() != null && (Boolean) imageView.getTag()) {
                                ViewGroup.LayoutParams lps = imageView.getLayoutParams();
                                // Wider than 320 scales the view to width 320 and keeps the aspect
                                // ratio. Example: 640x480 becomes 320x240, while 200x100 keeps its
                                // own size.
                                if (image.getWidth() > 320) {
                                    lps.width = 320;
                                    lps.height = (int) (320 * ((float) image.getHeight() / image
                                            .getWidth()));
                                } else {
                                    lps.width = image.getWidth();
                                    lps.height = image.getHeight();
                                }
                                imageView.setLayoutParams(lps);
                            }
                            // Sets the bitmap even when it is null, so a failed load clears the
                            // image the view was showing.
                            imageView.setImageBitmap(image);
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the repost read from the first loaded content item, or null before detail content
     * loads or when the topic has no repost.
     */
    public RepostTopicModel getRepostTopicModel() {
        return repostTopicModel;
    }
}
