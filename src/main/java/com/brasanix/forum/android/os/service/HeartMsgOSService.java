/*
 * Android started service that polls the forum server on background threads and reports counts by
 * broadcast. onCreate builds the threads and the HeartMsgServiceImpl they share. Each start
 * command stores the icon extra and starts every thread that is not running; the invite thread
 * starts only when the stored version is "2.5". On each pass a thread calls the stop helper once
 * API requests have been idle past HEART_BEAT_TIME_OUT, polls, may send a one-off mobile-network
 * broadcast, and then sleeps. The sleep lengths are static and can be overwritten by the server's
 * hbTime. All broadcasts use the action formed from the package name plus SERVER_NOTIFICATION_MSG.
 */
package com.brasanix.forum.android.os.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.os.service.helper.HeartBeatOSServiceHelper;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HeartMsgOSService extends Service {

	private final String TAG = "HeartBeatOSService";
	private HeartMsgService heartMsgService;
	/**
	 * Set only by stopService. Each poll thread checks it before every pass.
	 */
	private boolean isStopMonitorServer = false;
	/**
	 * Each thread field doubles as its loop's identity check. A thread keeps looping only while
	 * its field still points at it, so replacing or nulling the field retires the thread held
	 * before.
	 */
	private HeartBeatThread heartMsgThread;
	private HeartDiscuzBeatThread heartInviteBeatThread;
	private HeartPostsBeatThread heartPostsBeatThread;
	/**
	 * Int read from the start intent's APP_ICON_GET_INTENT extra, default 0, and sent back as
	 * APP_ICON_SEND_INTENT on every count broadcast.
	 */
	private int icon = 0;
	/**
	 * Shared by all three threads. Once any of them sends the mobile-network broadcast it becomes
	 * 1 and none sends again, until a thread beginning its run resets it to 0.
	 */
	private int netTips = 0;
	//消息提醒心跳时间间隔:3分钟
	public static int HEART_BEAT_INTERVAL = 3 * 60 * 1000;
	//版块更新时间间隔:3分钟
	public static int HEART_POST_INTERVAL = 3 * 60 * 1000;
	//消息更新时间间隔:20秒
	public static int HEART_USER_MSG_INTERVAL = 20 * 1000;
	//默认消息更新时间为false(通知，短信心跳时间)
	public static boolean heartTime = false;
	
	/**
	 * 心跳超时时间
	 */
	public static final int HEART_BEAT_TIME_OUT = 10 * 60 * 1000;
	public static final boolean IS_HEART_BEAT_TIME_OUT = true;

	public static final String APP_ICON_GET_INTENT = "service_app_icon";
	public static final String APP_ICON_SEND_INTENT = "receiver_app_icon";
	/**
	 * Appended to getPackageName() to form the action of every broadcast this service sends.
	 */
	public static final String SERVER_NOTIFICATION_MSG = ".forum.service.heart.beat.notify";
	public static final String HEART_MSG_LIST = "heartMsgList";

	/**
	 * Extra keys for the four counts that each count broadcast carries.
	 */
	public static final String REPLY_NOTICE_NUM = "reply_notice_num";
	public static final String MSG_TOTAL_NUM = "msg_total_num";
	public static final String INVIATE_LIST = "invite_list";
	public static final String INVIATE_TOTAL_NUM = "invite_total_num";
	public static final String RELATIONAL_NOTICE_NUM = "relational_notice_num";
	
	/**
	 * A receiver tells the network broadcast from a count broadcast by NET_CHECK, which only the
	 * network broadcast sets; MOBILE_NET carries its flag.
	 */
	public static final String NET_CHECK = "netCheck";
	public static final String MOBILE_NET = "mobileNet";

	// 消息列表
	private List<HeartMsgModel> heartMsgList;
	/**
	 * Taken by setHeartMsgList. The two polls that read and replace heartMsgList are synchronized
	 * on the service, so one thread never works on a list the other is replacing.
	 */
	private final Object heartMsgListLock = new Object();

	public boolean isStopMonitorServer() {
		return isStopMonitorServer;
	}

	public void setStopMonitorServer(boolean isStopMonitorServer) {
		this.isStopMonitorServer = isStopMonitorServer;
	}

	/**
	 * Binding is not offered, so the service runs only through start commands.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		initService();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// A null intent leaves icon at its previous value.
		if (intent != null) {
			icon = intent.getIntExtra(APP_ICON_GET_INTENT, 0);
		}

		// Runs on every start command, so repeated starts only relaunch threads that are not
		// alive.
		startService();
	}

	private void setHeartMsgList(final List<HeartMsgModel> heartMsgList) {
		synchronized (heartMsgListLock) {
			this.heartMsgList = heartMsgList;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopService();
	}

	private void initService() {
		heartMsgThread = new HeartBeatThread();
		heartPostsBeatThread = new HeartPostsBeatThread();
		heartInviteBeatThread = new HeartDiscuzBeatThread();
		heartMsgService = new HeartMsgServiceImpl(this);
	}

	private void startService() {
		// Thread.start on a finished thread throws IllegalThreadStateException; the catch starts a
		// new thread in its place, so a later start command restarts a thread that has ended.
		if (!heartMsgThread.isAlive()) {
			try {
				heartMsgThread.start();
			} catch (Exception e) {
				heartMsgThread = new HeartBeatThread();
				heartMsgThread.start();
			}
		}
		if (!heartPostsBeatThread.isAlive()) {
			try {
				heartPostsBeatThread.start();
			} catch (Exception e) {
				heartPostsBeatThread = new HeartPostsBeatThread();
				heartPostsBeatThread.start();
			}
		}
		SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(getApplicationContext());
		// For any other stored version, heartInviteBeatThread is never started and
		// HEART_BEAT_INTERVAL is never updated.
		if(sharedPreferencesDB.getdiscusVersion().equals("2.5")) {
			if (!heartInviteBeatThread.isAlive()) {
				try {
					heartInviteBeatThread.start();
				} catch (Exception e) {
					heartInviteBeatThread = new HeartDiscuzBeatThread();
					heartInviteBeatThread.start();
				}
			}
		}
		
	}

	private void stopService() {
		// No thread is interrupted. A thread in the middle of a pass finishes the pass and its
		// sleep, then fails the loop check and ends.
		setStopMonitorServer(true);
		heartMsgThread = null;
		heartPostsBeatThread = null;
		heartInviteBeatThread = null;
	}

	/**
	 * Message poll: runs getHeartIMSDKBeatList every HEART_USER_MSG_INTERVAL milliseconds, which
	 * is 20000 unless a server hbTime has replaced it.
	 */
	private class HeartBeatThread extends Thread {

		public void run() {
			try {
				ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netTips = 0;
				while (!isStopMonitorServer()
						&& heartMsgThread == Thread.currentThread()) {
					// The timeout counts only once some request has set LAST_REQUEST_TIME above 0.
					// Against the 600000 ms limit, a last request 10 minutes old or older triggers
					// the stop helper, and this pass still polls afterwards.
					if (BaseRestfulApiRequester.LAST_REQUEST_TIME > 0
							&& DateUtil.getCurrentTime()
									- BaseRestfulApiRequester.LAST_REQUEST_TIME >= HEART_BEAT_TIME_OUT) {
						HeartBeatOSServiceHelper
								.stopHeartBeatService(HeartMsgOSService.this);
					}
					getHeartIMSDKBeatList();
					if (netTips == 0) {
						NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						// Missing mobile network info gives a null state, which never equals
						// CONNECTED, so nothing is sent.
						NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
						if (mobile == NetworkInfo.State.CONNECTED && netTips == 0
								&& SharedPreferencesDB.getInstance(HeartMsgOSService.this)
												.getPicModeFlag()) {
							// Sent at most once while netTips stays 1, and only with a connected
							// mobile network and the picture mode flag set.
							boardcastToReceiver(true);
							netTips++;
						}
					}
					Thread.sleep(HEART_USER_MSG_INTERVAL);
				}
			} catch (InterruptedException inte) {
				inte.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * 邀请信息心跳
	 * 
	 */

	private class HeartDiscuzBeatThread extends Thread {

		/**
		 * Same pass as the message thread, but it polls getHeartDiscuzBeatList.
		 */
		public void run() {
			try {
				ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netTips = 0;
				while (!isStopMonitorServer() && heartInviteBeatThread == Thread.currentThread()) {
					if (BaseRestfulApiRequester.LAST_REQUEST_TIME > 0 && DateUtil.getCurrentTime() 
							- BaseRestfulApiRequester.LAST_REQUEST_TIME >= HEART_BEAT_TIME_OUT) {
						HeartBeatOSServiceHelper.stopHeartBeatService(HeartMsgOSService.this);
					}
					getHeartDiscuzBeatList();
					if (netTips == 0) {
						NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
						if (mobile == NetworkInfo.State.CONNECTED && netTips == 0
								&& SharedPreferencesDB.getInstance(HeartMsgOSService.this).getPicModeFlag()) {
							boardcastToReceiver(true);
							netTips++;
						}
					}
					// getHeartDiscuzBeatList rewrites HEART_BEAT_INTERVAL on every pass with a server hbTime above 0.
					Thread.sleep(HEART_BEAT_INTERVAL);
				}
			} catch (InterruptedException inte) {
				inte.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class HeartPostsBeatThread extends Thread {

		/**
		 * Same pass again, polling getHeartPost and sleeping HEART_POST_INTERVAL, 180000 ms by
		 * default.
		 */
		public void run() {
			try {
				ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netTips = 0;
				while (!isStopMonitorServer()
						&& heartPostsBeatThread == Thread.currentThread()) {
					if (BaseRestfulApiRequester.LAST_REQUEST_TIME > 0
							&& DateUtil.getCurrentTime()
									- BaseRestfulApiRequester.LAST_REQUEST_TIME >= HEART_BEAT_TIME_OUT) {
						HeartBeatOSServiceHelper
								.stopHeartBeatService(HeartMsgOSService.this);
					}
					getHeartPost();
					if (netTips == 0) {
						NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
						if (mobile == NetworkInfo.State.CONNECTED && netTips == 0
								&& SharedPreferencesDB.getInstance(HeartMsgOSService.this)
												.getPicModeFlag()) {
							boardcastToReceiver(true);
							netTips++;
						}

					}
					Thread.sleep(HEART_POST_INTERVAL);
				}
			} catch (InterruptedException inte) {
				inte.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 消息心跳更新
	 */
	private synchronized void getHeartIMSDKBeatList() {
		// Synchronized on the service together with getHeartDiscuzBeatList, so the message and
		// invite threads never run the two at once.
		SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(getApplicationContext());
		String version = sharedPreferencesDB.getdiscusVersion();
		// For "2.0" the server result replaces the whole list, a null result included.
		if (version.equals("2.0")) {
			setHeartMsgList(heartMsgService.getIMSDKListMessage(
					new UserServiceImpl(getApplicationContext()).getLoginUserId(),
					version));
		}else if (version.equals("2.5")) {
			// For "2.5" the list kept from the invite poll stays in place. Only the first entry's
			// invite JSON and invite count are copied from the new result, and only when both
			// lists have entries. A list that was null starts empty, so nothing is copied.
			if (heartMsgList == null) {
				heartMsgList = new ArrayList<HeartMsgModel>();
			}
			List<HeartMsgModel> forumHeartMsgList = heartMsgService.getIMSDKListMessage(
					new UserServiceImpl(getApplicationContext()).getLoginUserId(),
					version);
			if (forumHeartMsgList != null && forumHeartMsgList.size() > 0) {
				if (heartMsgList != null && heartMsgList.size() > 0) {
					heartMsgList.get(0).setInviteListJson(
							forumHeartMsgList.get(0).getInviteListJson());
					heartMsgList.get(0).setInviteTotalNum(
							forumHeartMsgList.get(0).getInviteTotalNum());
				}
			}
		}
		if (heartMsgList != null && !heartMsgList.isEmpty()) {
			int hbTime = heartMsgList.get(0).getHbTime();
			// With heartTime true the message interval keeps its current value and the server
			// value is ignored.
			if (hbTime > 0 && !heartTime) {
				HEART_USER_MSG_INTERVAL = hbTime;
			}
			int inviteTotalNum = heartMsgList.get(0).getInviteTotalNum();
			// The JSON is saved only for a positive count, so a zero count leaves the last saved
			// JSON in place.
			if (inviteTotalNum > 0) {
				sharedPreferencesDB.setInviteListJson(
						heartMsgList.get(0).getInviteListJson());
			}
			// Example: three entries whose first has inviteTotalNum 2 broadcast reply 0, messages
			// 3, relational 0, invites 2.
			if (heartMsgList.size() > 0 || inviteTotalNum > 0) {
				boardcastToReceiver(0, heartMsgList.size(), 0, inviteTotalNum);
			}
		}

	}
	
	/**
	 * 
	 * 邀请信息心跳获取
	 * 
	 */
	private synchronized void getHeartDiscuzBeatList() {
		// The first fetch passes 0. When its first entry lists users, a second fetch passes 1 and
		// JSON built from that list, and its result replaces the list.
		heartMsgList = heartMsgService.getHeartBeatListMessageByNet(0);
		if (heartMsgList != null && heartMsgList.size() > 0
				&& heartMsgList.get(0).getUserList().size() > 0) {
			setHeartMsgList(heartMsgService.getHeartBeatListMessageUpdateByNet(
					1,
					heartMsgService
							.creartUserInfoJson(heartMsgList)));
		}
		// A failed poll leaves an empty list: nothing is broadcast and the interval stays.
		if(heartMsgList == null){
			heartMsgList = new ArrayList<HeartMsgModel>();
		}
		if (heartMsgList != null && !heartMsgList.isEmpty()) {
			int hbTime = heartMsgList.get(0).getHbTime();
			// Example: hbTime 60000 makes the invite interval 60000 ms. With heartTime true it
			// instead copies HEART_USER_MSG_INTERVAL, 20000 by default.
			if (hbTime > 0) {
				if (!heartTime) {
					HEART_BEAT_INTERVAL = hbTime;
				} else {
					HEART_BEAT_INTERVAL = HEART_USER_MSG_INTERVAL;
				}
			}
			if (heartMsgList.size() > 0) {
				// The invite count goes out as 0 here; only the message poll reports invites.
				boardcastToReceiver(0, heartMsgList.size(), 0, 0);
			}
		}

	}

	/**
	 * Not synchronized, since it reads no shared list. It always adopts a positive server hbTime,
	 * whatever heartTime holds.
	 */
	private void getHeartPost() {
		// Kept apart from the field, which holds the message senders the other threads count.
		List<HeartMsgModel> heartMsgList = heartMsgService.getHeartBeatListPostByNet();
		if (heartMsgList != null && !heartMsgList.isEmpty()) {
			int hbTime = heartMsgList.get(0).getHbTime();
			if (hbTime > 0) {
				HEART_POST_INTERVAL = hbTime;
			}
			int replyNoticeNum = heartMsgList.get(0).getReplyNoticeNum();
			int relationalNoticeNum = heartMsgList.get(0)
					.getRelationalNoticeNum();
			// Example: replyNoticeNum 2 with relationalNoticeNum 0 sends reply 2 and the other
			// counts 0. Two zero counts send nothing.
			if (replyNoticeNum > 0 || relationalNoticeNum > 0) {
				boardcastToReceiver(replyNoticeNum, 0, relationalNoticeNum, 0);
			}
		}
	}

	/**
	 * Sets all four count extras plus icon on every call, so a receiver sees 0 for each count the
	 * calling poll does not report.
	 */
	private void boardcastToReceiver(int replyNoticeNum, int msgTotalNum,
			int relationalNoticeNum, int inviteTotalNum) {
		Intent intent = new Intent(
				getPackageName() + SERVER_NOTIFICATION_MSG);
		intent.putExtra(REPLY_NOTICE_NUM, replyNoticeNum);
		intent.putExtra(MSG_TOTAL_NUM, msgTotalNum);
		intent.putExtra(RELATIONAL_NOTICE_NUM, relationalNoticeNum);
		intent.putExtra(APP_ICON_SEND_INTENT, icon);
		intent.putExtra(INVIATE_TOTAL_NUM, inviteTotalNum);
		sendBroadcast(intent);
	}

	/**
	 * Carries only NET_CHECK and MOBILE_NET, with no counts or icon; every caller passes true.
	 */
	private void boardcastToReceiver(boolean isMobileNet) {
		Intent intent = new Intent(
				getPackageName() + SERVER_NOTIFICATION_MSG);
		intent.putExtra(NET_CHECK, true);
		intent.putExtra(MOBILE_NET, isMobileNet);
		sendBroadcast(intent);
	}

	/**
	 * Static, so the flag is shared by every instance and persists across service restarts within
	 * the process.
	 */
	public static boolean isHeartTime() {
		return heartTime;
	}

	public static void setHeartTime(boolean heartTime) {
		HeartMsgOSService.heartTime = heartTime;
	}

}
