/*
 * Shows a forum user's profile page and its actions, either for the logged-in user or for another
 * user. initData works out which user to show from the intent's "userId" extra and falls back to
 * the logged-in id. refresh then builds one of two lazily inflated panels, one with own-account
 * items and one with other-user items, and starts UserInfoAsynTask. When that task returns a model
 * with no error code, the model is stored in userInfoModel, and updateView fills the shared header
 * and then the own-user or other-user controls. Follow and black-list clicks flip the control at
 * once, then run a background task whose success updates userInfoModel and redraws through
 * updateOtherUserView. Listener calls are skipped while no UserTopicClickListener is set, and all
 * of them except logout also wait for a loaded model.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.ForumManageActivity;
import com.brasanix.base.android.ui.activity.UserMyInfoActivity;
import com.brasanix.base.android.ui.activity.view.MCLevelView;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.MentionFriendService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;

public class UserHomeFragment extends BaseFragment implements MCConstant {

    /**
     * Public, like refreshBtn, so a host can change its visibility and call isRefreshOrBack again.
     */
    public Button backBtn;

    private Button settingBtn;

    private Button infoBtn;

    public Button refreshBtn;

    private ImageView iconImg;

    private Button followBtn;

    private TextView nickText;

    private TextView statusText;

    private TextView genderText;

    private TextView publishNumText;

    private TextView replyNumText;

    private TextView followNumText;

    private TextView fanNumText;

    private LinearLayout levelBox;

    private RelativeLayout userFollowBox;

    private ViewStub myStub;

    private LinearLayout myUserHomeBox;

    private TextView messageText;

    private TextView favoritesText;

    private TextView findFriendText;

    private TextView logoutText;

    private TextView aboutText;

    private TextView forumManageText;

    private ViewStub otherStub;

    private LinearLayout otherUserHomeBox;

    private TextView privateText;

    private TextView addBlackText;

    private TextView reportText;

    private RelativeLayout userFanBox;

    private RelativeLayout userReplyBox;

    private RelativeLayout userTopicBox;

    private LinearLayout infoBox;

    /**
     * Id of the user whose profile is shown; any value of 0 or less is replaced by currUserId in
     * initData and setUserId.
     */
    private long userId;

    /**
     * Id of the logged-in user. Comparing it with userId decides between the own panel and the
     * other-user panel.
     */
    private long currUserId;

    private TextView otherAboutText;

    private UserService userService;

    private MentionFriendService mentionFriendService;

    /**
     * Host callback that receives most navigation clicks. While it is null, those clicks do
     * nothing.
     */
    private UserTopicClickListener userTopicClickListener;

    private RelativeLayout loadingBox;

    /**
     * Holds only the most recently started fetch, so onDestroy can cancel that one and no earlier
     * one.
     */
    private UserInfoAsynTask userInfoAsynTask;

    /**
     * Local copy of the follow state. The follow button's handler flips it before the server
     * answers, and updateOtherUserView resets it from the model.
     */
    private boolean isFollow = false;

    /**
     * Local copy of the black-list state, kept the same way as isFollow but driven by
     * addBlackText.
     */
    private boolean isBlack = false;

    /**
     * Stays null until the first fetch succeeds. Most click handlers test it, so they stay inert
     * while loading or after a failed load.
     */
    private UserInfoModel userInfoModel;

    private MCProgressBar progressBar;

    private HeartMsgService heartMsgService;


    /**
     * Callbacks through which the host opens the screens reached from this page. Each one gets the
     * clicked view, and most also get the loaded model and sometimes the shown userId.
     */
    public interface UserTopicClickListener {
        public void onMessageClick(View v);

        public void onUserFavoritesClick(View v, UserInfoModel userInfoModel, long userId);

        public void onUserFindFriendsClick(View v);

        public void onUserLogoutClick(View v);

        public void onPrivateClick(View v, UserInfoModel userInfoModel);

        public void onReportClick(View v, UserInfoModel userInfoModel);

        public void onUserFanClick(View v, UserInfoModel userInfoModel);

        public void onUserTopicClick(View v, UserInfoModel userInfoModel, long userId);

        public void onUserFollowClick(View v, UserInfoModel userInfoModel);

        public void onUserReplyClick(View v, UserInfoModel userInfoModel, long userId);

        public void onSettingClick(View v);

        public void onIconClick(View v, UserInfoModel userInfoModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A fetch starts only for a positive userId. With 0 or less, the page stays empty until
        // refresh is called.
        if (userId > 0) {
            refresh();
        }
        return view;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Needs userService to be non-null, which initData sets up. It re-reads the login id on every
     * call, so if setUserId(0) runs while user 42 is logged in, userId becomes 42 and the own-user
     * panel is chosen.
     */
    public void setUserId(long userId) {
        this.userId = userId;
        currUserId = userService.getLoginUserId();
        if (userId <= 0) {
            this.userId = currUserId;
        }
    }

    @Override
    protected void initData() {
        userService = new UserServiceImpl(activity);
        // An intent without the extra gives 0. That value, like any negative one, is turned into
        // the logged-in user's id by the test below.
        userId = activity.getIntent().getLongExtra("userId", 0);
        currUserId = userService.getLoginUserId();
        if (userId <= 0) {
            userId = currUserId;
        }
        mentionFriendService = new MentionFriendServiceImpl(activity);
        heartMsgService = new HeartMsgServiceImpl(activity);
    }

    public void refresh() {
        // Re-applies setUserId to the current userId so that currUserId reflects the login as it
        // is now, before the two ids are compared.
        setUserId(userId);
        // The panel chosen here has to match the one updateView later picks. Both tests compare
        // the same two ids, because onPostExecute overwrites the model's userId with userId.
        if (userId == currUserId) {
            initMyUserHomeBox();
        } else {
            initOtherUserHomeBox();
        }
        // Every refresh makes a new task, because an AsyncTask can be executed only once. Earlier
        // tasks keep running and may still deliver their results.
        userInfoAsynTask = new UserInfoAsynTask();
        userInfoAsynTask.execute(userId);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name through mcResource instead of through
        // generated R constants.
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_home_fragment"), null);

        backBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_back_btn"));
        refreshBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_refresh_btn"));
        settingBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_setting_btn"));
        followBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_add_follow_btn"));

        infoBox = (LinearLayout) view.findViewById(mcResource.getViewId("mc_forum_user_info_box"));
        infoBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_user_info_setting_btn"));

        iconImg = (ImageView) view.findViewById(mcResource.getViewId("mc_forum_user_icon_img"));
        nickText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_name_text"));
        statusText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_status"));
        genderText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_gender_text"));
        publishNumText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_topic_num_text"));
        replyNumText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_reply_num_text"));
        followNumText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_follow_text"));
        fanNumText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_fan_num_text"));
        levelBox = (LinearLayout) view.findViewById(mcResource.getViewId("mc_froum_user_level_box"));

        userTopicBox = (RelativeLayout) view.findViewById(mcResource.getViewId("mc_forum_user_topic_box"));
        userReplyBox = (RelativeLayout) view.findViewById(mcResource.getViewId("mc_forum_user_reply_box"));
        userFollowBox = (RelativeLayout) view.findViewById(mcResource.getViewId("mc_forum_follow_box"));
        userFanBox = (RelativeLayout) view.findViewById(mcResource.getViewId("mc_forum_fan_box"));
        loadingBox = (RelativeLayout) view.findViewById(mcResource.getViewId("mc_forum_loading_container"));
        progressBar = (MCProgressBar) view.findViewById(mcResource.getViewId("mc_forum_progress_bar"));

        // Has to run after backBtn and refreshBtn are found, since it reads and sets their
        // visibility.
        isRefreshOrBack();
        return view;
    }


    private void initMyUserHomeBox() {
        // The null check makes the panel inflate and wire up only once, even though refresh can be
        // called many times.
        if (myStub == null) {
            myStub = (ViewStub) view.findViewById(mcResource.getViewId("mc_forum_my_stub"));
            // Making a ViewStub visible inflates its layout in its place. The child views below
            // can only be found after that.
            myStub.setVisibility(View.VISIBLE);
            myUserHomeBox = (LinearLayout) view.findViewById(mcResource.getViewId("mc_forum_my_user_home_box"));
            myUserHomeBox.setVisibility(View.VISIBLE);

            messageText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_my_messages_text"));
            favoritesText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_favorites_text"));
            findFriendText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_find_friends_text"));
            logoutText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_logout_text"));
            aboutText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_about_text"));
            forumManageText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_user_manage_text"));

            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the favourites and find-friends items, this does nothing until a
                    // listener is set and a profile has loaded.
                    if (getUserTopicClickListener() != null && userInfoModel != null) {
                        userTopicClickListener.onMessageClick(v);
                    }
                }
            });
            favoritesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getUserTopicClickListener() != null && userInfoModel != null) {
                        userTopicClickListener.onUserFavoritesClick(v, userInfoModel, userId);
                    }
                }
            });
            findFriendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getUserTopicClickListener() != null && userInfoModel != null) {
                        userTopicClickListener.onUserFindFriendsClick(v);
                    }
                }
            });

            logoutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Logout asks for confirmation first. Cancel has no handler, so it only closes
                    // the dialog.
                    new AlertDialog.Builder(activity)
                            .setMessage(
                                    getResources().getString(mcResource.getStringId("mc_forum_logout_dialog")))
                            .setNegativeButton(
                                    getResources().getString(mcResource.getStringId("mc_forum_dialog_cancel")), null)
                            .setPositiveButton(mcResource.getStringId("mc_forum_dialog_confirm"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Unlike the other own-panel items, the confirm step
                                            // does not require userInfoModel, only a listener.
                                            if (getUserTopicClickListener() != null) {
                                                userTopicClickListener.onUserLogoutClick(v);
                                            }
                                        }
                                    }).show();
                }
            });

            aboutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AboutActivity.class);
                    activity.startActivity(intent);
                }
            });

            forumManageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ForumManageActivity.class);
                    // Starts the activity through the fragment, while the about item starts its
                    // activity through the host activity.
                    UserHomeFragment.this.startActivity(intent);
                }
            });
        }

    }

    private void initOtherUserHomeBox() {
        // Same one-time inflation as initMyUserHomeBox, but for the panel shown on other users'
        // pages.
        if (otherStub == null) {
            otherStub = (ViewStub) view.findViewById(mcResource.getViewId("mc_forum_other_stub"));
            otherStub.setVisibility(View.VISIBLE);
            otherUserHomeBox = (LinearLayout) view.findViewById(mcResource.getViewId("mc_forum_other_user_home_box"));
            otherUserHomeBox.setVisibility(View.VISIBLE);

            privateText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_private_text"));
            addBlackText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_add_cancel_black_text"));
            reportText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_report_user_text"));
            otherAboutText = (TextView) view.findViewById(mcResource.getViewId("mc_forum_other_about_text"));

            privateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (userInfoModel != null && getUserTopicClickListener() != null) {
                        userTopicClickListener.onPrivateClick(v, userInfoModel);
                    }
                }
            });
            addBlackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userInfoModel != null) {
                        // Optimistic toggle: the label and isBlack flip before BlackAsyncTask
                        // answers. For example, with isBlack false the label becomes the
                        // cancel-black text, BLACK_STATE is sent, and isBlack becomes true.
                        if (isBlack) {
                            addBlackText.setText(getResources().getString(
                                    mcResource.getStringId("mc_forum_add_black")));
                            new BlackAsyncTask().execute(UN_BLACK_STATE);
                            isBlack = false;
                        } else {
                            addBlackText.setText(getResources().getString(
                                    mcResource.getStringId("mc_forum_cancel_black")));
                            new BlackAsyncTask().execute(BLACK_STATE);
                            isBlack = true;
                        }
                    }
                }
            });
            reportText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfoModel != null && getUserTopicClickListener() != null) {
                        userTopicClickListener.onReportClick(v, userInfoModel);
                    }
                }
            });
            otherAboutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AboutActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows the refresh button only when the back button is GONE and hides it when the back button
     * is VISIBLE. If the back button is INVISIBLE, the refresh button is left as it is.
     */
    public void isRefreshOrBack() {
        if (backBtn.getVisibility() == View.GONE) {
            refreshBtn.setVisibility(View.VISIBLE);
        } else if (backBtn.getVisibility() == View.VISIBLE) {
            refreshBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so cancelling the live fetch keeps it
        // from touching this fragment's views after destroy.
        if (userInfoAsynTask != null && userInfoAsynTask.getStatus() != AsyncTask.Status.FINISHED) {
            userInfoAsynTask.cancel(true);
        }
    }

    /**
     * Fills the parts both kinds of page share, then shows one panel and hides the other. Each
     * panel is checked for null because only the panel that refresh built exists, and both exist
     * once the page has switched between users.
     */
    private void updateView(final UserInfoModel userInfoModel) {
        updateCommonUserView(userInfoModel);
        if (userInfoModel.getUserId() == currUserId) {
            if (myUserHomeBox != null) {
                myUserHomeBox.setVisibility(View.VISIBLE);
            }
            if (otherUserHomeBox != null) {
                otherUserHomeBox.setVisibility(View.GONE);
            }
            updateCurrUserView(userInfoModel);
        } else {
            if (myUserHomeBox != null) {
                myUserHomeBox.setVisibility(View.GONE);
            }
            if (otherUserHomeBox != null) {
                otherUserHomeBox.setVisibility(View.VISIBLE);
            }
            updateOtherUserView(userInfoModel);
        }
    }

    /**
     * Calls addBlackText, so it needs initOtherUserHomeBox to have run. The follow and black-list
     * tasks call this again to reset the local flags and faces from the model.
     */
    private void updateOtherUserView(UserInfoModel userInfoModel) {
        // Turning off infoBox stops its click handler from opening the own-info screen for someone
        // else's profile.
        infoBox.setEnabled(false);
        infoBtn.setVisibility(View.GONE);
        // An isFollow of 0 means not followed, and any other value counts as followed.
        if (userInfoModel.getIsFollow() == 0) {
            isFollow = false;
            followBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_personal_icon1"));
        } else {
            isFollow = true;
            followBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_personal_icon2"));
        }

        // Only an exact UN_BLACK_STATE counts as not blacklisted; every other value shows the
        // cancel label.
        if (userInfoModel.getBlackStatus() == UN_BLACK_STATE) {
            isBlack = false;
            addBlackText.setText(mcResource.getString("mc_forum_add_black"));
        } else {
            isBlack = true;
            addBlackText.setText(mcResource.getString("mc_forum_cancel_black"));
        }

    }

    private void updateCurrUserView(UserInfoModel userInfoModel) {
        infoBox.setEnabled(true);
        infoBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Every reload starts from the default head image, so a failed or skipped avatar load never
     * leaves the previous user's picture in place.
     */
    private void updateCommonUserView(UserInfoModel userInfoModel) {
        iconImg.setBackgroundDrawable(activity.getResources().getDrawable(
                mcResource.getDrawableId("mc_forum_head")));
        // GENDER_MALE and GENDER_DESCUZ_NONE have their own labels, and any other value shows the
        // woman label.
        if (userInfoModel.getGender() == GENDER_MALE) {
            genderText.setText(mcResource.getStringId("mc_forum_user_gender_man"));
        } else if (userInfoModel.getGender() == GENDER_DESCUZ_NONE) {
            genderText.setText(mcResource.getStringId("mc_forum_gender_secrecy"));
        } else {
            genderText.setText(mcResource.getStringId("mc_forum_user_gender_woman"));
        }

        // Only a status of exactly 1 shows as online.
        if (userInfoModel.getStatus() == 1) {
            statusText.setText(mcResource.getStringId("mc_forum_user_status_online"));
        } else {
            statusText.setText(mcResource.getStringId("mc_forum_user_status_offline"));
        }
        nickText.setText(userInfoModel.getNickname());
        // The counts are turned into strings first, because setText(int) would treat the number as
        // a string resource id.
        publishNumText.setText(userInfoModel.getTopicNum() + "");
        followNumText.setText(userInfoModel.getUserFriendsNum() + "");
        replyNumText.setText(userInfoModel.getReplyPostsNum() + "");
        fanNumText.setText(userInfoModel.getFollowNum() + "");
        // The settings button is offered only on one's own page, and the follow button only on
        // other users' pages.
        if (userInfoModel.getUserId() == currUserId) {
            settingBtn.setVisibility(View.VISIBLE);
            followBtn.setVisibility(View.GONE);
        } else {
            settingBtn.setVisibility(View.GONE);
            followBtn.setVisibility(View.VISIBLE);
        }
        // The avatar is fetched only when the stored picture-mode flag is on. Otherwise the
        // default head set above stays.
        if (SharedPreferencesDB.getInstance(getActivity()).getPicModeFlag()) {
            ImageCache.getInstance(activity).loadAsync(ImageCache.formatUrl(userInfoModel.getIcon(), "100x100"), new ImageCache.ImageCallback() {

                @Override
                public void onImageLoaded(final Drawable image, String imageUrl) {
                    // The callback posts its work through mHandler so that iconImg is changed on
                    // that handler's thread, and a null image falls back to the default head.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (image != null) {
                                iconImg.setBackgroundDrawable(image);
                            } else {
                                iconImg.setBackgroundDrawable(activity.getResources().getDrawable(
                                        mcResource.getDrawableId("mc_forum_head")));
                            }
                        }
                    });
                }
            });
        }
        // Clears the box first so that repeated updates do not build on the old level display. The
        // MCLevelView instance is not kept; it is given levelBox.
        levelBox.removeAllViews();
        new MCLevelView(activity, userInfoModel.getLevel(), levelBox, activity.getLayoutInflater(), LEVEL_NOWRAP);

    }

    @Override
    protected void initWidgetActions() {

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button reloads the same user, because refresh re-applies the current
                // userId.
                refresh();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        iconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon click passes on only when the model has a non-empty getIconUrl, which
                // is not the getIcon value used to load the image.
                if (userInfoModel != null && !StringUtil.isEmpty(userInfoModel.getIconUrl())
                        && getUserTopicClickListener() != null) {
                    userTopicClickListener.onIconClick(v, userInfoModel);
                }
            }
        });

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoModel != null && getUserTopicClickListener() != null) {
                    userTopicClickListener.onSettingClick(v);
                }
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userInfoModel != null) {
                    // Optimistic toggle like the black-list item. The face and isFollow flip now,
                    // and the task is given (currUserId, userId) in that order.
                    if (isFollow) {
                        followBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_personal_icon1"));
                        new UnfollowUserAsyncTask().execute(currUserId, userId);
                        isFollow = false;

                    } else {
                        followBtn.setBackgroundResource(mcResource.getDrawableId("mc_forum_personal_icon2"));
                        new FollowUserAsyncTask().execute(currUserId, userId);
                        isFollow = true;
                    }
                }

            }
        });

        userReplyBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserTopicClickListener() != null && userInfoModel != null) {
                    userTopicClickListener.onUserReplyClick(v, userInfoModel, userId);
                }
            }
        });

        userTopicBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserTopicClickListener() != null && userInfoModel != null) {
                    userTopicClickListener.onUserTopicClick(v, userInfoModel, userId);
                }
            }
        });

        userFollowBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserTopicClickListener() != null && userInfoModel != null) {
                    userTopicClickListener.onUserFollowClick(v, userInfoModel);
                }
            }
        });

        userFanBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserTopicClickListener() != null && userInfoModel != null) {
                    userTopicClickListener.onUserFanClick(v, userInfoModel);
                }
            }
        });
        // The info box and the info button open the same own-info screen. On other users' pages
        // the box is disabled and the button is hidden.
        infoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoModel != null) {
                    startActivity(new Intent(activity, UserMyInfoActivity.class));
                }
            }
        });

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoModel != null) {
                    startActivity(new Intent(activity, UserMyInfoActivity.class));
                }
            }
        });
    }


    /**
     * Loads one user's profile off the main thread, with the user id as its only parameter, and
     * hands a usable result to updateView.
     */
    private class UserInfoAsynTask extends AsyncTask<Long, Void, UserInfoModel> {

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the main thread; this posts through mHandler to show
            // the loading box and progress bar.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadingBox.setVisibility(View.VISIBLE);
                    progressBar.show();
                }
            });
        }

        @Override
        protected UserInfoModel doInBackground(Long... params) {
            long userInfoId = params[0];
            // A null result means nothing beyond hiding the loading box happens in onPostExecute.
            return userService.getUserInfo(userInfoId);
        }

        @Override
        protected void onPostExecute(UserInfoModel result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingBox.getVisibility() == View.VISIBLE) {
                        loadingBox.setVisibility(View.GONE);
                        progressBar.hide();
                    }
                }
            });
            if (result != null) {
                // A non-empty error code turns into a warning, and userInfoModel and the views
                // keep their previous contents.
                if (result.getErrorCode() != null && !"".equals(result.getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.getErrorCode()));
                } else {
                    // Deletes the cached copy of the avatar at its 100x100 URL before updateView
                    // asks ImageCache for that same URL.
                    String imgUrl = ImageCache.formatUrl(result.getIcon(), "100x100");
                    ImageCache.getInstance(activity).deleteImg(imgUrl);
                    userInfoModel = result;
                    // Overwrites the returned id with the requested userId, so updateView's
                    // own-or-other test matches the one refresh used.
                    userInfoModel.setUserId(userId);
                    updateView(userInfoModel);
                }
            }


        }
    }

    /**
     * Follows userId on behalf of currUserId. A null result means success, and any other string is
     * an error code.
     */
    private class FollowUserAsyncTask extends AsyncTask<Long, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Long... params) {
            long currentUserId = params[0];
            long focusId = params[1];
            return userService.followUser(currentUserId, focusId);
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
            } else {
                if (userInfoModel != null) {
                    // The model is updated before updateOtherUserView so that the redraw keeps the
                    // followed state instead of resetting it.
                    userInfoModel.setIsFollow(1);
                }
                warnMessageById("mc_forum_follow_succ");
                isFollow = true;
                try {
                    // The local mention-friend entry is added on a separate thread. The redraw
                    // below does not wait for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mentionFriendService.addLocalForumMentionFriend(currUserId, userInfoModel);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                updateOtherUserView(userInfoModel);
            }
        }
    }

    /**
     * Mirror of FollowUserAsyncTask: null means success, and success clears the model's follow
     * flag and removes the local mention-friend entry.
     */
    private class UnfollowUserAsyncTask extends AsyncTask<Long, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Long... params) {
            long currentUserId = params[0];
            long focusId = params[1];
            return userService.unfollowUser(currentUserId, focusId);
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
            } else {
				if(userInfoModel!=null){
					userInfoModel.setIsFollow(0);
				}
                warnMessageById("mc_forum_unfollow_succ");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mentionFriendService.deletedLocalForumMentionFriend(currUserId, userInfoModel);
                    }
                }).start();
                // Runs on the current thread right after the delete thread starts, so it does not
                // wait for that delete to finish.
                mentionFriendService.getFroumMentionFriend(currUserId);
                updateOtherUserView(userInfoModel);
            }
        }
    }

    /**
     * Sets the black-list state of userId for currUserId. The parameter is the target state,
     * BLACK_STATE or UN_BLACK_STATE, and it is kept in blackStatus.
     */
    private class BlackAsyncTask extends AsyncTask<Integer, Void, String> {

        private int blackStatus;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Integer... params) {
            blackStatus = params[0];
            return heartMsgService.setUserBlack(blackStatus, currUserId, userId);
        }

        @Override
        protected void onPostExecute(String result) {
            // Any non-empty result is an error code. Only a null result counts as success, so a
            // result that StringUtil.isEmpty accepts but that is not null falls through both
            // branches.
            if (!StringUtil.isEmpty(result)) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
            } else if (result == null) {
                // On success the model's state flips from what it held. For example,
                // UN_BLACK_STATE becomes BLACK_STATE with the black-user message, and the redraw
                // then sets isBlack to true and shows the cancel label.
                if (userInfoModel.getBlackStatus() == UN_BLACK_STATE) {
                    warnMessageById("mc_forum_black_user_succ");
                    userInfoModel.setBlackStatus(BLACK_STATE);
                } else if (userInfoModel.getBlackStatus() == BLACK_STATE) {
                    warnMessageById("mc_forum_un_black_user_succ");
                    userInfoModel.setBlackStatus(UN_BLACK_STATE);
                }
                if (blackStatus == BLACK_STATE) {
                    isBlack = true;
                }
                updateOtherUserView(userInfoModel);
            }
        }
    }

    public UserTopicClickListener getUserTopicClickListener() {
        return userTopicClickListener;
    }

    public void setUserTopicClickListener(UserTopicClickListener userTopicClickListener) {
        this.userTopicClickListener = userTopicClickListener;
    }

    @Override
    protected List<String> getAllImageURL() {
        // Returns null, so this fragment supplies no list of image URLs.
        return null;
    }
}
