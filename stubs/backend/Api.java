// 后端替身的内存状态与各接口的处理（按路径注册到 ApiServer.routes）。
package backend;

import static backend.ApiServer.md5;
import static backend.ApiServer.o;

import backend.ApiServer.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Api {
	static class U {
		String account, mobile = "", password = "", nickname = "", sex = "", birthday = "", height = "", city = "", cityCode = "",
				area = "", areaID = "", school = "", schoolCode = "", tag = "", movieTag = "", musicTag = "", starTag = "", offenSite = "",
				offenSiteURL = "", identificationImg = "", pushId = "", inviteCode = "", invitedBy = "", openType = "", openId = "",
				unionid = "", loginDate = "", lat = "", lng = "";
		List<String[]> avatars = new ArrayList<String[]>();
		double coins, earned;
		long lastSeen;
		int streak;
		boolean avatarBonus, postBonus, tenUsed;
	}

	static class Act {
		int id, total, voted, status;
		String owner, imageUrl = "", reviewImageUrl = "", description, cityID, areaID, cinemaID, cinemaName, address, lat, lng,
				serial = "", luckyNum = "", luckyDog = "", haveGetAward = "0", openTime = "";
		long release, end, success, openAt;
		V[] tk;
		Set<String> likes = new HashSet<String>(), unlikes = new HashSet<String>();
	}

	/** 投票订单：state 0 待支付，1 已支付，2 取消或过期 */
	static class V {
		int id, state;
		Act act;
		String account;
		int[] nums;
		long created, paid;
		boolean first;
	}

	static class Post {
		int id, type, imgNum;
		String author, content, isOrderPost, activityID = "", imgActivity = "", activityDes = "", lat, lng;
		long time;
		List<String> imgs = new ArrayList<String>();
		List<Rec> likes = new ArrayList<Rec>(), comments = new ArrayList<Rec>();
	}

	/** 通用记录：谁(a)对谁(b)，关联 id，文本，时间 */
	static class Rec {
		int id, ref;
		String a, b, text, kind, extra;
		Object data;
		long time;
		boolean read;
		double money;

		Rec(String a, String b, int ref, String text) {
			this.id = ++seq;
			this.a = a;
			this.b = b;
			this.ref = ref;
			this.text = text;
			this.time = now();
		}
	}

	static final long VOTE_TTL = 15 * 60000L;
	static long period;
	static int seq;
	static long epoch;
	static Random rnd = new Random();
	static Map<String, U> users;
	static Map<String, String[]> vcodes;
	static Map<String, String> lastSms;
	static Map<Integer, Act> acts;
	static Map<Integer, V> votes;
	static List<Post> posts;
	static List<Rec> follows, notes, actComments, ratings, invites, ledger, orders, payments, withdrawals, reports, suggestions, shares;
	static TreeMap<Long, String> draws;

	static long now() { return System.currentTimeMillis(); }

	static String fmt(long t, String pat) { return new SimpleDateFormat(pat, Locale.CHINA).format(new Date(t)); }

	static String s(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

	static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return -1; } }

	static String money(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.2f", d); }

	static void must(boolean ok, String msg) { if (!ok) throw new Fail(msg); }

	static String ago(long t) {
		long m = (now() - t) / 60000;
		return t == 0 ? "" : m < 1 ? "刚刚" : m < 60 ? m + "分钟前" : m < 1440 ? m / 60 + "小时前" : m / 1440 + "天前";
	}

	static String span(long ms) {
		long m = Math.max(0, ms) / 60000;
		return (m >= 1440 ? m / 1440 + "天" : "") + (m >= 60 ? m / 60 % 24 + "小时" : "") + m % 60 + "分钟";
	}

	// ---------- 开奖（时时彩替身） ----------
	static long dayStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static long periodStart(long t) { long d = dayStart(t); return d + (t - d) / period * period; }

	static String serial(long ps) { long d = dayStart(ps); return fmt(d, "yyyyMMdd") + String.format("%03d", (ps - d) / period + 1); }

	static String result(long ps) {
		String r = draws.get(ps);
		if (r == null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 5; i++) sb.append(i == 0 ? "" : ",").append(rnd.nextInt(10));
			draws.put(ps, r = sb.toString());
		}
		return r;
	}

	static void tick() {
		long t = now();
		for (V v : votes.values()) if (v.state == 0 && t - v.created > VOTE_TTL) release(v);
		for (Act a : acts.values()) {
			if (a.status == 1 && t >= a.openAt) draw(a);
			else if (a.status <= 0 && t >= a.end) fail(a);
		}
	}

	static void release(V v) {
		v.state = 2;
		for (int n : v.nums) if (v.act.tk[n] == v) v.act.tk[n] = null;
	}

	static void draw(Act a) {
		long ps = a.openAt - period;
		String d = result(ps).replace(",", "");
		String lucky = d.substring(5 - String.valueOf(a.total - 1).length());
		a.luckyNum = lucky.replaceAll("(?<=.)(?=.)", ",");
		a.luckyDog = a.tk[Integer.parseInt(lucky)].account;
		a.serial = serial(ps);
		a.openTime = fmt(a.openAt, "yyyy-MM-dd HH:mm:ss");
		a.status = 2;
		U o = users.get(a.owner);
		o.coins += a.total;
		o.earned += a.total;
		led(o.account, true, "众筹收入", a.total);
	}

	static void fail(Act a) {
		a.status = 3;
		for (V v : votes.values()) {
			if (v.act != a) continue;
			if (v.state == 1) {
				users.get(v.account).coins += v.nums.length;
				led(v.account, true, "退款", v.nums.length);
			} else if (v.state == 0) release(v);
		}
	}

	static void led(String account, boolean income, String way, double m) {
		Rec r = new Rec(account, way, income ? 1 : 2, "");
		r.money = m;
		ledger.add(r);
	}

	// ---------- 用户与位置 ----------
	static U me(Map<String, String> p) {
		U u = users.get(s(p, "account"));
		must(u != null, "用户不存在，请重新登录");
		u.lastSeen = now();
		return u;
	}

	static U other(Map<String, String> p) {
		U u = users.get(s(p, "otherAccount"));
		must(u != null, "该用户不存在");
		return u;
	}

	static U newUser(String account, String mobile, String password) {
		U u = new U();
		u.account = account;
		u.mobile = mobile;
		u.password = password;
		u.nickname = mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : "";
		u.inviteCode = md5("invite" + account).substring(0, 6);
		u.lastSeen = now();
		users.put(account, u);
		return u;
	}

	static String avatar(U u) { return u == null || u.avatars.isEmpty() ? "" : u.avatars.get(0)[1]; }

	static String age(U u) {
		try { return "" + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(u.birthday.substring(0, 4))); } catch (Exception e) { return ""; }
	}

	static double[] loc(String lat, String lng) {
		try {
			double a = Double.parseDouble(lat), b = Double.parseDouble(lng);
			return (a == 0 && b == 0) || (a == 1 && b == 1) ? null : new double[]{a, b};
		} catch (Exception e) {
			return null;
		}
	}

	static double[] here(Map<String, String> p) {
		double[] l = loc(s(p, "lat"), s(p, "lng"));
		U u = users.get(s(p, "account"));
		return l != null || u == null ? l : loc(u.lat, u.lng);
	}

	static double km(double[] a, double[] b) {
		double r = Math.PI / 180, x = Math.sin((b[0] - a[0]) * r / 2), y = Math.sin((b[1] - a[1]) * r / 2);
		return 12742 * Math.asin(Math.sqrt(x * x + Math.cos(a[0] * r) * Math.cos(b[0] * r) * y * y));
	}

	static String dist(double[] a, double[] b) {
		if (a == null || b == null) return "";
		double k = km(a, b);
		return k < 1 ? Math.round(k * 1000) + "m" : String.format(Locale.US, "%.1fkm", k);
	}

	static boolean follows(String from, String to) {
		for (Rec f : follows) if (f.a.equals(from) && f.b.equals(to)) return true;
		return false;
	}

	static Act current(U u) {
		for (Act a : acts.values()) if (a.owner.equals(u.account) && a.status >= -1 && a.status <= 1) return a;
		return null;
	}

	static Map<String, Object> person(U u, Map<String, String> p) {
		Act a = current(u);
		return o("account", u.account, "avatar", avatar(u), "nickname", u.nickname, "sex", u.sex, "age", age(u), "school", u.school,
				"height", u.height, "offenSite", u.offenSite, "identificationImg", u.identificationImg, "onlineTime", ago(u.lastSeen),
				"lastOnline", ago(u.lastSeen), "distance", dist(here(p), loc(u.lat, u.lng)), "isFollowed", follows(s(p, "account"), u.account) ? "1" : "0",
				"isLaunching", a != null && a.status == 0 ? "1" : "0");
	}

	static <T> List<T> page(List<T> l, Map<String, String> p) {
		int i = Math.max(0, num(s(p, "pageIndex"))), n = num(s(p, "pageSize"));
		if (n <= 0) n = 10;
		return (long) i * n >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(i * n, Math.min(l.size(), i * n + n)));
	}

	static <T> List<T> newest(List<T> l, Predicate<T> f) {
		List<T> r = l.stream().filter(f).collect(Collectors.toList());
		Collections.reverse(r);
		return r;
	}

	// ---------- 众筹 ----------
	static Act act(Map<String, String> p) {
		Act a = acts.get(num(s(p, "activityID")));
		must(a != null, "该众筹不存在");
		return a;
	}

	static String[] row(String[][] t, String id) {
		for (String[] r : t) if (r[0].equals(id)) return r;
		return null;
	}

	static String areaName(String id) { String[] r = row(Seed.AREAS, id); return r == null ? "" : r[2]; }

	static int paidBy(Act a, String account) {
		int n = 0;
		for (V v : votes.values()) if (v.act == a && v.state == 1 && v.account.equals(account)) n += v.nums.length;
		return n;
	}

	static String countDown(Act a) { return a.status == 1 ? "" + Math.max(0, a.openAt - now()) : "0"; }

	static Map<String, Object> item(Act a, Map<String, String> p) {
		U o = users.get(a.owner);
		Map<String, Object> m = person(o, p);
		m.putAll(o("id", a.id, "ID", a.id, "imageUrl", a.imageUrl, "reviewImageUrl", a.reviewImageUrl, "description", a.description,
				"cinemaName", a.cinemaName, "distance", dist(here(p), loc(a.lat, a.lng)), "area", areaName(a.areaID),
				"endTime", fmt(a.end, "yyyy-MM-dd HH:mm"), "votedNum", a.voted, "totalNum", a.total, "leftNum", a.total - a.voted,
				"status", a.status, "countDown", countDown(a), "luckyNum", a.luckyNum, "haveGetAward", a.haveGetAward,
				"totalTime", a.success == 0 ? "" : "用时" + span(a.success - a.release), "likeNum", a.likes.size(), "unlikeNum", a.unlikes.size()));
		return m;
	}

	static List<Map<String, Object>> items(List<Act> l, Map<String, String> p) {
		return page(l, p).stream().map(a -> item(a, p)).collect(Collectors.toList());
	}

	static List<Act> actsWhere(Predicate<Act> f, Comparator<Act> c) {
		List<Act> l = acts.values().stream().filter(f).collect(Collectors.toList());
		l.sort(c);
		return l;
	}

	static final Comparator<Act> NEWEST = (x, y) -> Long.compare(y.release, x.release);

	/** 1 可投，0 不可投，2 今日已投过一元众筹，3 已支持过该发起者的一元众筹 */
	static String canVote(Act a, U u) {
		if (a.owner.equals(u.account) || a.status != 0 || a.voted >= a.total || now() >= a.end) return "0";
		if (a.total == 10) {
			String today = fmt(now(), "yyyyMMdd");
			for (V v : votes.values()) {
				if (v.state == 2 || v.act.total != 10 || !v.account.equals(u.account)) continue;
				if (fmt(v.created, "yyyyMMdd").equals(today)) return "2";
				if (v.act.owner.equals(a.owner)) return "3";
			}
		}
		return "1";
	}

	static void pay(V v) {
		Act a = v.act;
		U u = users.get(v.account), o = users.get(a.owner);
		boolean first = true;
		for (V x : votes.values()) if (x.state == 1 && x.account.equals(u.account)) first = false;
		u.coins -= v.nums.length;
		v.state = 1;
		v.paid = now();
		v.first = first;
		a.voted += v.nums.length;
		led(u.account, false, o.nickname, v.nums.length);
		if (a.voted >= a.total) {
			a.status = 1;
			a.success = now();
			a.openAt = periodStart(a.success) + period;
		}
	}

	static V lock(Act a, U u, int[] nums) {
		V v = new V();
		v.id = ++seq;
		v.act = a;
		v.account = u.account;
		v.nums = nums;
		v.created = now();
		for (int n : nums) a.tk[n] = v;
		votes.put(v.id, v);
		return v;
	}

	static Act newAct(U u, int total, String cinemaID, long end, String description) {
		String[] c = row(Seed.CINEMAS, cinemaID), ar = row(Seed.AREAS, c[1]);
		Act a = new Act();
		a.id = ++seq;
		a.owner = u.account;
		a.total = total;
		a.tk = new V[total];
		a.cinemaID = c[0];
		a.cinemaName = c[2];
		a.address = c[3];
		a.lat = c[4];
		a.lng = c[5];
		a.areaID = ar[0];
		a.cityID = ar[1];
		a.description = description;
		a.release = now();
		a.end = end;
		acts.put(a.id, a);
		if (total == 10) u.tenUsed = true;
		return a;
	}

	static V vote(Map<String, String> p) {
		V v = votes.get(num(s(p, "voteID")));
		must(v != null && v.account.equals(s(p, "account")), "订单不存在");
		return v;
	}

	static Object unpaid(Map<String, String> p, String channel, String amountKey) {
		me(p);
		Rec r = new Rec(s(p, "account"), channel, num(s(p, "voteID")), s(p, amountKey));
		r.kind = "unpaid";
		payments.add(r);
		// 只记下未支付的订单，交给支付SDK（计费替身，答复未支付）
		String no = "P" + (payments.size() + 1000);
		return o("orderNo", no, "notifyUrl", "", "pName", "众筹金币", "pDesc", channel, "alipay_key", "standin", "alipay_partner", "standin", "alipay_seller_id", "standin",
				"privateKey", "standin", "partnerID", "standin", "sellerID", "standin", "appid", "", "noncestr", no, "package", "Sign=WXPay", "partnerid", "",
				"prepayid", no, "sign", "", "timestamp", "" + now() / 1000);
	}

	// ---------- 影院排片 ----------
	static List<String> showDays() {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < 3; i++) l.add(fmt(now() + i * 86400000L, "yyyy-MM-dd"));
		return l;
	}

	/** showId = 影院_影片_日期_时间；返回 {影院, 影片行, 日期, 时间, 影厅下标} */
	static Object[] show(String showId) {
		String[] s = showId.split("_");
		if (s.length != 4 || row(Seed.CINEMAS, s[0]) == null || row(Seed.MOVIES, s[1]) == null) return null;
		int t = Arrays.asList(Seed.SHOW_TIMES).indexOf(s[3].substring(0, 2) + ":" + s[3].substring(2));
		if (t < 0) return null;
		int mi = Arrays.asList(Seed.MOVIES).indexOf(row(Seed.MOVIES, s[1]));
		return new Object[]{s[0], Seed.MOVIES[mi], s[2], Seed.SHOW_TIMES[t], (mi + t) % Seed.HALLS.length};
	}

	static Set<String> taken(String showId) {
		Set<String> r = new HashSet<String>();
		for (Rec o : orders) if (o.b.equals(showId)) r.addAll(Arrays.asList(o.text.split(",")));
		return r;
	}

	// ---------- 动态 ----------
	static Post post(Map<String, String> p) {
		for (Post x : posts) if (String.valueOf(x.id).equals(s(p, "postID"))) return x;
		throw new Fail("该动态已被删除");
	}

	static Map<String, Object> postItem(Post x, Map<String, String> p) {
		Map<String, Object> m = person(users.get(x.author), p);
		String me = s(p, "account");
		boolean liked = false;
		for (Rec l : x.likes) liked |= l.a.equals(me);
		m.putAll(o("postID", x.id, "time", ago(x.time), "distance", dist(here(p), loc(x.lat, x.lng)), "own", x.author.equals(me) ? "1" : "0",
				"haveLike", liked ? "1" : "0", "commitNum", x.comments.size(), "likeNum", x.likes.size(), "type", x.type, "content", x.content,
				"imgActivity", x.imgActivity, "activityID", x.activityID, "activityDes", x.activityDes, "imgs", x.imgs));
		return m;
	}

	static void notice(String to, String actor, Post x, String type, String content) {
		if (to.isEmpty() || to.equals(actor)) return;
		Rec n = new Rec(to, actor, x.id, content);
		n.kind = type;
		notes.add(n);
	}

	static Map<String, Object> share(String title, String content, String img, String url) {
		return o("title", title, "content", content, "imgUrl", img, "shareUrl", url);
	}

	static int unread(List<Rec> l, String to) {
		int n = 0;
		for (Rec r : l) if (r.a.equals(to) && !r.read) n++;
		return n;
	}

	static int unreadInvites(String to) {
		int n = 0;
		for (Rec r : invites) if (r.b.equals(to) && !r.read) n++;
		return n;
	}

	static long tickets(String acc) {
		return acts.values().stream().filter(a -> a.owner.equals(acc) && a.status == 2 && "0".equals(a.haveGetAward)).count();
	}

	static boolean vcode(String mobile, String type, String code) {
		String[] c = vcodes.get(mobile + "/" + type);
		if (c == null || !c[0].equals(code) || now() > Long.parseLong(c[1])) return false;
		vcodes.remove(mobile + "/" + type);
		return true;
	}

	static void r(String path, ApiServer.Handler h) { ApiServer.routes.put(path, h); }

	static final String[] PROFILE = {"nickname", "birthday", "sex", "height", "city", "cityCode", "areaID", "area", "school", "schoolCode",
			"tag", "movieTag", "musicTag", "starTag", "offenSite", "offenSiteURL"};

	static synchronized void reset() {
		seq = 0;
		period = Long.getLong("backend.drawPeriod", 600000L);
		users = new LinkedHashMap<String, U>();
		vcodes = new HashMap<String, String[]>();
		lastSms = new HashMap<String, String>();
		acts = new LinkedHashMap<Integer, Act>();
		votes = new LinkedHashMap<Integer, V>();
		posts = new ArrayList<Post>();
		draws = new TreeMap<Long, String>();
		follows = new ArrayList<Rec>(); notes = new ArrayList<Rec>(); actComments = new ArrayList<Rec>(); ratings = new ArrayList<Rec>();
		invites = new ArrayList<Rec>(); ledger = new ArrayList<Rec>(); orders = new ArrayList<Rec>(); payments = new ArrayList<Rec>();
		withdrawals = new ArrayList<Rec>(); reports = new ArrayList<Rec>(); suggestions = new ArrayList<Rec>(); shares = new ArrayList<Rec>();
		epoch = periodStart(now()) - period;
		for (String[] s : Seed.USERS) {
			U u = newUser(md5(s[0]), s[0], md5(s[0]).substring(0, 8));
			u.nickname = s[1]; u.sex = s[2]; u.birthday = s[3]; u.school = s[4]; u.lat = s[5]; u.lng = s[6];
			u.avatars.add(new String[]{"" + ++seq, Seed.IMAGE_BASE + "avatar/" + s[0] + ".jpg"});
		}
		// 一条已开奖的示例众筹：演示用户2 买下全部号码，按上一期开奖
		U owner = users.get(md5(Seed.USERS[2][0])), fan = users.get(md5(Seed.USERS[3][0]));
		Act a = newAct(owner, 10, Seed.CINEMAS[0][0], now() + 86400000L, "周末一起看场电影吧");
		a.imageUrl = Seed.IMAGE_BASE + "activity/demo.jpg";
		a.release -= 7200000L;
		for (U u : new U[]{owner, fan}) {
			u.coins = 1000;
			led(u.account, true, "系统赠送", 1000);
		}
		int[] all = new int[10];
		for (int i = 0; i < 10; i++) all[i] = i;
		pay(lock(a, fan, all));
		a.openAt = periodStart(now());
		tick();
		if (ApiServer.routes.isEmpty()) Handlers.register();
	}
}
