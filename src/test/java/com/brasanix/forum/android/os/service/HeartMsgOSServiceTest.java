/*
 * Robolectric tests of HeartMsgOSService against the local forum server, whose state is reset to
 * its seed before each test. setUp shortens the service's static poll intervals and the server's
 * heartbeat time to 100 ms, so several poll passes happen within one await. Each test logs in (or
 * not) through UserServiceImpl, starts the service with start(), and reads what it broadcast from
 * the application's shadow. The broadcasts show unread counts, network-check failures, invites
 * stored in preferences and the service stopping itself. The statics set here are shared with the
 * service under test and with the other tests.
 */
package com.brasanix.forum.android.os.service;

import static com.brasanix.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import forumserver.ForumServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HeartMsgOSServiceTest {

	private ForumServer server;
	private Application app;
	/**
	 * Kept so tearDown can destroy the service that start() built; it stays null for a test that
	 * never calls start().
	 */
	private ServiceController<HeartMsgOSService> controller;

	@Before
	public void setUp() throws Exception {
		// startForTests reloads the seed, which also replaces hbTime, so the heartbeat time has to
		// be set after it.
		server = ForumServer.startForTests();
		server.hbTime = 100;
		app = RuntimeEnvironment.getApplication();
		// These are static fields of the service and must be set before start() builds it.
		HeartMsgOSService.HEART_USER_MSG_INTERVAL = 100;
		HeartMsgOSService.HEART_POST_INTERVAL = 100;
		HeartMsgOSService.HEART_BEAT_INTERVAL = 100;
		// Static and moved by stopsAfterTenMinutesWithoutARequest, so it is put back for every
		// test.
		BaseRestfulApiRequester.LAST_REQUEST_TIME = 0;
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
	}

	private void start() {
		// create() then startCommand with flags 0 and start id 1, as the system would on a first
		// startService.
		controller = Robolectric.buildService(HeartMsgOSService.class).create().startCommand(0, 1);
	}

	/**
	 * The service's own threads add broadcasts while this copies the list; a
	 * ConcurrentModificationException just means retry until one copy completes.
	 */
	private Intent[] sent() {
		while (true) {
			try {
				return shadowOf(app).getBroadcastIntents().toArray(new Intent[0]);
			} catch (java.util.ConcurrentModificationException e) {
				// the service's threads are still broadcasting
			}
		}
	}

	/** Whether a heartbeat broadcast with these counts was sent: reply, messages, @-notices, invites. */
	private Callable<Boolean> broadcast(final int reply, final int msg, final int relational, final int invite) {
		// A match needs all four counts and no NET_CHECK extra; the default of -1 keeps a missing
		// extra from matching an expected count of 0.
		return new Callable<Boolean>() {
			public Boolean call() {
				for (Intent intent : sent()) {
					if (!intent.hasExtra(HeartMsgOSService.NET_CHECK)
							&& intent.getIntExtra(HeartMsgOSService.REPLY_NOTICE_NUM, -1) == reply
							&& intent.getIntExtra(HeartMsgOSService.MSG_TOTAL_NUM, -1) == msg
							&& intent.getIntExtra(HeartMsgOSService.RELATIONAL_NOTICE_NUM, -1) == relational
							&& intent.getIntExtra(HeartMsgOSService.INVIATE_TOTAL_NUM, -1) == invite) {
						return true;
					}
				}
				return false;
			}
		};
	}

	@Test
	public void broadcastsTheUnreadCountsOfTheLoggedInUserAndKeepsPollingWithoutMobileData() throws Exception {
		// Version 2.0 is what the server reports at this login; the null mobile network info
		// checks that polling does not depend on mobile data.
		server.version = "2.0";
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// A null result from login is its success here.
		assertEquals(null, new UserServiceImpl(app).login("alice@example.com", "alice123"));
		start();
		// two senders with unread messages, one reply notice and one @-notice
		await(broadcast(0, 2, 0, 1));
		await(broadcast(1, 0, 1, 0));
		// the message poll comes round again
		await(new Callable<Boolean>() {
			public Boolean call() {
				int polls = 0;
				for (Intent intent : sent()) {
					polls += intent.getIntExtra(HeartMsgOSService.MSG_TOTAL_NUM, 0) == 2 ? 1 : 0;
				}
				return polls >= 2;
			}
		});
	}

	@Test
	public void storesTheInvitesAtVersion25AndKeepsPollingInvitesAfterAFailedPoll() throws Exception {
		// Logs in while the server still reports its default version 2.5, which the next line
		// checks was stored.
		new UserServiceImpl(app).login("alice@example.com", "alice123");
		assertEquals("2.5", SharedPreferencesDB.getInstance(app).getdiscusVersion());
		// reset() clears the server's tokens, so the token saved by that login is no longer known
		// to it.
		server.reset();
		// a heartbeat time of 0 leaves the polling intervals as they are
		server.hbTime = 0;
		start();
		// the old login is no longer known: the polls fail (a pass ends with the network check),
		// and a failure is no count
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sent().length > 0;
			}
		});
		// Every broadcast up to now must be a network-check one, so no failed poll broadcast
		// counts.
		for (Intent intent : sent()) {
			assertTrue(intent.hasExtra(HeartMsgOSService.NET_CHECK));
		}
		// log in again
		new UserServiceImpl(app).login("alice@example.com", "alice123");
		// the invite thread's own broadcast: the senders and no invite count
		await(broadcast(0, 2, 0, 0));
		final SharedPreferences prefs = app.getSharedPreferences("mc_forum_prefs", Context.MODE_PRIVATE);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getString("inviteListJson", null) != null;
			}
		});
		// Reads the first stored invite; the preference holds a JSON array.
		JSONArray invites = new JSONArray(prefs.getString("inviteListJson", null));
		assertEquals("Carol invites you to the photo club", invites.getJSONObject(0).getString("content"));
		// The polls that succeeded carried a heartbeat time of 0, and the interval set in setUp is
		// still in place after them.
		assertEquals(100, HeartMsgOSService.HEART_BEAT_INTERVAL);
	}

	@Test
	public void stopsAfterTenMinutesWithoutARequest() throws Exception {
		// Puts the last request exactly HEART_BEAT_TIME_OUT in the past, so the service's first
		// time-out check already finds the limit reached.
		BaseRestfulApiRequester.LAST_REQUEST_TIME = System.currentTimeMillis() - HeartMsgOSService.HEART_BEAT_TIME_OUT;
		start();
		// A one-element array lets the anonymous Callable hand the stopped-service intent out to
		// the assert below.
		final Intent[] stopped = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStoppedService gives null until the service has stopped itself.
				return (stopped[0] = shadowOf(app).getNextStoppedService()) != null;
			}
		});
		assertEquals(HeartMsgOSService.class.getName(), stopped[0].getComponent().getClassName());
	}
}
