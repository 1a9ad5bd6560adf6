// 后端替身的接口表：路径 → 处理函数，结果由内存状态算出。
package backend;

import static backend.Api.*;
import static backend.ApiServer.md5;
import static backend.ApiServer.o;

import backend.ApiServer.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class Handlers {
	static void register() {
		// ---------- user ----------
		r("user/getMobileVcode", p -> {
			String m = s(p, "mobile"), t = s(p, "type");
			must(m.matches("1\\d{10}"), "请输入正确的手机号");
			U u = users.get(md5(m));
			boolean reg = u != null && m.equals(u.mobile);
			must(!"1".equals(t) || !reg, "该手机号已注册");
			must(!"2".equals(t) || reg, "该手机号尚未注册");
			String[] old = vcodes.get(m + "/" + t);
			must(old == null || now() - Long.parseLong(old[2]) >= 60000, "验证码已发送，请60秒后再试");
			String code = String.format("%06d", rnd.nextInt(1000000));
			vcodes.put(m + "/" + t, new String[]{code, "" + (now() + 600000), "" + now()});
			lastSms.put(m, code);
			System.out.println("[sms] " + m + " code " + code);
			return null;
		});
		r("user/registration", p -> {
			String m = s(p, "mobile");
			must(m.matches("1\\d{10}"), "请输入正确的手机号");
			must(!users.containsKey(md5(m)) || users.get(md5(m)).mobile.isEmpty(), "该手机号已注册");
			must(!s(p, "password").isEmpty(), "请输入密码");
			must(vcode(m, "1", s(p, "vCode")), "验证码错误或已过期");
			newUser(md5(m), m, s(p, "password"));
			return null;
		});
		r("user/login", p -> {
			U u = users.get(s(p, "account"));
			must(u != null && !u.password.isEmpty() && u.password.equals(s(p, "password")), "账号或密码错误");
			String today = fmt(now(), "yyyy-MM-dd"), day = "0";
			if (!today.equals(u.loginDate)) {
				u.streak = fmt(now() - 86400000L, "yyyy-MM-dd").equals(u.loginDate) ? u.streak + 1 : 1;
				u.loginDate = today;
				day = u.streak % 2 == 0 ? "2" : "1";
				if (u.streak % 2 == 0) {
					u.coins += 1;
					led(u.account, true, "系统赠送", 1);
				}
			}
			u.lastSeen = now();
			return o("nickName", u.nickname, "avatar", avatar(u), "loginDay", day);
		});
		r("user/thirdlogin", p -> {
			String acc = s(p, "account"), type = s(p, "type"), union = s(p, "unionid");
			U f = null;
			for (U u : users.values())
				if (!u.mobile.isEmpty() && ((type.equals(u.openType) && acc.equals(u.openId)) || (!union.isEmpty() && union.equals(u.unionid)))) f = u;
			if (f == null) {
				f = users.get(acc);
				if (f == null) f = newUser(acc, "", "");
				f.openType = type;
				f.openId = acc;
				f.unionid = union;
			}
			f.lastSeen = now();
			return o("nickName", f.nickname, "avatar", avatar(f), "account", f.account, "mobile", f.mobile);
		});
		r("user/bundleMobile", p -> {
			String m = s(p, "mobile"), open = s(p, "openAccount");
			must(m.matches("1\\d{10}"), "请输入正确的手机号");
			must(vcode(m, "3", s(p, "vCode")), "验证码错误或已过期");
			U u = users.get(md5(m)), prov = users.get(open);
			boolean isNew = u == null || u.mobile.isEmpty();
			if (isNew) {
				must(!s(p, "password").isEmpty(), "请输入密码");
				u = newUser(md5(m), m, s(p, "password"));
				if (prov != null) {
					u.nickname = prov.nickname.isEmpty() ? u.nickname : prov.nickname;
					u.sex = prov.sex;
					u.avatars.addAll(prov.avatars);
				}
			} else must(u.password.equals(s(p, "password")), "密码错误");
			u.openType = s(p, "type");
			u.openId = open;
			if ("1".equals(u.openType)) u.unionid = s(p, "unionid");
			if (prov != null && prov != u && prov.mobile.isEmpty()) users.remove(open);
			return o("isNew", isNew ? "1" : "0", "account", u.account);
		});
		r("user/uploadThirdLoginProfile", p -> {
			U u = me(p);
			if (!s(p, "nickname").isEmpty()) u.nickname = s(p, "nickname");
			u.sex = Arrays.asList("1", "m", "男").contains(s(p, "sex")) ? "1" : "2";
			return null;
		});
		r("user/checkNeedUploadProfile", p -> o("needUpload", me(p).sex.isEmpty() ? "1" : "0"));
		ApiServer.Handler profile = p -> {
			U u = me(p);
			must(!p.containsKey("nickname") || !s(p, "nickname").isEmpty(), "昵称不能为空");
			for (String k : PROFILE)
				if (p.containsKey(k)) try { U.class.getDeclaredField(k).set(u, s(p, k)); } catch (Exception e) { throw new Fail("资料保存失败"); }
			return null;
		};
		r("user/uploadRegistrationProfile", profile);
		r("user/uploadMyProfile", profile);
		r("user/findPassword", p -> {
			U u = users.get(s(p, "account"));
			must(u != null && !u.mobile.isEmpty(), "该手机号尚未注册");
			must(!s(p, "newPassword").isEmpty(), "请输入新密码");
			must(vcode(u.mobile, "2", s(p, "vCode")), "验证码错误或已过期");
			must(s(p, "oldPassword").isEmpty() || s(p, "oldPassword").equals(u.password), "原密码错误");
			u.password = s(p, "newPassword");
			return null;
		});
		r("user/getMyHomeData", p -> {
			U u = me(p);
			String acc = u.account;
			List<Map<String, Object>> near = nearby(u, p, "").stream().limit(5)
					.map(x -> o("nickname", x.nickname, "avatar", avatar(x), "account", x.account)).collect(Collectors.toList());
			return o("avatar", avatar(u), "nickname", u.nickname, "sex", u.sex, "age", age(u), "coins", money(u.coins),
					"releaseNum", acts.values().stream().filter(a -> a.owner.equals(acc)).count(),
					"joinNum", acts.values().stream().filter(a -> paidBy(a, acc) > 0).count(),
					"inviteNum", unreadInvites(acc), "winNum", acts.values().stream().filter(a -> acc.equals(a.luckyDog)).count(),
					"offenSite", u.offenSite, "newTicketNum", tickets(acc), "nearbys", near, "school", u.school,
					"followNum", follows.stream().filter(f -> f.a.equals(acc)).count(), "postNotifyNum", unread(notes, acc),
					"identificationImg", u.identificationImg);
		});
		r("user/getMyProfile", p -> {
			U u = me(p);
			return o("nickname", u.nickname, "sex", u.sex, "birthday", u.birthday, "height", u.height, "city", u.city, "cityCode", u.cityCode,
					"school", u.school, "schoolCode", u.schoolCode, "offenSite", u.offenSite, "offenSiteURL", u.offenSiteURL, "howGetURL", "",
					"area", u.area, "areaID", u.areaID, "avatars", avatars(u), "tag", u.tag, "movieTag", u.movieTag, "musicTag", u.musicTag,
					"starTag", u.starTag);
		});
		r("user/getLivePlatformList", p -> {
			me(p);
			return o("livePlatforms", Arrays.stream(Seed.PLATFORMS).map(x -> o("platformName", x)).collect(Collectors.toList()));
		});
		r("user/getNearbys", p -> page(nearby(me(p), p, s(p, "sex")), p).stream().map(x -> person(x, p)).collect(Collectors.toList()));
		r("user/uploadUserLocation", p -> {
			U u = me(p);
			if (loc(s(p, "lat"), s(p, "lng")) != null) {
				u.lat = s(p, "lat");
				u.lng = s(p, "lng");
			}
			return null;
		});
		// The token is built locally as the account, "@", and an MD5 of the account; real
		// RongCloud tokens are issued by RongCloud's server API, so this value is not one that
		// service issued.
		r("user/getRongCloudToken", p -> o("token", me(p).account + "@" + md5("rong:" + me(p).account).toLowerCase()));
		r("user/uploadRegisterJPush", p -> {
			me(p).pushId = s(p, "registrationID");
			return null;
		});
		r("user/getMyNewNotifyNum", p -> {
			String acc = me(p).account;
			return o("newNum", "" + unreadInvites(acc), "newPostNotify", "" + unread(notes, acc), "newTicketNum", "" + tickets(acc));
		});
		r("user/getLaunchAdvers", p -> {
			me(p);
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (String[] a : Seed.LAUNCH_ADS) l.add(o("type", a[0], "activityID", "1".equals(a[0]) ? "" + acts.keySet().iterator().next() : "", "img", a[2], "title", a[1], "url", a[3]));
			return o("advers", l);
		});
		r("user/followUser", p -> {
			U u = me(p), x = other(p);
			must(u != x, "不能关注自己");
			if (!follows(u.account, x.account)) follows.add(new Rec(u.account, x.account, 0, ""));
			return null;
		});
		r("user/cancelFollowUser", p -> {
			U u = me(p);
			follows.removeIf(f -> f.a.equals(u.account) && f.b.equals(s(p, "otherAccount")));
			return null;
		});
		r("user/getMyFollowUserList", p -> {
			U u = me(p);
			List<Rec> l = newest(follows, f -> f.a.equals(u.account));
			return o("users", page(l, p).stream().map(f -> person(users.get(f.b), p)).collect(Collectors.toList()));
		});
		r("user/firstUploadAvatar", p -> o("firstTime", avatarBonus(me(p)) ? "1" : "0"));
		r("user/getDescriptionTagList", p -> {
			me(p);
			return o("tags", Arrays.stream(Seed.TAGS).map(x -> o("tag", x)).collect(Collectors.toList()));
		});
		r("user/getMyInviteShareInfo", p -> {
			U u = me(p);
			return share("邀你一起看电影", "填写我的邀请码 " + u.inviteCode + " ，注册后双方都有金币奖励", avatar(u),
					Seed.SHARE_BASE + "invite?code=" + u.inviteCode);
		});
		r("user/inputInviteCode", p -> {
			U u = me(p);
			String code = s(p, "inviteCode").replace(" ", "");
			U from = null;
			for (U x : users.values()) if (x.inviteCode.equalsIgnoreCase(code) && !code.isEmpty()) from = x;
			must(from != null, "邀请码不存在");
			must(from != u, "不能填写自己的邀请码");
			must(u.invitedBy.isEmpty(), "您已经填写过邀请码");
			u.invitedBy = from.account;
			u.coins += 1;
			from.coins += 1;
			led(u.account, true, "邀请奖励", 1);
			led(from.account, true, "邀请奖励", 1);
			return null;
		});

		// ---------- sys / img ----------
		r("sys/getAppVersion", p -> o("versionNum", System.getProperty("backend.appVersion", s(p, "v")), "isForce", "0", "content", "",
				"downloadPath", ""));
		r("img/getUptoken", p -> {
			U u = me(p);
			String type = s(p, "type"), f = "img" + (++seq) + u.account.substring(0, 8).toLowerCase(), url = Seed.IMAGE_BASE + f + ".jpg";
			if ("U1000".equals(type)) {
				must(u.avatars.size() < 4, "最多上传4张头像");
				u.avatars.add(new String[]{"" + ++seq, url});
			} else if ("U1001".equals(type) || "U1003".equals(type)) {
				Act a = act(p);
				must(a.owner.equals(u.account), "只能为自己的众筹上传图片");
				if ("U1001".equals(type)) a.imageUrl = url;
				else a.reviewImageUrl = url;
			} else if ("U1002".equals(type)) {
				Post x = post(p);
				must(x.author.equals(u.account) && x.imgs.size() < Math.min(3, Math.max(1, x.imgNum)), "图片数量已满");
				x.imgs.add(url);
			} else throw new Fail("上传类型错误");
			return o("upToken", md5("token:" + f + ":" + now()), "fName", f);
		});
		r("img/uploadAvatar", p -> {
			U u = me(p);
			String url = Seed.IMAGE_BASE + s(p, "fName") + ".jpg";
			boolean have = false;
			for (String[] a : u.avatars) have |= a[1].equals(url);
			if (!have) {
				must(u.avatars.size() < 4, "最多上传4张头像");
				u.avatars.add(new String[]{"" + ++seq, url});
			}
			return o("isFirstUpload", avatarBonus(u) ? "1" : "0");
		});
		r("img/deleteAvatar", p -> {
			U u = me(p);
			must(u.avatars.removeIf(a -> a[0].equals(s(p, "avatarID"))), "该头像不存在");
			return null;
		});
		r("img/setAvatar", p -> {
			U u = me(p);
			String[] a = null;
			for (String[] x : u.avatars) if (x[0].equals(s(p, "avatarID"))) a = x;
			must(a != null, "该头像不存在");
			u.avatars.remove(a);
			u.avatars.add(0, a);
			return null;
		});

		// ---------- 城市 / 学校 / 影院 ----------
		r("school/getCity", p -> Arrays.stream(Seed.CITIES).map(c -> o("cityCode", c[0], "city", c[1])).collect(Collectors.toList()));
		r("school/getSchoolByCity", p -> Arrays.stream(Seed.SCHOOLS).filter(x -> x[1].equals(s(p, "cityCode")))
				.map(x -> o("schoolCode", x[0], "school", x[2])).collect(Collectors.toList()));
		r("activity/getCityList", p -> {
			me(p);
			double[] h = here(p);
			String[] city = Seed.CITIES[0], area = null;
			if (h != null) for (String[] c : Seed.CITIES) if (km(h, pt(c, 2)) < km(h, pt(city, 2))) city = c;
			for (String[] a : Seed.AREAS)
				if (a[1].equals(city[0]) && (area == null || (h != null && km(h, pt(a, 3)) < km(h, pt(area, 3))))) area = a;
			return o("currentCityID", city[0], "currentCity", city[1], "currentAreaID", area[0], "currentArea", area[2],
					"citys", Arrays.stream(Seed.CITIES).map(c -> o("cityID", c[0], "city", c[1])).collect(Collectors.toList()));
		});
		r("activity/getAreasByCity", p -> o("areas", Arrays.stream(Seed.AREAS).filter(a -> a[1].equals(s(p, "cityID")))
				.map(a -> o("areaID", a[0], "area", a[2])).collect(Collectors.toList())));
		r("activity/getCinemasByArea", p -> o("cinemas", Arrays.stream(Seed.CINEMAS).filter(c -> c[1].equals(s(p, "areaID")))
				.map(c -> o("cinemaID", c[0], "cinemaName", c[2], "cinemaAddress", c[3], "cinemaImage", Seed.IMAGE_BASE + "cinema/" + c[0] + ".jpg"))
				.collect(Collectors.toList())));
		r("activity/getMovieInfo", p -> {
			String[] c = row(Seed.CINEMAS, s(p, "cinemaID"));
			must(c != null, "该影院不存在");
			List<Map<String, Object>> movies = new ArrayList<Map<String, Object>>();
			for (int mi = 0; mi < Seed.MOVIES.length; mi++) {
				String[] m = Seed.MOVIES[mi];
				List<Map<String, Object>> shows = new ArrayList<Map<String, Object>>();
				for (String day : showDays()) {
					List<Map<String, Object>> pl = new ArrayList<Map<String, Object>>();
					for (int t = 0; t < Seed.SHOW_TIMES.length; t++) {
						String tm = Seed.SHOW_TIMES[t], id = c[0] + "_" + m[0] + "_" + day.replace("-", "") + "_" + tm.replace(":", "");
						if (parse(day + " " + tm) <= now()) continue;
						pl.add(o("dt", day, "embed", "0", "lang", "国语", "pr", Seed.PRICE, "reservedMin", "30", "seatUrl", "", "sell", "1",
								"sellPr", Seed.PRICE, "seqNo", id, "showId", id, "th", Seed.HALLS[(mi + t) % Seed.HALLS.length][0], "tm", tm, "tp", "2D"));
					}
					if (!pl.isEmpty()) shows.add(o("showDate", day, "plist", pl));
				}
				movies.add(o("cat", m[2], "dir", m[3], "dur", m[4], "id", m[0], "img", Seed.IMAGE_BASE + "movie/" + m[0] + ".jpg", "nm", m[1],
						"rt", m[7], "sc", m[6], "scm", m[1] + "，值得一看", "src", "中国", "star", m[5], "shows", shows));
			}
			return o("data", o("cinemaId", c[0], "cinemaName", c[2], "movies", movies));
		});
		r("activity/getMovieSite", p -> {
			Object[] sh = show(s(p, "showId"));
			must(sh != null, "该场次不存在");
			Object[] hall = Seed.HALLS[(Integer) sh[4]];
			int rows = (Integer) hall[1], cols = (Integer) hall[2];
			Set<String> tk = taken(s(p, "showId"));
			List<Map<String, Object>> seatRows = new ArrayList<Map<String, Object>>();
			for (int i = 1; i <= rows; i++) {
				List<Map<String, Object>> seats = new ArrayList<Map<String, Object>>();
				for (int j = 1; j <= cols; j++)
					seats.add(o("columnId", "" + j, "columnNum", j, "rowId", "" + i, "rowNum", i, "seatNo", i + "_" + j, "type", tk.contains(i + "_" + j) ? "LK" : "N"));
				seatRows.add(o("seats", seats));
			}
			return o("columns", cols, "rows", rows, "sectionId", "1", "sectionName", "普通区", "price", Seed.PRICE, "seatRows", seatRows);
		});
		r("activity/submitOrderMovieInfo", p -> {
			U u = me(p);
			Act a = act(p);
			must(a.owner.equals(u.account) && a.status == 2, "只有众筹成功的发起者可以选座");
			must("0".equals(a.haveGetAward), "电影票已经领取");
			String showId = s(p, "showID");
			Object[] sh = show(showId);
			must(sh != null, "该场次不存在");
			orders.removeIf(o -> o.ref == a.id && "draft".equals(o.kind));
			Object[] hall = Seed.HALLS[(Integer) sh[4]];
			List<String> seats = Arrays.asList(s(p, "seatNo").split(","));
			Set<String> tk = taken(showId);
			must(seats.size() == 2 && !seats.get(0).equals(seats.get(1)), "请选择两个座位");
			for (String x : seats) {
				String[] rc = x.split("_");
				must(rc.length == 2 && num(rc[0]) >= 1 && num(rc[0]) <= (Integer) hall[1] && num(rc[1]) >= 1 && num(rc[1]) <= (Integer) hall[2], "座位不存在");
				must(!tk.contains(x), "座位已被选，请重新选择");
			}
			Rec o = new Rec(u.account, showId, a.id, s(p, "seatNo"));
			o.kind = "draft";
			o.data = o("movieName", s(p, "movieName"), "cinemaName", s(p, "cinemaName"), "lang", s(p, "lang"), "room", s(p, "room"),
					"seat", s(p, "seat"), "time", s(p, "time"), "tp", s(p, "tp"));
			orders.add(o);
			return o("movieOrderID", o.id);
		});
		r("activity/getMovieOrderDetail", p -> order(p).data);
		r("activity/submitMovieOrder", p -> {
			Rec o = order(p);
			Act a = acts.get(o.ref);
			must("draft".equals(o.kind) && "0".equals(a.haveGetAward), "订单已提交");
			o.kind = "confirmed";
			String code = String.format("%08d", rnd.nextInt(100000000));
			o.extra = code;
			a.haveGetAward = "1";
			System.out.println("[ticket] order " + o.id + " owner code " + code.substring(0, 4) + " winner code " + code.substring(4));
			return null;
		});

		// ---------- 钱包 ----------
		r("activity/getVoteMoneyInfo", p -> {
			U u = me(p);
			V v = vote(p);
			U o = users.get(v.act.owner);
			int total = v.nums.length;
			return o("avatar", avatar(o), "chargeMoney", money(Math.max(0, total - u.coins)), "cinema", v.act.cinemaName,
					"endTime", fmt(v.act.end, "yyyy-MM-dd HH:mm"), "nickname", o.nickname, "totalMoney", money(total), "walletMoney", money(u.coins));
		});
		r("activity/getAlipayInfo", p -> unpaid(p, "alipay-vote", "alipayMoney"));
		r("activity/getWepayInfo", p -> unpaid(p, "wepay-vote", "wepayMoney"));
		r("activity/GetAlipayChargeInfo", p -> unpaid(p, "alipay-charge", "chargeMoney"));
		r("activity/GetWepayChargeInfo", p -> unpaid(p, "wepay-charge", "chargeMoney"));
		r("activity/getVoteIDPayStatus", p -> {
			me(p);
			V v = vote(p);
			String st = v.state == 1 ? "1" : v.state == 2 ? "2" : v.act.status != 0 ? "3" : "0";
			return o("status", st, "isFirstVote", v.first ? "1" : "0");
		});
		r("activity/GetMyChargeAndConsumeList", p -> {
			U u = me(p);
			int dir = "2".equals(s(p, "type")) ? 2 : 1;
			return page(newest(ledger, l -> l.a.equals(u.account) && l.ref == dir), p).stream()
					.map(l -> o("time", fmt(l.time, "yyyy-MM-dd HH:mm"), "chargeWay", dir == 1 ? l.b : "", "targetName", dir == 2 ? l.b : "",
							"money", money(l.money))).collect(Collectors.toList());
		});
		r("activity/getMyFreeBalance", p -> {
			U u = me(p);
			return o("freeBalance", money(Math.max(0, Math.min(u.earned, u.coins))), "feeRate", Seed.FEE_RATE);
		});
		r("activity/submitTakeOutBalanceInfo", p -> {
			U u = me(p);
			double m;
			try { m = Double.parseDouble(s(p, "takeOutMoney")); } catch (Exception e) { throw new Fail("请输入提现金额"); }
			must(!s(p, "alipayAccount").isEmpty() && !s(p, "realName").isEmpty(), "请填写支付宝账号和真实姓名");
			must(m >= 100, "提现金额不能少于100");
			must(m <= Math.min(u.earned, u.coins), "可提现余额不足");
			u.coins -= m;
			u.earned -= m;
			Rec w = new Rec(u.account, s(p, "alipayAccount"), 0, s(p, "realName"));
			w.money = m;
			w.kind = "pending";
			withdrawals.add(w);
			led(u.account, false, "提现", m);
			return null;
		});

		// ---------- 众筹 ----------
		r("activity/GetReleaseAccess", p -> {
			U u = me(p);
			return o("canRelease", current(u) == null ? "1" : "0", "canTenTicket", u.tenUsed ? "0" : "1");
		});
		r("activity/releaseActivity", p -> {
			U u = me(p);
			must(current(u) == null, "您当前已经有众筹在进行中");
			int total = num(s(p, "ticketCount"));
			must(Arrays.asList(10, 100, 1000, 10000, 100000).contains(total), "请选择众筹金额");
			must(total != 10 || !u.tenUsed, "一元众筹只能发起一次");
			must(row(Seed.CINEMAS, s(p, "cinemaID")) != null, "请选择影院");
			long end = parse(s(p, "dateTime"));
			must(end > now(), "请选择正确的观影时间");
			Act a = newAct(u, total, s(p, "cinemaID"), end, s(p, "description"));
			if (Boolean.getBoolean("backend.review")) a.status = -1;
			return o("activityID", a.id);
		});
		r("activity/getActivityList", p -> {
			me(p);
			String sex = s(p, "sex"), tc = s(p, "ticketCount"), city = s(p, "cityID"), key = s(p, "searchKey"), sort = s(p, "sortType");
			double[] h = here(p);
			Comparator<Act> c = NEWEST;
			if ("1".equals(sort) && h != null) c = Comparator.comparingDouble(a -> km(h, loc(a.lat, a.lng)));
			if ("2".equals(sort)) c = (x, y) -> y.voted - x.voted;
			return items(actsWhere(a -> {
				U o = users.get(a.owner);
				return a.status == 0 && (sex.isEmpty() || sex.equals(o.sex)) && (tc.isEmpty() || tc.equals("" + a.total))
						&& (city.isEmpty() || city.equals(a.cityID))
						&& (key.isEmpty() || (o.nickname + a.description + a.cinemaName).contains(key));
			}, c), p);
		});
		r("activity/getActivityDetail", p -> {
			U u = me(p);
			Act a = act(p);
			Map<String, Object> m = item(a, p);
			U dog = users.get(a.luckyDog);
			boolean rated = false;
			for (Rec x : ratings) rated |= x.ref == a.id && x.a.equals(u.account);
			m.putAll(o("imgUrl", a.imageUrl, "useTime", (now() - a.release) / 1000, "leftTime", Math.max(0, a.end - now()), "address", a.address,
					"owner", a.owner.equals(u.account) ? "1" : "0", "openCountDown", a.status == 1 ? Math.max(0, a.openAt - now()) : 0,
					"canVote", canVote(a, u), "voteNum", dog == null ? 0 : paidBy(a, dog.account), "confirmMeet", rated ? "1" : "0",
					"luckyDogAccount", a.luckyDog, "luckyDogAvatar", avatar(dog), "luckyDogNickname", dog == null ? "" : dog.nickname));
			return m;
		});
		r("activity/getActivityVotes", p -> {
			me(p);
			Act a = act(p);
			List<V> paid = votes.values().stream().filter(v -> v.act == a && v.state == 1).collect(Collectors.toList());
			paid.sort((x, y) -> Long.compare(y.paid, x.paid));
			Map<String, long[]> per = new LinkedHashMap<String, long[]>();
			for (V v : paid) {
				long[] t = per.get(v.account);
				if (t == null) per.put(v.account, t = new long[]{0, v.paid});
				t[0] += v.nums.length;
			}
			List<Object[]> rows = new ArrayList<Object[]>();
			if ("1".equals(s(p, "type"))) {
				for (Map.Entry<String, long[]> e : per.entrySet()) rows.add(new Object[]{e.getKey(), e.getValue()[0], e.getValue()[1]});
				rows.sort((x, y) -> Long.compare((Long) y[1], (Long) x[1]));
			} else for (V v : paid) rows.add(new Object[]{v.account, (long) v.nums.length, v.paid});
			return page(rows, p).stream().map(r -> {
				Map<String, Object> m = person(users.get((String) r[0]), p);
				m.putAll(o("voteNum", r[1], "voteTime", fmt((Long) r[2], "yyyy-MM-dd HH:mm"), "lastVoteTime", fmt(per.get(r[0])[1], "yyyy-MM-dd HH:mm")));
				return m;
			}).collect(Collectors.toList());
		});
		r("activity/getActivityShareInfo", p -> {
			me(p);
			Act a = act(p);
			U o = users.get(a.owner);
			return share(o.nickname + "发起了电影众筹", a.description + "（" + a.cinemaName + "）", a.imageUrl, Seed.SHARE_BASE + "activity?id=" + a.id);
		});
		r("activity/getActivitySuccessShareInfo", p -> {
			U u = me(p);
			Act a = act(p);
			must(a.status == 2, "众筹尚未开奖");
			Map<String, Object> m = share(users.get(a.owner).nickname + "的电影众筹已开奖", "幸运号码 " + a.luckyNum.replace(",", "") + "，一起去看电影吧",
					a.imageUrl, Seed.SHARE_BASE + "activity?id=" + a.id);
			m.put("role", a.owner.equals(u.account) ? "1" : a.luckyDog.equals(u.account) ? "2" : "0");
			return m;
		});
		r("activity/haveSharedSuccessActivity", p -> {
			me(p);
			shares.add(new Rec(s(p, "account"), s(p, "role"), act(p).id, ""));
			return null;
		});
		r("activity/getMyVotesForActivity", p -> {
			U u = me(p);
			Act a = act(p);
			List<V> l = votes.values().stream().filter(v -> v.act == a && v.state == 1 && v.account.equals(u.account)).collect(Collectors.toList());
			Collections.reverse(l);
			return page(l, p).stream().map(v -> o("time", fmt(v.paid, "yyyy-MM-dd HH:mm"), "voteNum",
					Arrays.stream(v.nums).boxed().collect(Collectors.toList()))).collect(Collectors.toList());
		});
		r("activity/getActivityTicketInfo", p -> {
			me(p);
			Act a = act(p);
			List<Map<String, Object>> t = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < a.total; i++) t.add(o("number", i, "isLocked", a.tk[i] == null ? "0" : "1"));
			return o("totalNum", a.total, "leftNum", a.total - a.voted, "tickets", t);
		});
		r("activity/createVoteInfo", p -> {
			U u = me(p);
			Act a = act(p);
			must(!a.owner.equals(u.account), "不能支持自己的众筹");
			String cv = canVote(a, u);
			must(!"2".equals(cv), "今天已经支持过一元众筹了");
			must(!"3".equals(cv), "您已经支持过TA的一元众筹");
			must("1".equals(cv), "众筹已结束");
			List<Integer> free = new ArrayList<Integer>();
			for (int i = 0; i < a.total; i++) if (a.tk[i] == null) free.add(i);
			int[] nums;
			if (s(p, "voteNum").isEmpty()) {
				int n = num(s(p, "randTotal"));
				must(n >= 1 && n <= 5000, "请输入正确的数量");
				must(n <= free.size(), "剩余号码不足");
				Collections.shuffle(free, rnd);
				nums = free.subList(0, n).stream().sorted().mapToInt(Integer::intValue).toArray();
			} else {
				nums = Arrays.stream(s(p, "voteNum").split(",")).mapToInt(x -> num(x)).distinct().toArray();
				must(nums.length <= 5000, "一次最多选择5000个号码");
				for (int n : nums) must(n >= 0 && n < a.total && a.tk[n] == null, "号码已被选，请重新选择");
			}
			must(a.total != 10 || nums.length == 1, "一元众筹只能选择一个号码");
			return o("voteID", lock(a, u, nums).id);
		});
		r("activity/voteActivity", p -> {
			U u = me(p);
			V v = vote(p);
			must(v.state != 1, "该订单已支付");
			must(v.state == 0, "号码已过期");
			must(v.act.status == 0 && now() < v.act.end, "众筹已结束");
			must(u.coins >= v.nums.length, "余额不足");
			pay(v);
			return null;
		});
		r("activity/cancelVoteInfo", p -> {
			me(p);
			V v = vote(p);
			must(v.state != 1, "已支付的订单不能取消");
			if (v.state == 0) release(v);
			return null;
		});
		r("activity/getCompleteActivityList", p -> {
			me(p);
			return items(complete(), p);
		});
		r("activity/checkNewCompleteActivity", p -> {
			me(p);
			List<Act> l = complete();
			return o("needRefresh", !l.isEmpty() && !("" + l.get(0).id).equals(s(p, "ID")) ? "1" : "0");
		});
		r("activity/getActivityResultDetail", p -> {
			me(p);
			Act a = act(p);
			must(a.status == 2, "尚未开奖");
			U dog = users.get(a.luckyDog);
			return o("nickname", dog.nickname, "avatar", avatar(dog), "luckyNum", a.luckyNum, "openTime", a.openTime, "serialNum", a.serial,
					"successTime", fmt(a.success, "yyyy-MM-dd HH:mm:ss"), "totalVote", paidBy(a, dog.account), "account", dog.account);
		});
		r("activity/getShishicaiHistroy", p -> {
			me(p);
			long d = parse(s(p, "day") + " 0:00"), t = now();
			must(d > 0, "日期错误");
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (long ps = Math.max(d, epoch); ps + period <= t && ps < d + 86400000L; ps += period)
				l.add(0, o("luckyNum", result(ps), "serialNum", serial(ps), "time", fmt(ps + period, "HH:mm:ss")));
			return o("item", l);
		});
		r("activity/getMyReleaseList", p -> {
			String acc = me(p).account;
			return items(actsWhere(a -> a.owner.equals(acc), NEWEST), p);
		});
		r("activity/getMyHaveVoteActivityList", p -> {
			String acc = me(p).account;
			boolean ended = "1".equals(s(p, "type"));
			return items(actsWhere(a -> paidBy(a, acc) > 0 && (a.status >= 2) == ended, NEWEST), p);
		});
		r("activity/getMyGetAwardList", p -> {
			String acc = me(p).account;
			return items(actsWhere(a -> a.luckyDog.equals(acc), NEWEST), p);
		});
		r("activity/getMyWaitingTicketList", p -> {
			String acc = me(p).account;
			return items(actsWhere(a -> a.owner.equals(acc) && a.status == 2 && "0".equals(a.haveGetAward), NEWEST), p);
		});
		r("activity/getMyWaitingReviewList", p -> {
			String acc = me(p).account;
			return items(actsWhere(a -> a.status == -1 && !a.owner.equals(acc) && !a.likes.contains(acc) && !a.unlikes.contains(acc), NEWEST), p);
		});
		r("activity/likeOrHateActivity", p -> {
			String acc = me(p).account;
			Act a = act(p);
			must(a.status == -1, "该众筹不在审核中");
			must(!a.likes.contains(acc) && !a.unlikes.contains(acc), "您已经评价过了");
			("1".equals(s(p, "likeType")) ? a.likes : a.unlikes).add(acc);
			if (a.likes.size() >= 3) a.status = 0;
			return null;
		});
		r("activity/commentActivity", p -> {
			U u = me(p);
			must(!s(p, "content").isEmpty(), "请输入留言内容");
			actComments.add(new Rec(u.account, "", act(p).id, s(p, "content")));
			return null;
		});
		r("activity/getActivityComments", p -> {
			me(p);
			Act a = act(p);
			return o("comments", page(newest(actComments, c -> c.ref == a.id), p).stream().map(c -> {
				Map<String, Object> m = person(users.get(c.a), p);
				m.putAll(o("time", ago(c.time), "content", c.text));
				return m;
			}).collect(Collectors.toList()));
		});
		r("activity/meetCommentList", p -> {
			me(p);
			String target = s(p, "otherAccount");
			List<Rec> l = newest(ratings, x -> x.b.equals(target));
			double sum = 0;
			int n = 0, miss = 0;
			for (Rec x : l) if ("1".equals(x.kind)) { sum += x.money; n++; } else miss++;
			return o("notMeetTime", miss, "star", n == 0 ? 0 : (int) Math.round(sum / n), "comments", page(l, p).stream().map(x -> {
				U w = users.get(x.a);
				boolean hide = "1".equals(x.extra);
				return o("account", x.a, "avatar", hide ? "" : avatar(w), "nickName", hide ? "" : w.nickname, "hideName", x.extra, "time", ago(x.time),
						"content", x.text);
			}).collect(Collectors.toList()));
		});
		r("activity/confirmMeet", p -> {
			U u = me(p);
			Act a = act(p);
			must(a.status == 2 && a.luckyDog.equals(u.account) && a.owner.equals(s(p, "otherAccount")), "只有中标者可以评价");
			for (Rec x : ratings) must(!(x.ref == a.id && x.a.equals(u.account)), "您已经评价过了");
			String meet = "1".equals(s(p, "meet")) ? "1" : "0";
			must("0".equals(meet) || "1".equals(a.haveGetAward), "发起者尚未领取电影票");
			Rec x = new Rec(u.account, a.owner, a.id, s(p, "comment"));
			x.kind = meet;
			x.extra = "1".equals(s(p, "hideName")) ? "1" : "0";
			try { x.money = Double.parseDouble(s(p, "star")); } catch (Exception e) { x.money = 0; }
			ratings.add(x);
			u.coins += 3;
			led(u.account, true, "评价奖励", 3);
			return null;
		});
		r("activity/inviteOtherVote", p -> {
			U u = me(p), x = other(p);
			Act a = current(u);
			must(a != null && a.status == 0, "您当前没有进行中的众筹");
			must(u != x, "不能邀请自己");
			for (Rec i : invites) must(!(i.a.equals(u.account) && i.b.equals(x.account) && i.ref == a.id), "已经邀请过TA了");
			invites.add(new Rec(u.account, x.account, a.id, ""));
			return null;
		});
		r("activity/getMyInvitedList", p -> {
			String acc = me(p).account;
			return page(newest(invites, i -> i.b.equals(acc)), p).stream().map(i -> {
				U f = users.get(i.a);
				Act a = acts.get(i.ref);
				return o("activityID", a.id, "otherAccount", f.account, "nickname", f.nickname, "avatar", avatar(f), "description", a.description,
						"sex", f.sex, "age", age(f), "endTime", fmt(a.end, "yyyy-MM-dd HH:mm"), "inviteTime", ago(i.time), "inviteID", i.id,
						"haveRead", i.read ? "1" : "0");
			}).collect(Collectors.toList());
		});
		r("activity/submitReadInvite", p -> {
			String acc = me(p).account;
			Rec i = null;
			for (Rec x : invites) if (("" + x.id).equals(s(p, "inviteID")) && x.b.equals(acc)) i = x;
			must(i != null, "邀请不存在");
			i.read = true;
			return null;
		});
		r("activity/getChatUserInfo", p -> {
			U u = me(p), x = other(p);
			boolean staff = x.account.equals(md5(Seed.USERS[0][0])) || x.account.equals(md5(Seed.USERS[1][0]));
			boolean paid = votes.values().stream().anyMatch(v -> v.state == 1 && ((v.account.equals(u.account) && v.act.owner.equals(x.account))
					|| (v.account.equals(x.account) && v.act.owner.equals(u.account))));
			Act theirs = current(x), mine = current(u);
			return o("status", staff || paid ? "0" : theirs != null && theirs.status == 0 ? "2" : mine != null && mine.status == 0 ? "3" : "1");
		});
		r("activity/getOtherProfile", p -> {
			me(p);
			U x = other(p);
			Act a = current(x);
			double sum = 0;
			int n = 0;
			for (Rec r : ratings) if (r.b.equals(x.account) && "1".equals(r.kind)) { sum += r.money; n++; }
			Map<String, Object> m = person(x, p);
			m.putAll(o("activityCinema", a == null ? "" : a.cinemaName, "activityID", a == null ? "" : a.id, "offenSiteURL", x.offenSiteURL,
					"city", x.city, "area", x.area, "releaseTime", acts.values().stream().filter(y -> y.owner.equals(x.account)).count(),
					"completeTime", acts.values().stream().filter(y -> y.owner.equals(x.account) && y.status >= 1 && y.status <= 2).count(),
					"starRecord", n, "star", n == 0 ? "0.0" : String.format(java.util.Locale.US, "%.1f", sum / n), "avatar", avatars(x),
					"postNum", posts.stream().filter(y -> y.author.equals(x.account)).count(), "tag", x.tag, "movieTag", x.movieTag,
					"musicTag", x.musicTag, "starTag", x.starTag));
			return m;
		});
		r("activity/getUsersInfo", p -> o("users", Arrays.stream(s(p, "otherAccounts").split(",")).map(a -> users.get(a.trim()))
				.filter(x -> x != null).map(x -> o("account", x.account, "nickname", x.nickname, "avatar", avatar(x))).collect(Collectors.toList())));
		r("activity/getReportContentList", p -> o("ReportContentList", Arrays.asList(Seed.REPORT_REASONS)));
		r("activity/reportUser", p -> {
			U u = me(p);
			other(p);
			must(!s(p, "reportContent").isEmpty(), "请选择举报原因");
			reports.add(new Rec(u.account, s(p, "otherAccount"), 0, s(p, "reportContent")));
			return null;
		});
		r("activity/submitMySuggestion", p -> {
			U u = me(p);
			must(!s(p, "content").isEmpty(), "请输入意见内容");
			suggestions.add(new Rec(u.account, "", 0, s(p, "content")));
			return null;
		});

		// ---------- 动态 ----------
		r("post/getPostHomeList", p -> {
			U u = me(p);
			String sex = s(p, "sex"), f = s(p, "filtrate"), school = s(p, "filtrateSchool");
			return page(newest(posts, x -> {
				U a = users.get(x.author);
				return (sex.isEmpty() || sex.equals(a.sex)) && (!"1".equals(f) || (!u.school.isEmpty() && u.school.equals(a.school)))
						&& (!"2".equals(f) || (!u.city.isEmpty() && u.city.equals(a.city))) && (school.isEmpty() || a.school.contains(school));
			}), p).stream().map(x -> postItem(x, p)).collect(Collectors.toList());
		});
		r("post/getPostHomeAdvers", p -> Arrays.stream(Seed.POST_ADS).map(a -> o("img", a[2], "title", a[1], "url", a[3], "type", a[0], "activityID", ""))
				.collect(Collectors.toList()));
		r("post/releasePost", p -> {
			U u = me(p);
			int n = num(s(p, "imgNum"));
			must(n >= 1 && n <= 3, "请选择1到3张图片");
			Post x = newPost(u, p, 0);
			x.imgNum = n;
			x.isOrderPost = s(p, "isOrderPost");
			boolean first = !u.postBonus;
			if (first) {
				u.postBonus = true;
				u.coins += 1;
				led(u.account, true, "系统赠送", 1);
			}
			return o("postID", x.id, "isFirstPost", first ? "1" : "0");
		});
		r("post/shareActivityToPost", p -> {
			U u = me(p);
			Act a = act(p);
			Post x = newPost(u, p, 1);
			x.activityID = "" + a.id;
			x.imgActivity = a.imageUrl;
			x.activityDes = a.description;
			return o("postID", x.id);
		});
		r("post/getPostDetail", p -> {
			me(p);
			return postItem(post(p), p);
		});
		r("post/likePost", p -> {
			U u = me(p);
			Post x = post(p);
			if (x.likes.stream().noneMatch(l -> l.a.equals(u.account))) {
				x.likes.add(new Rec(u.account, "", x.id, ""));
				notice(x.author, u.account, x, "1", "");
			}
			return o("haveLike", "1");
		});
		r("post/commentPost", p -> {
			U u = me(p);
			Post x = post(p);
			must(!s(p, "content").isEmpty(), "请输入评论内容");
			String to = s(p, "toUserAccount");
			x.comments.add(new Rec(u.account, to, x.id, s(p, "content")));
			notice(x.author, u.account, x, "0", s(p, "content"));
			if (!to.equals(x.author)) notice(to, u.account, x, "0", s(p, "content"));
			return o("haveLike", x.likes.stream().anyMatch(l -> l.a.equals(u.account)) ? "1" : "0");
		});
		r("post/getPostLikeList", p -> {
			me(p);
			List<Rec> l = new ArrayList<Rec>(post(p).likes);
			Collections.reverse(l);
			return o("users", page(l, p).stream().map(x -> {
				Map<String, Object> m = person(users.get(x.a), p);
				m.put("time", ago(x.time));
				return m;
			}).collect(Collectors.toList()));
		});
		r("post/getPosCommentList", p -> {
			me(p);
			List<Rec> l = new ArrayList<Rec>(post(p).comments);
			Collections.reverse(l);
			return o("users", page(l, p).stream().map(x -> {
				Map<String, Object> m = person(users.get(x.a), p);
				U to = users.get(x.b);
				m.putAll(o("time", ago(x.time), "toUserNickname", to == null ? "" : to.nickname, "content", x.text));
				return m;
			}).collect(Collectors.toList()));
		});
		r("post/deletePost", p -> {
			U u = me(p);
			Post x = post(p);
			must(x.author.equals(u.account), "只能删除自己的动态");
			posts.remove(x);
			notes.removeIf(n -> n.ref == x.id);
			return null;
		});
		r("post/getUserPostList", p -> {
			me(p);
			String acc = s(p, "otherAccount");
			return page(newest(posts, x -> x.author.equals(acc)), p).stream().map(x -> postItem(x, p)).collect(Collectors.toList());
		});
		r("post/getMyCommentNotifyList", p -> {
			String acc = me(p).account;
			return o("commtents", page(newest(notes, n -> n.a.equals(acc)), p).stream().map(n -> {
				Post x = null;
				for (Post y : posts) if (y.id == n.ref) x = y;
				Map<String, Object> m = person(users.get(n.b), p);
				m.putAll(o("postID", n.ref, "time", ago(n.time), "content", n.text, "toUserNickname", "", "notifyID", n.id, "type", n.kind,
						"postTime", x == null ? "" : ago(x.time), "postDes", x == null ? "" : x.content));
				return m;
			}).collect(Collectors.toList()));
		});
		r("post/clearMyPostCommentNotify", p -> {
			String acc = me(p).account;
			must(notes.removeIf(n -> n.a.equals(acc) && ("" + n.id).equals(s(p, "notifyID"))), "通知不存在");
			return null;
		});
		r("post/zeroMyPostNotifyNum", p -> {
			String acc = me(p).account;
			for (Rec n : notes) if (n.a.equals(acc)) n.read = true;
			return null;
		});
	}

	static Rec order(Map<String, String> p) {
		for (Rec o : orders) if (("" + o.id).equals(s(p, "movieOrderID")) && o.a.equals(me(p).account)) return o;
		throw new Fail("订单不存在");
	}

	static List<Act> complete() {
		return actsWhere(a -> a.status == 1 || a.status == 2, (x, y) -> Long.compare(y.success, x.success));
	}

	static Post newPost(U u, Map<String, String> p, int type) {
		Post x = new Post();
		x.id = ++seq;
		x.author = u.account;
		x.type = type;
		x.content = s(p, "content");
		x.lat = s(p, "lat");
		x.lng = s(p, "lng");
		x.isOrderPost = "0";
		x.time = now();
		posts.add(x);
		return x;
	}

	static boolean avatarBonus(U u) {
		if (u.avatarBonus || u.avatars.isEmpty()) return false;
		u.avatarBonus = true;
		u.coins += 1;
		led(u.account, true, "系统赠送", 1);
		return true;
	}

	static List<Map<String, Object>> avatars(U u) {
		return u.avatars.stream().map(a -> o("avatarUrl", a[1], "avatarID", a[0])).collect(Collectors.toList());
	}

	static List<U> nearby(U me, Map<String, String> p, String sex) {
		double[] h = here(p);
		List<U> l = users.values().stream().filter(x -> x != me && loc(x.lat, x.lng) != null && (sex.isEmpty() || sex.equals(x.sex)))
				.collect(Collectors.toList());
		l.sort(h == null ? (x, y) -> Long.compare(y.lastSeen, x.lastSeen) : Comparator.comparingDouble(x -> km(h, loc(x.lat, x.lng))));
		return l;
	}

	static double[] pt(String[] r, int i) { return new double[]{Double.parseDouble(r[i]), Double.parseDouble(r[i + 1])}; }

	static long parse(String s) {
		try { return new SimpleDateFormat("yyyy-MM-dd H:mm").parse(s).getTime(); } catch (Exception e) { return 0; }
	}
}
