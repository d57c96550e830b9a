/*
 * Asks the system LocationManager for GPS and network fixes at most once a minute. Each fix
 * becomes a BDLocation whose type records the provider, together with a one-line Geocoder address,
 * and goes to the LocationDelegate. startLocation registers one listener for both providers and
 * stopLocation removes it. In once mode the listener removes itself at the first fix from
 * whichever provider answers first.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.location.BDLocation;

import java.util.List;

/**
 * Gets fixes from Android's LocationManager (GPS and network providers) and hands each on as a
 * BDLocation, typed by its provider, with the address when the Geocoder knows it.
 */
public class LocationUtil {

	private LocationManager locationManager;
	private Context context;
	private boolean isOnce;
	private LocationDelegate delegate;

	private LocationListener listener = new LocationListener() {

		public void onLocationChanged(Location location) {
			// A fix from any other provider keeps type 0.
			int type = 0;
			if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
				type = BDLocation.TypeGpsLocation;
			} else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
				type = BDLocation.TypeNetWorkLocation;
			}
			// The listener is removed before the delegate runs, so a delegate that calls
			// startLocation again is not undone by this stop.
			if (isOnce) {
				stopLocation();
			}
			// getAddress blocks on the Geocoder before the delegate hears of the fix. A null
			// address means the lookup found nothing or failed.
			delegate.locationResults(new BDLocation(type, location.getLongitude(), location.getLatitude(),
					getAddress(location)));
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * isOnce: stop after the first fix; otherwise fixes keep coming until stopLocation.
	 */
	public LocationUtil(Context context, boolean isOnce, LocationDelegate delegate) {
		this.context = context;
		this.isOnce = isOnce;
		this.delegate = delegate;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void startLocation() {
		try {
			// The arguments are a 60000 ms minimum interval and a 0 m minimum distance, so only
			// time limits the updates. If the GPS request throws, the network request is never
			// made.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, listener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, listener);
		} catch (Exception e) {
			// no location permission or provider: no fixes
		}
	}

	public void stopLocation() {
		// One call removes the listener from both providers.
		locationManager.removeUpdates(listener);
	}

	private String getAddress(Location location) {
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			// Asks for at most one result and returns its first address line. An empty result, or
			// any exception from the Geocoder, gives null.
			return addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Implemented by callers. This class only ever calls locationResults.
	 */
	public interface LocationDelegate {

		void locationResults(BDLocation location);

		void onReceivePoi(boolean apState, List<String> poiList);
	}
}
