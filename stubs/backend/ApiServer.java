// 后端接口的本地替身：JDK HttpServer，内存数据，表单 POST 进，{respCode,respMsg,respData} 出。
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {
	/** 接口失败：respMsg 为中文提示 */
	public static class Fail extends RuntimeException {
		public Fail(String msg) { super(msg); }
	}

	public interface Handler { Object run(Map<String, String> p); }

	static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("[backend] listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public static synchronized void start(int port) throws Exception {
		if (server != null) return;
		Api.reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ApiServer::serve);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** 用户在服务器日志里读到的最近一条短信验证码 */
	public static String lastSms(String mobile) {
		synchronized (Api.class) { return Api.lastSms.get(mobile); }
	}

	private static void serve(HttpExchange ex) {
		String out;
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
			String body = new String(bo.toByteArray(), "UTF-8");
			String q = ex.getRequestURI().getRawQuery();
			Map<String, String> p = form(q == null ? body : q + (body.isEmpty() ? "" : "&" + body));
			String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
			out = answer(path, p);
		} catch (Exception e) {
			out = reply(1, "服务器异常", "{}");
		}
		try {
			byte[] b = out.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, b.length);
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		} catch (Exception ignored) {
		}
	}

	static String answer(String path, Map<String, String> p) {
		Handler h = routes.get(path.replaceAll("^.*?([^/]+/[^/]+)$", "$1"));
		if (h == null) return reply(1, "接口不存在", "{}");
		if (!sign(p).equals(p.get("sign"))) return reply(1, "签名错误", "{}");
		try {
			Object data;
			synchronized (Api.class) {
				Api.tick();
				data = h.run(p);
			}
			return reply(0, "", data == null ? "{}" : json(data));
		} catch (Fail f) {
			return reply(1, f.getMessage(), "{}");
		}
	}

	static String reply(int code, String msg, String data) {
		return "{\"respCode\":" + code + ",\"respMsg\":" + json(msg) + ",\"respData\":" + json(data) + "}";
	}

	static Map<String, String> form(String s) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	/** 签名规则同客户端：键升序 k1=v1&k2=v2... 的32位大写MD5，不含 sign 本身 */
	static String sign(Map<String, String> p) {
		String[] keys = p.keySet().toArray(new String[0]);
		Arrays.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) if (!k.equals("sign")) sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(p.get(k));
		return md5(sb.toString());
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02X", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Collection) {
			sb.append('[');
			for (Object x : (Collection<?>) v) {
				if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
				write(sb, x);
			}
			sb.append(']');
		} else {
			String s = v == null ? "" : v.toString();
			sb.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}
}
