/*
 * Wraps each server endpoint of the app in one blocking method. Each method appends a path to
 * urlHead, stamps the shared timestamp field, posts parallel key and value arrays through
 * ShowDataRequestHelpor.doPost, and parses the reply string. Replies are read as a JSON envelope:
 * a respCode of 0 means success, respData holds a second JSON text that is parsed again, and in
 * most methods respMsg is passed through ShowFlagHelper.getDecodeStr on refusal. Results come back
 * as a return value, as an android.os.Message sent to the caller's Handler, or both; the what code
 * is usually the caller's code on success and its negation, or a fixed negative number, on
 * failure. In most methods an empty reply or a JSONException, which org.json throws for any
 * missing key, ends in the same fixed Chinese network-error text and a null or false result.
 */
package com.talvoria.utils;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.talvoria.actions.update.Version;
import com.talvoria.entry.ShowCinemaEntry;
import com.talvoria.entry.ShowCinemaMovieEntry;
import com.talvoria.entry.ShowCinemaOrderEntry;
import com.talvoria.entry.ShowCinemaPlistEntry;
import com.talvoria.entry.ShowCinemaShowEntry;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.entry.ShowJxDetailsEntry;
import com.talvoria.entry.ShowMoviceSeatsEntry;
import com.talvoria.entry.ShowMovieSiteEntry;
import com.talvoria.entry.ShowNearPersonEntry;
import com.talvoria.entry.ShowOnePersonInforEntry;
import com.talvoria.entry.ShowPayMoneyDetailsEntry;
import com.talvoria.entry.ShowPayWxInforEntry;
import com.talvoria.entry.ShowPayZfbInforEntry;
import com.talvoria.entry.ShowPersonInforEntry;
import com.talvoria.entry.ShowVoteMoneyEntry;
import com.talvoria.entry.ShowZcShareInforEntry;
import com.talvoria.entry.ShowZcVoteRecordEntry;

import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDataApplyHelpor implements Serializable {
    /**
     * Explicit serialization id, so a serialized instance is matched by this number rather than by
     * a hash computed from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Sent under the apptype key in every request; no method here reassigns it.
     */
    private String apptype = "1";
    /**
     * The lazily built single instance handed out by getInstalls; it stays null until the first
     * call.
     */
    private static ShowDataApplyHelpor helpor = null;
    /**
     * Base address that every endpoint path is appended to. It is read from the api.host system
     * property when the instance is built and falls back to the built-in host when that property
     * is unset. Paths are joined with no separator, so the value has to end with a slash, as the
     * default does.
     */
    private String urlHead = System.getProperty("api.host", "http://api.example/");
    /**
     * The one request object that every method posts through; the private constructor creates it,
     * so it is never null on an instance.
     */
    private ShowDataRequestHelpor requestHelpor = null;
    /**
     * Request timestamp shared by all methods. Each method overwrites it with
     * System.currentTimeMillis as text just before posting and sends it under the timestamp key,
     * so the value sent is always the one written a moment earlier by the same method.
     */
    private String timestamp = "";

    /**
     * Private, so the only way to get an instance is getInstalls, and every caller shares one
     * urlHead and one requestHelpor.
     */
    private ShowDataApplyHelpor() {
        this.requestHelpor = new ShowDataRequestHelpor();
    }

    /**
     * Returns the shared instance and builds it only when none exists yet. Later calls return the
     * same object, so urlHead is read from the system property only once per process; changing
     * api.host afterwards has no effect on requests.
     */
    public static ShowDataApplyHelpor getInstalls() {
        if (helpor == null) {
            helpor = new ShowDataApplyHelpor();
        }
        return helpor;
    }

    /**
     * Asks sys/getAppVersion for version information and posts platform 1 together with the
     * caller's version. On respCode 0 it copies versionNum, isForce, content and downloadPath, all
     * as strings, into a new Version. Any other respCode, an empty reply, a missing key or
     * unparsable JSON all return null. This method takes no Handler, so none of these cases is
     * reported, and a null result covers every kind of failure.
     */
    public Version getUpdateAppStation(String version) {
        String urlStr = urlHead + "sys/getAppVersion";
        timestamp = "" + System.currentTimeMillis();
        // The two arrays are paired by index: the first key goes with the first value and so on.
        // They must keep equal length and the same order whenever a key is added.
        String str = this.requestHelpor.doPost(urlStr, new String[]{"platform", "v", "timestamp", "apptype"}, new String[]{"1", version, timestamp, apptype});
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                // getInt reads respCode as a number. Any value other than 0 counts as a refusal,
                // and it returns null the same way a network failure does.
                if (reJa.getInt("respCode") == 0) {
                    // respData is itself a JSON text stored as a string, so it is parsed a second
                    // time into its own object.
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    Version vt = new Version();
                    vt.setVersionCode(json.getString("versionNum"));
                    vt.setIsNeedForce(json.getString("isForce"));
                    vt.setVersonDetails(json.getString("content"));
                    vt.setUrl(json.getString("downloadPath"));
                    return vt;
                }
            } catch (JSONException e) {
                // Only JSONException is caught. It is printed and then control falls through to
                // the shared null result below.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Logs in with account and password. On success it caches the session in shared, refreshes
     * chat user data and returns true without sending the handler any message. On refusal it posts
     * what = -type with the decoded respMsg. On an empty reply or bad JSON it posts -type with the
     * network-error text. Every failure returns false, and every failure message is skipped when
     * handler is null, so a caller may pass null and rely on the return value alone. For example,
     * type 3 gives failure code -3.
     */
    public boolean doLogin(SharedPreferences shared, Handler handler, String account, String pwd, String version, int type) {
        String urlStr = urlHead + "user/login";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "password", "v", "timestamp", "apptype"}, new String[]{account, pwd, version, timestamp, apptype});
        // One Message is made up front and filled by whichever failure branch runs. The success
        // path never sends it.
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    // nickName, avatar and loginDay are all required. If any one is missing, a
                    // JSONException is thrown before the editor is opened, so nothing is stored
                    // and the network-error path runs.
                    String nickName = json.getString("nickName");
                    String headPic = json.getString("avatar");
                    String loginDay = json.getString("loginDay");
                    // Every value is staged on one editor and written with commit, which writes
                    // synchronously. The new account data is therefore stored before the chat
                    // helper below is built on the same preferences.
                    SharedPreferences.Editor edit = shared.edit();
                    edit.putString(ShowFlagHelper.FLAG_USER_LOGINDAY, loginDay);
                    edit.putString(ShowFlagHelper.FLAG_USER_ACCOUNT, account);
                    edit.putString(ShowFlagHelper.FLAG_USER_PASSWORD, pwd);
                    edit.putString(ShowFlagHelper.FLAG_USER_NAME, nickName);
                    edit.putString(ShowFlagHelper.FLAG_USER_AVATAR, headPic);
                    // A password login resets the third-party login type flag to an empty string.
                    edit.putString(ShowFlagHelper.FLAG_SSDK_QQ_WECHAR_TYPE, "");
                    edit.commit();
                    // This runs only after commit, so the helper is built on preferences that
                    // already hold the new account, password, name and avatar.
                    ShowLoginRongYunHelpor rongYunHelpor = new ShowLoginRongYunHelpor(shared);
                    rongYunHelpor.doReflushUserInfor();
                    return true;
                } else {
                    // A null handler ends here, so the refusal is visible only through the false
                    // result.
                    if (handler == null) return false;
                    // The caller's code is negated to mark failure, so the handler can tell
                    // success and failure of the same request apart by sign.
                    msg.what = type * -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when the reply is empty, or when a JSONException was thrown in the try, for
        // example by a missing respCode or respMsg.
        if (handler == null) return false;
        msg.what = type * -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return false;
    }

    /**
     * Third-party login. It posts account, type1 and unionid to user/thirdlogin and returns true
     * on respCode 0 without messaging the handler. Preferences change only when type1 is
     * non-empty. In that case the server's account and mobile replace the stored ones and the
     * stored password is set to empty. Nickname and avatar are stored only if mobile is non-empty.
     * Failure codes are -type2, and as in doLogin a null handler suppresses the failure message
     * while the result is still false.
     */
    public boolean doSSDKLogin(SharedPreferences shared, Handler handler, String account, String type1, String unionid, String version, int type2) {
        String urlStr = urlHead + "user/thirdlogin";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "type", "unionid", "v", "timestamp", "apptype"}, new String[]{account, type1, unionid, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    // The editor is opened before respData is parsed. If respData lacks nickName
                    // or avatar, the JSONException skips the commit below, so nothing staged is
                    // written.
                    SharedPreferences.Editor edit = shared.edit();
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    String nickName = json.getString("nickName");
                    String headPic = json.getString("avatar");
                    // With an empty type1 nothing is staged, and the commit below writes no new
                    // values, yet the method still returns true.
                    if (StringUtils.notEmpty(type1)) {
                        // The account stored is the one the server returns, not the argument
                        // passed in. Later code reading FLAG_USER_ACCOUNT sees the server's value.
                        String account2 = json.getString("account");
                        edit.putString(ShowFlagHelper.FLAG_USER_ACCOUNT, account2);
                        String tel = json.getString("mobile");
                        edit.putString(ShowFlagHelper.FLAG_USER_PHONE, tel);
                        edit.putString(ShowFlagHelper.FLAG_USER_PASSWORD, "");
                        // An empty mobile leaves any previously stored name and avatar in place.
                        // The password has still been cleared above.
                        if (StringUtils.notEmpty(tel)) {
                            edit.putString(ShowFlagHelper.FLAG_USER_NAME, nickName);
                            edit.putString(ShowFlagHelper.FLAG_USER_AVATAR, headPic);
                        }
                    }
                    edit.commit();
                    return true;
                } else {
                    if (handler == null) return false;
                    msg.what = type2 * -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (handler == null) return false;
        msg.what = type2 * -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return false;
    }

    /**
     * Binds a phone number to an account through user/bundleMobile and reports only through the
     * handler, which must not be null because every path sends to it. Success posts what = wh,
     * arg1 = the parsed isNew value and obj = the returned account. Refusal and network failure
     * post -wh with text. Only JSONException is caught, so a non-numeric isNew escapes as
     * NumberFormatException before any message is sent.
     */
    public void doBundleMobile(Handler handler, String phone, String pwd, String account, String openAccount, String type, String uuid, String vCode, String unionid, String version, int wh) {
        String urlStr = urlHead + "user/bundleMobile";
        String str;
        timestamp = "" + System.currentTimeMillis();
        // Only type "1" sends unionid. Every other type, null included, uses the shorter key list,
        // since "1".equals handles a null argument by returning false.
        if ("1".equals(type)) {
            str = this.requestHelpor.doPost(urlStr, new String[]{"account", "mobile", "password", "openAccount", "type", "uuid", "vCode", "unionid", "v", "timestamp", "apptype"},
                    new String[]{account, phone, pwd, openAccount, type, uuid, vCode, unionid, version, timestamp, apptype});
        } else {
            str = this.requestHelpor.doPost(urlStr, new String[]{"account", "mobile", "password", "openAccount", "type", "uuid", "vCode", "v", "timestamp", "apptype"},
                    new String[]{account, phone, pwd, openAccount, type, uuid, vCode, version, timestamp, apptype});
        }
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    msg.what = wh;
                    // Integer.parseInt accepts an optional sign and decimal digits only. For
                    // example, "1" sets arg1 to 1, while an empty string or "true" throws out of
                    // the method.
                    msg.arg1 = Integer.parseInt(json.getString("isNew"));
                    msg.obj = json.getString("account");
                    handler.sendMessage(msg);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                // Returns right after either message, so the network-error block below runs only
                // for an empty reply or a JSONException.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Uploads nickname and sex for a third-party account and logs the raw reply through
     * ShowFlagHelper.doLogInfor before parsing. On success it posts what = wh with no obj. On
     * refusal it posts -wh with the decoded message. On an empty reply or bad JSON it posts -wh
     * with the network-error text. The handler must be non-null because each of these paths sends
     * to it.
     */
    public void doUploadThirdLoginProfile(Handler handler, String account, String nickname, String sex, String version, int wh) {
        String urlStr = urlHead + "user/uploadThirdLoginProfile";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "nickname", "sex", "v", "timestamp", "apptype"}, new String[]{account, nickname, sex, version, timestamp, apptype});
        // The raw reply, which may be empty, is logged before any parsing, so the log shows what
        // arrived even when parsing later fails.
        ShowFlagHelper.doLogInfor("uploadThirdLoginProfile", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    msg.what = wh;
                    handler.sendMessage(msg);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Requests a verification code for phone. It uses fixed codes: 0 for success and -1 for any
     * failure, ignoring any caller code. It reads respCode as text compared with "0" and passes
     * respMsg on without getDecodeStr. It catches every Exception, not just JSONException, so no
     * parsing error can escape to the caller.
     */
    public void doSendMsgByPhone(Handler handler, String phone, String type, String uuid, String ip, String version) {
        String urlStr = urlHead + "user/getMobileVcode";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"mobile", "type", "uuid", "ip", "v", "timestamp", "apptype"}, new String[]{phone, type, uuid, ip, version, timestamp, apptype});
        Message msg = new Message();
        try {
            // An empty reply gets its own connection message without being parsed. That text
            // differs from the network-error text used when parsing throws.
            if (StringUtils.empty(str)) {
                msg.what = -1;
                msg.obj = "网络连接不通畅，数据请求失败！请检测您的网络连接情况！";
                handler.sendMessage(msg);
            } else {
                JSONObject jsonObject = new JSONObject(str);
                // getString turns a numeric respCode into text, so a numeric 0 and a string "0"
                // both take the success branch.
                if ("0".equals(jsonObject.getString("respCode"))) {
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else {
                    msg.what = -1;
                    msg.obj = jsonObject.getString("respMsg");
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            msg.what = -1;
            msg.obj = "网络出现异常！请稍后再试。";
            handler.sendMessage(msg);
        }
    }

    /**
     * Registers phone with a password, the device uuid and the verification code, sent under
     * vCode. Success posts the fixed what 1 with no obj. Refusal and network failure both post -1,
     * so this method does not take a caller code and handlers tell outcomes apart only by 1 and
     * -1.
     */
    public void doRegister(Handler handler, String phone, String pwd, String uuid, String code, String version) {
        String urlStr = urlHead + "user/registration";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"mobile", "password", "uuid", "vCode", "v", "timestamp", "apptype"}, new String[]{phone, pwd, uuid, code, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Checks whether the account still has to upload profile data. On success it posts what = wh
     * with the needUpload string as obj and returns true; multiplying by 1 leaves wh unchanged.
     * Refusal and failure post -wh and return false. The boolean therefore tells only whether the
     * request succeeded. Whether an upload is needed is in msg.obj.
     */
    public boolean isNeedAddInformations(Handler handler, String account, String version, int wh) {
        String urlStr = urlHead + "user/checkNeedUploadProfile";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "v", "timestamp", "apptype"}, new String[]{account, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    msg.what = (wh * 1);
                    msg.obj = json.getString("needUpload");
                    handler.sendMessage(msg);
                    return true;
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return false;
    }

    /**
     * Sends the registration profile. Values map by position to the keys, so stature goes out as
     * height, cityName as city, cityID as cityCode and collegeId as schoolCode. Success posts the
     * fixed what 1. Every failure posts -1, with the decoded message on refusal and the
     * network-error text otherwise.
     */
    public void doAdd2UpdateUserInfor(Handler handler, String account, String bir, String sex, String stature, String cityName, String cityID, String school, String collegeId, String version) {
        String urlStr = urlHead + "user/uploadRegistrationProfile";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "birthday", "sex", "height", "city", "cityCode", "school", "schoolCode", "v", "timestamp", "apptype"},
                new String[]{account, bir, sex, stature, cityName, cityID, school, collegeId, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Fetches an upload token for account; shareID is sent under activityID and type as given.
     * Success returns the token and file name in one string and sends no message. Refusal and
     * failure post -1 and return null, so a non-null result always carries both parts.
     */
    public String getUpLoadToken(Handler handler, String account, String shareID, String type, String version) {
        String urlStr = urlHead + "img/getUptoken";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "activityID", "type", "v", "timestamp", "apptype"}, new String[]{account, shareID, type, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    // upToken and fName are both required. For upToken "abc" and fName "f1" the
                    // result is "abc;;f1", and splitting on ";;" gives the two parts back in that
                    // order.
                    String tokenStr = json.getString("upToken");
                    String name = json.getString("fName");
                    // token and file name joined by ";;"
                    return tokenStr + ";;" + name;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Registers an uploaded file, named by fName, as an avatar of the given type. Success posts
     * the fixed what 81 with the isFirstUpload string as obj, so handlers have to listen for 81
     * rather than a code of their own. Refusal and network failure post -1.
     */
    public void doUpLoadAvaterss(Handler handler, String account, String fName, String type, String version) {
        String urlStr = urlHead + "img/uploadAvatar";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "fName", "type", "v", "timestamp", "apptype"}, new String[]{account, fName, type, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    msg.what = 81;
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    msg.obj = json.getString("isFirstUpload");
                    handler.sendMessage(msg);
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Changes or recovers a password. phone goes out as account, together with the old password,
     * the new password and the verification code. Success returns true and posts nothing. Refusal
     * and failure post -1 with text and return false, so a caller showing its own success feedback
     * can key it on the boolean.
     */
    public boolean doGetPassWord(Handler handler, String phone, String oldPasswd, String passwd, String code, String version) {
        String urlStr = urlHead + "user/findPassword";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "oldPassword", "newPassword", "vCode", "v", "timestamp", "apptype"}, new String[]{phone, oldPasswd, passwd, code, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    return true;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return false;
    }

    /**
     * Loads the account's home-page summary into a ShowPersonInforEntry and logs the raw reply
     * first. Every key read below must be present. getString and getJSONArray throw JSONException
     * for a missing key, which discards the half-filled entry, posts -1 with the network-error
     * text and returns null. A refusal also posts -1 but with the decoded respMsg, and also
     * returns null.
     */
    public ShowPersonInforEntry doGetWdBasicInfor(Handler handler, String account, String version) {
        String urlStr = urlHead + "user/getMyHomeData";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "v", "timestamp", "apptype"}, new String[]{account, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getMyHomeData", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    // respData is held as text and parsed into its own object, the same two-step
                    // parse used throughout.
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    ShowPersonInforEntry siEntry = new ShowPersonInforEntry();
                    siEntry.setAvatar(json.getString("avatar"));
                    siEntry.setNickname(json.getString("nickname"));
                    siEntry.setSex(json.getString("sex"));
                    siEntry.setAge(json.getString("age"));
                    siEntry.setCoins(json.getString("coins"));
                    siEntry.setReleaseNum(json.getString("releaseNum"));
                    siEntry.setJoinNum(json.getString("joinNum"));
                    siEntry.setInviteNum(json.getString("inviteNum"));
                    siEntry.setWinNum(json.getString("winNum"));
                    siEntry.setOffenSite(json.getString("offenSite"));
                    siEntry.setNewTicketNum(json.getString("newTicketNum"));
                    // Each element of nearbys becomes one ShowNearPersonEntry built from nickname,
                    // avatar and account, handed to setNearPerson in array order. An empty array
                    // adds none, but the key itself must exist.
                    JSONArray nearArray = json.getJSONArray("nearbys");
                    if (nearArray != null && nearArray.length() > 0) {
                        for (int i = 0; i < nearArray.length(); i++) {
                            JSONObject tempJson = nearArray.getJSONObject(i);
                            siEntry.setNearPerson(new ShowNearPersonEntry(tempJson.getString("nickname"), tempJson.getString("avatar"), tempJson.getString("account")));
                        }
                    }
                    // The reply key school is stored through setSchools. These counters and flags
                    // are read after the array, so a bad nearby element stops parsing before them.
                    siEntry.setSchools(json.getString("school"));
                    siEntry.setFollowNum(json.getString("followNum"));
                    siEntry.setPostNotifyNum(json.getString("postNotifyNum"));
                    siEntry.setIdentificationImg(json.getString("identificationImg"));
                    return siEntry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Loads the caller's own editable profile into a ShowOnePersonInforEntry and logs the raw
     * reply first. All failures post the fixed code -61 and return null. A refusal carries the
     * decoded message. An empty reply, or any missing key among the many read below, carries the
     * network-error text.
     */
    public ShowOnePersonInforEntry doGetPersonBasicInfor(Handler handler, String account, String version) {
        String urlStr = urlHead + "user/getMyProfile";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "v", "timestamp", "apptype"}, new String[]{account, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getMyProfile", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    ShowOnePersonInforEntry siEntry = new ShowOnePersonInforEntry();
                    siEntry.setNickname(json.getString("nickname"));
                    siEntry.setSex(json.getString("sex"));
                    siEntry.setBirthday(json.getString("birthday"));
                    siEntry.setHeight(json.getString("height"));
                    siEntry.setCity(json.getString("city"));
                    siEntry.setCityCode(json.getString("cityCode"));
                    siEntry.setSchool(json.getString("school"));
                    siEntry.setSchoolCode(json.getString("schoolCode"));
                    siEntry.setOffenSite(json.getString("offenSite"));
                    siEntry.setOffenSiteURL(json.getString("offenSiteURL"));
                    siEntry.setHowGetURL(json.getString("howGetURL"));
                    siEntry.setArea(json.getString("area"));
                    siEntry.setAreaID(json.getString("areaID"));
                    // Despite the local name, this is the avatars array. Each element yields a
                    // ShowNearPersonEntry from avatarUrl and avatarID, added through setAvatar in
                    // array order.
                    JSONArray nearArray = json.getJSONArray("avatars");
                    if (nearArray != null && nearArray.length() > 0) {
                        for (int i = 0; i < nearArray.length(); i++) {
                            JSONObject tempJson = nearArray.getJSONObject(i);
                            siEntry.setAvatar(new ShowNearPersonEntry(tempJson.getString("avatarUrl"), tempJson.getString("avatarID")));
                        }
                    }
                    // The four tag strings are read last. A missing tag key still discards the
                    // whole entry after the avatars were parsed.
                    siEntry.setTag(json.getString("tag"));
                    siEntry.setMovieTag(json.getString("movieTag"));
                    siEntry.setMusicTag(json.getString("musicTag"));
                    siEntry.setStarTag(json.getString("starTag"));
                    return siEntry;
                } else {
                    msg.what = -61;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -61;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Uploads the full profile to user/uploadMyProfile and logs the raw reply. Values map by
     * position to the keys: name is sent as nickname, schoolCodeStr as schoolCode, movieStr,
     * musicStr and starStr as the three tag keys, and site and siteURL as offenSite and
     * offenSiteURL. Success posts what = type with no obj. Refusal and failure post -type.
     * Inserting a parameter means changing both arrays at the same index.
     */
    public void doAddPersonBasicInfor(Handler handler, String account, String name, String birthday, String sex, String height, String city, String cityCode, String areaID, String area, String school, String schoolCodeStr,
                                      String tag, String movieStr, String musicStr, String starStr, String site, String siteURL, String version, int type) {
        String urlStr = urlHead + "user/uploadMyProfile";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "nickname", "birthday", "sex", "height", "city", "cityCode", "areaID", "area", "school", "schoolCode", "tag", "movieTag", "musicTag", "starTag", "offenSite", "offenSiteURL", "v", "timestamp", "apptype"},
                new String[]{account, name, birthday, sex, height, city, cityCode, areaID, area, school, schoolCodeStr, tag, movieStr, musicStr, starStr, site, siteURL, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("uploadMyProfile", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    msg.what = type;
                    handler.sendMessage(msg);
                } else {
                    msg.what = (type * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (type * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Posts only account and sex to the same endpoint as the full overload, so no other profile
     * field is sent in this request. Success posts wh and failures post -wh. The raw reply is
     * logged the same way.
     */
    public void doAddPersonBasicInfor(Handler handler, String account, String sex, String version, int wh) {
        String urlStr = urlHead + "user/uploadMyProfile";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "sex", "v", "timestamp", "apptype"},
                new String[]{account, sex, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("uploadMyProfile", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    msg.what = wh;
                    handler.sendMessage(msg);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Returns the live platform names as ShowCityEntry items whose code is their position as text.
     * For example, platforms "A" and "B" become ("0","A") and ("1","B"). An empty livePlatforms
     * array yields an empty list. Refusal or failure yields null after a -1 message, so for this
     * method null alone marks an error.
     */
    public List<ShowCityEntry> dogetLivePlatformList(Handler handler, String account, String version) {
        String urlStr = urlHead + "user/getLivePlatformList";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "v", "timestamp", "apptype"}, new String[]{account, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getLivePlatformList", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray array = json.getJSONArray("livePlatforms");
                    if (array != null && array.length() != 0) {
                        List<ShowCityEntry> list = new ArrayList<ShowCityEntry>();
                        for (int i = 0; i < array.length(); i++) {
                            // The code is the index, not an id from the server, so it is only
                            // stable while the server keeps the same order.
                            list.add(new ShowCityEntry("" + i, array.getJSONObject(i).getString("platformName")));
                        }
                        return list;
                    }
                    return new ArrayList<ShowCityEntry>();
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Deletes the avatars named by deleteIDs, sent under avatarID as one value. Returns true on
     * success without sending a message. Refusal and network failure post the fixed code -31 and
     * return false, so handlers must recognise -31 for this request.
     */
    public boolean doDeleteAvater(Handler handler, String account, String deleteIDs, String version) {
        String urlStr = urlHead + "img/deleteAvatar";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "avatarID", "v", "timestamp", "apptype"}, new String[]{account, deleteIDs, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    return true;
                } else {
                    msg.what = -31;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -31;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return false;
    }

    /**
     * Makes the avatar selectAvaterss, sent under avatarID, the head picture. Returns true on
     * success without a message. Failures post the fixed code -41 with text and return false.
     */
    public boolean doSetHeaderAvater(Handler handler, String account, String selectAvaterss, String version) {
        String urlStr = urlHead + "img/setAvatar";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "avatarID", "v", "timestamp", "apptype"}, new String[]{account, selectAvaterss, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    return true;
                } else {
                    msg.what = -41;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -41;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return false;
    }

    /**
     * Pages through nearby users. page and pageSzie go out as decimal text under pageIndex and
     * pageSize, and str is sent under the sex key. Each element becomes a ShowPersonInforEntry
     * holding account, distance, online time, follow state, school and the other keys read below,
     * all required. The raw reply is logged first.
     */
    public List<ShowPersonInforEntry> doGetNearBysPerson(Handler handler, String account, String longitude, String latitude, int page, int pageSzie, String str, String version) {
        String urlStr = urlHead + "user/getNearbys";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "lat", "lng", "pageIndex", "pageSize", "sex", "v", "timestamp", "apptype"}, new String[]{account, longitude, latitude, page + "", pageSzie + "", str, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getNearbys", st);
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    List<ShowPersonInforEntry> list = new ArrayList<ShowPersonInforEntry>();
                    // An empty page returns an empty list rather than null, which keeps it apart
                    // from the null returned after a -1 message.
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ShowPersonInforEntry siEntry = new ShowPersonInforEntry();
                        siEntry.setAvatar(json.getString("avatar"));
                        siEntry.setNickname(json.getString("nickname"));
                        siEntry.setSex(json.getString("sex"));
                        siEntry.setAge(json.getString("age"));
                        // Every element must carry all twelve keys; one missing key in any element
                        // drops the whole page and reports the network-error text.
                        siEntry.setOnlineTime(json.getString("onlineTime"));
                        siEntry.setAccount(json.getString("account"));
                        siEntry.setIsLaunching(json.getString("isLaunching"));
                        siEntry.setDistance(json.getString("distance"));
                        siEntry.setSchools(json.getString("school"));
                        siEntry.setIdentificationImg(json.getString("identificationImg"));
                        siEntry.setIsFollowed(json.getString("isFollowed"));
                        siEntry.setOffenSite(json.getString("offenSite"));
                        list.add(siEntry);
                    }
                    return list;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Lists cities as ShowCityEntry pairs of cityCode and city, in server order. A refusal posts
     * -1 and returns null. This request sends only v, timestamp and apptype, with no account.
     */
    public List<ShowCityEntry> doGetCityList(Handler handler, String version) {
        String urlStr = urlHead + "school/getCity";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"v", "timestamp", "apptype"}, new String[]{version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    // Only a non-empty array returns from inside the if. With an empty array
                    // control leaves the try and reaches the network-error message and null below.
                    if (array != null && array.length() != 0) {
                        List<ShowCityEntry> list = new ArrayList<ShowCityEntry>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(new ShowCityEntry(array.getJSONObject(i).getString("cityCode"), array.getJSONObject(i).getString("city")));
                        }
                        return list;
                    }
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Lists the schools of one city. The argument named account is sent under cityCode. Items are
     * ShowCityEntry pairs of schoolCode and school. As in doGetCityList, an empty array reaches
     * the network-error block and returns null.
     */
    public List<ShowCityEntry> doGetCityCollageList(Handler handler, String account, String version) {
        String urlStr = urlHead + "school/getSchoolByCity";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"cityCode", "v", "timestamp", "apptype"}, new String[]{account, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    if (array != null && array.length() != 0) {
                        List<ShowCityEntry> list = new ArrayList<ShowCityEntry>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(new ShowCityEntry(array.getJSONObject(i).getString("schoolCode"), array.getJSONObject(i).getString("school")));
                        }
                        return list;
                    }
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Uploads the user's position under account, lat and lng. On success it both sends an empty
     * message with what 0 and returns true. Refusal and network failure post -1 with text and
     * return false. Code 0 is therefore the success signal here, and no caller code is taken.
     */
    public boolean doUpLocalPosition(Handler handler, String account, String longitude, String latitude, String version) {
        String urlStr = urlHead + "user/uploadUserLocation";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "lat", "lng", "v", "timestamp", "apptype"}, new String[]{account, longitude, latitude, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    // sendEmptyMessage builds its own Message; the msg made above stays unused on
                    // success.
                    handler.sendEmptyMessage(0);
                    return true;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return false;
    }

    /**
     * Fetches the chat login token from user/getRongCloudToken and returns it without a success
     * message. Refusal and failure post -wh and return null, so a non-null result is the token
     * itself.
     */
    public String doGegLoginUserToken(Handler handler, String account, String version, int wh) {
        String urlStr = urlHead + "user/getRongCloudToken";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "v", "timestamp", "apptype"}, new String[]{account, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    return json.getString("token");
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Registers the push registration id jiguangAcounts for acount, sent under registrationID.
     * Success sends an empty message with what = wh and returns true. Refusal and network failure
     * post -wh with text and return false. Callers may therefore act on either the message or the
     * return value.
     */
    public boolean douploadRegisterJPush(Handler handler, String acount, String jiguangAcounts, String version, int wh) {
        String urlStr = urlHead + "user/uploadRegisterJPush";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "registrationID", "v", "timestamp", "apptype"}, new String[]{acount, jiguangAcounts, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    handler.sendEmptyMessage(wh);
                    return true;
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return false;
    }

    /**
     * Returns the total of three unread counters as text after logging the raw reply. No success
     * message is sent. Refusal and failure post -1 and return null.
     */
    public String dogetMyNewNotifyNum(Handler handler, String account, String version) {
        String urlStr = urlHead + "user/getMyNewNotifyNum";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "v", "timestamp", "apptype"}, new String[]{account, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getMyNewNotifyNum", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    // newNum, newPostNotify and newTicketNum are each parsed and summed, so "2",
                    // "5" and "0" give "7". A non-numeric counter throws NumberFormatException,
                    // which leaves this method because only JSONException is caught.
                    return "" + (Integer.parseInt(json.getString("newNum")) + Integer.parseInt(json.getString("newPostNotify")) + Integer.parseInt(json.getString("newTicketNum")));
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Loads one page of the activity list and logs the raw reply. Values map by position, so size
     * goes out as sex, str as ticketCount, type1 as sortType, cityId as cityID and name as
     * searchKey. pageIndex and pageSzie are sent as text. Error messages use type exactly as
     * given, not negated, so the caller chooses the failure code itself.
     */
    public List<ShowHomeZcEntry> doGetZcHomeMainList(Handler handler, String account, String longitude, String latitude, String size, String str, String type1, String cityId, String name, int pageIndex, int pageSzie,
                                                     String version, int type) {
        String urlStr = urlHead + "activity/getActivityList";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "lat", "lng", "sex", "ticketCount", "sortType", "cityID", "searchKey", "pageIndex", "pageSize", "v", "timestamp", "apptype"},
                new String[]{account, longitude, latitude, size, str, type1, cityId, name, pageIndex + "", pageSzie + "", version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getActivityList", st);
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    List<ShowHomeZcEntry> list = new ArrayList<ShowHomeZcEntry>();
                    // An empty page returns the empty list; null is kept for refusal and failure.
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ShowHomeZcEntry siEntry = new ShowHomeZcEntry();
                        // Each element must supply all the keys read here, including
                        // identificationImg and offenSite; one missing key fails the whole page.
                        siEntry.setId(json.getString("id"));
                        siEntry.setImageUrl(json.getString("imageUrl"));
                        siEntry.setAccount(json.getString("account"));
                        siEntry.setNickname(json.getString("nickname"));
                        siEntry.setAvatar(json.getString("avatar"));
                        siEntry.setDescription(json.getString("description"));
                        siEntry.setSex(json.getString("sex"));
                        siEntry.setAge(json.getString("age"));
                        siEntry.setSchool(json.getString("school"));
                        siEntry.setCinemaName(json.getString("cinemaName"));
                        siEntry.setDistance(json.getString("distance"));
                        siEntry.setArea(json.getString("area"));
                        siEntry.setEndTime(json.getString("endTime"));
                        siEntry.setVotedNum(json.getString("votedNum"));
                        siEntry.setTotalNum(json.getString("totalNum"));
                        siEntry.setLeftNum(json.getString("leftNum"));
                        siEntry.setIdentificationImg(json.getString("identificationImg"));
                        siEntry.setOffenSite(json.getString("offenSite"));
                        list.add(siEntry);
                    }
                    return list;
                } else {
                    msg.what = type;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = type;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Publishes an activity and returns the new activityID taken from respData. id is sent as
     * cityID, count as ticketCount, cinemaName as cinema, timeA as dateTime and des as
     * description. No success message is sent. Refusal and failure post -1 and return null.
     */
    public String doSendZcAction(Handler handler, String account, String longitude, String latitude, String count, String id, String areaID, String cinemaName, String cinemaID, String address, String timeA,
                                 String des, String version) {
        String urlStr = urlHead + "activity/releaseActivity";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "lat", "lng", "ticketCount", "cityID", "areaID", "cinema", "cinemaID", "address", "dateTime", "description", "v", "timestamp", "apptype"},
                new String[]{account, longitude, latitude, count, id, areaID, cinemaName, cinemaID, address, timeA, des, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    return json.getString("activityID");
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Returns a list in which positions carry meaning. Index 0 is the current city (currentCityID,
     * currentCity), index 1 is the current area (currentAreaID, currentArea), and every later
     * index is one element of citys. For example, three cities give five entries, with the cities
     * at indexes 2 to 4. Refusal and failure post -1 and return null.
     */
    public ArrayList<ShowCityEntry> doGetCurrrentCityList(Handler handler, String account, String longitude, String latitude, String version) {
        String urlStr = urlHead + "activity/getCityList";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "lat", "lng", "v", "timestamp", "apptype"}, new String[]{account, longitude, latitude, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    ArrayList<ShowCityEntry> list = new ArrayList<ShowCityEntry>();
                    list.add(new ShowCityEntry(json.getString("currentCityID"), json.getString("currentCity")));
                    list.add(new ShowCityEntry(json.getString("currentAreaID"), json.getString("currentArea")));
                    // An empty citys array still returns the two leading entries. A missing citys
                    // key fails the whole request.
                    JSONArray citys = json.getJSONArray("citys");
                    for (int i = 0; i < citys.length(); i++) {
                        list.add(new ShowCityEntry(citys.getJSONObject(i).getString("cityID"), citys.getJSONObject(i).getString("city")));
                    }
                    return list;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Returns the areas of cityID as ShowCityEntry pairs of areaID and area, in reply order. An
     * empty areas array gives an empty list. Refusal and failure post -1 and return null.
     */
    public List<ShowCityEntry> doGetAreasByCity(Handler handler, String account, String cityID, String version) {
        String urlStr = urlHead + "activity/getAreasByCity";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "cityID", "v", "timestamp", "apptype"}, new String[]{account, cityID, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray areaArray = json.getJSONArray("areas");
                    List<ShowCityEntry> list = new ArrayList<ShowCityEntry>();
                    for (int i = 0; i < areaArray.length(); i++) {
                        list.add(new ShowCityEntry(areaArray.getJSONObject(i).getString("areaID"), areaArray.getJSONObject(i).getString("area")));
                    }
                    return list;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Returns the cinemas of areaID, each with id, name, address and image. An empty cinemas array
     * gives an empty list. Error messages carry wh unchanged rather than negated.
     */
    public List<ShowCinemaEntry> doGetCinemasByArea(Handler handler, String account, String areaID, String version, int wh) {
        String urlStr = urlHead + "activity/getCinemasByArea";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "areaID", "v", "timestamp", "apptype"}, new String[]{account, areaID, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray cinemaArray = json.getJSONArray("cinemas");
                    List<ShowCinemaEntry> list = new ArrayList<ShowCinemaEntry>();
                    for (int i = 0; i < cinemaArray.length(); i++) {
                        JSONObject cinemaJson = cinemaArray.getJSONObject(i);
                        ShowCinemaEntry cinemaEntry = new ShowCinemaEntry();
                        cinemaEntry.setCinemaID(cinemaJson.getString("cinemaID"));
                        cinemaEntry.setCinemaName(cinemaJson.getString("cinemaName"));
                        cinemaEntry.setCinemaAddress(cinemaJson.getString("cinemaAddress"));
                        cinemaEntry.setCinemaImage(cinemaJson.getString("cinemaImage"));
                        list.add(cinemaEntry);
                    }
                    return list;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Loads one activity's detail and logs the raw reply. The id comes from the activityID
     * argument, not from the reply. The reply's imgUrl and openCountDown fill imageUrl and
     * countDown. Every key read before the status check is required.
     */
    public ShowHomeZcEntry doGetZcHomeMainDetails(Handler handler, String account, String longitude, String latitude, String activityID, String version) {
        String urlStr = urlHead + "activity/getActivityDetail";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "lat", "lng", "activityID", "v", "timestamp", "apptype"}, new String[]{account, longitude, latitude, activityID, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getActivityDetail", st);
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    ShowHomeZcEntry siEntry = new ShowHomeZcEntry();
                    siEntry.setId(activityID);
                    siEntry.setImageUrl(json.getString("imgUrl"));
                    siEntry.setUseTime(json.getString("useTime"));
                    siEntry.setNickname(json.getString("nickname"));
                    siEntry.setSchool(json.getString("school"));
                    siEntry.setSex(json.getString("sex"));
                    siEntry.setAge(json.getString("age"));
                    siEntry.setAccount(json.getString("account"));
                    siEntry.setAvatar(json.getString("avatar"));
                    siEntry.setLeftTime(json.getString("leftTime"));
                    siEntry.setDistance(json.getString("distance"));
                    siEntry.setCinemaName(json.getString("cinemaName"));
                    siEntry.setAddress(json.getString("address"));
                    siEntry.setDescription(json.getString("description"));
                    siEntry.setEndTime(json.getString("endTime"));
                    siEntry.setVotedNum(json.getString("votedNum"));
                    siEntry.setTotalNum(json.getString("totalNum"));
                    siEntry.setLeftNum(json.getString("leftNum"));
                    siEntry.setOwner(json.getString("owner"));
                    siEntry.setStatus(json.getString("status"));
                    siEntry.setCountDown(json.getString("openCountDown"));
                    siEntry.setLuckyNum(json.getString("luckyNum"));
                    siEntry.setHaveGetAward(json.getString("haveGetAward"));
                    siEntry.setOffenSite(json.getString("offenSite"));
                    siEntry.setCanVote(json.getString("canVote"));
                    // The winner fields are read only when status is "2". For any other status
                    // those keys need not be present and stay unset on the entry. status is read
                    // again here, the same value stored above.
                    if ("2".equals(json.getString("status"))) {
                        siEntry.setVoteNum(json.getString("voteNum"));
                        siEntry.setConfirmMeet(json.getString("confirmMeet"));
                        siEntry.setLuckyDogAccount(json.getString("luckyDogAccount"));
                        siEntry.setLuckyDogAvatar(json.getString("luckyDogAvatar"));
                        siEntry.setLuckyDogNickname(json.getString("luckyDogNickname"));
                    }
                    return siEntry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Pages through the votes of activity shareID. size is the page index and pageSize the page
     * length, both sent as text, and type is passed through unchanged. Each element becomes a
     * ShowZcVoteRecordEntry, with distance stored through setDist. An empty page gives an empty
     * list. Failures post wh unchanged and return null.
     */
    public List<ShowZcVoteRecordEntry> doGetVoteList(Handler handler, String phone, String shareID, int size, int pageSize, String type, String longitude, String latitude, String versionName, int wh) {
        String urlStr = urlHead + "activity/getActivityVotes";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "activityID", "pageIndex", "pageSize", "type", "lat", "lng", "v", "timestamp", "apptype"},
                new String[]{phone, shareID, size + "", pageSize + "", type, longitude, latitude, versionName, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    List<ShowZcVoteRecordEntry> list = new ArrayList<ShowZcVoteRecordEntry>();
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ShowZcVoteRecordEntry recordEntry = new ShowZcVoteRecordEntry();
                        recordEntry.setAccount(json.getString("account"));
                        recordEntry.setAvatar(json.getString("avatar"));
                        recordEntry.setNickname(json.getString("nickname"));
                        recordEntry.setVoteNum(json.getString("voteNum"));
                        recordEntry.setVoteTime(json.getString("voteTime"));
                        recordEntry.setSex(json.getString("sex"));
                        recordEntry.setHeight(json.getString("height"));
                        recordEntry.setAge(json.getString("age"));
                        recordEntry.setLastOnline(json.getString("lastOnline"));
                        recordEntry.setDist(json.getString("distance"));
                        recordEntry.setLastVoteTime(json.getString("lastVoteTime"));
                        list.add(recordEntry);
                    }
                    return list;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Returns the title, content, image and share address for activity shareID. The activity id is
     * taken from the argument, and the reply's imgUrl fills imageUrl. Failures post wh unchanged
     * and return null.
     */
    public ShowZcShareInforEntry doGetShareInfor(Handler handler, String account, String shareID, String version, int wh) {
        String urlStr = urlHead + "activity/getActivityShareInfo";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "activityID", "v", "timestamp", "apptype"}, new String[]{account, shareID, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    ShowZcShareInforEntry entry = new ShowZcShareInforEntry();
                    entry.setActivityid(shareID);
                    entry.setTitle(json.getString("title"));
                    entry.setContent(json.getString("content"));
                    entry.setImageUrl(json.getString("imgUrl"));
                    entry.setShareUrl(json.getString("shareUrl"));
                    return entry;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Flattens the caller's vote records for one activity into one entry per voted number. Each
     * record carries a time and a voteNum array. Every number is formatted by
     * ShowFlagHelper.getVoteRecodeStr with pn and paired with its record's time. For example,
     * records holding [3, 7] and [12] give three entries, the first two sharing the first record's
     * time.
     */
    public List<ShowZcVoteRecordEntry> doGetMyOneActionVoteList(Handler handler, String phone, String shareID, int size, int pageSize, String versionName, int wh, int pn) {
        String urlStr = urlHead + "activity/getMyVotesForActivity";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "activityID", "pageIndex", "pageSize", "v", "timestamp", "apptype"},
                new String[]{phone, shareID, size + "", pageSize + "", versionName, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    List<ShowZcVoteRecordEntry> list = new ArrayList<ShowZcVoteRecordEntry>();
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        String time = json.getString("time");
                        JSONArray voteArray = json.getJSONArray("voteNum");
                        for (int j = 0; j < voteArray.length(); j++) {
                            // voteArray.getInt throws JSONException for a non-numeric element,
                            // which ends in the network-error path with no list returned.
                            list.add(new ShowZcVoteRecordEntry(ShowFlagHelper.getVoteRecodeStr("" + voteArray.getInt(j), pn), time));
                        }
                    }
                    return list;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Builds a three-level tree for one cinema: movies, each with up to three show dates, each
     * date with its plist of screenings. Children are attached to their parents as soon as they
     * are created and filled afterwards. The reply nests its data one level deeper than elsewhere,
     * under respData.data. Failures post -1 and return null.
     */
    public ShowCinemaEntry doGetCinemasMovie(Handler handler, String accout, String cinemaID, String version) {
        String urlStr = urlHead + "activity/getMovieInfo";
        timestamp = System.currentTimeMillis() + "";
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "cinemaID", "v", "timestamp", "apptype"}, new String[]{accout, cinemaID, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject jsons = new JSONObject(jsonStr);
                    JSONObject json = jsons.getJSONObject("data");
                    ShowCinemaEntry cinemaEntry = new ShowCinemaEntry();
                    cinemaEntry.setCinemaID(json.getString("cinemaId"));
                    cinemaEntry.setCinemaName(json.getString("cinemaName"));
                    JSONArray moviesArray = json.getJSONArray("movies");
                    // A cinema with no movies is returned holding only its id and name.
                    if (moviesArray == null || moviesArray.length() == 0) return cinemaEntry;
                    for (int i = 0; i < moviesArray.length(); i++) {
                        JSONObject moviesJSonObject = moviesArray.getJSONObject(i);
                        ShowCinemaMovieEntry movieEntry = new ShowCinemaMovieEntry();
                        movieEntry.setCat(moviesJSonObject.getString("cat"));
                        movieEntry.setDir(moviesJSonObject.getString("dir"));
                        movieEntry.setDur(moviesJSonObject.getString("dur"));
                        movieEntry.setId(moviesJSonObject.getString("id"));
                        movieEntry.setImg(moviesJSonObject.getString("img"));
                        movieEntry.setNm(moviesJSonObject.getString("nm"));
                        movieEntry.setRt(moviesJSonObject.getString("rt"));
                        movieEntry.setSc(moviesJSonObject.getString("sc"));
                        movieEntry.setScm(moviesJSonObject.getString("scm"));
                        movieEntry.setSrc(moviesJSonObject.getString("src"));
                        movieEntry.setStar(moviesJSonObject.getString("star"));
                        // The movie is attached before its shows are read, so a later failure in
                        // its shows still drops the whole result through the exception path.
                        cinemaEntry.addMoviesArrayList(movieEntry);
                        JSONArray showsJSONArray = moviesJSonObject.getJSONArray("shows");
                        // A movie without shows keeps its entry but gets no dates.
                        if (showsJSONArray == null || showsJSONArray.length() == 0) continue;
                        // at most three show dates per movie
                        int count = showsJSONArray.length();
                        // For example, five show dates are cut to the first three in reply order,
                        // while two stay two.
                        if (count > 3) count = 3;
                        for (int j = 0; j < count; j++) {
                            ShowCinemaShowEntry showEntry = new ShowCinemaShowEntry();
                            showEntry.setShowDate(showsJSONArray.getJSONObject(j).getString("showDate"));
                            movieEntry.addShowEntries(showEntry);
                            JSONArray plistJsonArray = showsJSONArray.getJSONObject(j).getJSONArray("plist");
                            // A date without screenings stays attached with nothing added to its
                            // plist.
                            if (plistJsonArray == null || plistJsonArray.length() == 0) continue;
                            for (int k = 0; k < plistJsonArray.length(); k++) {
                                JSONObject plistJsonObject = plistJsonArray.getJSONObject(k);
                                ShowCinemaPlistEntry plistEntry = new ShowCinemaPlistEntry();
                                plistEntry.setDt(plistJsonObject.getString("dt"));
                                plistEntry.setEmbed(plistJsonObject.getString("embed"));
                                plistEntry.setLang(plistJsonObject.getString("lang"));
                                plistEntry.setPr(plistJsonObject.getString("pr"));
                                plistEntry.setReservedMin(plistJsonObject.getString("reservedMin"));
                                // seatUrl is optional. When it is absent the exception is
                                // swallowed and the setter is not called, while every other plist
                                // key is still required.
                                try {
                                    plistEntry.setSeatUrl(plistJsonObject.getString("seatUrl"));
                                } catch (Exception e) {
                                }
                                plistEntry.setSell(plistJsonObject.getString("sell"));
                                plistEntry.setSellPr(plistJsonObject.getString("sellPr"));
                                plistEntry.setSeqNo(plistJsonObject.getString("seqNo"));
                                plistEntry.setShowId(plistJsonObject.getString("showId"));
                                plistEntry.setTh(plistJsonObject.getString("th"));
                                plistEntry.setTm(plistJsonObject.getString("tm"));
                                plistEntry.setTp(plistJsonObject.getString("tp"));
                                showEntry.addPlistArrayList(plistEntry);
                            }
                        }
                    }
                    return cinemaEntry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Loads the seat map for a show: integer columns and rows, section id and name, price, and
     * then one list of seats per element of seatRows, all in reply order. columnNum and rowNum
     * must be numeric for getInt. Failures post -1 and return null.
     */
    public ShowMovieSiteEntry doGetMovieSite(Handler handler, String account, String showID, String showTime, String versionName) {
        String urlStr = urlHead + "activity/getMovieSite";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "showId", "showDate", "v", "timestamp", "apptype"}, new String[]{account, showID, showTime, versionName, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    ShowMovieSiteEntry siteEntry = new ShowMovieSiteEntry();
                    siteEntry.setColumns(json.getInt("columns"));
                    siteEntry.setRows(json.getInt("rows"));
                    siteEntry.setSectionId(json.getString("sectionId"));
                    siteEntry.setSectionName(json.getString("sectionName"));
                    siteEntry.setPrice(json.getString("price"));
                    JSONArray seatArray = json.getJSONArray("seatRows");
                    for (int j = 0; j < seatArray.length(); j++) {
                        ArrayList<ShowMoviceSeatsEntry> seatsEntries = new ArrayList<ShowMoviceSeatsEntry>();
                        JSONArray array = seatArray.getJSONObject(j).getJSONArray("seats");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject arrays = array.getJSONObject(i);
                            ShowMoviceSeatsEntry seatsEntry = new ShowMoviceSeatsEntry();
                            seatsEntry.setColumnId(arrays.getString("columnId"));
                            seatsEntry.setColumnNum(arrays.getInt("columnNum"));
                            seatsEntry.setRowId(arrays.getString("rowId"));
                            seatsEntry.setRowNum(arrays.getInt("rowNum"));
                            seatsEntry.setSeatNo(arrays.getString("seatNo"));
                            seatsEntry.setType(arrays.getString("type"));
                            // Seats of type "LK" get display flag 2 and every other type gets flag
                            // 1. type is read again from the same object.
                            if ("LK".equals(arrays.getString("type"))) {
                                seatsEntry.setIsShowFlag(2);
                            } else {
                                seatsEntry.setIsShowFlag(1);
                            }
                            seatsEntries.add(seatsEntry);
                        }
                        // Each row is added as its own list, so the outer position is the row's
                        // place in seatRows, not its rowNum.
                        siteEntry.addSeatRows(seatsEntries);
                    }
                    return siteEntry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Returns the report reasons as ShowCityEntry items whose code is the index as text and whose
     * name is the reason string. For example, reasons "a" and "b" give ("0","a") and ("1","b").
     * Errors post wh unchanged.
     */
    public List<ShowCityEntry> doGetReportContentList(Handler handler, String account, String version, int wh) {
        String urlStr = urlHead + "activity/getReportContentList";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "v", "timestamp", "apptype"}, new String[]{account, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray array = json.getJSONArray("ReportContentList");
                    List<ShowCityEntry> list = new ArrayList<ShowCityEntry>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new ShowCityEntry("" + i, array.getString(i)));
                    }
                    return list;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Reports otherAccount, with tag sent as reportContent. Returns true on success without a
     * message. Refusal and failure post type unchanged and return false.
     */
    public boolean doReportUser(Handler handler, String account, String otherAccount, String tag, String version, int type) {
        String urlStr = urlHead + "activity/reportUser";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "otherAccount", "reportContent", "v", "timestamp", "apptype"}, new String[]{account, otherAccount, tag, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    return true;
                } else {
                    msg.what = type;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = type;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return false;
    }

    /**
     * Asks for the chat status between masterAccount and account, sent as account and
     * otherAccount. Success posts what = type with the status string as obj. Refusal and failure
     * post -type, and the handler must be non-null.
     */
    public void doAdjustChat(Handler handler, String masterAccount, String account, String version, int type) {
        String urlStr = urlHead + "activity/getChatUserInfo";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "otherAccount", "v", "timestamp", "apptype"}, new String[]{masterAccount, account, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    msg.what = type;
                    msg.obj = json.getString("status");
                    handler.sendMessage(msg);
                } else {
                    msg.what = (type * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (type * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Loads another user's profile as seen by account, sent as otherAccount. The raw reply is
     * logged. Most keys are required; only the star block below tolerates gaps. Failures post -1
     * and return null.
     */
    public ShowOnePersonInforEntry doGetPersonInfor(Handler handler, String account, String accounts, String version) {
        String urlStr = urlHead + "activity/getOtherProfile";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "otherAccount", "v", "timestamp", "apptype"}, new String[]{account, accounts, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getOtherProfile", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    ShowOnePersonInforEntry siEntry = new ShowOnePersonInforEntry();
                    siEntry.setNickname(json.getString("nickname"));
                    siEntry.setSex(json.getString("sex"));
                    siEntry.setAge(json.getString("age"));
                    siEntry.setHeight(json.getString("height"));
                    siEntry.setOnlineTime(json.getString("onlineTime"));
                    siEntry.setDistance(json.getString("distance"));
                    siEntry.setActivityCinema(json.getString("activityCinema"));
                    siEntry.setActivityID(json.getString("activityID"));
                    siEntry.setSchool(json.getString("school"));
                    siEntry.setOffenSite(json.getString("offenSite"));
                    siEntry.setOffenSiteURL(json.getString("offenSiteURL"));
                    siEntry.setCity(json.getString("city"));
                    siEntry.setArea(json.getString("area"));
                    siEntry.setReleaseTime(json.getString("releaseTime"));
                    siEntry.setCompleteTime(json.getString("completeTime"));
                    // star is filled only when starRecord is a positive integer, and a value of 0
                    // or less stores an empty string. A missing or non-numeric starRecord, or a
                    // missing star, leaves it unset because the exception is swallowed.
                    try {
                        int star = json.getInt("starRecord");
                        if (star > 0) siEntry.setStar(json.getString("star"));
                        else siEntry.setStar("");
                    } catch (Exception e) {
                    }
                    // Each avatar element becomes a ShowNearPersonEntry with its id and url, added
                    // through setAvatar in array order.
                    JSONArray nearArray = json.getJSONArray("avatar");
                    if (nearArray != null && nearArray.length() > 0) {
                        for (int i = 0; i < nearArray.length(); i++) {
                            ShowNearPersonEntry avatarEntry = new ShowNearPersonEntry();
                            JSONObject tempJson = nearArray.getJSONObject(i);
                            avatarEntry.setAvatarID(tempJson.getString("avatarID"));
                            avatarEntry.setAvatar(tempJson.getString("avatarUrl"));
                            siEntry.setAvatar(avatarEntry);
                        }
                    }
                    siEntry.setPostNum(json.getString("postNum"));
                    siEntry.setTag(json.getString("tag"));
                    siEntry.setMovieTag(json.getString("movieTag"));
                    siEntry.setMusicTag(json.getString("musicTag"));
                    siEntry.setStarTag(json.getString("starTag"));
                    siEntry.setIdentificationImg(json.getString("identificationImg"));
                    siEntry.setIsFollowed(json.getString("isFollowed"));
                    return siEntry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Returns the ticket numbers of an activity. Index 0 holds totalNum as code and leftNum as
     * name. Each later entry holds isLocked as code and the number formatted by getVoteRecodeStr
     * with totalNum as the second argument. For example, totalNum "10" with two tickets gives
     * three entries.
     */
    public ArrayList<ShowCityEntry> doGetVoteNumberList(Handler handler, String account, String activeID, String version) {
        String urlStr = urlHead + "activity/getActivityTicketInfo";
        timestamp = System.currentTimeMillis() + "";
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "activityID", "v", "timestamp", "apptype"}, new String[]{account, activeID, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    ArrayList<ShowCityEntry> dList = new ArrayList<ShowCityEntry>();
                    JSONObject linshiJson = new JSONObject(jsonStr);
                    String num = linshiJson.getString("totalNum");
                    // totalNum must be an integer string; otherwise NumberFormatException leaves
                    // this method uncaught.
                    int npType = Integer.parseInt(num);
                    // first entry carries total and remaining counts
                    dList.add(new ShowCityEntry(num, linshiJson.getString("leftNum")));
                    JSONArray array = linshiJson.getJSONArray("tickets");
                    // With no tickets the list still holds the one leading entry.
                    if (array == null || array.length() == 0) return dList;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tempJson = array.getJSONObject(i);
                        ShowCityEntry tempEntry = new ShowCityEntry();
                        tempEntry.setCityCode(tempJson.getString("isLocked"));
                        tempEntry.setCityName(ShowFlagHelper.getVoteRecodeStr(tempJson.getString("number"), npType));
                        dList.add(tempEntry);
                    }
                    return dList;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Creates a vote on shareID for voteNum tickets. randTotal is sent only when non-empty, and a
     * different key list is chosen for that case. Success posts what = wh with the new voteID as
     * obj. Refusal and failure post -wh.
     */
    public void doCreateVoteInfor(Handler handler, String phone, String shareID, String voteNum, String randTotal, String versionName, int wh) {
        String str = null;
        String urlStr = urlHead + "activity/createVoteInfo";
        timestamp = "" + System.currentTimeMillis();
        if (StringUtils.empty(randTotal))
            str = this.requestHelpor.doPost(urlStr, new String[]{"account", "activityID", "voteNum", "v", "timestamp", "apptype"},
                    new String[]{phone, shareID, voteNum, versionName, timestamp, apptype});
        else
            str = this.requestHelpor.doPost(urlStr, new String[]{"account", "activityID", "voteNum", "randTotal", "v", "timestamp", "apptype"},
                    new String[]{phone, shareID, voteNum, randTotal, versionName, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    msg.what = wh;
                    JSONObject linshiObject = new JSONObject(jsonStr);
                    msg.obj = linshiObject.getString("voteID");
                    handler.sendMessage(msg);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Returns the price summary for voteID: avatar, nickname, cinema, end time, and the charge,
     * total and wallet amounts, all kept as strings. No success message is sent. Failures post -1
     * and return null.
     */
    public ShowVoteMoneyEntry doGetVoteMoneyInfo(Handler handler, String account, String voteID, String version) {
        String urlStr = urlHead + "activity/getVoteMoneyInfo";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "voteID", "v", "timestamp", "apptype"}, new String[]{account, voteID, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject linshiJson = new JSONObject(jsonStr);
                    ShowVoteMoneyEntry moneyEntry = new ShowVoteMoneyEntry();
                    moneyEntry.setAvatar(linshiJson.getString("avatar"));
                    moneyEntry.setChargeMoney(linshiJson.getString("chargeMoney"));
                    moneyEntry.setCinema(linshiJson.getString("cinema"));
                    moneyEntry.setEndTime(linshiJson.getString("endTime"));
                    moneyEntry.setNickname(linshiJson.getString("nickname"));
                    moneyEntry.setTotalMoney(linshiJson.getString("totalMoney"));
                    moneyEntry.setWalletMoney(linshiJson.getString("walletMoney"));
                    return moneyEntry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Confirms vote str, sent as voteID. Returns true on success without a message. Failures post
     * wh unchanged and return false.
     */
    public boolean doSureVoteInfo(Handler handler, String phone, String str, String version, int wh) {
        String urlStr = urlHead + "activity/voteActivity";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "voteID", "v", "timestamp", "apptype"}, new String[]{phone, str, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    return true;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return false;
    }

    /**
     * Requests Alipay order data for the vote orderId, splitting the payment into str as
     * alipayMoney and moneyStr as balanceMoney. The reply fields are copied unchanged into a
     * ShowPayZfbInforEntry. Failures post -1 and return null.
     */
    public ShowPayZfbInforEntry doGetAlipayInfo(Handler handler, String phone, String orderId, String str, String moneyStr, String version) {
        String urlStr = urlHead + "activity/getAlipayInfo";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "voteID", "alipayMoney", "balanceMoney", "v", "timestamp", "apptype"},
                new String[]{phone, orderId, str, moneyStr, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStrs = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStrs);
                    ShowPayZfbInforEntry entry = new ShowPayZfbInforEntry();
                    entry.setNotifyUrl(json.getString("notifyUrl"));
                    entry.setOrderNo(json.getString("orderNo"));
                    entry.setpDesc(json.getString("pDesc"));
                    entry.setpName(json.getString("pName"));
                    entry.setAlipay_key(json.getString("alipay_key"));
                    entry.setAlipay_partner(json.getString("alipay_partner"));
                    entry.setAlipay_seller_id(json.getString("alipay_seller_id"));
                    return entry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Requests WeChat Pay data for the vote orderId, with str as wepayMoney and moneyStr as
     * balanceMoney. The reply's package field goes to setPackagestr. Failures post -1 and return
     * null.
     */
    public ShowPayWxInforEntry doGetWepayInfo(Handler handler, String phone, String orderId, String str, String moneyStr, String version) {
        String urlStr = urlHead + "activity/getWepayInfo";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "voteID", "wepayMoney", "balanceMoney", "v", "timestamp", "apptype"},
                new String[]{phone, orderId, str, moneyStr, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStrs = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStrs);
                    ShowPayWxInforEntry entry = new ShowPayWxInforEntry();
                    entry.setAppid(json.getString("appid"));
                    entry.setNoncestr(json.getString("noncestr"));
                    entry.setPackagestr(json.getString("package"));
                    entry.setPartnerid(json.getString("partnerid"));
                    entry.setPrepayid(json.getString("prepayid"));
                    entry.setSign(json.getString("sign"));
                    // For example, a 13-digit value such as 1234567890123 becomes 1234567890.
                    // Values of ten characters or fewer, or an empty value, are kept as given.
                    String times = json.getString("timestamp");
                    // keep only the seconds part of the timestamp
                    if (StringUtils.notEmpty(times) && times.length() > 10) entry.setTimestamp(times.substring(0, 10));
                    else entry.setTimestamp(times);
                    return entry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Cancels a vote; the argument named shareID is sent as voteID. Success posts wh with no obj,
     * and failures post -wh.
     */
    public void docancelVoteInfo(Handler handler, String phone, String shareID, String version, int wh) {
        String urlStr = urlHead + "activity/cancelVoteInfo";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "voteID", "v", "timestamp", "apptype"}, new String[]{phone, shareID, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    msg.what = wh;
                    handler.sendMessage(msg);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Polls the payment status of vote str. Success posts wh with the status as obj and arg1
     * parsed from isFirstVote. A missing or non-numeric isFirstVote falls back to 0 instead of
     * failing the request.
     */
    public void dogetVoteIDPayStatus(Handler handler, String phone, String str, String version, int wh) {
        String urlStr = urlHead + "activity/getVoteIDPayStatus";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "voteID", "v", "timestamp", "apptype"}, new String[]{phone, str, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    msg.what = wh;
                    msg.obj = json.getString("status");
                    try {
                        String first = json.getString("isFirstVote");
                        msg.arg1 = Integer.parseInt(first);
                    } catch (Exception e) {
                        msg.arg1 = 0;
                    }
                    handler.sendMessage(msg);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Pages through finished activities and logs the raw reply. Each item adds reviewImageUrl,
     * status, countDown, luckyNum, and totalTime stored as useTime.
     */
    public List<ShowHomeZcEntry> doGetCompleteActivityList(Handler handler, String account, String longitude, String latitude, int size, int pageSize, String version) {
        String urlStr = urlHead + "activity/getCompleteActivityList";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "lat", "lng", "pageIndex", "pageSize", "v", "timestamp", "apptype"},
                new String[]{account, longitude, latitude, size + "", pageSize + "", version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getCompleteActivityList", st);
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    // An empty page returns null without any message. For this method null alone
                    // does not mean an error was reported.
                    if (array == null || array.length() == 0) return null;
                    List<ShowHomeZcEntry> list = new ArrayList<ShowHomeZcEntry>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ShowHomeZcEntry siEntry = new ShowHomeZcEntry();
                        siEntry.setId(json.getString("id"));
                        siEntry.setImageUrl(json.getString("imageUrl"));
                        siEntry.setReviewImageUrl(json.getString("reviewImageUrl"));
                        siEntry.setAccount(json.getString("account"));
                        siEntry.setNickname(json.getString("nickname"));
                        siEntry.setAvatar(json.getString("avatar"));
                        siEntry.setDescription(json.getString("description"));
                        siEntry.setSex(json.getString("sex"));
                        siEntry.setAge(json.getString("age"));
                        siEntry.setSchool(json.getString("school"));
                        siEntry.setCinemaName(json.getString("cinemaName"));
                        siEntry.setDistance(json.getString("distance"));
                        siEntry.setArea(json.getString("area"));
                        siEntry.setEndTime(json.getString("endTime"));
                        siEntry.setVotedNum(json.getString("votedNum"));
                        siEntry.setTotalNum(json.getString("totalNum"));
                        siEntry.setLeftNum(json.getString("leftNum"));
                        siEntry.setStatus(json.getString("status"));
                        siEntry.setCountDown(json.getString("countDown"));
                        siEntry.setLuckyNum(json.getString("luckyNum"));
                        siEntry.setUseTime(json.getString("totalTime"));
                        siEntry.setIdentificationImg(json.getString("identificationImg"));
                        siEntry.setOffenSite(json.getString("offenSite"));
                        list.add(siEntry);
                    }
                    return list;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Looks up chat profile data for the accounts in msg and returns a RongCloud UserInfo built
     * from the first user only. Nothing is posted anywhere. An empty msg returns null before any
     * request, and an empty reply, a nonzero respCode, an empty users array or any exception also
     * return null.
     */
    public UserInfo getFriendsUserInfo(String account, String msg, String version) {
        if (StringUtils.empty(msg)) return null;
        String urlStr = urlHead + "activity/getUsersInfo";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "otherAccounts", "v", "timestamp", "apptype"}, new String[]{account, msg, version, timestamp, apptype});
        try {
            if (StringUtils.empty(str)) return null;
            JSONObject json = new JSONObject(str);
            // respCode is read as text here and compared with "0".
            if (!"0".equals(json.getString("respCode"))) return null;
            try {
                JSONObject json1 = new JSONObject(json.getString("respData"));
                JSONArray array = json1.getJSONArray("users");
                if (array == null || array.length() <= 0) return null;
                JSONObject json2 = array.getJSONObject(0);
                // The avatar text becomes a Uri through Uri.parse, and account and nickname are
                // passed in that order.
                UserInfo userInfo = new UserInfo(json2.getString("account"), json2.getString("nickname"), Uri.parse(json2.getString("avatar")));
                return userInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the draw result of activity str: the winner's nickname, avatar and account, the
     * lucky number, open time, serial number, success time and total votes. Failures post -1 and
     * return null.
     */
    public ShowJxDetailsEntry doGetActivityResultDetail(Handler handler, String phone, String str, String version) {
        String urlStr = urlHead + "activity/getActivityResultDetail";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "activityID", "v", "timestamp", "apptype"}, new String[]{phone, str, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    ShowJxDetailsEntry siEntry = new ShowJxDetailsEntry();
                    siEntry.setNickname(json.getString("nickname"));
                    siEntry.setAvatar(json.getString("avatar"));
                    siEntry.setLuckyNum(json.getString("luckyNum"));
                    siEntry.setOpenTime(json.getString("openTime"));
                    siEntry.setSerialNum(json.getString("serialNum"));
                    siEntry.setSuccessTime(json.getString("successTime"));
                    siEntry.setTotalVote(json.getString("totalVote"));
                    siEntry.setAccount(json.getString("account"));
                    return siEntry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Returns the draw history for day str, reusing ShowZcVoteRecordEntry fields: luckyNum goes to
     * account, serialNum to voteNum and time to voteTime. Code reading these entries must follow
     * that mapping.
     */
    public List<ShowZcVoteRecordEntry> doGetShishicaiHistroy(Handler handler, String phone, String str, String version) {
        String urlStr = urlHead + "activity/getShishicaiHistroy";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "day", "v", "timestamp", "apptype"}, new String[]{phone, str, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray arrays = json.getJSONArray("item");
                    List<ShowZcVoteRecordEntry> list = new ArrayList<ShowZcVoteRecordEntry>();
                    if (arrays == null || arrays.length() == 0) return list;
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject json2 = arrays.getJSONObject(i);
                        ShowZcVoteRecordEntry recordEntry = new ShowZcVoteRecordEntry();
                        recordEntry.setAccount(json2.getString("luckyNum"));
                        recordEntry.setVoteNum(json2.getString("serialNum"));
                        recordEntry.setVoteTime(json2.getString("time"));
                        list.add(recordEntry);
                    }
                    return list;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Pages through the caller's own activities, with the raw reply logged. The id key here is
     * upper-case ID. Failures post wh unchanged and return null.
     */
    public List<ShowHomeZcEntry> doGetMyReleaseList(Handler handler, String phone, int size, int pageSize, String version, int wh) {
        String urlStr = urlHead + "activity/getMyReleaseList";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "pageIndex", "pageSize", "v", "timestamp", "apptype"},
                new String[]{phone, size + "", pageSize + "", version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getMyReleaseList", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    List<ShowHomeZcEntry> list = new ArrayList<ShowHomeZcEntry>();
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ShowHomeZcEntry siEntry = new ShowHomeZcEntry();
                        siEntry.setId(json.getString("ID"));
                        siEntry.setImageUrl(json.getString("imageUrl"));
                        siEntry.setAccount(json.getString("account"));
                        siEntry.setNickname(json.getString("nickname"));
                        siEntry.setAvatar(json.getString("avatar"));
                        siEntry.setDescription(json.getString("description"));
                        siEntry.setSex(json.getString("sex"));
                        siEntry.setAge(json.getString("age"));
                        siEntry.setSchool(json.getString("school"));
                        siEntry.setCinemaName(json.getString("cinemaName"));
                        siEntry.setArea(json.getString("area"));
                        siEntry.setEndTime(json.getString("endTime"));
                        siEntry.setVotedNum(json.getString("votedNum"));
                        siEntry.setTotalNum(json.getString("totalNum"));
                        siEntry.setLeftNum(json.getString("leftNum"));
                        siEntry.setStatus(json.getString("status"));
                        siEntry.setCountDown(json.getString("countDown"));
                        siEntry.setLuckyNum(json.getString("luckyNum"));
                        siEntry.setUseTime(json.getString("totalTime"));
                        siEntry.setHaveGetAward(json.getString("haveGetAward"));
                        // likeNum and unlikeNum are read only when status is "-1"; for other
                        // statuses they may be absent.
                        if ("-1".equals(json.getString("status"))) {
                            siEntry.setLikeNum(json.getString("likeNum"));
                            siEntry.setUnlikeNum(json.getString("unlikeNum"));
                        }
                        siEntry.setOffenSite(json.getString("offenSite"));
                        list.add(siEntry);
                    }
                    return list;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Pages through the activities the caller voted in, with str sent as type. The item fields
     * match doGetMyGetAwardList. Failures post wh unchanged.
     */
    public List<ShowHomeZcEntry> doGetMyHaveVoteActivityList(Handler handler, String phone, String str, int size, int pageSize, String version, int wh) {
        String urlStr = urlHead + "activity/getMyHaveVoteActivityList";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "type", "pageIndex", "pageSize", "v", "timestamp", "apptype"},
                new String[]{phone, str, size + "", pageSize + "", version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getMyHaveVoteActivityList", st);
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    List<ShowHomeZcEntry> list = new ArrayList<ShowHomeZcEntry>();
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ShowHomeZcEntry siEntry = new ShowHomeZcEntry();
                        siEntry.setId(json.getString("ID"));
                        siEntry.setImageUrl(json.getString("imageUrl"));
                        siEntry.setAccount(json.getString("account"));
                        siEntry.setNickname(json.getString("nickname"));
                        siEntry.setAvatar(json.getString("avatar"));
                        siEntry.setDescription(json.getString("description"));
                        siEntry.setSex(json.getString("sex"));
                        siEntry.setAge(json.getString("age"));
                        siEntry.setSchool(json.getString("school"));
                        siEntry.setCinemaName(json.getString("cinemaName"));
                        siEntry.setArea(json.getString("area"));
                        siEntry.setEndTime(json.getString("endTime"));
                        siEntry.setVotedNum(json.getString("votedNum"));
                        siEntry.setTotalNum(json.getString("totalNum"));
                        siEntry.setLeftNum(json.getString("leftNum"));
                        siEntry.setStatus(json.getString("status"));
                        siEntry.setCountDown(json.getString("countDown"));
                        siEntry.setLuckyNum(json.getString("luckyNum"));
                        siEntry.setUseTime(json.getString("totalTime"));
                        siEntry.setOffenSite(json.getString("offenSite"));
                        list.add(siEntry);
                    }
                    return list;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Pages through the activities the caller won, reading upper-case ID and the same fields as
     * doGetMyHaveVoteActivityList. An empty page gives an empty list.
     */
    public List<ShowHomeZcEntry> doGetMyGetAwardList(Handler handler, String phone, int size, int pageSize, String version, int wh) {
        String urlStr = urlHead + "activity/getMyGetAwardList";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "pageIndex", "pageSize", "v", "timestamp", "apptype"},
                new String[]{phone, size + "", pageSize + "", version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getMyGetAwardList", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    List<ShowHomeZcEntry> list = new ArrayList<ShowHomeZcEntry>();
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ShowHomeZcEntry siEntry = new ShowHomeZcEntry();
                        siEntry.setId(json.getString("ID"));
                        siEntry.setImageUrl(json.getString("imageUrl"));
                        siEntry.setAccount(json.getString("account"));
                        siEntry.setNickname(json.getString("nickname"));
                        siEntry.setAvatar(json.getString("avatar"));
                        siEntry.setDescription(json.getString("description"));
                        siEntry.setSex(json.getString("sex"));
                        siEntry.setAge(json.getString("age"));
                        siEntry.setSchool(json.getString("school"));
                        siEntry.setCinemaName(json.getString("cinemaName"));
                        siEntry.setArea(json.getString("area"));
                        siEntry.setEndTime(json.getString("endTime"));
                        siEntry.setVotedNum(json.getString("votedNum"));
                        siEntry.setTotalNum(json.getString("totalNum"));
                        siEntry.setLeftNum(json.getString("leftNum"));
                        siEntry.setStatus(json.getString("status"));
                        siEntry.setCountDown(json.getString("countDown"));
                        siEntry.setLuckyNum(json.getString("luckyNum"));
                        siEntry.setUseTime(json.getString("totalTime"));
                        siEntry.setOffenSite(json.getString("offenSite"));
                        list.add(siEntry);
                    }
                    return list;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Reports the withdrawable balance. Success posts wh with freeBalance as obj and the fee rate
     * scaled by 100 in arg1. Failures post -wh.
     */
    public void dogetMyFreeBalance(Handler handler, String account, String version, int wh) {
        String urlStr = urlHead + "activity/getMyFreeBalance";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "v", "timestamp", "apptype"}, new String[]{account, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    msg.what = wh;
                    msg.obj = json.getString("freeBalance");
                    // fee rate as a percentage
                    msg.arg1 = (int) (100 * Float.parseFloat(json.getString("feeRate")));
                    handler.sendMessage(msg);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Submits a withdrawal of money to the Alipay account acount under the real name nameStr.
     * version comes before money in the parameter list. Codes are wh and -wh.
     */
    public void dosubmitTakeOutBalanceInfo(Handler handler, String phone, String acount, String nameStr, String version, String money, int wh) {
        String urlStr = urlHead + "activity/submitTakeOutBalanceInfo";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "alipayAccount", "realName", "takeOutMoney", "v", "timestamp", "apptype"},
                new String[]{phone, acount, nameStr, money, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    msg.what = wh;
                    handler.sendMessage(msg);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Requests WeChat Pay data for a balance top-up; orderId is sent as chargeMoney. Parsing
     * matches doGetWepayInfo, including the ten-character timestamp cut.
     */
    public ShowPayWxInforEntry doGetWepayChargeInfo(Handler handler, String phone, String orderId, String version) {
        String urlStr = urlHead + "activity/GetWepayChargeInfo";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "chargeMoney", "v", "timestamp", "apptype"},
                new String[]{phone, orderId, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStrs = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStrs);
                    ShowPayWxInforEntry entry = new ShowPayWxInforEntry();
                    entry.setAppid(json.getString("appid"));
                    entry.setNoncestr(json.getString("noncestr"));
                    entry.setPackagestr(json.getString("package"));
                    entry.setPartnerid(json.getString("partnerid"));
                    entry.setPrepayid(json.getString("prepayid"));
                    entry.setSign(json.getString("sign"));
                    String times = json.getString("timestamp");
                    if (StringUtils.notEmpty(times) && times.length() > 10) entry.setTimestamp(times.substring(0, 10));
                    else entry.setTimestamp(times);
                    return entry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Top-up counterpart of doGetAlipayInfo. The reply keys privateKey, partnerID and sellerID
     * fill the same three setters that doGetAlipayInfo fills from alipay_key, alipay_partner and
     * alipay_seller_id.
     */
    public ShowPayZfbInforEntry doGetAlipayChargeInfo(Handler handler, String phone, String orderId, String version) {
        String urlStr = urlHead + "activity/GetAlipayChargeInfo";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "chargeMoney", "v", "timestamp", "apptype"},
                new String[]{phone, orderId, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStrs = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStrs);
                    ShowPayZfbInforEntry entry = new ShowPayZfbInforEntry();
                    entry.setNotifyUrl(json.getString("notifyUrl"));
                    entry.setOrderNo(json.getString("orderNo"));
                    entry.setpDesc(json.getString("pDesc"));
                    entry.setpName(json.getString("pName"));
                    entry.setAlipay_key(json.getString("privateKey"));
                    entry.setAlipay_partner(json.getString("partnerID"));
                    entry.setAlipay_seller_id(json.getString("sellerID"));
                    return entry;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Pages through money records filtered by str, sent as type. Each item holds time, chargeWay,
     * targetName and money. An empty page gives an empty list.
     */
    public List<ShowPayMoneyDetailsEntry> doGetMyChargeAndConsumeList(Handler handler, String phone, String str, int size, int pageSize, String versionName) {
        String urlStr = urlHead + "activity/GetMyChargeAndConsumeList";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "type", "pageIndex", "pageSize", "v", "timestamp", "apptype"},
                new String[]{phone, str, size + "", pageSize + "", versionName, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    List<ShowPayMoneyDetailsEntry> list = new ArrayList<ShowPayMoneyDetailsEntry>();
                    JSONArray array = new JSONArray(jsonStr);
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ShowPayMoneyDetailsEntry siEntry = new ShowPayMoneyDetailsEntry();
                        siEntry.setTime(json.getString("time"));
                        siEntry.setChargeWay(json.getString("chargeWay"));
                        siEntry.setTargetName(json.getString("targetName"));
                        siEntry.setMoney(json.getString("money"));
                        list.add(siEntry);
                    }
                    return list;
                } else {
                    msg.what = -1;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = -1;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Asks whether the caller may publish and returns a ShowCityEntry with canRelease as code and
     * canTenTicket as name. The second argument str is sent under the v key. Failures post wh
     * unchanged.
     */
    public ShowCityEntry doGetReleaseAccess(Handler handler, String phone, String str, int wh) {
        String urlStr = urlHead + "activity/GetReleaseAccess";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "v", "timestamp", "apptype"},
                new String[]{phone, str, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    ShowCityEntry cityEntry = new ShowCityEntry(json.getString("canRelease"), json.getString("canTenTicket"));
                    return cityEntry;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Invites the account str to vote, sent as otherAccount. Success sends an empty message wh,
     * and failures post -wh.
     */
    public void doinviteOtherVote(Handler handler, String phone, String str, String version, int wh) {
        String urlStr = urlHead + "activity/inviteOtherVote";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "otherAccount", "v", "timestamp", "apptype"},
                new String[]{phone, str, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    handler.sendEmptyMessage(wh);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Records whether a meeting took place and rates it. time goes out as meet, star as star, msg
     * as comment and statu as hideName. The String parameter msg takes that name, so the Message
     * local is named messageR.
     */
    public void doconfirmMeet(Handler handler, String masterAccout, String account, String shareId, String time, String star, String msg, String statu, String version, int wh) {
        String urlStr = urlHead + "activity/confirmMeet";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "otherAccount", "activityID", "meet", "star", "comment", "hideName", "v", "timestamp", "apptype"},
                new String[]{masterAccout, account, shareId, time, star, msg, statu, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("confirmMeet", st);
        Message messageR = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    handler.sendEmptyMessage(wh);
                } else {
                    messageR.what = (wh * -1);
                    messageR.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(messageR);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        messageR.what = (wh * -1);
        messageR.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(messageR);
    }

    /**
     * Submits a seat choice for an activity. type goes out as tp and price as pr. On success it
     * both posts what = wh with movieOrderID through obtainMessage and returns the same id.
     * Failures post -wh and return null.
     */
    public String dosubmitOrderMovieInfo(Handler handler, String account, String shareID, String cinemaID, String movieID, String showDate, String showID, String seatNo, String movieName, String lang, String type, String time,
                                         String cinemaName, String room, String seat, String seatUrl, String price, String version, int wh) {
        String urlStr = urlHead + "activity/submitOrderMovieInfo";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "activityID", "cinemaID", "movieID", "showDate", "showID", "seatNo", "movieName", "lang", "tp", "time", "cinemaName", "room", "seat", "seatUrl", "pr", "v", "timestamp", "apptype"},
                new String[]{account, shareID, cinemaID, movieID, showDate, showID, seatNo, movieName, lang, type, time, cinemaName, room, seat, seatUrl, price, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    JSONObject json = new JSONObject(reJa.getString("respData"));
                    handler.sendMessage(handler.obtainMessage(wh, json.getString("movieOrderID")));
                    return json.getString("movieOrderID");
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Returns the order details for movieOrderID str: movie, cinema, language, room, seat, time
     * and tp. Failures post wh unchanged and return null.
     */
    public ShowCinemaOrderEntry dogetMovieOrderDetail(Handler handler, String phone, String str, String version, int wh) {
        String urlStr = urlHead + "activity/getMovieOrderDetail";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "movieOrderID", "v", "timestamp", "apptype"},
                new String[]{phone, str, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject json = new JSONObject(jsonStr);
                    ShowCinemaOrderEntry orderEntry = new ShowCinemaOrderEntry();
                    orderEntry.setMovieName(json.getString("movieName"));
                    orderEntry.setCinemaName(json.getString("cinemaName"));
                    orderEntry.setLang(json.getString("lang"));
                    orderEntry.setRoom(json.getString("room"));
                    orderEntry.setSeat(json.getString("seat"));
                    orderEntry.setTime(json.getString("time"));
                    orderEntry.setTp(json.getString("tp"));
                    return orderEntry;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Submits the movie order str, sent as movieOrderID. Success sends an empty message wh, and
     * failures post -wh.
     */
    public void dosubmitMovieOrder(Handler handler, String phone, String str, String version, int wh) {
        String urlStr = urlHead + "activity/submitMovieOrder";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "movieOrderID", "v", "timestamp", "apptype"},
                new String[]{phone, str, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    handler.sendEmptyMessage(wh);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Pages through invitations, reusing ShowHomeZcEntry fields: otherAccount goes to account,
     * inviteTime to useTime, inviteID to canVote and haveRead to haveGetAward.
     */
    public List<ShowHomeZcEntry> doGetMyInvitedList(Handler handler, String phone, int size, int pageSize, String version, int wh) {
        String urlStr = urlHead + "activity/getMyInvitedList";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "pageIndex", "pageSize", "v", "timestamp", "apptype"},
                new String[]{phone, size + "", pageSize + "", version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    List<ShowHomeZcEntry> list = new ArrayList<ShowHomeZcEntry>();
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ShowHomeZcEntry entry = new ShowHomeZcEntry();
                        entry.setId(json.getString("activityID"));
                        entry.setAccount(json.getString("otherAccount"));
                        entry.setNickname(json.getString("nickname"));
                        entry.setAvatar(json.getString("avatar"));
                        entry.setDescription(json.getString("description"));
                        entry.setSex(json.getString("sex"));
                        entry.setAge(json.getString("age"));
                        entry.setEndTime(json.getString("endTime"));
                        entry.setUseTime(json.getString("inviteTime"));
                        entry.setCanVote(json.getString("inviteID"));
                        entry.setHaveGetAward(json.getString("haveRead"));
                        list.add(entry);
                    }
                    return list;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Marks invitation str as read. It is sent as inviteID, the value doGetMyInvitedList stores in
     * canVote. Codes are wh and -wh.
     */
    public void dosubmitReadInvite(Handler handler, String phone, String str, String version, int wh) {
        String urlStr = urlHead + "activity/submitReadInvite";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "inviteID", "v", "timestamp", "apptype"},
                new String[]{phone, str, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    handler.sendEmptyMessage(wh);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Submits the suggestion text str, sent as content. Success sends an empty message wh, and
     * failures post -wh.
     */
    public void dosubmitMySuggestion(Handler handler, String phone, String str, String version, int wh) {
        String urlStr = urlHead + "activity/submitMySuggestion";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "content", "v", "timestamp", "apptype"},
                new String[]{phone, str, version, timestamp, apptype});
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    handler.sendEmptyMessage(wh);
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
    }

    /**
     * Pages through activities waiting for tickets. Unlike doGetMyReleaseList, it reads likeNum
     * and unlikeNum for every item.
     */
    public List<ShowHomeZcEntry> doGetMyWaitingTicketList(Handler handler, String phone, int size, int pageSize, String version, int wh) {
        String urlStr = urlHead + "activity/getMyWaitingTicketList";
        timestamp = "" + System.currentTimeMillis();
        String str = this.requestHelpor.doPost(urlStr, new String[]{"account", "pageIndex", "pageSize", "v", "timestamp", "apptype"},
                new String[]{phone, size + "", pageSize + "", version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getMyWaitingTicketList", str);
        Message msg = new Message();
        if (StringUtils.notEmpty(str)) {
            try {
                JSONObject reJa = new JSONObject(str);
                if (reJa.getInt("respCode") == 0) {
                    List<ShowHomeZcEntry> list = new ArrayList<ShowHomeZcEntry>();
                    String jsonStr = reJa.getString("respData");
                    JSONArray array = new JSONArray(jsonStr);
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ShowHomeZcEntry siEntry = new ShowHomeZcEntry();
                        siEntry.setId(json.getString("ID"));
                        siEntry.setImageUrl(json.getString("imageUrl"));
                        siEntry.setAccount(json.getString("account"));
                        siEntry.setNickname(json.getString("nickname"));
                        siEntry.setAvatar(json.getString("avatar"));
                        siEntry.setDescription(json.getString("description"));
                        siEntry.setSex(json.getString("sex"));
                        siEntry.setAge(json.getString("age"));
                        siEntry.setSchool(json.getString("school"));
                        siEntry.setCinemaName(json.getString("cinemaName"));
                        siEntry.setArea(json.getString("area"));
                        siEntry.setEndTime(json.getString("endTime"));
                        siEntry.setVotedNum(json.getString("votedNum"));
                        siEntry.setTotalNum(json.getString("totalNum"));
                        siEntry.setLeftNum(json.getString("leftNum"));
                        siEntry.setStatus(json.getString("status"));
                        siEntry.setCountDown(json.getString("countDown"));
                        siEntry.setLikeNum(json.getString("likeNum"));
                        siEntry.setUnlikeNum(json.getString("unlikeNum"));
                        siEntry.setLuckyNum(json.getString("luckyNum"));
                        siEntry.setUseTime(json.getString("totalTime"));
                        siEntry.setHaveGetAward(json.getString("haveGetAward"));
                        siEntry.setOffenSite(json.getString("offenSite"));
                        list.add(siEntry);
                    }
                    return list;
                } else {
                    msg.what = wh;
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = wh;
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Loads the meeting comments for str, sent as otherAccount. The summary message is posted
     * before the comment list is built.
     */
    public List<ShowDtAccountEntry> dogetActivityComments(Handler handler, String phone, String str, int size, int pageSize, String version, int wh) {
        String urlStr = urlHead + "activity/meetCommentList";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "otherAccount", "pageIndex", "pageSize", "v", "timestamp", "apptype"},
                new String[]{phone, str, size + "", pageSize + "", version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("meetCommentList", st);
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    String jsonStr = reJa.getString("respData");
                    JSONObject starObject = new JSONObject(jsonStr);
                    msg.what = wh;
                    try {
                        // arg1 is notMeetTime and obj is star as text, each falling back to 0 when
                        // missing or non-numeric.
                        msg.arg1 = Integer.parseInt(starObject.getString("notMeetTime"));
                    } catch (Exception e) {
                        msg.arg1 = 0;
                    }
                    try {
                        msg.obj = "" + starObject.getInt("star");
                    } catch (Exception e) {
                        msg.obj = "0";
                    }
                    handler.sendMessage(msg);
                    // respData is parsed again here to read the comments array; hideName is stored
                    // through setType.
                    JSONArray arrays = new JSONObject(jsonStr).getJSONArray("comments");
                    List<ShowDtAccountEntry> list = new ArrayList<ShowDtAccountEntry>();
                    if (arrays == null || arrays.length() == 0) return list;
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject json = arrays.getJSONObject(i);
                        ShowDtAccountEntry entry = new ShowDtAccountEntry();
                        entry.setAccount(json.getString("account"));
                        entry.setAvatar(json.getString("avatar"));
                        entry.setNickname(json.getString("nickName"));
                        entry.setType(json.getString("hideName"));
                        entry.setTime(json.getString("time"));
                        entry.setContent(json.getString("content"));
                        list.add(entry);
                    }
                    return list;
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }

    /**
     * Returns the launch adverts not yet seen. It reads the id list stored under
     * FLAG_ADS_ID_LIST_STR, with "default" when nothing is stored. The advert's img goes to
     * avatar, title to nickname and url to avatarID.
     */
    public List<ShowNearPersonEntry> getLaunchAdvers(SharedPreferences shered, Handler handler, String phone, String version, int wh) {
        String urlStr = urlHead + "user/getLaunchAdvers";
        timestamp = "" + System.currentTimeMillis();
        String st = this.requestHelpor.doPost(urlStr, new String[]{"account", "v", "timestamp", "apptype"},
                new String[]{phone, version, timestamp, apptype});
        ShowFlagHelper.doLogInfor("getLaunchAdvers", st);
        Message msg = new Message();
        if (StringUtils.notEmpty(st)) {
            try {
                JSONObject reJa = new JSONObject(st);
                if (reJa.getInt("respCode") == 0) {
                    List<ShowNearPersonEntry> list = new ArrayList<ShowNearPersonEntry>();
                    String jsonStr = reJa.getString("respData");
                    JSONObject jsonOBJect = new JSONObject(jsonStr);
                    JSONArray array = jsonOBJect.getJSONArray("advers");
                    String idsStr = shered.getString("FLAG_ADS_ID_LIST_STR", "default");
                    if (array == null || array.length() == 0) return list;
                    for (int i = 0; i < array.length(); i++) {
                        String typeA = array.getJSONObject(i).getString("type");
                        String typeID = array.getJSONObject(i).getString("activityID");
                        // skip ads whose id is already in the stored ",id," list
                        if ("default".equals(idsStr) || !idsStr.contains("," + typeID + ",")) {
                            // Adverts whose type is not "1" get the account "default"; the real id
                            // was already used for the filter above.
                            if (!"1".equals(typeA)) typeID = "default";
                            ShowNearPersonEntry adEntry = new ShowNearPersonEntry();
                            adEntry.setAvatar(array.getJSONObject(i).getString("img"));
                            adEntry.setNickname(array.getJSONObject(i).getString("title"));
                            adEntry.setAvatarID(array.getJSONObject(i).getString("url"));
                            adEntry.setAccount(typeID);
                            list.add(adEntry);
                        }
                    }
                    return list;
                } else {
                    msg.what = (wh * -1);
                    msg.obj = ShowFlagHelper.getDecodeStr(reJa.getString("respMsg"));
                    handler.sendMessage(msg);
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msg.what = (wh * -1);
        msg.obj = "网络出现异常！请稍后再试。";
        handler.sendMessage(msg);
        return null;
    }
}
