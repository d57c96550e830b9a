/*
 * Android started service that runs a Baidu location request and stores each usable fix. Each
 * start command stops the running LocationUtil, builds a new one and starts it; onDestroy stops
 * it. Only network and GPS fixes are saved.
 */
package com.brasanix.forum.android.os.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.brasanix.forum.android.service.LocationService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.LocationServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.LocationUtil;

import java.util.List;

public class LocationOSService extends Service {
	
	private LocationUtil locationUtil = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Every start command begins a new location run; the running one is stopped first.
		if(locationUtil != null) {
			locationUtil.stopLocation();
		}
		initLocationUtil(this);
		locationUtil.startLocation();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(locationUtil != null) {
			locationUtil.stopLocation();
		}
	}
	
	public void initLocationUtil(Context context) {
		final LocationService saveLocationService = new LocationServiceImpl(context);
		final UserService userService = new UserServiceImpl(context);
		locationUtil = new LocationUtil(context, false, new LocationUtil.LocationDelegate() {
			public void locationResults(final BDLocation location) {
				// Any other location type, such as a failed or cached result, is dropped without
				// saving.
				if (location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeGpsLocation) {
					// The saves run on a new thread, so the callback returns without waiting for
					// them. The user location is saved only when logged in, while the IM SDK
					// location is saved for every fix.
					new Thread(new Runnable() {

						public void run() {
							boolean isLogin = userService.isLogin();
							if (isLogin) {
								saveLocationService.saveLocation(location.getLongitude(), location.getLatitude(), location.getAddrStr());
							}
							saveLocationService.saveIMSDKLocation(location.getLongitude(), location.getLatitude(), location.getAddrStr());
						}
						
					}).start();
					
				}
			}

			// POI results are ignored.
			public void onReceivePoi(boolean apState, List<String> poiList) {
			}
		});
	}

}
