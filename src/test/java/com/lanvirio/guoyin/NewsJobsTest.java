package com.lanvirio.guoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import com.base.lib.base.BaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanvirio.guoyin.ui.activity.ArticleDetailActivity;
import com.lanvirio.guoyin.ui.activity.ArticleListActivity;
import com.lanvirio.guoyin.ui.activity.AttentionListActivity;
import com.lanvirio.guoyin.ui.activity.CalenderDetailActivity;
import com.lanvirio.guoyin.ui.activity.LiveDetailActivity;
import com.lanvirio.guoyin.ui.activity.LoginActivity;
import com.lanvirio.guoyin.ui.activity.MainActivity;
import com.lanvirio.guoyin.ui.activity.MyCenterActivity;
import com.lanvirio.guoyin.ui.activity.NewsDetailActivity;
import com.lanvirio.guoyin.ui.activity.NewsMoreActivity;
import com.lanvirio.guoyin.ui.entity.LiveAnalystEntity;
import com.lanvirio.guoyin.ui.fragment.CalenderFragment;
import com.lanvirio.guoyin.ui.fragment.NewsFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stub.StubServer;

/** Section C: calendar, news and analysts' articles, each from the screen a user reaches it from. */
public class NewsJobsTest extends AppTestSupport {

	/** C1: Home shows this week, today marked 今天 with today's events; another day shows its own. */
	@Test
	public void calendarByWeekday() {
		MainActivity main = start(MainActivity.class);
		int today = LocalDate.now().getDayOfWeek().getValue() % 7, other = (today + 3) % 7;
		ViewGroup week = main.findViewById(R.id.ll_week);
		assertEquals("今天", label(week.getChildAt(today), R.id.tv_week));
		assertTrue(week.getChildAt(today).isSelected());
		waitFor(() -> titles(calendar(main)).equals(Collections.singletonList(calendarEvent(today).get("fcTitle").getAsString())));
		View row = rows(calendar(main)).get(0);
		String actual = calendarEvent(today).get("fcActualValue").getAsString();
		assertEquals(calendarEvent(today).get("time").getAsString(), label(row, R.id.tv_date));
		assertEquals("实际：" + (actual.isEmpty() ? "--" : actual), label(row, R.id.tv_ActualValue));

		week.getChildAt(other).performClick();
		assertTrue(week.getChildAt(other).isSelected());
		assertFalse(week.getChildAt(today).isSelected());
		waitFor(() -> titles(calendar(main)).equals(Collections.singletonList(calendarEvent(other).get("fcTitle").getAsString())));
	}

	/** C2: tapping an event opens its reading with the details the server keeps for it. */
	@Test
	public void calendarEventDetail() {
		MainActivity main = start(MainActivity.class);
		waitFor(() -> !rows(calendar(main)).isEmpty());
		rows(calendar(main)).get(0).performClick();
		CalenderDetailActivity detail = open(CalenderDetailActivity.class);
		JsonObject d = calendarEvent(LocalDate.now().getDayOfWeek().getValue() % 7).getAsJsonObject("detail");
		waitFor(() -> text(detail, R.id.tatle).equals(d.get("Name").getAsString()));
		assertEquals(d.get("Author").getAsString(), text(detail, R.id.organization_tv));
		assertEquals(d.get("Gzyy").getAsString(), text(detail, R.id.attention_yuanyin));
	}

	/** C3: the news tab on Home lists the latest news, newest first; its footer opens more news. */
	@Test
	public void latestNewsOnHome() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_news);
		ListView list = news(main);
		waitFor(() -> titles(list).size() == 4);
		assertEquals(Arrays.asList("全球黄金ETF持仓增加", "金价站上1950美元", "美元指数小幅回落", "美联储维持利率不变"), titles(list));
		List<View> rows = rows(list);
		assertEquals(View.GONE, rows.get(0).findViewById(R.id.iv_img).getVisibility());
		assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.iv_img).getVisibility());
		rows.get(rows.size() - 1).performClick();
		assertEquals(NewsMoreActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** C4: more news has a tab per category, each with its own news; pulling down shows news published since. */
	@Test
	public void newsByCategory() {
		NewsMoreActivity more = start(NewsMoreActivity.class);
		TabLayout tabs = more.findViewById(R.id.tabLayout);
		waitFor(() -> tabs.getTabCount() == 2);
		assertEquals("黄金资讯", tabs.getTabAt(1).getText().toString());
		waitFor(() -> titles(page(more, 0)).equals(Arrays.asList("美元指数小幅回落", "美联储维持利率不变")));
		tabs.getTabAt(1).select();
		waitFor(() -> titles(page(more, 1)).equals(Arrays.asList("全球黄金ETF持仓增加", "金价站上1950美元")));

		JsonObject added = addNews("2", 0);
		try {
			drag(page(more, 1), 600);
			waitFor(() -> titles(page(more, 1)).size() == 3 && titles(page(more, 1)).get(0).equals("快讯0"));
		} finally {
			StubServer.state().data.getAsJsonArray("news").remove(added);
		}
	}

	/** C4 when the categories can't be loaded: an error page whose button loads them again. */
	@Test
	public void newsCategoriesFailThenRetry() {
		JsonElement categories = StubServer.state().data.remove("newsCategories");
		StubServer.state().data.add("newsCategories", new JsonPrimitive("broken"));
		NewsMoreActivity more = start(NewsMoreActivity.class);
		try {
			waitFor(() -> retryButton(more) != null);
		} finally {
			StubServer.state().data.add("newsCategories", categories);
		}
		retryButton(more).performClick();
		TabLayout tabs = more.findViewById(R.id.tabLayout);
		waitFor(() -> tabs.getTabCount() == 2);
	}

	/** The button of the screen's error page while it shows, or null. */
	private static View retryButton(Activity activity) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, "重新刷新", View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() || !found.get(0).isShown() ? null : found.get(0);
	}

	/** C5: tapping a news row opens the article: its caption as title and its body in the page. */
	@Test
	public void newsArticle() {
		NewsMoreActivity more = start(NewsMoreActivity.class);
		waitFor(() -> titles(page(more, 0)).size() == 2);
		rows(page(more, 0)).get(1).performClick();
		NewsDetailActivity detail = open(NewsDetailActivity.class);
		waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
		assertEquals("美联储维持利率不变", title(detail));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("美联储宣布维持基准利率不变"));
	}

	/** C6: an analyst opens 我的文章 from My center: their articles, newest first. */
	@Test
	public void analystArticles() {
		ArticleListActivity list = myArticles();
		assertEquals("我的文章", title(list));
		assertEquals(Arrays.asList("非农前的操作建议", "黄金中线展望"), titles(list.findViewById(R.id.listView)));
		assertEquals("2024-03-20 15:00", label(rows(list.findViewById(R.id.listView)).get(0), R.id.tv_datetime));
	}

	/** C7: tapping an article opens it: title, date and body. */
	@Test
	public void analystArticle() {
		ArticleListActivity list = myArticles();
		rows(list.findViewById(R.id.listView)).get(1).performClick();
		ArticleDetailActivity article = open(ArticleDetailActivity.class);
		waitFor(() -> shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
		assertEquals("黄金中线展望", text(article, R.id.tv_title_name));
		assertEquals("2024-03-18 09:00", text(article, R.id.tv_datetime));
		assertTrue(shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("中线看涨"));
	}

	/** C8: My center 我的关注 lists the followed analysts; tapping one opens their live room. */
	@Test
	public void followedAnalystsOpenLiveRoom() {
		Set<String> followed = StubServer.state().follows.computeIfAbsent("1001", k -> ConcurrentHashMap.newKeySet());
		boolean had = !followed.add("2002");
		try {
			myCenter("13800000000").findViewById(R.id.rl_attention).performClick();
			AttentionListActivity follows = open(AttentionListActivity.class);
			ListView list = follows.findViewById(R.id.listView);
			waitFor(() -> list.getAdapter().getCount() == followed.size());
			View row = null;
			for (View r : rows(list)) if (label(r, R.id.tv_name).equals("王晓")) row = r;
			assertEquals("外汇与原油", label(row, R.id.tv_sign));
			row.performClick();
			Intent[] live = {null};
			waitFor(() -> (live[0] = nextStarted()) != null);
			assertEquals(LiveDetailActivity.class.getName(), live[0].getComponent().getClassName());
			LiveAnalystEntity room = live[0].getParcelableExtra("data");
			assertEquals("L2", room.liveId);
			assertEquals("2002", room.analyster.userId);
		} finally {
			if (!had) followed.remove("2002");
		}
	}

	/** The week row runs Sunday to Saturday of the current week; each day asks for its own date's events. */
	@Test
	public void weekIsBuiltAroundToday() {
		MainActivity main = start(MainActivity.class);
		LocalDate today = LocalDate.now();
		int t = today.getDayOfWeek().getValue() % 7;
		String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		ViewGroup week = main.findViewById(R.id.ll_week);
		for (int i = 0; i < 7; i++) {
			View day = week.getChildAt(i);
			assertEquals(i == t ? "今天" : names[i], label(day, R.id.tv_week));
			assertEquals(today.plusDays(i - t).format(DateTimeFormatter.ofPattern("MM/dd")), label(day, R.id.tv_date));
			day.performClick();
			String title = calendarEvent(i).get("fcTitle").getAsString();
			waitFor(() -> titles(calendar(main)).equals(Collections.singletonList(title)));
		}
	}

	/** Load more asks for the next page of ten and appends it; past the end it says so; pull to refresh starts again at page one. */
	@Test
	public void pagingOfPullAndLoadMore() {
		List<JsonObject> added = new ArrayList<>();
		for (int i = 0; i < 11; i++) added.add(addNews("1", i));
		try {
			NewsMoreActivity more = start(NewsMoreActivity.class);
			waitFor(() -> titles(page(more, 0)).size() == 10);
			assertEquals("快讯10", titles(page(more, 0)).get(0));
			assertEquals("快讯1", titles(page(more, 0)).get(9));
			ListView list = page(more, 0);
			list.setSelection(9);
			advance(100);
			drag(list, -600);
			waitFor(() -> titles(list).size() == 13);
			assertEquals(Arrays.asList("快讯0", "美元指数小幅回落", "美联储维持利率不变"), titles(list).subList(10, 13));
			advance(1000);
			drag(list, -600);
			waitForToast("没有更多了");
			assertEquals(13, titles(list).size());
			list.setSelection(0);
			advance(1000);
			drag(list, 600);
			waitFor(() -> titles(list).size() == 10);
			assertEquals("快讯10", titles(list).get(0));
		} finally {
			for (JsonObject n : added) StubServer.state().data.getAsJsonArray("news").remove(n);
		}
	}

	// ---- helpers ----------------------------------------------------------------------------------

	private static MyCenterActivity myCenter(String phone) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone_number, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.bt_login);
		waitForToast("登录成功");
		MainActivity main = start(MainActivity.class);
		main.getTitleView().getCircleRightButton().performClick();
		return open(MyCenterActivity.class);
	}

	private static String label(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String title(BaseActivity activity) {
		return ((TextView) activity.getTitleView().findViewById(R.id.tv_title)).getText().toString();
	}

	private static ArticleListActivity myArticles() {
		myCenter("13900000001").findViewById(R.id.rl_article).performClick();
		ArticleListActivity list = open(ArticleListActivity.class);
		waitFor(() -> titles(list.findViewById(R.id.listView)).size() == 2);
		return list;
	}

	/** Starts the activity the app asked for last, which must be of the given class. */
	private static <T extends Activity> T open(Class<T> type) {
		Intent intent = nextStarted();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static JsonObject calendarEvent(int weekday) {
		for (JsonElement e : StubServer.state().data.getAsJsonArray("calendar")) {
			if (e.getAsJsonObject().get("weekday").getAsInt() == weekday) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(weekday);
	}

	/** Adds news item i to the stand-in's content, newer than the seeded news, the higher i the newer. */
	private static JsonObject addNews(String category, int i) {
		JsonObject n = new JsonObject();
		n.addProperty("infoId", "n" + i);
		n.addProperty("infoPid", category);
		n.addProperty("infoCaption", "快讯" + i);
		n.addProperty("infoCreateTime", String.format("2030-01-01 08:%02d", i));
		n.addProperty("infoImage", "");
		n.addProperty("infoContent", "<p>added</p>");
		StubServer.state().data.getAsJsonArray("news").add(n);
		return n;
	}

	private static ListView calendar(MainActivity main) {
		return (ListView) homeChild(main, CalenderFragment.class).getView().findViewById(R.id.listView);
	}

	private static ListView news(MainActivity main) {
		return (ListView) homeChild(main, NewsFragment.class).getView().findViewById(R.id.listView);
	}

	private static Fragment homeChild(MainActivity main, Class<?> type) {
		Fragment home = main.getSupportFragmentManager().getFragments().get(0);
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) return f;
		}
		throw new AssertionError(type);
	}

	/** The list on the given tab of more news. */
	private static ListView page(NewsMoreActivity more, int index) {
		for (Fragment f : more.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("index") == index && f.getView() != null) return f.getView().findViewById(R.id.listView);
		}
		return null;
	}

	/** The rows the list's adapter makes (footers included). */
	private static List<View> rows(ListView list) {
		List<View> l = new ArrayList<>();
		if (list != null && list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				l.add(list.getAdapter().getView(i, null, list));
			}
		}
		return l;
	}

	/** The titles the rows show (footers have none). */
	private static List<String> titles(ListView list) {
		List<String> l = new ArrayList<>();
		for (View row : rows(list)) {
			TextView t = row.findViewById(R.id.tv_title) != null ? row.findViewById(R.id.tv_title) : row.findViewById(R.id.tv_content);
			if (t != null) l.add(t.getText().toString());
		}
		return l;
	}

	/** Drags a pull layout's content down (dy > 0, pull to refresh) or up (load more) and lets go. */
	private static void drag(View list, float dy) {
		View pull = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
