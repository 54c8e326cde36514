/*
 * Robolectric tests that drive the home, market and chart screens against StubServer, with a real
 * MarketService created for each test and registered so that any bindService call for it receives
 * its binder. The tests start screens and wait on them through AppTestSupport helpers, and read
 * private view state by reflection with field. moveUp pushes price rises that the tests then wait
 * to see on screen. The static map moved holds each changed product's first price, and
 * stopMarketService restores those prices after every test so that later tests see the original
 * prices.
 */
package com.lanvirio.guoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvirio.guoyin.chart.KChartView;
import com.lanvirio.guoyin.chart.TimeChart;
import com.lanvirio.guoyin.db.KChartDB;
import com.lanvirio.guoyin.service.MarketService;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.BannerDetailActivity;
import com.lanvirio.guoyin.ui.activity.ChartActivity;
import com.lanvirio.guoyin.ui.activity.LoginActivity;
import com.lanvirio.guoyin.ui.activity.MainActivity;
import com.lanvirio.guoyin.ui.adapter.SelfProductAdapter;
import com.lanvirio.guoyin.ui.entity.KLineEntity;
import com.lanvirio.guoyin.ui.entity.SelfProductEntity;
import com.lanvirio.guoyin.ui.entity.TimeLineEntity;
import com.lanvirio.guoyin.ui.fragment.HomeFragment;
import com.lanvirio.guoyin.ui.fragment.MarketFragment;
import com.lanvirio.guoyin.ui.fragment.MarketTabFragment;
import com.lanvirio.guoyin.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/** Section B of jobs.md: banners, watch list, market tab, its editing, the chart screen and the K-line. */
public class MarketJobsTest extends AppTestSupport {
	private MarketService service;
	/**
	 * Original price per product id, filled by moveUp and emptied by stopMarketService; it is
	 * static because both of those static helpers share it.
	 */
	private static final Map<String, Double> moved = new HashMap<>();

	@Before
	public void startMarketService() {
		// Runs before each test, so the binding is registered before start() creates any activity
		// that binds to MarketService.
		service = hostMarketService();
	}

	@After
	public void stopMarketService() {
		stopMarketService(service);
	}

	/** The host's part for MarketService: create it when asked and hand its binder to bindService. */
	static MarketService hostMarketService() {
		MarketService service = Robolectric.buildService(MarketService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MarketService.class), service.onBind(null));
		return service;
	}

	/** Stops the service's hub and puts moved prices back, as other tests share the stand-in. */
	static void stopMarketService(MarketService service) {
		service.onDestroy();
		// Each original price goes back into StubServer; the map is then cleared so the next test
		// starts with nothing to restore.
		moved.forEach(StubServer::setPrice);
		moved.clear();
	}

	@Test
	public void homeBannersScrollAndOpenTheirDetail() {
		MainActivity main = start(MainActivity.class);
		HomeFragment home = (HomeFragment) main.getFragment(0);
		ViewPager pager = home.getView().findViewById(R.id.vp_banner);
		LinearLayout dots = home.getView().findViewById(R.id.ll_dot_grop);
		// Waits until the banner adapter is set; the pager has no pages before that.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(SharePreferenceUtil.getInstance(main).getString("banner").contains("banner_2.png"));
		assertTrue(dots.getChildAt(0).isEnabled());
		// Five seconds of clock time should auto-scroll to page 1 and move the enabled dot with
		// it.
		advance(5000);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());
		// The banner image views are read by reflection, because clicking page 1 is what should
		// start the detail screen with bannerId "2".
		List<ImageView> pages = field(home, "imageViews");
		pages.get(1).performClick();
		Intent detail = nextStarted();
		assertEquals(BannerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("bannerId"));
		// Another five seconds from the last of the two pages wraps back to page 0.
		advance(5000);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void homeWatchTilesShowLivePrices() {
		MainActivity main = start(MainActivity.class);
		RecyclerView tiles = main.getFragment(0).getView().findViewById(R.id.recyclerView);
		// Four items are three watched products, checked below, plus the trailing edit cell.
		waitFor(() -> tiles.getAdapter().getItemCount() == 4);
		advance(20);
		assertEquals("现货黄金", text(tiles.getChildAt(0), R.id.tv_name));
		assertEquals(3, MyApplication.getUserinfo().getSelfProduct().size());
		float live = moveUp("101");
		// Each check advances 100 ms. Old 2000 becomes 3000, so the threshold is 2850, which the
		// old price can't reach; the 5% margin absorbs rounding in the displayed text.
		waitFor(() -> {
			advance(100);
			return Float.parseFloat(text(tiles.getChildAt(0), R.id.tv_price)) > live * 0.95f;
		});
		assertTrue(text(tiles.getChildAt(0), R.id.tv_percent).startsWith("+"));
	}

	@Test
	public void marketTabShowsCategoriesWithLivePrices() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.ll_market);
		MarketFragment market = (MarketFragment) main.getFragment(1);
		TabLayout tabs = market.getView().findViewById(R.id.tabLayout);
		// Waits for the three category tabs; their titles are compared as one joined string.
		waitFor(() -> tabs.getTabCount() == 3);
		assertEquals("贵金属外汇能源", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText() + tabs.getTabAt(2).getText());
		ListView metals = rows(market, 0, 2);
		assertEquals("现货白银", text(metals.getChildAt(1), R.id.tv_name));
		float live = moveUp("102");
		waitFor(() -> {
			advance(100);
			return Float.parseFloat(text(metals.getChildAt(1), R.id.tv_price)) > live * 0.95f;
		});
		tabs.getTabAt(1).select();
		ListView forex = rows(market, 1, 2);
		assertEquals("欧元美元", text(forex.getChildAt(0), R.id.tv_name));
		assertEquals("美元日元", text(forex.getChildAt(1), R.id.tv_name));
	}

	@Test
	public void guestEditsTheWatchListLocally() {
		// Snapshot of every user's server watch list, used to show that guest edits never reach
		// the server.
		String server = StubServer.state().watch.toString();
		MainActivity main = start(MainActivity.class);
		RecyclerView tiles = main.getFragment(0).getView().findViewById(R.id.recyclerView);
		MarketFragment market = editWatchList(main, 3);
		ListView metals = rows(market, 0, 2);
		TextView gold = metals.getChildAt(0).findViewById(R.id.tv_status);
		assertEquals(View.VISIBLE, gold.getVisibility());
		// A "-" status marks a product already watched; clicking it removes the product.
		assertEquals("-", gold.getText().toString());
		gold.performClick();
		assertEquals("删除成功", toast());
		((TabLayout) market.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
		ListView forex = rows(market, 1, 2);
		for (int i = 0; i < 2; i++) {
			TextView add = forex.getChildAt(i).findViewById(R.id.tv_status);
			assertEquals("+", add.getText().toString());
			add.performClick();
			assertEquals("添加成功", toast());
			advance(20);
		}
		// Removing gold and appending both forex rows in click order leaves this order.
		assertEquals("[102, 301, 201, 202]", ids(MyApplication.getUserinfo().getSelfProduct()));
		assertEquals(server, StubServer.state().watch.toString());
		main.switchTab(0);
		// The adapter's data has one extra entry with no varietyId, the edit cell, after the
		// products.
		assertEquals("[102, 301, 201, 202, null]", ids(((SelfProductAdapter) tiles.getAdapter()).getDatas()));
	}

	@Test
	public void loggedInUserEditsTheWatchListOnTheServer() {
		login("13800000000");
		// This is the list held in StubServer's state for user "1001", so the contains checks
		// below see server-side changes.
		List<String> watch = StubServer.state().watch.get("1001");
		MarketFragment market = editWatchList(start(MainActivity.class), watch.size());
		((TabLayout) market.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
		ListView forex = rows(market, 1, 2);
		forex.getChildAt(1).findViewById(R.id.tv_status).performClick();
		waitForToast("添加成功");
		assertTrue(watch.contains("202"));
		forex.getChildAt(1).performClick();
		// Clicking the row starts ChartActivity; its intent is replayed so the chart opens for
		// that product.
		Activity chart = start(ChartActivity.class, nextStarted());
		assertEquals("删除自选", text(chart, R.id.tv_add));
		click(chart, R.id.tv_add);
		waitForToast("删除成功");
		assertFalse(watch.contains("202"));
		assertEquals("添加自选", text(chart, R.id.tv_add));
	}

	@Test
	public void chartScreenShowsLiveQuoteAndIntradayLine() {
		Intent intent = goldChart();
		ChartActivity chart = start(ChartActivity.class, intent);
		assertEquals("现货黄金", ((SelfProductEntity) intent.getParcelableExtra("data")).varietyName);
		// Before any push, the header shows the intent's sellPrice in its default string form.
		assertEquals(((SelfProductEntity) intent.getParcelableExtra("data")).sellPrice + "", text(chart, R.id.tv_price));
		TimeChart line = chart.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.chart);
		List<TimeLineEntity> points = field(line, "datas");
		waitFor(() -> !points.isEmpty());
		float live = moveUp("101");
		waitFor(() -> {
			advance(100);
			// Both the header price and the newest intraday point must pass the same 95%
			// threshold.
			return Float.parseFloat(text(chart, R.id.tv_price)) > live * 0.95f
					&& points.get(points.size() - 1).knockdownPrice > live * 0.95f;
		});
		assertTrue(text(chart, R.id.tv_percent).startsWith("+"));
	}

	@Test
	public void kLineLoadsPeriodsIndicatorsOlderBarsAndGoesFullScreen() throws Exception {
		// The controller is kept because it drives the configuration change later on.
		ActivityController<ChartActivity> controller = Robolectric.buildActivity(ChartActivity.class, goldChart()).setup();
		ChartActivity chart = controller.get();
		TabLayout tabs = chart.findViewById(R.id.tabLayout);
		// Expected step between the last two bars for tabs 1 to 7, in the form step() returns.
		String[] steps = {"P1D", "PT5M", "PT15M", "PT30M", "PT1H", "P7D", "P1M"};
		for (int i = 1; i <= 7; i++) {
			tabs.getTabAt(i).select();
			List<KLineEntity> bars = bars(kChart(chart, i));
			assertEquals(tabs.getTabAt(i).getText().toString(), steps[i - 1],
					step(bars.get(bars.size() - 2).datetime, bars.get(bars.size() - 1).datetime));
		}
		tabs.getTabAt(1).select();
		KChartView day = kChart(chart, 1);
		List<KLineEntity> bars = bars(day);
		int first = bars.size();
		// A drag from x=100 to x=100000 scrolls far into the past, which should load older bars
		// and leave offsetX negative.
		day.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		day.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100000));
		day.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100000));
		waitFor(() -> bars.size() > first && (float) field(day, "offsetX") < 0);
		// Every neighbouring pair is one day apart, so the older bars must be merged in order with
		// no gap or duplicate.
		for (int i = 1; i < bars.size(); i++) {
			assertEquals(bars.get(i).datetime, "P1D", step(bars.get(i - 1).datetime, bars.get(i).datetime));
		}
		// The day bars stored for XAUUSD over a wide range must match the on-screen count.
		assertEquals(bars.size(), new KChartDB("XAUUSD", "day").getKs("2000-01-01 00:00", "2100-01-01 00:00").size());
		String[] heads = {"DIF:", "K:", "RSI1:", "UP:"};
		int[] ids = {R.id.rl_macd, R.id.rl_kdj, R.id.rl_rsi, R.id.rl_boll};
		// Goes from BOLL back to MACD; after each tap, some drawn text must start with that
		// indicator's label.
		for (int i = 3; i >= 0; i--) {
			day.findViewById(ids[i]).performClick();
			String head = heads[i];
			assertTrue(head, drawnTexts(day).stream().anyMatch(t -> t.startsWith(head)));
		}
		day.findViewById(R.id.tv_fullScreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, chart.getRequestedOrientation());
		// Switching to landscape qualifiers and sending the change must keep the same activity
		// instance instead of recreating it.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(chart.getResources().getConfiguration()));
		assertEquals(chart, controller.get());
		assertEquals(View.GONE, chart.findViewById(R.id.ll_status).getVisibility());
		day.findViewById(R.id.tv_fullScreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, chart.getRequestedOrientation());
	}

	// ---- helpers ---------------------------------------------------------------------------------

	/** Moves a product's price up by half through the stand-in (which pushes it as SetMsg); returns the new price. */
	static float moveUp(String id) {
		// putIfAbsent keeps the first original, so two moves still restore the price from before
		// the first.
		moved.putIfAbsent(id, StubServer.price(id));
		// For example 2000 becomes 3000.
		float price = (float) (StubServer.price(id) * 1.5);
		StubServer.setPrice(id, price);
		return price;
	}

	/** Taps the edit cell after the n watch-list tiles on Home; returns the market tab it opens, once loaded. */
	static MarketFragment editWatchList(MainActivity main, int n) {
		RecyclerView tiles = main.getFragment(0).getView().findViewById(R.id.recyclerView);
		// n tiles plus the edit cell.
		waitFor(() -> tiles.getAdapter().getItemCount() == n + 1);
		// findViewByPosition returns null for a position that has not been laid out, so the edit
		// cell is scrolled in and given time to lay out.
		tiles.scrollToPosition(n);
		advance(20);
		tiles.getLayoutManager().findViewByPosition(n).performClick();
		MarketFragment market = (MarketFragment) main.getFragment(1);
		// The tap switches to the market fragment; it counts as ready once it is shown and all
		// three tabs exist.
		waitFor(() -> !market.isHidden() && ((TabLayout) market.getView().findViewById(R.id.tabLayout)).getTabCount() == 3);
		return market;
	}

	static void login(String phone) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone_number, phone);
		type(login, R.id.et_password, "123456");
		// The password is fixed; the method returns only after the success toast appears.
		click(login, R.id.bt_login);
		waitForToast("登录成功");
	}

	/** The chart screen a tap on Home's gold tile asks for. */
	static Intent goldChart() {
		RecyclerView tiles = start(MainActivity.class).getFragment(0).getView().findViewById(R.id.recyclerView);
		// More than one item means at least one product tile besides the edit cell; advance(20)
		// lets the list lay out its children so that child 0 exists.
		waitFor(() -> tiles.getAdapter().getItemCount() > 1);
		advance(20);
		tiles.getChildAt(0).performClick();
		return nextStarted();
	}

	/** The list of market tab page, once it shows count rows. */
	static ListView rows(MarketFragment market, int page, int count) {
		List<MarketTabFragment> pages = field(market, "fragments");
		waitFor(() -> {
			advance(20);
			// A page's view stays null until that page is created, so null counts as not ready.
			View v = pages.get(page).getView();
			return v != null && ((ListView) v.findViewById(R.id.listView)).getChildCount() == count;
		});
		return pages.get(page).getView().findViewById(R.id.listView);
	}

	static KChartView kChart(ChartActivity chart, int tab) {
		return chart.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.chart);
	}

	/** The chart's bars once loaded and laid out. */
	static List<KLineEntity> bars(KChartView chart) {
		// Float.MIN_VALUE in offsetX marks a chart that has not been laid out yet.
		waitFor(() -> (float) field(chart, "offsetX") != Float.MIN_VALUE);
		return field(chart, "datas");
	}

	static String step(String a, String b) {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		// Ten characters means a date-only "yyyy-MM-dd". It gives P1M for a gap from the first of
		// one month to the first of the next, else a day count such as P7D. Timed values go
		// through Duration, which renders 24 hours as PT24H, never P1D.
		if (a.length() == 10) {
			LocalDate x = LocalDate.parse(a), y = LocalDate.parse(b);
			return x.plusMonths(1).equals(y) && x.getDayOfMonth() == 1 ? "P1M" : "P" + ChronoUnit.DAYS.between(x, y) + "D";
		}
		return java.time.Duration.between(LocalDateTime.parse(a, f), LocalDateTime.parse(b, f)).toString();
	}

	/**
	 * One pointer per x value, with ids from 0 and y fixed at 10; down time and event time are
	 * both the current uptime.
	 */
	static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 10;
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** What the view draws as text, with the x it is drawn at appended after a tab. */
	static List<String> drawnTexts(View view) {
		List<String> texts = new ArrayList<>();
		// Only the drawText(String, float, float, Paint) overload is captured, so text drawn
		// through other overloads is missed. A view with zero width or height makes createBitmap
		// throw.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text + "\t" + x);
			}
		});
		return texts;
	}

	static String ids(List<SelfProductEntity> list) {
		List<String> ids = new ArrayList<>();
		for (SelfProductEntity p : list) {
			// Each entry must be non-null; an entry without varietyId prints as null.
			ids.add(p.varietyId);
		}
		return ids.toString();
	}

	static String text(View parent, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		// Searches from the object's own class upward, so a subclass field hides a superclass
		// field of the same name. The cast to T is unchecked, so a wrong type fails at the caller;
		// an unknown name throws IllegalArgumentException.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
