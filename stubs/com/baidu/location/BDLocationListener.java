package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: what LocationClient reports each fix to.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
