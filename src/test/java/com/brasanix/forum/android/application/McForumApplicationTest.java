package com.brasanix.forum.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.brasanix.forum.android.os.service.HeartMsgOSService;
import com.brasanix.forum.android.os.service.LocationOSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class McForumApplicationTest {

	@Test
	public void theStartRunsTheHeartbeatAndLocationServices() {
		McForumApplication app = (McForumApplication) RuntimeEnvironment.getApplication();
		assertSame(app, McForumApplication.getInstance());
		assertEquals(HeartMsgOSService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(LocationOSService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
