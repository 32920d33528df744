package com.melbevia.acaiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;

import com.melbevia.acaiclient.customview.ViewFlow;

/**
 * Jobs of the main screen: start, home page, tabs, all shops, city switch, exit.
 */
public class HomeJobsTest extends JobTestBase {

	@Test
	public void startShowsBannersAndNearbyShops() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.home_lv);
		until(() -> list.getAdapter().getCount() > 2);
		String shown = screenText(home);
		System.out.println("The home page shows:\n" + shown);
		assertTrue(shown, shown.contains("阿菜鲜蔬(中山店)"));
		ViewFlow banners = (ViewFlow) home.findViewById(R.id.viewflow);
		assertTrue(banners.getChildCount() > 0);
	}
}
