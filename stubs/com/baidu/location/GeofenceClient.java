package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK's geofence client. The app only creates one, so it has no
 * members.
 */
public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
