package com.baidu.location;

/**
 * Stand-in for the location SDK's fix class (the SDK itself cannot be had here). It holds one fix
 * as LocationUtil hands it on from Android's LocationManager; only the members the app calls.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double longitude;
	private final double latitude;
	private final String addrStr;

	/**
	 * Unlike the SDK class, which has setters, this stub fixes all four values at construction.
	 */
	public BDLocation(int locType, double longitude, double latitude, String addrStr) {
		this.locType = locType;
		this.longitude = longitude;
		this.latitude = latitude;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
