/*
 * Wraps the server's post, user and activity endpoints for the app. Each public method builds
 * matching name and value arrays, adds the current time and the fixed app type, posts them through
 * the shared request helper to urlHead plus an endpoint path, and parses the JSON reply. A reply
 * counts as successful only when respCode is 0; respData is then read either as a JSON array of
 * items or as a JSON object whose fields are copied into entry objects. Methods that return data
 * report failures by sending a Message to the given Handler before returning null. Void methods
 * report both success and failure only through Handler messages.
 */
package com.talvoria.utils;

import android.os.Handler;
import android.os.Message;

import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.entry.ShowDtEntry;
import com.talvoria.entry.ShowNearPersonEntry;
import com.talvoria.entry.ShowShEntry;
import com.talvoria.entry.ShowZcShareInforEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Construction is private, so callers reach the endpoints through the one shared object that
 * getInstalls hands out; every method reads the same urlHead, requestHelpor and apptype and writes
 * the same timestamp field.
 */
public class ShowDataDtApplyHelpor implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until the first getInstalls call creates the instance; after that, the same
	 * object serves every caller.
	 */
	private static ShowDataDtApplyHelpor helpor = null;

	/**
	 * Base that every endpoint path is appended to, read from the api.host system property when
	 * the instance is built, with the built-in default otherwise. Paths such as
	 * "post/getPostHomeList" are concatenated with no separator, so a configured value must end
	 * with a slash or the URLs run together.
	 */
	private String urlHead = System.getProperty("api.host", "http://api.service.example/");
	/**
	 * Created once in the constructor; every request in this class goes through its doPost with
	 * the URL and the two parallel arrays.
	 */
	private ShowDataRequestHelpor requestHelpor = null;

	/**
	 * Sent as the apptype parameter on every request; nothing in the shown code changes it.
	 */
	private String apptype = "1";
	/**
	 * Overwritten with System.currentTimeMillis() as a decimal string just before each request
	 * builds its values array, so it always holds the time of the most recent call on the shared
	 * instance; a clock reading of 12345 ms is sent as "12345".
	 */
	private String timestamp="";

	private ShowDataDtApplyHelpor() {
		super();
		// The request helper must exist before any endpoint method runs, which is why it is built
		// here rather than lazily.
		requestHelpor = new ShowDataRequestHelpor();
	}

	public static ShowDataDtApplyHelpor getInstalls() {
		// The first call creates the instance and later calls return that same object, so urlHead
		// is read from the system property only once per process.
		if (helpor == null) {
			helpor = new ShowDataDtApplyHelpor();
		}
		return helpor;
	}

	/**
	 * 获取动态列表
	 */
	public List<ShowDtEntry> doGetPostHomeList(Handler responseHandler,
			String account, String lat, String lng, int pageIndex,
			int pageSize, String sex, String filtrate, String filtrateSchool, String v) {
		String urlStr = urlHead + "post/getPostHomeList";
		// Names and values are matched by position when sent, so a new parameter must go at the
		// same index in both arrays; here there are eleven of each, ending with timestamp and
		// apptype.
		String[] names = { "account", "lat", "lng", "pageIndex", "pageSize",
				"sex", "filtrate", "filtrateSchool", "v", "timestamp",
				"apptype" };
		
		// The timestamp is refreshed before the values array is built, because the array captures
		// the field's current string at this point.
		timestamp = "" + System.currentTimeMillis();
		// The int paging arguments become strings by concatenation, so pageIndex 2 is sent as "2".
		String[] values = { account, lat, lng, pageIndex + "", pageSize + "",
				sex, filtrate, filtrateSchool, v, timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		// Logs the raw reply under the endpoint name before any parsing, so empty and malformed
		// replies appear in the log too.
		ShowFlagHelper.doLogInfor("getPostHomeList", resultStr);

		// One Message is prepared up front and sent only on a failure path; a successful parse
		// returns without notifying the handler.
		Message msg = new Message();

		// A reply that StringUtils.notEmpty rejects skips parsing entirely and falls through to
		// the generic network-error message at the end.
		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				// getInt throws JSONException when respCode is missing or not numeric, which lands
				// in the catch below and ends as the network-error message.
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");

					// respData is read as text and parsed again as a JSON array; for this endpoint
					// the items sit directly in respData, not under a nested key.
					JSONArray nearbyArray = new JSONArray(jsonDatas);
					java.util.List<ShowDtEntry> list = new ArrayList<ShowDtEntry>();
					// A freshly parsed JSONArray is never null, so an empty array returns an empty
					// list; callers can then tell "no posts" (empty list) apart from failure
					// (null).
					if (nearbyArray != null && nearbyArray.length() != 0) {
						for (int i = 0; i < nearbyArray.length(); i++) {
							JSONObject jsonObject = nearbyArray
									.getJSONObject(i);

							// Every field is read with getString, so one item that lacks any of
							// these keys throws JSONException and discards the whole page, not
							// just that item.
							ShowDtEntry entry = new ShowDtEntry();
							entry.setPostID(jsonObject.getString("postID"));
							entry.setAccount(jsonObject.getString("account"));
							entry.setAvatar(jsonObject.getString("avatar"));
							entry.setNickname(jsonObject.getString("nickname"));
							entry.setSex(jsonObject.getString("sex"));
							entry.setAge(jsonObject.getString("age"));
							entry.setSchool(jsonObject.getString("school"));
							entry.setTime(jsonObject.getString("time"));
							entry.setDistance(jsonObject.getString("distance"));
							entry.setOwn(jsonObject.getString("own"));
							entry.setHaveLike(jsonObject.getString("haveLike"));
							entry.setCommitNum(jsonObject
									.getString("commitNum"));
							entry.setLikeNum(jsonObject.getString("likeNum"));
							entry.setType(jsonObject.getString("type"));
							entry.setContent(jsonObject.getString("content"));
							entry.setImgActivity(jsonObject
									.getString("imgActivity"));
							entry.setActivityID(jsonObject
									.getString("activityID"));
							entry.setActivityDes(jsonObject
									.getString("activityDes"));
							entry.setIdentificationImg(jsonObject.getString("identificationImg"));
							entry.setOffenSite(jsonObject.getString("offenSite"));
							
							// imgs must be present as an array even when empty; its strings are
							// appended to the entry in reply order.
							JSONArray subJsonArray = jsonObject
									.getJSONArray("imgs");
							if (subJsonArray != null && subJsonArray.length() > 0) {
								for (int k = 0; k < subJsonArray.length(); k++) {
									entry.addImages(subJsonArray.getString(k));
								}
							}
							list.add(entry);
						}
						return list;
					} else {
						return list;
					}
				} else {
					// Server-side failure: what is a fixed -1 here, because this method takes no
					// caller code, and obj carries the server's message.
					msg.what = -1;
					String errorMsg = object.getString("respMsg");
					// respMsg is passed through ShowFlagHelper.getDecodeStr before it reaches the
					// handler, so the handler receives display text rather than the raw field.
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				// Parse errors are only printed; control then falls through to the generic
				// message, so to the handler a malformed reply looks the same as a failed
				// connection.
				e.printStackTrace();
			}
		}
		// Reached on an empty reply or a JSON error; obj holds a fixed network-error text and the
		// method returns null.
		msg.what = -1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	
	/**
	 * 广场上显示的广告
	 */
	public java.util.List<ShowNearPersonEntry> doGetPostHomeAdvers(Handler responseHandler,
			String account, String lat, String lng, String v,int errorCode) {
		// errorCode is used only for failures, negated into msg.what; a caller passing 3 sees -3
		// on failure and gets the list back directly on success.
		String urlStr = urlHead + "post/getPostHomeAdvers";
		String[] names = { "account", "lat", "lng", "v", "timestamp",
				"apptype" };
		
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, lat, lng, v, timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		
		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");

					// As in the home list, respData itself is the array of advert items.
					JSONArray jsonArray = new JSONArray(jsonDatas);
					java.util.List<ShowNearPersonEntry> list = new ArrayList<ShowNearPersonEntry>();
					if (jsonArray != null && jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							ShowNearPersonEntry entry = new ShowNearPersonEntry();
							// Advert fields are mapped onto a person entry: img becomes the
							// avatar, title the nickname, and url the avatarID.
							entry.setAvatar(jsonArray.getJSONObject(i).getString("img"));
							entry.setNickname(jsonArray.getJSONObject(i).getString("title"));
							entry.setAvatarID(jsonArray.getJSONObject(i).getString("url"));//在这里url指代的是ID
							// Only type "1" carries an activityID, which is stored in the account
							// field; every other type stores the literal "default", so consumers
							// can branch on that value.
							String type =  jsonArray.getJSONObject(i).getString("type");
							  	if ("1".equals(type)) {//活动
									entry.setAccount(jsonArray.getJSONObject(i).getString("activityID"));
								} else {
									entry.setAccount("default");
								}
								list.add(entry);
						}
					}
					// Returned whether or not the array had items, so an empty reply gives an
					// empty list and never null.
					return list;
				} else {
					// Failure codes are the caller's code negated, so one handler can serve
					// several requests by the magnitude of what and see the outcome from its sign.
					msg.what = errorCode * -1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		msg.what = -1 * errorCode;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	
	/**
	 * 发动态
	 */
	public void doreleasePost(final Handler responseHandler, final String account, final String lat,
			final String lng, final String content, final String imgNum,
			final String isOrderPost, final String v,final int errorCode) {

		// Reports both outcomes through the handler: success sends what = errorCode with the new
		// post's ID, and failure sends what = -errorCode with a message.
		String urlStr = urlHead + "post/releasePost";
		String[] names = { "account", "lat", "lng", "content", "imgNum",
				"isOrderPost", "v", "timestamp", "apptype" };
		// Refreshed before values captures it; imgNum and isOrderPost are forwarded as the
		// caller's strings without checks.
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, lat, lng, content, imgNum, isOrderPost, v,
				timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				// Only respCode 0 reads respData, which here is a JSON object holding the created
				// post's fields.
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);
					msg.what = errorCode;
					// The new post's ID goes in obj as a String for the handler.
					msg.obj = jsonObject.getString("postID");
					try {
						// isFirstPost is parsed into arg1, and any problem (missing key, text such
						// as "yes") is caught and gives 0, so the success message is still sent;
						// "1" gives arg1 = 1.
						msg.arg1 = Integer.parseInt(jsonObject
								.getString("isFirstPost"));
					} catch (Exception e) {
						msg.arg1 = 0;
					}
					responseHandler.sendMessage(msg);
					// Returning right after sending guarantees exactly one message per call;
					// without it, the network-error block below would send a second one.
					return;
				} else {
					msg.what = errorCode * -1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on an empty reply or a parse error, including a missing postID, which throws
		// before the success message is sent.
		msg.what = errorCode * -1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 * 获取上传token
	 */
	public String getUpLoadToken(final Handler responseHandler,
			String account, String activityID, String postID, String type,
			String v) {

		// Asks the server for upload credentials tied to an activity or post; activityID, postID
		// and type are forwarded unchanged.
		String urlStr = urlHead + "img/getUptoken";
		String[] names = { "account", "activityID", "postID", "type", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, activityID, postID, type, v, timestamp,
				apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);
					// Returns upToken and fName joined by ";;", so callers must split on that
					// separator: token "abc" and name "f1.jpg" give "abc;;f1.jpg". No message is
					// sent on success.
					return jsonObject.getString("upToken")+";;"+jsonObject.getString("fName");
				} else {
					// Failure uses the fixed what -1 and returns null, so a null result always
					// comes with a handler message.
					msg.what = -1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// An empty reply or any JSON error, including a missing upToken or fName, ends here with
		// null.
		msg.what = -1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	/**
	 * 分享活动到广场
	 */
	public void doshareActivityToPost(final Handler responseHandler,
			final String account, final String lat, final String lng,
			final String content, final String activityID, final String v,final int errorCode) {

		// Same request shape as doreleasePost but with an activityID instead of image fields; on
		// success the handler gets the created post's ID.
		String urlStr = urlHead + "post/shareActivityToPost";
		String[] names = { "account", "lat", "lng", "content", "activityID",
				"v", "timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();

		String[] values = { account, lat, lng, content, activityID, v,
				timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);
					// Unlike doreleasePost, no arg1 is set, so it stays at the Message default of
					// 0.
					msg.what = errorCode;
					msg.obj = jsonObject.getString("postID");
					responseHandler.sendMessage(msg);
					return;
				} else {
					// Negated caller code with the decoded server message.
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on an empty reply or a JSON error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 * 动态详情
	 */
	public ShowDtEntry dogetPostDetail(Handler responseHandler,
			String account, String lat, String lng, String postID, String v) {

		// Loads one post; failures use the fixed what -1 since there is no errorCode parameter.
		String urlStr = urlHead + "post/getPostDetail";
		String[] names = { "account", "lat", "lng", "postID", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, lat, lng, postID, v, timestamp,
				apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		// The raw reply is logged before parsing, as in the list methods.
		ShowFlagHelper.doLogInfor("getPostDetail", resultStr);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					// respData is a single JSON object here, read with the same keys as each item
					// of the home list, so both kinds of entry are filled alike.
					JSONObject jsonObject = new JSONObject(jsonDatas);
					ShowDtEntry entry = new ShowDtEntry();
					entry.setPostID(jsonObject.getString("postID"));
					entry.setAccount(jsonObject.getString("account"));
					entry.setAvatar(jsonObject.getString("avatar"));
					entry.setNickname(jsonObject.getString("nickname"));
					entry.setSex(jsonObject.getString("sex"));
					entry.setAge(jsonObject.getString("age"));
					entry.setSchool(jsonObject.getString("school"));
					entry.setTime(jsonObject.getString("time"));
					entry.setDistance(jsonObject.getString("distance"));
					entry.setOwn(jsonObject.getString("own"));
					entry.setHaveLike(jsonObject.getString("haveLike"));
					entry.setCommitNum(jsonObject.getString("commitNum"));
					entry.setLikeNum(jsonObject.getString("likeNum"));
					entry.setType(jsonObject.getString("type"));
					entry.setContent(jsonObject.getString("content"));
					entry.setImgActivity(jsonObject.getString("imgActivity"));
					entry.setActivityID(jsonObject.getString("activityID"));
					entry.setActivityDes(jsonObject
							.getString("activityDes"));
					entry.setIdentificationImg(jsonObject.getString("identificationImg"));
					entry.setOffenSite(jsonObject.getString("offenSite"));
					// imgs must exist as an array; a missing key throws and the detail load fails
					// as a network error.
					JSONArray subJsonArray = jsonObject.getJSONArray("imgs");
					if (subJsonArray != null && subJsonArray.length() > 0) {
						for (int k = 0; k < subJsonArray.length(); k++) {
							entry.addImages(subJsonArray.getString(k));
						}
					}
					// Success returns the entry directly and sends no message.
					return entry;

				} else {
					msg.what = -1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		msg.what = -1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	/**
	 * 动态点赞
	 */
	public void dolikePost(final Handler responseHandler, final String account,
			final String postID, final String v,final int errorCode) {

		// On success the handler gets the server's like state in arg1 and no obj.
		String urlStr = urlHead + "post/likePost";
		String[] names = { "account", "postID", "v", "timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, postID, v, timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		// An empty reply skips straight to the network-error message.
		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					// respData is an object whose haveLike field is read as text before being
					// converted.
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);
					msg.what = errorCode;
					// haveLike is converted to an int for the handler, so "1" becomes arg1 = 1 and
					// "0" becomes arg1 = 0.
					msg.arg1 = Integer.parseInt(jsonObject.getString("haveLike"));
					responseHandler.sendMessage(msg);
					return;
				} else {
					// Server failure: negated caller code with the decoded respMsg in obj.
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 * 评论动态
	 */
	public void docommentPost(final Handler responseHandler,
			final String account, final String postID, final String content,
			final String toUserAccount, final String v,final int errorCode) {

		// toUserAccount names the user being replied to and is forwarded as given.
		String urlStr = urlHead + "post/commentPost";
		String[] names = { "account", "postID", "content", "toUserAccount",
				"v", "timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, postID, content, toUserAccount, v,
				timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				// Success also reads a haveLike field from respData into arg1, the same as
				// dolikePost.
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);
					msg.what = errorCode;
					msg.arg1 =  Integer.parseInt(jsonObject.getString("haveLike"));
					responseHandler.sendMessage(msg);
					return;
				} else {
					// Failure code is the caller's code negated.
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on an empty reply or a JSON error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 *动态点赞人
	 */
	public java.util.List<ShowDtAccountEntry> dogetPostLikeList(
			Handler responseHandler, String account, String postID,
			int pageIndex, int pageSize, String v,int errorCode) {
		// Paged list of users who liked a post; failures use the negated caller code.
		String urlStr = urlHead + "post/getPostLikeList";
		String[] names = { "account", "postID", "pageIndex", "pageSize", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, postID, pageIndex + "", pageSize + "", v,
				timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		// Raw reply logged under the endpoint name.
		ShowFlagHelper.doLogInfor("getPostLikeList", resultStr);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);

					// Unlike the post lists, respData is an object and the users sit under its
					// "users" key, so a reply without that key fails as a network error.
					JSONArray nearbyArray = jsonObject.getJSONArray("users");
					java.util.List<ShowDtAccountEntry> list = new ArrayList<ShowDtAccountEntry>();
					// An empty users array returns an empty list, not null.
					if (nearbyArray != null && nearbyArray.length() != 0) {
						for (int i = 0; i < nearbyArray.length(); i++) {
							JSONObject subObj = nearbyArray.getJSONObject(i);

							// Each liker is stored as an account entry with no age, distance or
							// content set.
							ShowDtAccountEntry entry = new ShowDtAccountEntry();
							entry.setAccount(subObj.getString("account"));
							entry.setAvatar(subObj.getString("avatar"));
							entry.setNickname(subObj.getString("nickname"));
							entry.setSex(subObj.getString("sex"));
							entry.setSchool(subObj.getString("school"));
							entry.setTime(subObj.getString("time"));
							entry.setOffenSite(subObj.getString("offenSite"));
							list.add(entry);
						}
						return list;
					} else {
						return list;
					}
				} else {
					// Server failure: negated code and decoded message, then null.
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on an empty reply or a parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	/**
	 * 动态评论人
	 */
	public java.util.List<ShowDtAccountEntry> dogetPosCommentList(
			Handler responseHandler, String account, String postID,
			int pageIndex, int pageSize, String v,int errorCode) {
		// Paged list of a post's comments, read from the same "users" key as the like list.
		String urlStr = urlHead + "post/getPosCommentList";
		String[] names = { "account", "postID", "pageIndex", "pageSize", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, postID, pageIndex + "", pageSize + "", v,
				timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		ShowFlagHelper.doLogInfor("getPosCommentList", resultStr);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);

					// Each commenter object must also carry toUserNickname and content, read
					// below.
					JSONArray nearbyArray = jsonObject.getJSONArray("users");
					java.util.List<ShowDtAccountEntry> list = new ArrayList<ShowDtAccountEntry>();
					if (nearbyArray != null && nearbyArray.length() != 0) {
						for (int i = 0; i < nearbyArray.length(); i++) {
							JSONObject subObj = nearbyArray.getJSONObject(i);

							ShowDtAccountEntry entry = new ShowDtAccountEntry();
							entry.setAccount(subObj.getString("account"));
							entry.setAvatar(subObj.getString("avatar"));
							entry.setNickname(subObj.getString("nickname"));
							entry.setSex(subObj.getString("sex"));
							entry.setSchool(subObj.getString("school"));
							entry.setTime(subObj.getString("time"));
							// toUserNickname is read for every item, so the key must exist even
							// when a comment is not a reply.
							entry.setToUserNickname(subObj.getString("toUserNickname"));
							entry.setContent(subObj.getString("content"));
							entry.setOffenSite(subObj.getString("offenSite"));

							list.add(entry);
						}
						// Returned even when empty.
						return list;
					} else {
						return list;
					}
				} else {
					// Negated caller code on server failure.
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	/**
	 * 删除动态
	 */
	public void dodeletePost(final Handler responseHandler, String account,
			String postID, String v,final int errorCode) {
		// Needs only respCode; respData is never read, so the server can send any payload on
		// success.
		String urlStr = urlHead + "post/deletePost";
		String[] names = { "account", "postID", "v", "timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, postID, v, timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					// Success message carries only the caller's code.
					msg.what = errorCode;
					responseHandler.sendMessage(msg);
					return;
				} else {
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 * 个人或者指定用户的所有动态列表
	 */
	public List<ShowDtEntry> dogetUserPostList(Handler responseHandler,
			String account, String otherAccount,String lat, String lng, 
			int pageIndex,int pageSize, String v ) {
		// Lists posts of otherAccount as seen by account; the lat and lng values are sent so
		// distances can be computed for the viewer.
		String urlStr = urlHead + "post/getUserPostList";
		// Nine names matched by position with the nine values below, with pageIndex and pageSize
		// in fifth and sixth place.
		String[] names = { "account", "otherAccount", "lat", "lng", "pageIndex", "pageSize" ,"v", "timestamp",
				"apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, otherAccount, lat, lng,  pageIndex + "",pageSize + "",v, timestamp,
				apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		// Raw reply logged before parsing.
		ShowFlagHelper.doLogInfor("getUserPostList", resultStr);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");

					// respData is itself the array of post items, the same layout as the home
					// list.
					JSONArray nearbyArray = new JSONArray(jsonDatas);
					java.util.List<ShowDtEntry> list = new ArrayList<ShowDtEntry>();
					if (nearbyArray != null && nearbyArray.length() != 0) {
						for (int i = 0; i < nearbyArray.length(); i++) {
							JSONObject jsonObject = nearbyArray
									.getJSONObject(i);

							// Fields are copied with the same keys as doGetPostHomeList, so any
							// key added there must be added here too to keep the entries
							// consistent.
							ShowDtEntry entry = new ShowDtEntry();
							entry.setPostID(jsonObject.getString("postID"));
							entry.setAccount(jsonObject.getString("account"));
							entry.setAvatar(jsonObject.getString("avatar"));
							entry.setNickname(jsonObject.getString("nickname"));
							entry.setSex(jsonObject.getString("sex"));
							entry.setAge(jsonObject.getString("age"));
							entry.setSchool(jsonObject.getString("school"));
							entry.setTime(jsonObject.getString("time"));
							entry.setDistance(jsonObject.getString("distance"));
							entry.setOwn(jsonObject.getString("own"));
							entry.setHaveLike(jsonObject.getString("haveLike"));
							entry.setCommitNum(jsonObject
									.getString("commitNum"));
							entry.setLikeNum(jsonObject.getString("likeNum"));
							entry.setType(jsonObject.getString("type"));
							entry.setContent(jsonObject.getString("content"));
							entry.setImgActivity(jsonObject
									.getString("imgActivity"));
							entry.setActivityID(jsonObject
									.getString("activityID"));
							entry.setActivityDes(jsonObject
									.getString("activityDes"));
							entry.setIdentificationImg(jsonObject.getString("identificationImg"));
							entry.setOffenSite(jsonObject.getString("offenSite"));
							
							// imgs must be present for every item or the whole page fails.
							JSONArray subJsonArray = jsonObject
									.getJSONArray("imgs");
							if (subJsonArray != null && subJsonArray.length() > 0) {
								for (int k = 0; k < subJsonArray.length(); k++) {
									entry.addImages(subJsonArray.getString(k));
								}
							}
							list.add(entry);
						}
						return list;
					} else {
						return list;
					}
				} else {
					// Fixed what -1 on failure, since there is no errorCode parameter.
					msg.what = -1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = -1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	/**
	 * 关注用户
	 */
	public void dofollowUser(final Handler responseHandler, final String account,final String otherAccount,
			final String v,final int errorCode) {

		// Follows otherAccount on behalf of account; success and failure are reported only through
		// the handler.
		String urlStr = urlHead + "user/followUser";
		String[] names = { "account", "otherAccount", "v", "timestamp",
				"apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, otherAccount, v,timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		
		if(StringUtils.notEmpty(resultStr)){
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				// Success depends on respCode alone; respData is ignored.
				if (ret == 0){
					msg.what = errorCode;
					responseHandler.sendMessage(msg);
					return;
				}else {
					// Negated caller code with the decoded server message.
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 * 取消关注用户
	 */
	public void docancelFollowUser(final Handler responseHandler, final String account,final String otherAccount,
			final String v,final int errorCode) {

		// Mirror of dofollowUser against the cancel path; same parameters and same message scheme.
		String urlStr = urlHead + "user/cancelFollowUser";
		String[] names = { "account", "otherAccount", "v", "timestamp",
				"apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, otherAccount, v,timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		
		if(StringUtils.notEmpty(resultStr)){
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				// Success carries only the caller's code.
				if (ret == 0){
					msg.what = errorCode;
					responseHandler.sendMessage(msg);
					return;
				}else {
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 * 我的关注用户列表
	 */
	public java.util.List<ShowDtAccountEntry> dogetMyFollowUserList(
			Handler responseHandler, String account, String lat, String lng,
			int pageIndex, int pageSize, String v) {
		// Paged list of followed users, read from respData's "users" key; failures use what -1.
		String urlStr = urlHead + "user/getMyFollowUserList";
		String[] names = { "account", "lat", "lng", "pageIndex", "pageSize", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, lat, lng, pageIndex + "", pageSize + "", v,
				timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		// Raw reply logged before parsing.
		ShowFlagHelper.doLogInfor("getMyFollowUserList", resultStr);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);

					// Missing "users" makes the whole call fail as a network error.
					JSONArray nearbyArray = jsonObject.getJSONArray("users");
					java.util.List<ShowDtAccountEntry> list = new ArrayList<ShowDtAccountEntry>();
					if (nearbyArray != null && nearbyArray.length() != 0) {
						for (int i = 0; i < nearbyArray.length(); i++) {
							JSONObject subObj = nearbyArray.getJSONObject(i);

							ShowDtAccountEntry entry = new ShowDtAccountEntry();
							entry.setAccount(subObj.getString("account"));
							entry.setAvatar(subObj.getString("avatar"));
							entry.setNickname(subObj.getString("nickname"));
							entry.setSex(subObj.getString("sex"));
							entry.setAge(subObj.getString("age"));
							entry.setSchool(subObj.getString("school"));
							// The entry's time is filled from onlineTime here, not from a time
							// key, so it holds the followed user's online time.
							entry.setTime(subObj.getString("onlineTime"));
							// Distance and age are read for every followed user, so both keys are
							// required in each item.
							entry.setDistance(subObj.getString("distance"));
							entry.setOffenSite(subObj.getString("offenSite"));
							list.add(entry);
						}
						return list;
					} else {
						// Empty list when the user follows nobody.
						return list;
					}
				} else {
					// Fixed -1 on server failure.
					msg.what = -1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		msg.what = -1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	/**
	 * 第一次上传头像完善信息
	 */
	public void dofirstUploadAvatar(final Handler responseHandler, final String account,final String v) {

		// Takes no caller code: success is reported with a fixed what of 81 and failures with -1.
		String urlStr = urlHead + "user/firstUploadAvatar";
		String[] names = { "account", "v", "timestamp",
				"apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, v,timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		
		if(StringUtils.notEmpty(resultStr)){
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				// Only respCode 0 reads respData, which must contain firstTime.
				if (ret == 0){
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);
					msg.what = 81;
					// firstTime is passed as a String in obj.
					msg.obj = jsonObject.getString("firstTime");
					responseHandler.sendMessage(msg);
					return;
				}else {
					msg.what = -1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or JSON error, including a missing firstTime.
		msg.what = -1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 * 获取备选标签
	 */
	public List<ShowCityEntry> dogetDescriptionTagList(final Handler responseHandler, final String account,final String v) {

		// Fetches the selectable tags; success returns the list directly, and failures message the
		// handler with -1 and return null.
		String urlStr = urlHead + "user/getDescriptionTagList";
		String[] names = { "account", "v", "timestamp",
				"apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, v,timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		
		if(StringUtils.notEmpty(resultStr)){
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0){
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);
					// Tags sit under respData's "tags" key; a reply without it fails as a network
					// error.
					JSONArray jsonArray = jsonObject.getJSONArray("tags");
					if (jsonArray != null && jsonArray.length() != 0) {
						List<ShowCityEntry> list = new ArrayList<ShowCityEntry>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each tag becomes a ShowCityEntry whose ID is its position as text,
							// so tags A, B and C get "0", "1" and "2".
							list.add(new ShowCityEntry(i + "", jsonArray.getJSONObject(i).getString("tag")));
						}
						return list;
					}
					// An empty tags array returns a new empty list rather than null.
					return new ArrayList<ShowCityEntry>();
				}else {
					msg.what = -1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = -1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	/**
	 * 我的评论消息
	 */
	public java.util.List<ShowDtAccountEntry> dogetMyCommentNotifyList(
			final Handler responseHandler, String account,
			int pageIndex, int pageSize, String v) {
		// Paged comment notifications for the user; failures use what -1.
		String urlStr = urlHead + "post/getMyCommentNotifyList";
		String[] names = { "account", "pageIndex", "pageSize", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, pageIndex + "", pageSize + "", v,
				timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		// Raw reply logged before parsing.
		ShowFlagHelper.doLogInfor("getMyCommentNotifyList", resultStr);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);

					// The array is read under the key "commtents" exactly as written; the reply
					// must use that spelling or the call fails.
					JSONArray nearbyArray = jsonObject.getJSONArray("commtents");
					java.util.List<ShowDtAccountEntry> list = new ArrayList<ShowDtAccountEntry>();
					if (nearbyArray != null && nearbyArray.length() != 0) {
						for (int i = 0; i < nearbyArray.length(); i++) {
							JSONObject subObj = nearbyArray.getJSONObject(i);

							ShowDtAccountEntry entry = new ShowDtAccountEntry();
							// postID lets a caller open the post that the notification refers to.
							entry.setPostID(subObj.getString("postID"));//动态ID
							entry.setAccount(subObj.getString("account"));
							entry.setAvatar(subObj.getString("avatar"));
							entry.setNickname(subObj.getString("nickname"));
							entry.setSex(subObj.getString("sex"));
							entry.setSchool(subObj.getString("school"));
							entry.setTime(subObj.getString("time"));
							entry.setContent(subObj.getString("content"));
							entry.setToUserNickname(subObj.getString("toUserNickname"));
							// notifyID is kept so a single notification can later be cleared with
							// doclearMyPostCommentNotify.
							entry.setNotifyID(subObj.getString("notifyID"));
							entry.setOffenSite(subObj.getString("offenSite"));
							//type为1时改用动态的时间和内容
							String type = subObj.getString("type");
							// For type "1", the values set above are overwritten with the post's
							// own time and description, so postTime and postDes are required only
							// for those items.
							if("1".equals(type)){
								entry.setTime(subObj.getString("postTime"));
								entry.setContent(subObj.getString("postDes"));
							}
							// type is read a second time and stored unchanged so the list can show
							// both kinds of notification.
							entry.setType(subObj.getString("type"));
							list.add(entry);
						}
						return list;
					} else {
						// Empty list when there are no notifications.
						return list;
					}
				} else {
					// Fixed -1 on server failure.
					msg.what = -1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		msg.what = -1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	/**
	 * 清除消息列表页的未读评论
	 */
	public void doclearMyPostCommentNotify(final Handler responseHandler,
			final String account, String notifyID, final String v,final int errorCode) {

		// Clears one notification by notifyID; success sends the caller's code and failure its
		// negation.
		String urlStr = urlHead + "post/clearMyPostCommentNotify";
		String[] names = { "account", "notifyID", "v", "timestamp",
				"apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, notifyID, v,timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		
		if(StringUtils.notEmpty(resultStr)){
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				// respData is not read on success.
				if (ret == 0){
					msg.what = errorCode;
					responseHandler.sendMessage(msg);
					return;
				}else {
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 * 清除广场上的红点
	 */
	public void dozeroMyPostNotifyNum(final Handler responseHandler,
			final String account, final String v,final int errorCode) {

		// Takes only the account; the server resets its count of unread post notifications.
		String urlStr = urlHead + "post/zeroMyPostNotifyNum";
		String[] names = { "account", "v", "timestamp",
				"apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, v,timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		
		if(StringUtils.notEmpty(resultStr)){
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				// Success carries only the caller's code.
				if (ret == 0){
					msg.what = errorCode;
					responseHandler.sendMessage(msg);
					return;
				}else {
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 * 待审核列表
	 */
	public java.util.List<ShowShEntry> dogetMyWaitingReviewList(
			final Handler responseHandler,String account,String lat, String lng, int pageIndex,
			int pageSize, String v) {
		// Paged list of activities waiting for review; failures use what -1.
		String urlStr = urlHead + "activity/getMyWaitingReviewList";
		String[] names = { "account", "lat", "lng", "pageIndex", "pageSize", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, lat, lng, pageIndex + "", pageSize + "", v,timestamp,
				apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		// Raw reply logged before parsing.
		ShowFlagHelper.doLogInfor("getMyWaitingReviewList", resultStr);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					// respData is itself the array of review items.
					JSONArray nearbyArray = new JSONArray(jsonDatas);
					java.util.List<ShowShEntry> list = new ArrayList<ShowShEntry>();
					if (nearbyArray != null && nearbyArray.length() != 0) {
						for (int i = 0; i < nearbyArray.length(); i++) {
							JSONObject jsonObject = nearbyArray.getJSONObject(i);

							// Every one of these keys is required in each item; a single missing
							// one throws and discards the page.
							ShowShEntry entry = new ShowShEntry();
							entry.setID(jsonObject.getString("ID"));
							entry.setImageUrl(jsonObject.getString("imageUrl"));
							entry.setReviewImageUrl(jsonObject.getString("reviewImageUrl"));
							entry.setOnlineTime(jsonObject.getString("onlineTime"));
							entry.setUnlikeNum(jsonObject.getString("unlikeNum"));
							entry.setLikeNum(jsonObject.getString("likeNum"));
							entry.setIsFollowed(jsonObject.getString("isFollowed"));
							entry.setAccount(jsonObject.getString("account"));
							entry.setAvatar(jsonObject.getString("avatar"));
							entry.setNickname(jsonObject.getString("nickname"));
							entry.setSex(jsonObject.getString("sex"));
							entry.setAge(jsonObject.getString("age"));
							entry.setSchool(jsonObject.getString("school"));
							entry.setDescription(jsonObject.getString("description"));
							entry.setDistance(jsonObject.getString("distance"));
							entry.setIdentificationImg(jsonObject.getString("identificationImg"));
							entry.setCinemaName(jsonObject.getString("cinemaName"));
							entry.setArea(jsonObject.getString("area"));
							entry.setEndTime(jsonObject.getString("endTime"));
							entry.setVotedNum(jsonObject.getString("votedNum"));
							entry.setTotalNum(jsonObject.getString("totalNum"));
							entry.setLeftNum(jsonObject.getString("leftNum"));
							entry.setOffenSite(jsonObject.getString("offenSite"));
							
							list.add(entry);
						}
						// Returned even when empty.
						return list;
					} else {
						return list;
					}
				} else {
					// Fixed -1 on server failure.
					msg.what = -1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		msg.what = -1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	/**
	 * 活动点赞或踩
	 */
	public void dolikeOrHateActivity(final Handler responseHandler,String account, String activityID, String likeType,String v,final int errorCode) {
		// likeType is forwarded as the caller's string, and the server decides between like and
		// dislike from it.
		String urlStr = urlHead + "activity/likeOrHateActivity";
		String[] names = { "account", "activityID", "likeType", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, activityID, likeType, v,timestamp,
				apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				// Success needs only respCode; respData is not read.
				if (ret == 0) {
					msg.what = errorCode;
					responseHandler.sendMessage(msg);
					return;
				} else {
					// Negated caller code on server failure.
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	/**
	 * 选取成功后的分享截图
	 */
	public ShowZcShareInforEntry dogetActivitySuccessShareInfo(final Handler responseHandler, final String account,
			final String activityID, final String v,final int errorCode) {

		// Returns share details directly on success; failures send a message and return null.
		String urlStr = urlHead + "activity/getActivitySuccessShareInfo";
		String[] names = { "account", "activityID", "v", "timestamp",
				"apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, activityID, v,timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		
		if(StringUtils.notEmpty(resultStr)){
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0){
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);
					ShowZcShareInforEntry entry = new ShowZcShareInforEntry();
					// The activity ID comes from the argument, not from the reply, so the entry
					// always matches what was asked for.
					entry.setActivityid(activityID);
					entry.setTitle(jsonObject.getString("title"));
					entry.setContent(jsonObject.getString("content"));
					entry.setImageUrl(jsonObject.getString("imgUrl"));
					entry.setShareUrl(jsonObject.getString("shareUrl"));
					// role is copied from the reply along with the share fields.
					entry.setRole(jsonObject.getString("role"));
					return entry;
				}else {
					msg.what = errorCode;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error ends here with null.
		msg.what = errorCode;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	//成功截图分享后调的接口
	public void dohaveSharedSuccessActivity(final Handler responseHandler,String account, String activityID, String role, 
			String v,final int errorCode) {
		// Posts account, activityID and role, all as given, after a share completes.
		String urlStr = urlHead + "activity/haveSharedSuccessActivity";
		String[] names = { "account", "activityID", "role", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, activityID, role, v,timestamp,
				apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				// respData is not read on success.
				if (ret == 0) {
					msg.what = errorCode;
					responseHandler.sendMessage(msg);
					return;
				} else {
					// Negated caller code on server failure.
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
	//票选PK评论
	public void docommentActivity(final Handler responseHandler, final String account,
			final String activityID, final String content, final String v,final int errorCode) {

		// Posts a comment on an activity; success and failure are reported only through the
		// handler.
		String urlStr = urlHead + "activity/commentActivity";
		String[] names = { "account", "activityID", "content", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, activityID, content, v, timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);
		Message msg = new Message();
		
		if(StringUtils.notEmpty(resultStr)){
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				// Success needs only respCode.
				if (ret == 0){
					msg.what = errorCode;
					responseHandler.sendMessage(msg);
					return;
				}else {
					// Negated caller code with the decoded message.
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
	}
    //票选PK评论列表
	public java.util.List<ShowDtAccountEntry> dogetActivityComments(
			Handler responseHandler, String account, String activityID,
			int pageIndex, int pageSize, String v, int errorCode) {
		// Paged comments on an activity; failures use the negated caller code.
		String urlStr = urlHead + "activity/getActivityComments";
		String[] names = { "account", "activityID", "pageIndex", "pageSize", "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, activityID, pageIndex + "", pageSize + "", v,
				timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		// Raw reply logged before parsing.
		ShowFlagHelper.doLogInfor("getActivityComments", resultStr);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);

					// Comments sit under respData's "comments" key, not "users" as in the post
					// comment list.
					JSONArray nearbyArray = jsonObject.getJSONArray("comments");
					java.util.List<ShowDtAccountEntry> list = new ArrayList<ShowDtAccountEntry>();
					if (nearbyArray != null && nearbyArray.length() != 0) {
						for (int i = 0; i < nearbyArray.length(); i++) {
							JSONObject subObj = nearbyArray.getJSONObject(i);

							// Each comment fills account, profile, time, content and offenSite;
							// toUserNickname is not read.
							ShowDtAccountEntry entry = new ShowDtAccountEntry();
							entry.setAccount(subObj.getString("account"));
							entry.setAvatar(subObj.getString("avatar"));
							entry.setNickname(subObj.getString("nickname"));
							entry.setSex(subObj.getString("sex"));
							entry.setSchool(subObj.getString("school"));
							entry.setTime(subObj.getString("time"));
							entry.setContent(subObj.getString("content"));
							entry.setOffenSite(subObj.getString("offenSite"));
							list.add(entry);
						}
						return list;
					} else {
						// Empty list when there are no comments.
						return list;
					}
				} else {
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return null;
	}
	/**
	 * Fetches the invite share details for account; on success it returns an entry with title,
	 * content, image and share URL but no activity ID or role, and on failure it sends what =
	 * -errorCode and returns null.
	 */
	public ShowZcShareInforEntry dogetMyInviteShareInfo(final Handler responseHandler, final String account,
			 final String v,final int errorCode) {
		 
			String urlStr = urlHead + "user/getMyInviteShareInfo";
			String[] names = { "account",  "v", "timestamp",
					"apptype" };
			timestamp = "" + System.currentTimeMillis();
			String[] values = { account,  v,timestamp,
					apptype };
			String resultStr = requestHelpor.doPost(urlStr, names, values);
			Message msg = new Message();

			if(StringUtils.notEmpty(resultStr)){
				try {
					JSONObject object = new JSONObject(resultStr);
					int ret = object.getInt("respCode");
					if (ret == 0){
						// respData must hold title, content, imgUrl and shareUrl; a missing one
						// fails the call as a network error.
						String jsonDatas = object.getString("respData");
						JSONObject jsonObject = new JSONObject(jsonDatas);
						ShowZcShareInforEntry entry = new ShowZcShareInforEntry();
						entry.setTitle(jsonObject.getString("title"));
						entry.setContent(jsonObject.getString("content"));
						entry.setImageUrl(jsonObject.getString("imgUrl"));
						entry.setShareUrl(jsonObject.getString("shareUrl"));
						return entry;
					}else {
						msg.what = errorCode*-1;
						String errorMsg = object.getString("respMsg");
						errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
						msg.obj = errorMsg;
						responseHandler.sendMessage(msg);
						return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Empty reply or parse error.
			msg.what = errorCode*-1;
			msg.obj = "网络出现异常！请稍后再试。";
			responseHandler.sendMessage(msg);
			return null;
		}
		/**
		 * Submits an invite code for account; the outcome is reported only through the handler,
		 * with errorCode on success and its negation on failure.
		 */
		public void doinputInviteCode(final Handler responseHandler, final String account, final String inviteCode, final String v,final int errorCode){
			
			String urlStr = urlHead + "user/inputInviteCode";
			String[] names = { "account", "inviteCode", "v", "timestamp",
					"apptype" };
			timestamp = "" + System.currentTimeMillis();
			String[] values = { account, inviteCode, v,timestamp,
					apptype };
			String resultStr = requestHelpor.doPost(urlStr, names, values);
			Message msg = new Message();
			
			if(StringUtils.notEmpty(resultStr)){
				try {
					JSONObject object = new JSONObject(resultStr);
					int ret = object.getInt("respCode");
					// Success needs only respCode.
					if (ret == 0){
						msg.what=errorCode;
						responseHandler.sendMessage(msg);
						return;
					}else {
						msg.what = errorCode*-1;
						String errorMsg = object.getString("respMsg");
						errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
						msg.obj = errorMsg;
						responseHandler.sendMessage(msg);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Empty reply or parse error.
			msg.what = errorCode*-1;
			msg.obj = "网络出现异常！请稍后再试。";
			responseHandler.sendMessage(msg);
			return;  
		}
		//检查活动页面是否需要刷新
	public void docheckNewCompleteActivity(Handler responseHandler,
			String account, String ID, String v,int errorCode) {
		// Handler-based check: success sends the caller's code with needRefresh as raw text in
		// obj, leaving the handler to interpret it.
		String urlStr = urlHead + "activity/checkNewCompleteActivity";
		String[] names = { "account",  "ID",  "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, ID, v, timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);

		Message msg = new Message();

		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);
					// needRefresh is passed on unconverted, unlike in the boolean overload below.
					String isNeedReflush = jsonObject.getString("needRefresh");
					msg.what=errorCode;
					msg.obj=isNeedReflush;

					responseHandler.sendMessage(msg);
					return;
				} else {
					msg.what = errorCode*-1;
					String errorMsg = object.getString("respMsg");
					errorMsg = ShowFlagHelper.getDecodeStr(errorMsg);
					msg.obj = errorMsg;
					responseHandler.sendMessage(msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Empty reply or parse error.
		msg.what = errorCode*-1;
		msg.obj = "网络出现异常！请稍后再试。";
		responseHandler.sendMessage(msg);
		return;
		
	}
	/**
	 * 对于返回数据不是String 而是boolean 的要另外开
	 */
	public boolean docheckNewCompleteActivity(
			String account, String ID, String v) {
		// Same request as the Handler version, but the answer is returned instead of messaged, and
		// no handler is involved.
		String urlStr = urlHead + "activity/checkNewCompleteActivity";
		String[] names = { "account",  "ID",  "v",
				"timestamp", "apptype" };
		timestamp = "" + System.currentTimeMillis();
		String[] values = { account, ID, v, timestamp, apptype };
		String resultStr = requestHelpor.doPost(urlStr, names, values);


		if (StringUtils.notEmpty(resultStr)) {
			try {
				JSONObject object = new JSONObject(resultStr);
				int ret = object.getInt("respCode");
				if (ret == 0) {
					String jsonDatas = object.getString("respData");
					JSONObject jsonObject = new JSONObject(jsonDatas);
					String isNeedReflush = jsonObject.getString("needRefresh");
					// Returns true only when needRefresh is exactly "1"; "0", "true" or any other
					// text gives false.
					return "1".equals(isNeedReflush);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// An empty reply, a nonzero respCode or any JSON error all give false, so callers cannot
		// tell a failed check from "no refresh needed".
		return false;
		
	}
}
