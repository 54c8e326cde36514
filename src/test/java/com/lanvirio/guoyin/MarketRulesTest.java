/*
 * These tests drive the real market screens under Robolectric against the stub server, reusing
 * MarketJobsTest's helpers to read chart bars, drawn texts, list rows and private fields. They
 * check hub message parsing, the five-product watch-list limit when logged out and logged in,
 * K-line window stepping and the week cache, moving averages and MACD, pinch zoom with the
 * crosshair label, time-line placement, and the banner fallback. Tests that change shared stub
 * state put it back in finally blocks, so later tests see the seeded data.
 */
package com.lanvirio.guoyin;

import static com.lanvirio.guoyin.MarketJobsTest.bars;
import static com.lanvirio.guoyin.MarketJobsTest.drawnTexts;
import static com.lanvirio.guoyin.MarketJobsTest.editWatchList;
import static com.lanvirio.guoyin.MarketJobsTest.field;
import static com.lanvirio.guoyin.MarketJobsTest.goldChart;
import static com.lanvirio.guoyin.MarketJobsTest.kChart;
import static com.lanvirio.guoyin.MarketJobsTest.rows;
import static com.lanvirio.guoyin.MarketJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.lanvirio.guoyin.chart.KChartView;
import com.lanvirio.guoyin.chart.TimeChart;
import com.lanvirio.guoyin.db.KChartDB;
import com.lanvirio.guoyin.service.MarketService;
import com.lanvirio.guoyin.signal.hub.entity.MarketHubEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.ChartActivity;
import com.lanvirio.guoyin.ui.activity.MainActivity;
import com.lanvirio.guoyin.ui.entity.KLineEntity;
import com.lanvirio.guoyin.ui.entity.TimeLineEntity;
import com.lanvirio.guoyin.ui.fragment.HomeFragment;
import com.lanvirio.guoyin.ui.fragment.KChartFragment;
import com.lanvirio.guoyin.ui.fragment.MarketFragment;
import com.lanvirio.guoyin.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.StubServer;

/** The rules section B rests on: hub messages, the watch-list limit, the K-line windows, cache and maths, the time axis. */
public class MarketRulesTest extends AppTestSupport {
	/**
	 * Hosted fresh in the before-hook and handed back in the after-hook, so every test runs with
	 * its own running market service.
	 */
	private MarketService service;

	@Before
	public void hostMarketService() {
		service = MarketJobsTest.hostMarketService();
	}

	@After
	public void stopMarketService() {
		MarketJobsTest.stopMarketService(service);
	}

	@Test
	public void hubMessagesParseIntoQuotes() {
		// Single-quoted JSON is accepted, and sell comes back as a floating value, so 1951 reads
		// back as "1951.0".
		MarketHubEntity quote = MarketService.getData("{'Name':'XAUUSD','buy':1950.5,'sell':1951,'time':'2026-12-18 10:00:00','ext':''}");
		assertEquals("XAUUSD|1950.5|1951.0|2026-12-18 10:00:00", quote.Name + "|" + quote.buy + "|" + quote.sell + "|" + quote.time);
		// Input that is empty or not JSON, such as the disconnect notice, yields null instead of
		// throwing.
		assertNull(MarketService.getData(""));
		assertNull(MarketService.getData("连接已断开"));
	}

	@Test
	public void watchListHoldsAtMostFive() {
		// Logged out, the list starts with 3 products and the two forex rows bring it to 5; energy
		// row 1 is the unwatched one, so tapping its status button must be refused.
		ListView energy = fillWatchListToFive(start(MainActivity.class), 3);
		energy.getChildAt(1).findViewById(R.id.tv_status).performClick();
		assertEquals("不能超过5个", toast());
		assertEquals(5, MyApplication.getUserinfo().getSelfProduct().size());
		// Tapping the row itself opens its chart, whose add button has to hit the same limit.
		energy.getChildAt(1).performClick();
		ChartActivity chart = start(ChartActivity.class, nextStarted());
		click(chart, R.id.tv_add);
		assertEquals("不能超过5个", toast());

		// Once logged in as user 1001 the list lives on the stub server, so its current size is
		// the starting count and the refusal shows the server-side wording.
		MarketJobsTest.login("13800000000");
		List<String> watch = StubServer.state().watch.get("1001");
		try {
			energy = fillWatchListToFive(start(MainActivity.class), watch.size());
			assertEquals(5, watch.size());
			energy.getChildAt(1).findViewById(R.id.tv_status).performClick();
			assertEquals("自选产品不能超过5个", toast());
			assertEquals(5, watch.size());
		} finally {
			// Takes out the two products the fill added, so later tests start from user 1001's
			// seeded list.
			watch.removeAll(Arrays.asList("201", "202"));
		}
	}

	@Test
	public void kLineWindowsStepOneBarAndReuseTheCache() throws Exception {
		ActivityController<ChartActivity> controller = Robolectric.buildActivity(ChartActivity.class, goldChart()).setup();
		// Expected window bounds around 2026-03-01 00:00 for fragments 1 to 7; 2026 is not a leap
		// year, so one 5-minute bar back is 2026-02-28 23:55, and one month on is 2026-04-01.
		String[] pre = {"2026-02-28 00:00", "2026-02-28 23:55", "2026-02-28 23:45", "2026-02-28 23:30", "2026-02-28 23:00", "2026-02-22 00:00", "2026-02-01 00:00"};
		String[] next = {"2026-03-02 00:00", "2026-03-01 00:05", "2026-03-01 00:15", "2026-03-01 00:30", "2026-03-01 01:00", "2026-03-08 00:00", "2026-04-01 00:00"};
		for (int i = 1; i <= 7; i++) {
			// Fragment 0 is the time line, so the K-line fragments start at index 1 and match
			// their tab index.
			KChartFragment k = (KChartFragment) controller.get().getSupportFragmentManager().getFragments().get(i);
			String type = field(k, "lineType");
			assertEquals(type, pre[i - 1], DateUtils.longTimeFormat.format(k.getPreDate(DateUtils.longTimeFormat.parse("2026-03-01 00:00"))));
			assertEquals(type, next[i - 1], DateUtils.longTimeFormat.format(k.getNextDate(DateUtils.longTimeFormat.parse("2026-03-01 00:00"))));
		}
		((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabAt(6).select();
		List<KLineEntity> weeks = bars(kChart(controller.get(), 6));
		int n = weeks.size();
		// getFristDataTime must give the datetime of the last bar in the list.
		assertEquals(weeks.get(n - 1).datetime, DateUtils.DateFormat.format(kChart(controller.get(), 6).getFristDataTime()));
		KChartDB db = new KChartDB("XAUUSD", "week");
		assertEquals(n, db.getKs("2000-01-01 00:00", "2100-01-01 00:00").size());
		// Marks a cached bar with an impossible close of -1; if the reopened chart shows it, the
		// bars came from KChartDB rather than from the server.
		KLineEntity marked = db.getKs(weeks.get(n - 2).datetime, weeks.get(n - 2).datetime).get(0);
		marked.closePrice = -1;
		db.save(Collections.singletonList(marked));
		// The first activity is torn down before a fresh one reads the same week cache.
		controller.pause().stop().destroy();

		ChartActivity again = Robolectric.buildActivity(ChartActivity.class, goldChart()).setup().get();
		((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(6).select();
		List<KLineEntity> cached = bars(kChart(again, 6));
		assertEquals(n, cached.size());
		assertEquals(-1, cached.get(n - 2).closePrice, 0);
		// The newest bar still matches, so the cache does not drop or shift the latest week.
		assertEquals(weeks.get(n - 1).datetime, cached.get(n - 1).datetime);
	}

	@Test
	public void olderBarsKeepLoadingAfterSomeCameFromTheCache() {
		// Round 0 drags once; round 1 drags twice, its first drag served from the cache round 0
		// filled and its second needing bars older than that.
		for (int round = 0; round < 2; round++) {
			ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, goldChart()).setup().get();
			((TabLayout) chart.findViewById(R.id.tabLayout)).getTabAt(5).select();
			KChartView hours = kChart(chart, 5);
			List<KLineEntity> bars = bars(hours);
			// the second round's first drag is answered from the cache the first round filled
			for (int drag = 0; drag <= round; drag++) {
				int before = bars.size();
				hours.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
				// A drag from x=100 to x=100000 pans far past the oldest bar, and the wait only
				// passes once more bars are added to the list.
				hours.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100000));
				hours.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100000));
				waitFor(() -> bars.size() > before);
			}
		}
	}

	@Test
	public void kLineAveragesAndZoomedCrosshair() {
		ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, goldChart()).setup().get();
		((TabLayout) chart.findViewById(R.id.tabLayout)).getTabAt(1).select();
		KChartView day = kChart(chart, 1);
		List<KLineEntity> bars = bars(day);
		// Starting at 20 leaves each bar its 20 predecessors, so every average below covers a full
		// window.
		for (int i = 20; i < bars.size(); i++) {
			KLineEntity b = bars.get(i);
			float[] sums = new float[3];
			for (int j = 0; j < 20; j++) {
				for (int m = 0; m < 3; m++) {
					// Bar i and the j-1 bars before it go into each sum: for MA5 only j=0..4
					// count, for MA20 all 20.
					sums[m] += j < new int[]{5, 10, 20}[m] ? bars.get(i - j).closePrice : 0;
				}
			}
			// running float sums drift by a few units in the last place
			assertEquals(sums[0] / 5, b.MA5Price, 2e-5 * b.closePrice);
			assertEquals(sums[1] / 10, b.MA10Price, 2e-5 * b.closePrice);
			assertEquals(sums[2] / 20, b.MA20Price, 2e-5 * b.closePrice);
			// MACD is checked only as twice the gap between dif and dea.
			assertEquals(2 * (b.dif - b.dea), b.macd, 1e-5);
		}

		day.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		// A second finger lands at x=150 and moves to 350 in 5-pixel steps, spreading the pinch
		// from 50 to 250 pixels, which must zoom past 1.3.
		day.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 150));
		for (int i = 1; i <= 40; i++) {
			day.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 150 + 5 * i));
		}
		day.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 350));
		day.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
		float scale = field(day, "scaleX");
		assertTrue(scale > 1.3f);
		drawnTexts(day);

		// Holding the press for 1000 ms at mid-width brings up the crosshair.
		float x = day.getWidth() / 2f;
		day.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x));
		advance(1000);
		float offset = field(day, "offsetX");
		int under = 0;
		// Finds the bar whose screen x, (x + offset) * scale, is nearest the touch; the strict
		// comparison keeps the earliest index on a tie.
		for (int i = 0; i < bars.size(); i++) {
			if (Math.abs((bars.get(i).x + offset) * scale - x) < Math.abs((bars.get(under).x + offset) * scale - x)) {
				under = i;
			}
		}
		assertEquals(under, (int) field(day, "selectedIndex"));
		String label = bars.get(under).datetime;
		// Each drawn text is recorded as "text\tleft", and the last one carrying the bar's
		// datetime is the crosshair label.
		String drawn = drawnTexts(day).stream().filter(t -> t.startsWith(label + "\t")).reduce((a, b) -> b).get();
		float left = Float.parseFloat(drawn.substring(label.length() + 1));
		// The label is centred on the bar: its left edge plus half its width lands within half a
		// pixel of the bar's screen x.
		assertEquals((bars.get(under).x + offset) * scale, left + ((Paint) field(day, "textPaint")).measureText(label) / 2, 0.5);
		day.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x));
	}

	@Test
	public void timeLinePlacesPointsByTheirTime() throws Exception {
		ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, goldChart()).setup().get();
		TimeChart line = chart.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.chart);
		List<TimeLineEntity> points = field(line, "datas");
		// Placement only starts once points and a width exist; the extra 20 ms lets the layout
		// settle.
		waitFor(() -> !points.isEmpty() && line.getWidth() > 0);
		advance(20);
		long start = DateUtils.format2.parse(field(line, "startTime")).getTime();
		long end = DateUtils.format2.parse(field(line, "endTime")).getTime();
		long first = DateUtils.format2.parse(points.get(0).date).getTime();
		TimeLineEntity last = points.get(points.size() - 1);
		// x grows linearly with time over the session: on a 1000-pixel chart over 24 hours, a last
		// point 12 hours after the first sits at 500.
		float expected = line.getWidth() * (float) (DateUtils.format2.parse(last.date).getTime() - first) / (end - start);
		assertEquals(0, points.get(0).x, 0);
		assertEquals(expected, last.x, 0.01);
	}

	@Test
	public void timeLineWithoutPointsTakesALongPress() {
		ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, goldChart()).setup().get();
		TimeChart line = chart.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.chart);
		List<TimeLineEntity> points = field(line, "datas");
		waitFor(() -> !points.isEmpty() && line.getWidth() > 0);
		// With the points emptied, a long press followed by a move must draw no crosshair text at
		// all.
		line.initData(Collections.emptyList(), field(line, "startTime"), field(line, "endTime"), "", "", 1950);
		line.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		advance(1000);
		line.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120));
		assertTrue(drawnTexts(line).isEmpty());
		line.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 120));
	}

	@Test
	public void bannersFallBackToTheCacheWhenTheServerFails() {
		// The first start waits until the server banners load, which fills the cache the broken
		// case falls back to.
		waitFor(() -> ((ViewPager) start(MainActivity.class).getFragment(0).getView().findViewById(R.id.vp_banner)).getAdapter() != null);
		JsonElement banners = StubServer.state().data.remove("banners");
		StubServer.state().data.add("banners", new JsonPrimitive("broken"));
		View home;
		try {
			home = ((HomeFragment) start(MainActivity.class).getFragment(0)).getView();
			View error = home.findViewById(R.id.error_server);
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			// The server fails, yet the pager still shows the 2 cached banners next to the error
			// view.
			assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter().getCount());
		} finally {
			// The banners are restored before the retry, so the tap on the error view reloads them
			// and the view hides again.
			StubServer.state().data.add("banners", banners);
		}
		home.findViewById(R.id.error_server).performClick();
		waitFor(() -> home.findViewById(R.id.error_server).getVisibility() == View.GONE);
	}

	/** Opens the market tab from Home's edit cell, adds both forex rows and returns the energy rows (美原油 watched, 布伦特原油 not). */
	private static ListView fillWatchListToFive(MainActivity main, int watched) {
		MarketFragment market = editWatchList(main, watched);
		TabLayout tabs = market.getView().findViewById(R.id.tabLayout);
		tabs.getTabAt(1).select();
		ListView forex = rows(market, 1, 2);
		for (int i = 0; i < 2; i++) {
			// Each add waits for the product count to grow by one before tapping the next row.
			int size = MyApplication.getUserinfo().getSelfProduct().size();
			forex.getChildAt(i).findViewById(R.id.tv_status).performClick();
			waitFor(() -> MyApplication.getUserinfo().getSelfProduct().size() == size + 1);
			advance(20);
		}
		tabs.getTabAt(2).select();
		ListView energy = rows(market, 2, 2);
		// "-" marks the watched row 0 and "+" the unwatched row 1, which the callers tap to go
		// over five.
		assertEquals("-+", MarketJobsTest.text(energy.getChildAt(0), R.id.tv_status) + MarketJobsTest.text(energy.getChildAt(1), R.id.tv_status));
		return energy;
	}
}
