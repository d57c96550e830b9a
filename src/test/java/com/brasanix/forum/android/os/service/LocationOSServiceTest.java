/*
 * Robolectric tests of LocationOSService. Before each test the forum server is reset, both
 * location permissions are granted and the service is created and started. fix() feeds a simulated
 * location through the location manager's shadow. awaitRow() waits for the service's saving thread
 * to write rows into the server's "locations" and "imLocations" collections. The tests then check
 * whose user id each row carries.
 */
package com.brasanix.forum.android.os.service;

import static com.brasanix.Await.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brasanix.forum.android.service.impl.UserServiceImpl;

import forumserver.ForumServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocationOSServiceTest {

	private ForumServer server;
	private Application app;
	private ServiceController<LocationOSService> controller;

	@Before
	public void setUp() throws Exception {
		server = ForumServer.startForTests();
		app = RuntimeEnvironment.getApplication();
		// Granted before the service is built so that its start can register for location updates.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		controller = Robolectric.buildService(LocationOSService.class).create().startCommand(0, 1);
	}

	/**
	 * simulateLocation hands the fix to the registered listeners; idling the main looper runs any
	 * callbacks posted to it, so the service has the fix when this returns.
	 */
	private void fix(String provider) {
		Location location = new Location(provider);
		location.setLongitude(37.62);
		location.setLatitude(55.75);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The collection, once the saving thread has put the fix's row into it. */
	private List<Map<String, Object>> awaitRow(final String name) throws Exception {
		// Waits for exactly one row, so a second row written for the same fix would keep the await
		// from ending.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.list(name).size() == 1;
			}
		});
		return server.list(name);
	}

	@Test
	public void aGpsFixIsSavedAsTheUsersLocationAndTheImLocation() throws Exception {
		new UserServiceImpl(app).login("bob@example.com", "bob12345");
		fix(LocationManager.GPS_PROVIDER);
		// the forum location is saved first, then the IM location
		awaitRow("imLocations");
		Map<String, Object> saved = server.list("locations").get(0);
		assertEquals(2L, saved.get("userId"));
		// Compared with a 1e-9 tolerance because the values come back as doubles.
		assertEquals(37.62, (Double) saved.get("longitude"), 1e-9);
		assertEquals(55.75, (Double) saved.get("latitude"), 1e-9);
	}

	@Test
	public void withoutLoginANetworkFixIsSavedOnlyAsTheImLocationAndASecondStartKeepsOneRun() throws Exception {
		// A second start command with start id 2; the one network listener checked next shows it
		// did not register again.
		controller.startCommand(0, 2);
		assertEquals(1, shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		fix(LocationManager.NETWORK_PROVIDER);
		// With no accessToken the server sees user id 0, and that is what the IM location row
		// records.
		assertEquals(0L, awaitRow("imLocations").get(0).get("userId"));
		// Without a login no forum location row is written.
		assertEquals(0, server.list("locations").size());
	}
}
