/*
 * Base screen for the forum activities: onCreate loads the shared resource lookups, registers the
 * activity with the application and points the image caches at one directory. It then calls the
 * subclass hooks initData, initViews, initNavView, initWidgetActions and onTheme in that order, so
 * each hook can use the state set up before it. Between onStart and onStop it listens for
 * heartbeat and pop notice broadcasts, and the heartbeat click callbacks build intents through
 * MCForumHelper. The shared ProgressDialog field ties showProgressDialog, hideProgressDialog and
 * back together, and onDestroy recycles the bitmaps whose urls the subclass returns.
 */
package com.brasanix.base.android.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.android.ui.activity.receiver.PopNoticeReceiver;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCBitmapImageCache;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;
import com.brasanix.forum.android.application.McForumApplication;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.update.android.ui.activity.receiver.helper.NoticeReceiverHelper;
import com.pelmevex.app12693.Manifest;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity implements
        MCConstant {

    /**
     * Created in onCreate on the main thread, so runnables posted to it run on that thread.
     */
    protected Handler mHandler;
    protected List<String> recycleUrls; //需要回收的图片Url集合
    /**
     * Fetched in onCreate using the simple class name as its key; onDestroy hands it the urls to
     * recycle.
     */
    protected AsyncTaskLoaderImage asyncTaskLoaderImage;
    protected String appKey;
    protected Intent intent;
    protected MCResource resource;
    protected MCThemeResource themeResource;
    protected HeartBeatReceiver heartBeatReceiver;
    protected PopNoticeReceiver popNoticeReceiver = null;
    /**
     * Fetched in onCreate, so the keyboard helpers below need onCreate to have run first.
     */
    private InputMethodManager imm;
    /**
     * Holds only the most recent dialog from showProgressDialog; hideProgressDialog and back act
     * on that one.
     */
    protected ProgressDialog myDialog;

    //心跳类click回调
    HeartBeatReceiver.HeartBeatClickListener beatClickListener = new HeartBeatReceiver.HeartBeatClickListener() {

        // Each callback casts its Context to Activity, so the context handed in must be an
        // Activity or the cast throws ClassCastException. The user list and message callbacks both
        // pass 2 to MCForumHelper, reply passes 0 and at-reply passes 1.
        @Override
        public Intent onUserListClick(Context context) {
            return MCForumHelper.onBeatClickListener((Activity) context, 2);
        }

        @Override
        public Intent onReplyClick(Context context) {
            return MCForumHelper.onBeatClickListener((Activity) context, 0);
        }

        @Override
        public Intent onAtReplyClick(Context context) {
            return MCForumHelper.onBeatClickListener((Activity) context, 1);
        }

        @Override
        public Intent onMsgClick(List<HeartMsgModel> heartMsgList, Context context) {
            return MCForumHelper.onBeatClickListener((Activity) context, 2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The resource lookups are loaded first because the hooks below and warnMessageById
        // resolve ids through them.
        resource = MCResource.getInstance(getApplicationContext());
        themeResource = MCThemeResource.getInstance(getApplicationContext(), "packageName");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        appKey = new ForumServiceImpl().getForumKey(this);
        mHandler = new Handler();
        recycleUrls = new ArrayList<String>();
        // Paired with remove in onDestroy; the logout menu item calls finishAllActivity on the
        // same application object.
        McForumApplication.getInstance().addAcitvity(this);

        // The loader's directory is set before its getInstance call, and all three caches get the
        // same LOCAL_POSITION_DIR.
        AsyncTaskLoaderImage.setImageCacheDir(LOCAL_POSITION_DIR);
        asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(getApplicationContext(), getClass().getSimpleName());
        ImageCache.setImageCacheDir(LOCAL_POSITION_DIR);
        MCBitmapImageCache.setImageCacheDir(LOCAL_POSITION_DIR);

        // Android requires window features to be requested before any content is added, so this
        // call stays ahead of the subclass hooks.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Data is prepared before views are built; initNavView and initWidgetActions then work on
        // the views that initViews created, and onTheme restyles them last.
        initData();
        initViews();

        initNavView(this, resource, themeResource);
        initWidgetActions();
        onTheme();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item with id 2, the id that onOptionsItemSelected checks before calling
        // finishAllActivity.
        menu.add(0, 2, 0, resource
                .getStringId("mc_forum_user_logout_app"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                McForumApplication.getInstance().finishAllActivity();
                break;
        }

        // Returns true for any item, so items with other ids are reported as handled but do
        // nothing here.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Receivers are registered here and unregistered in onStop, so they are registered only
        // between onStart and onStop; the app's one update notice receiver moves between onResume
        // and onPause, which Android runs for the leaving screen before the arriving one.
        regBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MCAdExhibitionHelper.checkReceiver(this);
        NoticeReceiverHelper.getInstance(this).registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NoticeReceiverHelper.getInstance(this).unRegisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subclass decides which image urls belong to this screen, and they go to the loader
        // for recycling.
        List<String> urls = getRecycledImgUrls();
        asyncTaskLoaderImage.recycleBitmaps(urls);
        // Keyed by this instance's toString().
        MCAdExhibitionHelper.resetGifView(this, toString());
        McForumApplication.getInstance().remove(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initWidgetActions();

    /**
     * The returned list goes straight to recycleBitmaps in onDestroy.
     */
    protected abstract List<String> getRecycledImgUrls();

    /**
     * Takes a string resource name, not display text; resource resolves the name to an id.
     */
    protected void warnMessageById(String warnMessId) {
        Toast.makeText(this, resource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
    }

    protected void warnMessageByStr(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    protected void regBroadcastReceiver() {
        // Both receivers are created once per activity and reused on every later onStart; onStop
        // unregisters them but keeps the objects.
        if (heartBeatReceiver == null) {
            heartBeatReceiver = new HeartBeatReceiver(this);
        }

        if (popNoticeReceiver == null) {
            popNoticeReceiver = new PopNoticeReceiver(this);
        }

        // The listener and both notification flags are set again on each registration.
        heartBeatReceiver.setHeartBeatClickListener(beatClickListener);
        //设置展示广播通知
        heartBeatReceiver.setShowReplyNotification(true);
        heartBeatReceiver.setShowRelationalNotification(true);

        IntentFilter filter = new IntentFilter();
        // The action is prefixed with the package name, so for package p the heartbeat action is
        // p.forum.service.heart.beat.notify.
        filter.addAction(this.getPackageName()
                + ".forum.service.heart.beat.notify");
        // Passing the APP_BROADCAST permission means only senders holding it can deliver to this
        // receiver; the null handler makes onReceive run on the main thread.
        registerReceiver(heartBeatReceiver, filter, Manifest.permission.APP_BROADCAST, null);

        IntentFilter filterNotice = new IntentFilter();
        filterNotice.addAction(this.getPackageName()
                + ".forum.service.pop.notice.notify");
        registerReceiver(popNoticeReceiver, filterNotice, Manifest.permission.APP_BROADCAST, null);
    }

    protected void unregBroadcastReceiver() {
        // After regBroadcastReceiver has run both receivers exist, so following a normal onStart
        // both are unregistered here.
        if (heartBeatReceiver != null) {
            unregisterReceiver(heartBeatReceiver);
        }
        if (popNoticeReceiver != null) {
            unregisterReceiver(popNoticeReceiver);
        }
    }

    /**
     * str is a string resource name for the message. obj may be null; if it is given, the back key
     * cancels it.
     */
    protected void showProgressDialog(String str, final AsyncTask obj) {
        myDialog = new ProgressDialog(this);

        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  // 设置ProgressDialog 的进度条风格
        myDialog.setTitle(getResources().getString(resource.getStringId("mc_forum_dialog_tip")));  // 设置ProgressDialog 标题文
        myDialog.setMessage(getResources().getString(resource.getStringId(str)));  // 设置ProgressDialog 提示信息
        myDialog.setIndeterminate(false);  // 设置ProgressDialog 的进度条是否不明确
        myDialog.setCancelable(true);  // 设置ProgressDialog 是否可以按退回键取消

        // On back the dialog closes, an unfinished task is cancelled with interruption, and a
        // UserMyInfoActivity.LoadAsyncTask also finishes this screen. Returning true consumes
        // every key, back or not.
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { //按的是回退键
                    hideProgressDialog();
                    if (obj != null && obj.getStatus() != AsyncTask.Status.FINISHED) {
                        obj.cancel(true);
                    }
                    if (obj instanceof UserMyInfoActivity.LoadAsyncTask) {
                        finish();
                    }
                }
                return true;
            }
        });

        myDialog.show();
    }

    protected void hideProgressDialog() {
        // cancel dismisses the dialog and also fires any cancel listener.
        if (myDialog != null) {
            myDialog.cancel();
        }
    }

    protected void back() {
        // A back press closes an open progress dialog first; only a later press finishes the
        // activity.
        if (myDialog != null && myDialog.isShowing()) {
            hideProgressDialog();
        } else {
            finish();
        }
    }

    public void hideSoftKeyboard() {
        // Nothing happens without a focused view, since the window token comes from it.
        // HIDE_NOT_ALWAYS leaves alone a keyboard the user forced open.
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftKeyboard() {

        if (getCurrentFocus() != null)
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    public void showSoftKeyboard(View view) {
        // Focus is requested first because the input method shows only for the focused view.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void clearNotification() { //清除通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the heartbeat's notifications, ids 1, 2 and 3, are cleared. Any other ids stay.
        notificationManager.cancel(HeartBeatReceiver.MSG_NOTIFICATION_ID);
        notificationManager.cancel(HeartBeatReceiver.RELATIONAL_NOTIFICATION_ID);
        notificationManager.cancel(HeartBeatReceiver.REPLY_NOTIFICATION_ID);
    }

    protected void onTheme() {
        try {
            // All three lookups share one try, so the first missing view or resource also skips
            // the lookups after it.
            findViewById(resource
                    .getViewId("mc_forum_top_bar_box"))
                    .setBackgroundDrawable(
                            themeResource
                                    .getDrawable("mc_forum_top_bar_bg"));
            findViewById(
                    resource.getViewId("mc_forum_back_btn"))
                    .setBackgroundDrawable(
                            themeResource
                                    .getDrawable("mc_forum_top_bar_button1"));

            ((TextView) findViewById(resource
                    .getViewId("mc_forum_title_text")))
                    .setTextColor(themeResource
                            .getColor("mc_forum_tool_bar_normal_color"));
        } catch (Exception e) {
            // 控件或主题资源缺失时忽略
        }

    }

    /**
     * Runs after initViews, so a subclass that overrides it can rely on its views existing.
     */
    protected void initNavView(Activity activity, MCResource resource, MCThemeResource themeResource) {
        MCForumHelper.initNav(activity, resource, themeResource);
    }
}
