package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK: turns a point on the screen (window coordinates) into a LatLng,
 * linearly around the map's centre, which sits at the middle of the MapView. One pixel is
 * 360 / (256 * 2^zoom) degrees, north up.
 */
public class Projection {
	private final MapView view;
	private final BaiduMap map;

	Projection(MapView view, BaiduMap map) {
		this.view = view;
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		int[] origin = new int[2];
		view.getLocationInWindow(origin);
		double centreX = origin[0] + view.getWidth() / 2.0;
		double centreY = origin[1] + view.getHeight() / 2.0;
		double degreesPerPixel = 360.0 / (256 * Math.pow(2, map.zoom));
		return new LatLng(map.target.latitude - (point.y - centreY) * degreesPerPixel,
				map.target.longitude + (point.x - centreX) * degreesPerPixel);
	}
}
