/*
 * Feeds banner images to a flow view. getCount reports zero with no banners, the real count
 * normally, or Integer.MAX_VALUE once setInfiniteLoop(true) is set, and getView maps any position
 * back onto the list with a modulo. An incoming convertView is reused when it is already an
 * ImageView, and the shared ImageLoader is initialized lazily on first use.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melbevia.acaiclient.bean.BannerBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.v210.image.utils.ImageOptions;

import java.util.List;

/**
 * 首页轮播图（ViewFlow）的 adapter，每张轮播图一个 ImageView。
 * 开启无限循环后项数为 Integer.MAX_VALUE，第 position 项显示第 position % 张数 张图；
 * 还没有轮播图时项数为 0。
 */
public class ImagePagerAdapter extends BaseAdapter {
	private Context context;
	private List<BannerBean> imageList;
	/**
	 * Off by default, so each banner is shown once unless the caller opts in.
	 */
	private boolean isInfiniteLoop = false;

	/**
	 * @param linkUrlList 轮播图的链接，首页传 null，不使用
	 * @param titleList 轮播图的标题，首页传 null，不使用
	 */
	public ImagePagerAdapter(Context context, List<BannerBean> imageList, List<String> linkUrlList,
			List<String> titleList) {
		this.context = context;
		this.imageList = imageList;
	}

	/** 是否无限循环，返回自身便于链式调用 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// Returning zero here keeps getView, which divides by the list size, from being asked for
		// any position when the list is null or empty.
		if (imageList == null || imageList.size() == 0) {
			return 0;
		}
		return isInfiniteLoop ? Integer.MAX_VALUE : imageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position, not a BannerBean; banner data has to be read from imageList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// 图片加载
		if (!ImageLoader.getInstance().isInited()) {
			// Falls back to the default configuration when nothing has set up ImageLoader yet, so
			// displayImage below never runs on an uninitialized loader.
			ImageLoaderConfiguration con = ImageLoaderConfiguration.createDefault(context);
			ImageLoader.getInstance().init(con);
		}
		// For example, with 3 banners and infinite loop on, position 7 gives 7 % 3 = 1, the second
		// banner.
		ImageLoader.getInstance().displayImage(imageList.get(position % imageList.size()).getImgUrl(),
				imageView, ImageOptions.getList());
		return imageView;
	}
}
