/*
 * Sends signed form requests over HTTP and turns the server's JSON envelope into a payload or an
 * error message on a Handler. doRequestData posts through doPost and returns respData when
 * respCode is 0; otherwise it sends respMsg, or a fixed network-error text, under the caller's
 * errorTag and returns null. doPost and doGet both sort the keys, compute a sign with
 * ShowMD5Helpor and send "sign=..." followed by URL-encoded pairs. Network failures are swallowed
 * and show up only as a null body. doGetRequest is a separate unsigned GET through Apache
 * HttpClient.
 */
package com.talvoria.utils;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	请求的工具类
 **/
public class ShowDataRequestHelpor implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 请求服务器
	 * @param url
	 * @param keys
	 * @param values
	 * @param errorTag
	 * @return
	 */
	public String doRequestData(String url,String[] keys, String[] values, Handler handler, int errorTag) {
		// Never assigned, so every path except respCode 0 returns null.
		String currentObjectStr = null;
		String info = doPost(url, keys, values);
		// A null body (doPost's result on I/O errors), an empty body, or JSON missing respCode or
		// respData all fall through to the generic network message below.
		if(StringUtils.notEmpty(info)){
			try {
				JSONObject object = new JSONObject(info);
				int respCode = object.getInt("respCode");
				if(respCode == 0){
					return object.getString("respData");
				}else{
					// The caller gets null here and learns the server's reason only from this
					// message.
					Message msg = new Message();
					msg.what = errorTag;
					msg.obj = object.getString("respMsg");
					handler.sendMessage(msg);
					return currentObjectStr;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Message msg = new Message();
		msg.what = errorTag;
		msg.obj = "网络出现异常！请稍后再试。";
		handler.sendMessage(msg);
		return currentObjectStr;
	}

	public String doGet(String url, String[] keys, String[] values) {
		StringBuilder sb = new StringBuilder();
		String requestContent = null;
		HttpURLConnection conn = null;

		String sign = null;
		HashMap<String, String> paramSets = new HashMap<String, String>();
		// Keys and values are paired by index, so values must be at least as long as keys; a
		// duplicate key keeps its last value.
		for (int k = 0; k < keys.length; k++) {
			paramSets.put(keys[k], values[k]);
		}
		// Sorts the caller's keys array in place, so its order no longer matches values
		// afterwards; the map built above keeps the pairs intact.
		Arrays.sort(keys);
		sign = ShowMD5Helpor.getMD5CodeParams(keys, paramSets);
		sb.append("sign=" + sign);
		try {
			for (int i = 0; i < keys.length; i++) {
				sb.append("&" + keys[i] + "=" + URLEncoder.encode(paramSets.get(keys[i]), "UTF-8"));
			}

			// Only characters above 255 left in the assembled URL are escaped here; the query
			// values were already URL-encoded.
			String urlString = toUtf8String(url + "?" + sb.toString());
			URL mURL = new URL(urlString);
			conn = (HttpURLConnection) mURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			InputStream is = conn.getInputStream();
			requestContent = readContentInputStream(is);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return requestContent;
	}

	public String doPost(String url, String[] keys, String[] values) {
		StringBuilder sb = new StringBuilder();
		String sign = null;
		String requestContent = null;
		URL mURL = null;
		try {
			mURL = new URL(url);
		} catch (MalformedURLException e) {
			// A malformed URL returns null before any connection is opened.
			return requestContent;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) mURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			// With null keys no body is written, and the sign is omitted entirely.
			if (keys != null) {
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				HashMap<String, String> paramSets = new HashMap<String, String>();
				for (int k = 0; k < keys.length; k++) {
					paramSets.put(keys[k], values[k]);
				}
				Arrays.sort(keys);
				sign = ShowMD5Helpor.getMD5CodeParams(keys, paramSets);
				sb.append("sign=" + sign);
				for (int i = 0; i < keys.length; i++) {
					sb.append("&" + keys[i] + "=");
					String paramValue = paramSets.get(keys[i]);
					// Null or empty values are sent as a bare "key=", but the sign still covers
					// them through paramSets. For example, keys {"b","a"} with values {"2",""}
					// give "sign=...&a=&b=2".
					if (StringUtils.notEmpty(paramValue)) {
						sb.append(URLEncoder.encode(paramValue, "UTF-8"));
					} else {
						sb.append("");
					}
				}
				String content = sb.toString();
				// writeBytes keeps only the low byte of each char, so key names and the sign are
				// written as-is while the values are already ASCII after URL encoding.
				out.writeBytes(content);
				out.flush();
				out.close();
			}
			// HttpURLConnection throws IOException here for error statuses, which the catch below
			// turns into null.
			InputStream is = conn.getInputStream();
			requestContent = readContentInputStream(is);
		} catch (MalformedURLException e) {
			return requestContent;
			
		} catch (IOException e) {
			return requestContent;
			
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return requestContent;
	}

	/**
	 * Joins the lines without their line breaks; on a read error it returns whatever was read so
	 * far.
	 */
	private String readContentInputStream(InputStream is) {
		StringBuilder result = new StringBuilder();
		String lineResult = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			while (true) {
				lineResult = reader.readLine();
				if (lineResult != null) {
					result.append(lineResult);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the stream, so the stream is closed directly only
				// when the reader was never created.
				if (reader != null) {
					reader.close();
				} else {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}
	
	/**
	 * 将字符串编码成 16 进制数字,适用于所有字符（包括中文）
	 * @param url
	 * @return
	 */
	private static String toUtf8String(String url) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Chars 0–255, including spaces, pass through unchanged. Any other char becomes its
			// UTF-8 bytes written as %XX; for example "中" becomes "%E4%B8%AD". Those bytes are all
			// at least 0x80, so each always yields two hex digits.
			if (c >= 0 && c <= 255) {
				sb.append(c);
			} else {
				byte[] b;
				try {
					b = String.valueOf(c).getBytes("utf-8");
				} catch (Exception ex) {
					System.out.println(ex);
					b = new byte[0];
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					// Maps a signed byte to 0–255, for example -28 to 228, which prints as "E4".
					if (k < 0)
						k += 256;
					sb.append("%" + java.lang.Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 通过get方式请求数据
	 * @param url
	 * @return
	 */
	public String doGetRequest(String url){
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(toUtf8String(url));
		try {
			HttpResponse response = client.execute(get);
			// Any status other than 200, and any exception, ends in null; the connection manager
			// is shut down on every call.
			if(response.getStatusLine().getStatusCode() == 200){
				InputStream inputStream = response.getEntity().getContent();
				return readContentInputStream(inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
}
