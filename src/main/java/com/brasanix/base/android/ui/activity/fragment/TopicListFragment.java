/*
 * Shows one forum board's topics a page at a time, in one of five listing modes (all, essence,
 * hot, poll, by post time), with an expandable panel of sub-boards in a list header. initData
 * reads the board id and name from the hosting activity's intent, and initViews builds the list
 * with a search header, a sub-board header and a pager footer, then asks the pager bar for page 1.
 * goToPage picks an AsyncTask subclass by showState; each task fetches the page and requests ads
 * in the background, then on the UI thread replaces the adapter and topicList with the new page.
 * Choosing a mode from the drop-down empties the list and reloads from page 1, and the publish
 * button checks posting permission before opening the publish screen.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.MCPositionUtil;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.delegate.GoToPageDelegate;
import com.brasanix.base.android.ui.activity.delegate.RefreshContentDelegate;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.android.ui.activity.view.MCFooterPagerBar;
import com.brasanix.base.android.ui.activity.view.MCHeaderSearchView;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 论坛帖子列表
 */
public class TopicListFragment extends BaseFragment implements
        GoToPageDelegate, MCConstant, MCAdInitDataDelegate {

    /**
     * Rebuilt from scratch after every successful page load in onPostExecute; clearCache only
     * swaps its list.
     */
    private TopicListAdapter adapter;
    /**
     * Set from the activity in initData and used to inflate sub-board rows; initViews uses its own
     * parameter of the same name instead.
     */
    private LayoutInflater inflater;
    /**
     * Pull-to-refresh list holding, in order, the search header, the sub-board header and, while
     * there is more than one page, the pager footer.
     */
    private PullToRefreshListView listView;
    /*** 列表头"返回"按钮 */
    private Button backBtn;
    /*** 列表头"发帖"按钮 */
    private Button publishBtn;
    /*** 选择板块布局 */
    private LinearLayout boardNameLayout;
    /*** 选择板块名 */
    private TextView boardNameText;
    /*** 板块选择箭头 */
    private ImageView selectArrowImg;

    /**
     * Drop-down of listing modes; the publish button and the back key both check its visibility to
     * close it first.
     */
    private LinearLayout topicTypeBox;

    /**
     * Each of these five entries closes the drop-down, empties the list, sets showState and
     * reloads from page 1.
     */
    private TextView allPostsText;
    private TextView essencePostsText;
    private TextView hotPostsText;
    private TextView pollPostsText;
    private TextView postsTimeText;
    /*** 板块下帖子列表 */
    private List<TopicModel> topicList;
    /*** 板块id */
    private long boardId = 0;
    /**
     * Overwritten in initData by the intent's "boardName" extra, which is null when the extra is
     * absent; shown as the title in "all" mode and passed to each adapter.
     */
    private String boardName = "";

    /**
     * Used by the five fetch tasks; the permission task makes its own instance.
     */
    private PostsService postsService;
    /**
     * Overlay shown together with the drop-down; touching it closes the drop-down.
     */
    private RelativeLayout transparentLayout;

    /**
     * Footer pager; onPostExecute removes it from the list when there is at most one page, and
     * onPreExecute adds it back before the next load.
     */
    private MCFooterPagerBar pagerBar;

    /**
     * Kept hidden until the first page load finishes.
     */
    private View headerSearchView;
    private TextView boardCategoryText;
    /**
     * Second list header; boardCategoryBox inside it receives the sub-board rows once, on the
     * first load that carries a board list.
     */
    private View headerBoardCategoryView;
    private LinearLayout boardCategoryBox;
    private RelativeLayout boardBox;
    /**
     * Arrow beside the sub-board label, turned 90 degrees while the sub-board box is open.
     */
    private ImageView boardGoImg;

    private MCAdHelper mCAdHelper;

    /*** 显示状态 */
    private int showState = SHOW_ALL_TOPIC;
    /*** 全部帖子 */
    private static final int SHOW_ALL_TOPIC = 1;
    /*** 精华帖子 */
    private static final int SHOW_ESSENCE_TOPIC = 2;
    /*** 热门帖子 */
    private static final int SHOW_HOT_TOPIC = 3;
    /*** 投票帖子 */
    private static final int SHOW_VOTE_TOPIC = 4;
    /*** 按时间显示帖子 */
    private static final int SHOW_POSTS_TIME = 5;

    /**
     * Mirrors whether the drop-down is open; showTopicTypeBox compares against it, so a call that
     * asks for the current state does nothing.
     */
    private boolean isShowTopicTypeBox = false;
    /**
     * Open state of the sub-board box, flipped by each tap on the sub-board label.
     */
    private boolean isShowBoard = false;
    /**
     * Passed to every fetch, to the pager's page count and to the ad position calculation, so all
     * three agree on page length.
     */
    private int pageSize = DEFAULT_PAGE_SIZE;

    /**
     * mAnimationUp and mAnimationDown flip the mode arrow through 180 degrees; animationUp and
     * animationDown turn the sub-board arrow through 90 degrees.
     */
    private Animation mAnimationUp;
    private Animation mAnimationDown;
    private Animation animationDown;
    private Animation animationUp;
    /**
     * Starting list position for ads, read from a string resource in initData while it is still 0.
     */
    private int adPosition = 0;

    /**
     * Reloads whichever page the pager currently shows, the same action as pull-to-refresh.
     */
    private RefreshContentDelegate refreshContentDelegate = new RefreshContentDelegate() {

        @Override
        public void refreshContent() {
            pagerBar.goToPage(pagerBar.getCurrentPage());
        }
    };

    /**
     * Prepares the state initViews relies on: initViews hands inflater, mCAdHelper, topicList and
     * adPosition to the first adapter, so these must already be set.
     */
    @Override
    protected void initData() {
        inflater = LayoutInflater.from(activity);
        mCAdHelper = new MCAdHelper(activity);
        // getLongExtra returns 0 when the intent has no "boardId" extra, so a missing id is
        // requested as board 0.
        boardId = activity.getIntent().getLongExtra("boardId", 0);
        boardName = activity.getIntent().getStringExtra("boardName");
        topicList = new ArrayList<TopicModel>();
        initAnimationAction();
        initBoardAnimationAction();
        postsService = new PostsServiceImpl(activity);
        // The resource string is parsed as an integer; text that is not a number makes the Integer
        // constructor throw NumberFormatException.
        if (adPosition == 0) {
            adPosition = new Integer(activity.getResources().getString(
                    mcResource.getStringId(
                            "mc_forum_topic_list_position")));
        }
    }

    /**
     * Builds the list, its two headers and the pager footer, binds an adapter over the still empty
     * topicList, and starts the first load.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent; the base class is expected to attach the returned view.
        view = inflater.inflate(mcResource.getLayoutId(
                "mc_forum_topic_list_fragment"), null);
        // The pager bar receives this fragment as its GoToPageDelegate.
        pagerBar = new MCFooterPagerBar(activity, this);

        listView = (PullToRefreshListView) view.findViewById(mcResource
                .getViewId("mc_forum_lv"));
        backBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_back_btn"));
        publishBtn = (Button) view.findViewById(mcResource
                .getViewId("mc_forum_publish_btn"));
        boardNameLayout = (LinearLayout) view.findViewById(mcResource
                .getViewId(
                        "mc_forum_board_name_layout"));
        boardNameText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_board_name_text"));
        selectArrowImg = (ImageView) view.findViewById(mcResource
                .getViewId("mc_forum_select_arrow_img"));
        transparentLayout = (RelativeLayout) view.findViewById(mcResource
                .getViewId("mc_forum_transparent_box"));
        topicTypeBox = (LinearLayout) view.findViewById(mcResource
                .getViewId("mc_forum_topic_type_box"));
        allPostsText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_all_posts_text"));
        essencePostsText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_essence_posts_text"));
        hotPostsText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_hot_posts_text"));
        pollPostsText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_vote_posts_text"));
        postsTimeText = (TextView) view.findViewById(mcResource
                .getViewId("mc_forum_posts_time_text"));
        headerSearchView = new MCHeaderSearchView(activity).getHeaderSearchView();
        headerBoardCategoryView = inflater.inflate(mcResource.getLayoutId(
                "mc_forum_header_board_view"), null);
        boardCategoryText = (TextView) headerBoardCategoryView.findViewById(mcResource.getViewId(
                "mc_forum_board_category_text"));
        boardBox = (RelativeLayout) headerBoardCategoryView.findViewById(mcResource.getViewId(
                "mc_forum_board_box"));
        boardGoImg = (ImageView) headerBoardCategoryView.findViewById(mcResource.getViewId(
                "mc_forum_go_box"));
        boardCategoryBox = (LinearLayout) headerBoardCategoryView.findViewById(mcResource
                .getViewId("mc_forum_board_category_box"));

        // Both headers are added as non-selectable, search header first, so the sub-board header
        // sits directly below it.
        listView.addHeaderView(headerSearchView, null, false);
        listView.addHeaderView(headerBoardCategoryView, null, false);
        // Headers and footers are added before setAdapter, because older Android versions reject
        // them once an adapter is set.
        listView.addFooterView(pagerBar.getView());
        headerSearchView.setVisibility(View.GONE);
        // Search header and pager stay hidden until a page load succeeds, when onPostExecute shows
        // them.
        pagerBar.getView().setVisibility(View.GONE);

        boardNameText.setText(boardName);
        // This first adapter only shows the empty list; each successful load replaces it.
        adapter = new TopicListAdapter(activity, topicList, boardName, mHandler,
                inflater, mCAdHelper, pageSize, asyncTaskLoaderImage,
                adPosition, null, this);

        listView.setAdapter(adapter);
        listView.removeFooterLayout();
        headerSearchView.setVisibility(View.GONE);
        // Starts the first load for page 1 in the mode held by showState, SHOW_ALL_TOPIC by
        // default.
        pagerBar.goToPage(1);
        return view;
    }

    /**
     * Fills the sub-board header from the first topic's board list and category fields, so the
     * list must have at least one element. It is called only while boardCategoryBox is empty,
     * which keeps rows from being added twice. A category type of 1 gives one board per row, 2
     * gives two per row, and any other value adds no rows, though the header still shows its label
     * and count.
     */
    public void updateBoardView(List<TopicModel> topicModelList) {
        List<BoardModel> boardList = topicModelList.get(0).getBoardList();
        boardBox.setVisibility(View.VISIBLE);
        // Each tap shows or hides the sub-board rows and turns the arrow to match, toggling
        // isShowBoard.
        boardCategoryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowBoard) {
                    boardCategoryBox.setVisibility(View.GONE);
                    isShowBoard = false;
                    boardGoImg.startAnimation(animationUp);
                } else {
                    boardCategoryBox.setVisibility(View.VISIBLE);
                    isShowBoard = true;
                    boardGoImg.startAnimation(animationDown);
                }
            }
        });
        // The label is the resource text followed by the category count in brackets; a count of 3
        // appends "(3)".
        boardCategoryText.setText(activity.getResources().getString(mcResource.getStringId(
                "mc_forum_seed_board"))
                + "("
                + topicModelList.get(0).getBoardCategoryCount()
                + ")");

        if (topicModelList.get(0).getBoardCategoryType() == 1) {
            // 单列显示子板块
            singleBoardList(boardList);
        } else if (topicModelList.get(0).getBoardCategoryType() == 2) {
            doubleBoardList(boardList);
        }
    }

    /**
     * Each BoardModel in boardList stands for one row, and its getBoards() holds the one or two
     * boards for the left and right halves. Each row is inflated, filled, given click handlers and
     * appended to boardCategoryBox.
     */
    private void doubleBoardList(final List<BoardModel> boardList) {
        for (int i = 0; i < boardList.size(); i++) {
            View view = inflater.inflate(mcResource.getLayoutId("mc_forum_board_double_item"),
                    null);
            TextView boardLeftName = (TextView) view.findViewById(mcResource.getViewId(
                    "mc_forum_board_left_name_text"));
            TextView leftTodayTotal = (TextView) view.findViewById(mcResource.getViewId(
                    "mc_forum_board_left_today_total_text"));
            TextView boardLeftTime = (TextView) view.findViewById(mcResource.getViewId(
                    "mc_forum_board_left_time_text"));
            TextView boardRightName = (TextView) view.findViewById(mcResource.getViewId(
                    "mc_forum_board_right_name_text"));
            TextView rightTodayTotal = (TextView) view.findViewById(mcResource.getViewId(
                    "mc_forum_board_right_today_total_text"));
            TextView boardRightTime = (TextView) view.findViewById(mcResource.getViewId(
                    "mc_forum_board_right_time_text"));
            LinearLayout boardLeftBox = (LinearLayout) view.findViewById(mcResource.getViewId(
                    "mc_forum_board_left_item_box"));
            LinearLayout boardRightBox = (LinearLayout) view.findViewById(mcResource.getViewId(
                    "mc_forum_board_right_item_box"));
            ImageView line = (ImageView) view.findViewById(mcResource.getViewId(
                    "mc_forum_board_double_line"));
            // Divider line hidden in every row.
            line.setVisibility(View.GONE);
            BoardModel boardModel = boardList.get(i);
            final List<BoardModel> models = boardModel.getBoards();
            // The last row of an odd number of boards holds one board: its right half stays empty.
            if (models != null && !models.isEmpty()) {
                updateDoubleItemView(models.get(0), boardLeftName,
                        leftTodayTotal, boardLeftTime);
                updateDoubleItemView(models.size() == 2 ? models.get(1) : null, boardRightName,
                        rightTodayTotal, boardRightTime);

            }
            // Opens another TopicListFragmentActivity for the left board, so browsing sub-boards
            // stacks a new list screen with the chosen board's id and name as extras.
            boardLeftBox.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TopicListFragmentActivity.class);
                    intent.putExtra("boardId", models.get(0).getBoardId());
                    intent.putExtra("boardName", models.get(0).getBoardName());
                    startActivity(intent);
                }
            });
            boardRightBox.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // A row with a single board has nothing to open on its right side, so the tap
                    // is ignored.
                    if (models.size() < 2) {
                        return;
                    }
                    Intent intent = new Intent(activity, TopicListFragmentActivity.class);
                    intent.putExtra("boardId", models.get(1).getBoardId());
                    intent.putExtra("boardName", models.get(1).getBoardName());
                    startActivity(intent);
                }
            });
            boardCategoryBox.addView(view);
        }
    }

    /**
     * Fills one half of a two-board row, or blanks all three text views when board is null. Names
     * longer than 5 characters are cut to their first 4 plus "...": "ABCDEF" shows as "ABCD...",
     * while a 5-character name shows whole.
     */
    private void updateDoubleItemView(BoardModel board, TextView boardNameText,
            TextView boardTotalText, TextView boardTimeText) {
        if (board != null) {
            if (board.getBoardName().length() > 5) {
                boardNameText.setText(board.getBoardName().substring(0, 4)
                        + "...");
            } else {
                boardNameText.setText(board.getBoardName());
            }
            // Today's count is shown in brackets with only the digits coloured: "(12)" has length
            // 4, so characters 1 to 3, "12", get the highlight colour. A count of 0 shows nothing.
            if (board.getTodayPostsNum() > 0) {
                String todayTotal = "(" + board.getTodayPostsNum() + ")";
                MCColorUtil.setTextViewPart(activity, boardTotalText,
                        todayTotal, 1, todayTotal.length() - 1,
                        "mc_forum_text_hight_color");
            } else {
                boardTotalText.setText("");
            }

            boardTimeText.setText(DateUtil.getFormatTime(board
                    .getLastPostsDate()));
        } else {
            boardNameText.setText("");
            boardTotalText.setText("");
            boardTimeText.setText("");
        }

    }

    /**
     * Adds one full-width row per board, showing its name, topic total, post total, today's count
     * and last update. Tapping a row opens another topic list for that board.
     */
    private void singleBoardList(final List<BoardModel> boardList) {
        for (int i = 0; i < boardList.size(); i++) {
            View view = inflater.inflate(mcResource
                    .getLayoutId("mc_forum_board_item"), null);
            TextView boardName = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_name_text"));
            TextView boardTime = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_time_text"));
            TextView boardTotal = (TextView) view.findViewById(mcResource
                    .getViewId(
                            "mc_forum_board_topic_total_text"));
            TextView boardPosts = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_board_posts_text"));
            TextView todayTotal = (TextView) view.findViewById(mcResource
                    .getViewId("mc_forum_today_total_text"));
            ImageView line = (ImageView) view.findViewById(mcResource.getViewId(
                    "mc_forum_board_line"));
            line.setVisibility(View.GONE);
            final BoardModel boardModel = boardList.get(i);
            boardName.setText(boardModel.getBoardName());
            // Topics and posts appear as two parts of one figure: 10 topics and 57 posts show as
            // "10" and " / 57".
            boardTotal.setText(boardModel.getTopicTotalNum() + "");
            int totalPostsNum = boardModel.getPostsTotalNum();
            boardPosts.setText(" / " + totalPostsNum);
            if (boardModel.getTodayPostsNum() > 0) {
                String todayTotalStr = "(" + boardModel.getTodayPostsNum() + ")";
                MCColorUtil.setTextViewPart(activity, todayTotal, todayTotalStr,
                        1, todayTotalStr.length() - 1,
                        "mc_forum_text_hight_color");
            } else {
                todayTotal.setText("");
            }
            // The last-update time is shown only when both the date and the post total are above
            // zero; otherwise the "no update" text is shown.
            if (boardModel.getLastPostsDate() > 0 && totalPostsNum > 0) {
                boardTime.setText(activity.getString(mcResource.getStringId("mc_forum_board_last_update"))
                        + DateUtil.getFormatTime(boardModel.getLastPostsDate()));
            } else {
                // This setText overload takes a string resource id and shows that resource's text.
                boardTime.setText(mcResource.getStringId("mc_forum_board_no_update"));
            }
            boardCategoryBox.addView(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TopicListFragmentActivity.class);
                    intent.putExtra("boardId", boardModel.getBoardId());
                    intent.putExtra("boardName", boardModel.getBoardName());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Wires the header buttons, the mode drop-down, the overlay and pull-to-refresh.
     */
    @Override
    protected void initWidgetActions() {

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        // While the drop-down is open, a tap only closes it; otherwise the posting permission
        // check runs.
        publishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (topicTypeBox.getVisibility() == View.VISIBLE) {
                    showTopicTypeBox(false);
                    isShowTopicTypeBox = false;
                } else {
                    new PublishPermissionAsynTask().execute();
                }
            }
        });

        // The board title acts as the drop-down toggle.
        boardNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShowTopicTypeBox) {
                    showTopicTypeBox(true);
                } else {
                    showTopicTypeBox(false);
                }
            }
        });

        // In each mode handler, showState is set before pagerBar.goToPage(1), since goToPage picks
        // its fetch task from showState.
        allPostsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopicTypeBox(false);
                // "All" restores the board name as the title; the other modes show the tapped
                // entry's own text.
                boardNameText.setText(boardName);
                // Empties the list before the fetch, so the previous mode's topics do not stay on
                // screen while the new ones load.
                clearCache();
                showState = SHOW_ALL_TOPIC;
                pagerBar.goToPage(1);
            }

        });

        essencePostsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopicTypeBox(false);
                boardNameText.setText(essencePostsText.getText());
                clearCache();
                showState = SHOW_ESSENCE_TOPIC;
                pagerBar.goToPage(1);
            }
        });

        hotPostsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopicTypeBox(false);
                boardNameText.setText(hotPostsText.getText());
                clearCache();
                showState = SHOW_HOT_TOPIC;
                pagerBar.goToPage(1);
            }
        });
        transparentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch is not consumed and still reaches the views below.
                if (transparentLayout.getVisibility() == View.VISIBLE) {
                    showTopicTypeBox(false);
                }
                return false;
            }
        });
        postsTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopicTypeBox(false);
                boardNameText.setText(postsTimeText.getText());
                clearCache();
                showState = SHOW_POSTS_TIME;
                pagerBar.goToPage(1);
                isShowTopicTypeBox = false;
            }
        });

        pollPostsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopicTypeBox(false);
                boardNameText.setText(pollPostsText.getText());
                clearCache();
                showState = SHOW_VOTE_TOPIC;
                pagerBar.goToPage(1);
                isShowTopicTypeBox = false;
            }
        });

        // Pull-to-refresh reloads the current page in the current mode.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pagerBar.goToPage(pagerBar.getCurrentPage());
            }
        });
    }

    /**
     * Shows or hides the drop-down together with its overlay and plays the matching arrow
     * animation. It returns early when the state already matches, so the arrow never replays the
     * same turn.
     */
    private void showTopicTypeBox(boolean isShowTopicTypeBox) {
        if (this.isShowTopicTypeBox != isShowTopicTypeBox) {
            this.isShowTopicTypeBox = isShowTopicTypeBox;

            if (isShowTopicTypeBox) {
                topicTypeBox.setVisibility(View.VISIBLE);
                transparentLayout.setVisibility(View.VISIBLE);
                selectArrowImg.startAnimation(mAnimationDown);
            } else {
                topicTypeBox.setVisibility(View.GONE);
                transparentLayout.setVisibility(View.GONE);
                selectArrowImg.startAnimation(mAnimationUp);
            }
        }
    }

    /**
     * Rotations pivot on the arrow's centre and last 250 ms; setFillAfter keeps the end angle, so
     * the arrow stays flipped after the drop-down opens.
     */
    private void initAnimationAction() {
        // 上翻到下
        mAnimationDown = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationDown.setInterpolator(new LinearInterpolator());// 不停顿
        mAnimationDown.setDuration(250);
        mAnimationDown.setFillAfter(true);
        // 下翻到上
        mAnimationUp = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationUp.setInterpolator(new LinearInterpolator());// 不停顿
        mAnimationUp.setDuration(250);
        mAnimationUp.setFillAfter(true);
    }
    
    /**
     * Same settings as the mode arrow, but through 90 degrees, from pointing right to pointing
     * down and back.
     */
    private void initBoardAnimationAction() {
        // 右翻到下
        animationDown = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        animationDown.setInterpolator(new LinearInterpolator());// 不停顿
        animationDown.setDuration(250);
        animationDown.setFillAfter(true);
        // 下翻到右
        animationUp = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        animationUp.setInterpolator(new LinearInterpolator());// 不停顿
        animationUp.setDuration(250);
        animationUp.setFillAfter(true);
    }

    /**
     * Frees the current thumbnails and gives the adapter a new empty list. Bitmaps must be
     * recycled before topicList is replaced, because getImageURL reads the old list.
     */
    private void clearCache() {
        asyncTaskLoaderImage.recycleBitmaps(getImageURL(topicList));
        topicList = new ArrayList<TopicModel>();
        adapter.setTopicList(topicList);
        adapter.notifyDataSetInvalidated();
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives the base class the thumbnail URLs of the topics now on screen.
     */
    @Override
    protected List<String> getAllImageURL() {
        return getImageURL(topicList);
    }

    /**
     * Runs on the UI thread before each fetch and gives the adapter an empty ad map, so no ads
     * from the previous load stay attached.
     */
    @Override
    public void initDataOnPreExecute() {
        adapter.setAdHashMap(new HashMap<Integer, List<AdModel>>());
    }

    /**
     * Runs on the background thread inside doInBackground. Ads are requested only when the page
     * has topics and its first item carries no error code. Slots come from MCPositionUtil, using
     * adPosition, pageSize, the page length and AD_NUM, and the results arrive through the
     * delegate.
     */
    @Override
    public void getDataDoInBackground(List currentPageContentList, int page) {
        List<TopicModel> topicList = currentPageContentList;
        if (topicList != null && !topicList.isEmpty()) {
            if (StringUtil.isEmpty(topicList.get(0).getErrorCode())) {
                List<Integer> positions = MCPositionUtil.createRefreshPosition(
                        adPosition, pageSize, topicList.size(), AD_NUM);

                MCAdExhibitionHelper.getAdData(activity, toString(), true,
                        positions, mCAdHelper, null,
                        new MCAdGetViewDelegate() {

                            @Override
                            public void updateMCAdView(List<AdModel> result) {
                                // All returned ads are stored under key 1 of a fresh map, and the
                                // adapter is redrawn.
                                HashMap<Integer, List<AdModel>> adHashMap = new HashMap<Integer, List<AdModel>>();
                                adHashMap.put(1, result);
                                adapter.setAdHashMap(adHashMap);
                                adapter.notifyDataSetInvalidated();
                                adapter.notifyDataSetChanged();
                            }

                        }, appKey);
            }
        }
    }

    /**
     * Marks every topic of the loaded page with page 1, whatever page was requested.
     */
    @Override
    public void updateDataOnPostExecute(List currentPageContentList) {
        List<TopicModel> topicModelList = currentPageContentList;
        int size = topicModelList.size();
        for (int i = 0; i < size; i++) {
            topicModelList.get(i).setPage(1);
        }
    }
    
    /**
     * Starts a fetch for the given page in the mode held by showState; an unknown state falls back
     * to the full topic list.
     */
    @Override
    public void goToPage(int page) {
        listView.onRefreshWithOutListener();
        
        switch (showState) {
        case SHOW_ALL_TOPIC:
            // boardId and page are boxed to Long and Integer here, matching the casts in
            // doInBackground.
            new ObtainTopicInfoTask().execute(boardId, page);
            break;
        case SHOW_ESSENCE_TOPIC:
            new ObtainEssenceTopicInfoTask().execute(boardId, page);
            break;
        case SHOW_HOT_TOPIC:
            new ObtainHotTopicInfoTask().execute(boardId, page);
            break;
        case SHOW_VOTE_TOPIC:
            new ObtainVoteTopicInfoTask().execute(boardId, page);
            break;
        case SHOW_POSTS_TIME:
            new ObtainPostsTimeTopicInfoTask().execute(boardId, page);
            break;
        default:
            new ObtainTopicInfoTask().execute(boardId, page);
            break;
        }
    }

    /**
     * 获取图片url
     */
    private List<String> getImageURL(List<TopicModel> topicList) {
        List<String> imgUrl = new ArrayList<String>();
        if (topicList != null && !topicList.isEmpty()) {
            for (int i = 0, j = topicList.size(); i < j; i++) {
                TopicModel topicModel = topicList.get(i);
                if (!StringUtil.isEmpty(topicModel.getPicPath())) {
                    imgUrl
                            .add(AsyncTaskLoaderImage.formatUrl(topicModel
                                    .getBaseUrl()
                                    + topicModel.getPicPath(), "100x100"));
                }
            }
        }
        return imgUrl;
    }

    /**
     * Shared flow for every page fetch: subclasses supply only the service call in getTopicList.
     * The task expects params of a Long board id followed by an Integer page.
     */
    private abstract class AbstractObtainTopicInfoTask extends
            AsyncTask<Object, Void, List<TopicModel>> {

        protected abstract List<TopicModel> getTopicList(long boardId, int page);

        @Override
        protected void onPreExecute() {
            // Scrolls to the top and re-adds the pager footer if an earlier one-page result
            // removed it.
            listView.setSelection(0);
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(pagerBar.getView());
            }
            pagerBar.getView().setVisibility(View.GONE);
            initDataOnPreExecute();
        }

        @Override
        protected List<TopicModel> doInBackground(Object... params) {
            // Any other parameter types make these casts throw ClassCastException.
            long boardId = (Long) params[0];
            int page = (Integer) params[1];

            List<TopicModel> topicList = getTopicList(boardId, page);
            // The ad request runs here on the background thread, before the list is handed to
            // onPostExecute.
            getDataDoInBackground(topicList, page);
            return topicList;
        }

        @Override
        protected void onPostExecute(List<TopicModel> topicModelList) {
            // A null or empty result shows the "no topics" toast, and a first item carrying an
            // error code shows the converted error. In all three cases the previous list stays on
            // screen. Only a successful result replaces the adapter.
            listView.onRefreshComplete();
            headerSearchView.setVisibility(View.VISIBLE);
            if (topicModelList != null) {
                if (topicModelList.isEmpty()) {
                    Toast.makeText(
                            activity,
                            getString(mcResource
                                    .getStringId(
                                            "mc_forum_no_topic_receive")),
                            Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.isEmpty(topicModelList.get(0)
                        .getErrorCode())) {
                    Toast.makeText(
                            activity,
                            MCForumErrorUtil.convertErrorCode(activity,
                                    topicModelList.get(0).getErrorCode()),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // topicList still holds the previous page here, so this frees the old
                    // thumbnails before topicList is replaced below.
                    asyncTaskLoaderImage.recycleBitmaps(getImageURL(topicList));
                    pagerBar.getView().setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    // The pager works out its page count from the total topic count and pageSize;
                    // when that comes to one page or fewer, the footer is removed.
                    pagerBar.updatePagerInfo(topicModelList.get(0)
                            .getTotalNum(), pageSize);
                    if (pagerBar.getTotalPage() <= 1
                            && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(pagerBar.getView());
                    }
                    updateDataOnPostExecute(topicModelList);
                    // The sub-board header is built only on the first successful load that carries
                    // a board list, because afterwards boardCategoryBox already has children.
                    if (topicModelList.get(0).getBoardList() != null &&
                            boardCategoryBox.getChildCount() == 0) {
                        updateBoardView(topicModelList);
                    }
                    List<TopicModel> tempList = new ArrayList<TopicModel>();
                    // A result of one item with topic id 0 is treated as no topics, and the
                    // adapter gets an empty list.
                    if(topicModelList.size() == 1 && 
                            topicModelList.get(0).getTopicId() == 0){
                        topicModelList = tempList;
                    }
                    adapter = new TopicListAdapter(activity, topicModelList,
                            boardName, mHandler, inflater, mCAdHelper, pageSize, 
                            asyncTaskLoaderImage, adPosition, null, TopicListFragment.this);
                    listView.setAdapter(adapter);
                    // 初始位置显示帖子列表
                    listView.setSelection(1);
                    // topicList now points at the displayed page, so clearCache, getAllImageURL
                    // and the next load's recycling all work on it.
                    topicList = topicModelList;
                }
            } else {
                Toast.makeText(activity, getString(mcResource
                        .getStringId("mc_forum_no_topic_receive")),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the full topic list for the board.
     */
    private class ObtainTopicInfoTask extends AbstractObtainTopicInfoTask {

        @Override
        protected List<TopicModel> getTopicList(long boardId, int page) {
            return postsService.getBoardTopicList(boardId, page,
                    pageSize);
        }
    }

    /**
     * Fetches the hot topics.
     */
    private class ObtainHotTopicInfoTask extends AbstractObtainTopicInfoTask {

        @Override
        protected List<TopicModel> getTopicList(long boardId, int page) {
            return postsService.getHotBoardTopicList(boardId, page,
                    pageSize);
        }
    }

    /**
     * Fetches the essence topics.
     */
    private class ObtainEssenceTopicInfoTask extends
            AbstractObtainTopicInfoTask {

        @Override
        protected List<TopicModel> getTopicList(long boardId, int page) {
            return postsService.getEssenceBoardTopicList(boardId, page,
                    pageSize);
        }
    }

    /**
     * Fetches topics through the post-time service call.
     */
    private class ObtainPostsTimeTopicInfoTask extends
            AbstractObtainTopicInfoTask {

        @Override
        protected List<TopicModel> getTopicList(long boardId, int page) {
            return postsService.getPostTimeBoardTopicList(boardId, page,
                    pageSize);
        }
    }

    /**
     * Fetches poll topics.
     */
    private class ObtainVoteTopicInfoTask extends
            AbstractObtainTopicInfoTask {

        @Override
        protected List<TopicModel> getTopicList(long boardId, int page) {
            return postsService.getPollBoardTopicList(boardId, page,
                    pageSize);
        }
    }

    /**
     * 判断发帖权限
     */
    class PublishPermissionAsynTask extends AsyncTask<Void, Void, String> {

        /**
         * Runs the permission query on a background thread through a fresh service instance.
         */
        @Override
        protected String doInBackground(Void... params) {
            PostsService postsService = new PostsServiceImpl(activity);

            return postsService.getPublishPermission(boardId);
        }

        /**
         * A null result lets the user post. A non-null result blocks posting: a non-empty code is
         * first shown as a converted error message, and in both cases the permission toast
         * follows.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                if (!result.equals("")) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result));
                }
                Toast.makeText(
                        activity,
                        mcResource.getString("mc_forum_publish_permission"),
                        Toast.LENGTH_LONG).show();
            } else {
                HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                param.put("boardId", boardId);
                param.put("boardName", boardName);

                // The publish screen is opened here only when LoginInterceptor.doInterceptor
                // returns true, with the board id and name passed as extras.
                if (LoginInterceptor.doInterceptor(activity, PublishTopicActivity.class, param)) {
                    Intent intent = new Intent(activity, PublishTopicActivity.class);
                    intent.putExtra("boardId", boardId);
                    intent.putExtra("boardName", boardName);
                    startActivity(intent);
                }
            }
        }
    }
    
    /**
     * Back closes an open drop-down and returns false instead of the base class's result; other
     * keys, and back with the drop-down closed, go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean b;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(topicTypeBox.getVisibility() == View.VISIBLE){
                showTopicTypeBox(false);
                b = false;
            } else {
                b = super.onKeyDown(keyCode, event);
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
