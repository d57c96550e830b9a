/*
 * Robolectric tests of the application's start-up work: starting the application starts the
 * heartbeat service and then the location service. Opening the launcher screen asks for fine
 * location, and granting it starts the location service once more. Both tests read the services
 * started on the one test application through its shadow's queue of started-service intents.
 */
package com.brasanix.forum.android.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.forum.android.os.service.HeartMsgOSService;
import com.brasanix.forum.android.os.service.LocationOSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class McForumApplicationTest {

	@Test
	public void theStartRunsTheHeartbeatAndLocationServices() {
		// RuntimeEnvironment gives the application Robolectric built for this test, so assertSame
		// checks that getInstance hands back that same object after start-up.
		McForumApplication app = (McForumApplication) RuntimeEnvironment.getApplication();
		assertSame(app, McForumApplication.getInstance());
		// getNextStartedService takes the started-service intents off the queue in start order, so
		// the two asserts also require the heartbeat service to start before the location service.
		assertEquals(HeartMsgOSService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(LocationOSService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void theLauncherAsksForLocationAndAGrantStartsTheLocationServiceAgain() {
		McForumApplication app = (McForumApplication) RuntimeEnvironment.getApplication();
		// Clearing the queue drops the location start made at application start, so the assert at
		// the end can only see a start caused by the grant.
		shadowOf(app).clearStartedServices();
		// setup() drives the launcher through create, start and resume, which is when its
		// permission request is made.
		TopicListFragmentActivity launcher = Robolectric.buildActivity(TopicListFragmentActivity.class).setup().get();
		PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, asked.requestedPermissions);
		// The shadow's permission state and the result array below both say granted, so the test
		// holds whichever of the two the activity checks.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(LocationOSService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
