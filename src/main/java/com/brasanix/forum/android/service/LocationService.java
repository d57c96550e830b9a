/*
 * Sends a location, as longitude, latitude and a place name, to the forum or to the IM server.
 * Each call returns null on success.
 */
package com.brasanix.forum.android.service;

public interface LocationService {

	/** The logged-in user's location on the forum; null = success, else the error code. */
	String saveLocation(double longitude, double latitude, String location);

	/** The location for the IM server, sent with or without a login; null = success. */
	String saveIMSDKLocation(double longitude, double latitude, String location);
}
