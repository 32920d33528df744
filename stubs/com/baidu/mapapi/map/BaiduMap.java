package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK: the map a MapView shows. It keeps the map status (centre and
 * zoom) and hands the view's touches to its touch listener. It draws no tiles and keeps no
 * overlays. It starts at the location setting's point (acai.location.latitude and .longitude,
 * defaults in 大连市), zoom 12.
 */
public class BaiduMap {
	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	LatLng target = new LatLng(Double.parseDouble(System.getProperty("acai.location.latitude", "38.9140")),
			Double.parseDouble(System.getProperty("acai.location.longitude", "121.6147")));
	float zoom = 12;
	private final MapView view;
	private OnMapTouchListener touchListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.status.target != null) {
			target = update.status.target;
		}
		if (!Float.isNaN(update.status.zoom)) {
			zoom = update.status.zoom;
		}
		view.invalidate();
	}

	/** There are no overlays to remove. */
	public void clear() {
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public Projection getProjection() {
		return new Projection(view, this);
	}

	void touch(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
	}
}
