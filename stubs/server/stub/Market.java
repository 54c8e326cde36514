/*
 * Stand-in for the app's backend API (the real one can't be had), used by the tests and the start
 * command: one product's price. It moves by a small random walk and keeps its history (seeded at
 * start: one point an hour for two years, then one a minute for the last week), from which the
 * quote, the intraday time line and the K-lines with MA, MACD, KDJ, RSI and BOLL are computed.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Random;

final class Market {
	static final ZoneId Z = ZoneId.systemDefault();
	static final DateTimeFormatter SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	final JsonObject p;
	final String id, type;
	private final double spread, scale;
	private final Random rnd;
	private double raw;
	private long[] t = new long[1 << 15];
	private double[] v = new double[1 << 15];
	private int n;

	Market(JsonObject p, Random rnd, long now) {
		this.p = p;
		this.rnd = rnd;
		id = p.get("id").getAsString();
		type = p.get("type").getAsString();
		spread = p.has("spread") ? p.get("spread").getAsDouble() : 0;
		scale = Math.pow(10, p.has("digits") ? p.get("digits").getAsInt() : 2);
		long h = 3600000L, week = now - 168 * h;
		for (long x = now - 730 * 24 * h; x < week; x += h) add(x, 0);
		for (long x = week; x <= now; x += 60000L) add(x, 0);
		// walked backwards so that the last point is the data file's price
		double r = raw = p.get("price").getAsDouble();
		v[n - 1] = round(r);
		for (int i = n - 2; i >= 0; i--) {
			r *= 1 + step(t[i + 1] - t[i]);
			v[i] = round(r);
		}
	}

	private double step(long ms) {
		return rnd.nextGaussian() * 3e-4 * Math.sqrt(ms / 60000.0);
	}

	private double round(double x) {
		return Math.round(x * scale) / scale;
	}

	private void add(long time, double price) {
		if (n == t.length) {
			t = Arrays.copyOf(t, n * 2);
			v = Arrays.copyOf(v, n * 2);
		}
		t[n] = time;
		v[n++] = price;
	}

	double last() {
		return v[n - 1];
	}

	/** Moves the price by one step of dt ms; returns the SetMsg text the app parses (quotes as '). */
	String tick(long now, long dt) {
		return move(now, raw * (1 + step(dt)));
	}

	/** Sets the price now; returns the SetMsg text. */
	String move(long now, double price) {
		raw = price;
		add(now, round(raw));
		return "{'Name':'" + type + "','buy':" + num(round(last() - spread)) + ",'sell':" + num(last())
				+ ",'time':'" + fmt(SEC, now) + "','ext':''}";
	}

	static String num(double d) {
		return BigDecimal.valueOf(d).toPlainString();
	}

	static String fmt(DateTimeFormatter f, long ms) {
		return f.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), Z));
	}

	private int from(long time) {
		int i = Arrays.binarySearch(t, 0, n, time);
		return i < 0 ? -i - 1 : i;
	}

	private static long today() {
		return LocalDate.now(Z).atStartOfDay(Z).toInstant().toEpochMilli();
	}

	/** Today's quote: MarketDetailEntity fields, or SelfProductEntity's when self. */
	JsonObject quote(boolean self) {
		int i = Math.min(from(today()), n - 1);
		double o = v[i], h = o, l = o, yc = i > 0 ? v[i - 1] : o, s = last();
		for (int j = i; j < n; j++) {
			h = Math.max(h, v[j]);
			l = Math.min(l, v[j]);
		}
		String title = p.get("title").getAsString(), time = fmt(SEC, t[n - 1]);
		double b = round(s - spread);
		return self ? StubServer.obj("varietyId", id, "varietyType", type, "varietyName", title, "openPrice", o,
				"highPrice", h, "lowPrice", l, "yestoryOpenPrice", yc, "buyPrice", b, "sellPrice", s, "date", time,
				"mt4_type", type)
				: StubServer.obj("marketVarietyId", id, "marketVarietyTitle", title, "marketVarietyType", type,
				"openPrice", o, "highPrice", h, "lowPrice", l, "yesOpenPrice", yc, "buyPrice", b, "sellPrice", s,
				"addTime", time, "mt4_time", time, "mt4_type", type);
	}

	/** Today's session, one point a minute: last price, running average and change from yesterday's close. */
	JsonObject timeLine() {
		long d0 = today();
		int i = Math.min(from(d0), n - 1);
		double yc = i > 0 ? v[i - 1] : v[i], sum = 0;
		JsonArray a = new JsonArray();
		JsonObject pt = null;
		long minute = -1;
		for (int j = i; j < n; j++) {
			if (t[j] / 60000 != minute) {
				minute = t[j] / 60000;
				a.add(pt = StubServer.obj("date", fmt(SEC, minute * 60000)));
			}
			sum += v[j];
			pt.addProperty("knockdownPrice", (float) v[j]);
			pt.addProperty("averagePrice", (float) round(sum / (j - i + 1)));
			pt.addProperty("ups", (float) round(v[j] - yc));
			pt.addProperty("upsPercent", (float) ((v[j] - yc) * 100 / yc));
		}
		JsonObject r = StubServer.obj("marketVarietyType", type, "startTime", fmt(SEC, d0),
				"endTime", fmt(SEC, d0 + 86399000L), "fristendTime", "", "secondstartTime", "");
		r.add("TimeLine", a);
		return r;
	}

	private static LocalDateTime key(String kType, LocalDateTime d) {
		switch (kType) {
			case "min5": case "min15": case "min30":
				int m = Integer.parseInt(kType.substring(3));
				return d.truncatedTo(ChronoUnit.MINUTES).withMinute(d.getMinute() / m * m);
			case "min60":
				return d.truncatedTo(ChronoUnit.HOURS);
			case "week":
				return d.toLocalDate().with(DayOfWeek.MONDAY).atStartOfDay();
			case "month":
				return d.toLocalDate().withDayOfMonth(1).atStartOfDay();
			default:
				return d.toLocalDate().atStartOfDay();
		}
	}

	/** Bars of kType whose start lies in [start, end] (yyyy-MM-dd HH:mm), oldest first; indicators run over the whole history. */
	JsonArray kLine(String kType, LocalDateTime start, LocalDateTime end) {
		LocalDateTime[] k = new LocalDateTime[n];
		double[] o = new double[n], h = new double[n], l = new double[n], c = new double[n];
		int[] cnt = new int[n];
		int m = 0;
		for (int i = 0; i < n; i++) {
			LocalDateTime key = key(kType, LocalDateTime.ofInstant(Instant.ofEpochMilli(t[i]), Z));
			if (m == 0 || !key.equals(k[m - 1])) {
				k[m] = key;
				o[m] = h[m] = l[m] = c[m] = v[i];
				cnt[m++] = 1;
			} else {
				h[m - 1] = Math.max(h[m - 1], v[i]);
				l[m - 1] = Math.min(l[m - 1], v[i]);
				c[m - 1] = v[i];
				cnt[m - 1]++;
			}
		}
		boolean minutes = kType.startsWith("min");
		double e12 = 0, e26 = 0, dea = 0, kk = 50, dd = 50;
		int[] rn = {6, 12, 24};
		double[] up = new double[3], dn = new double[3];
		JsonArray out = new JsonArray();
		for (int j = 0; j < m; j++) {
			double cl = c[j], diff = j == 0 ? 0 : cl - c[j - 1];
			e12 = j == 0 ? cl : (e12 * 11 + cl * 2) / 13;
			e26 = j == 0 ? cl : (e26 * 25 + cl * 2) / 27;
			double dif = e12 - e26;
			dea = j == 0 ? dif : (dea * 8 + dif * 2) / 10;
			double hh = h[j], ll = l[j];
			for (int q = Math.max(0, j - 8); q < j; q++) {
				hh = Math.max(hh, h[q]);
				ll = Math.min(ll, l[q]);
			}
			kk = (2 * kk + (hh == ll ? 50 : (cl - ll) * 100 / (hh - ll))) / 3;
			dd = (2 * dd + kk) / 3;
			float[] rsi = new float[3];
			for (int q = 0; q < 3; q++) {
				up[q] = (Math.max(diff, 0) + (rn[q] - 1) * up[q]) / rn[q];
				dn[q] = (Math.max(-diff, 0) + (rn[q] - 1) * dn[q]) / rn[q];
				rsi[q] = (float) (up[q] + dn[q] == 0 ? 50 : up[q] * 100 / (up[q] + dn[q]));
			}
			int bn = Math.min(20, j + 1);
			double mb = ma(c, j, bn), sd = 0;
			for (int q = j - bn + 1; q <= j; q++) sd += (c[q] - mb) * (c[q] - mb);
			sd = Math.sqrt(sd / bn);
			if (k[j].isBefore(start) || k[j].isAfter(end)) continue;
			JsonObject b = StubServer.obj("openPrice", (float) o[j], "closePrice", (float) cl, "lowPrice", (float) l[j],
					"highPrice", (float) h[j], "volume", String.valueOf(cnt[j]),
					"datetime", minutes ? MIN.format(k[j]) : k[j].toLocalDate().toString(),
					"dif", (float) dif, "dea", (float) dea, "macd", (float) (2 * (dif - dea)),
					"k", (float) kk, "d", (float) dd, "j", (float) (3 * kk - 2 * dd),
					"mb", (float) mb, "up", (float) (mb + 2 * sd), "dn", (float) (mb - 2 * sd),
					"MA5Price", (float) (j >= 4 ? ma(c, j, 5) : 0), "MA10Price", (float) (j >= 9 ? ma(c, j, 10) : 0),
					"MA20Price", (float) (j >= 19 ? ma(c, j, 20) : 0), "rsi1", rsi[0], "rsi2", rsi[1], "rsi3", rsi[2]);
			out.add(b);
		}
		return out;
	}

	private static double ma(double[] c, int j, int len) {
		double s = 0;
		for (int q = j - len + 1; q <= j; q++) s += c[q];
		return s / len;
	}
}
