/*
 * Shared helpers: SharedPreferences key names, toast and log wrappers, and alert dialogs that
 * report button presses to a Handler as negative message codes. They also cover a login and
 * phone-binding gate, a forced-logout dialog, ShareSDK sharing, and text and unit conversions.
 * Callers of the dialog helpers react only by switching on -100, -104, -105, -200 and -400 in
 * their Handler.
 */
package com.talvoria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.ShowLoginActivity;
import com.talvoria.actions.ShowLoginSSDKRegisterActivity;
import com.talvoria.entry.ShowZcShareInforEntry;

import io.rong.imkit.RongIM;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/***
 * 功能说明：本地存储的键值、提示框、常用的转换方法
 ***/
public class ShowFlagHelper {

	// 本地存储的键（各不相同）
	public static final String FLAG_USER_ACCOUNT = "FLAG_USER_ACCOUNT";
	public static final String FLAG_USER_PASSWORD = "FLAG_USER_PASSWORD";
	public static final String FLAG_USER_PHONE = "FLAG_USER_PHONE";
	public static final String FLAG_USER_NAME = "FLAG_USER_NAME";
	public static final String FLAG_USER_AVATAR = "FLAG_USER_AVATAR";
	public static final String FLAG_USER_SEX = "FLAG_USER_SEX";
	public static final String FLAG_USER_LOGINDAY = "FLAG_USER_LOGINDAY";
	public static final String FLAG_TOKEN_USER_RONGYUN = "FLAG_TOKEN_USER_RONGYUN";
	public static final String FLAG_IS_HAS_EXIT = "FLAG_IS_HAS_EXIT";
	public static final String FLAG_IS_FRIST_IN_TAG = "FLAG_IS_FRIST_IN_TAG";
	public static final String FLAG_IS_FRIST_IN_HOME = "FLAG_IS_FRIST_IN_HOME";
	public static final String FLAG_IS_FRIST_IN_SHACTION = "FLAG_IS_FRIST_IN_SHACTION";
	public static final String FLAG_IS_FRIST_IN_DETAILS = "FLAG_IS_FRIST_IN_DETAILS";
	public static final String FLAG_LOCAL_LAT = "FLAG_LOCAL_LAT";
	public static final String FLAG_LOCAL_LNG = "FLAG_LOCAL_LNG";
	public static final String FLAG_SSDK_QQ_WECHAR_ID = "FLAG_SSDK_QQ_WECHAR_ID";
	public static final String FLAG_SSDK_QQ_WECHAR_ID_OLD = "FLAG_SSDK_QQ_WECHAR_ID_OLD";
	public static final String FLAG_SSDK_QQ_WECHAR_TYPE = "FLAG_SSDK_QQ_WECHAR_TYPE";
	public static final String FLAG_SSDK_SEX_TYPE = "FLAG_SSDK_SEX_TYPE";
	public static final String FLAG_SSDK_WX_UNIONID = "FLAG_SSDK_WX_UNIONID";
	public static final String FLAG_CHOICE_SEX = "FLAG_CHOICE_SEX";
	public static final String FLAG_CHOICE_TICKETCOUNT = "FLAG_CHOICE_TICKETCOUNT";
	public static final String FLAG_CHOICE_SORTTYPE = "FLAG_CHOICE_SORTTYPE";
	public static final String FLAG_CHOICE_CITYID = "FLAG_CHOICE_CITYID";
	public static final String FLAG_CHOICE_CITYNAME = "FLAG_CHOICE_CITYNAME";
	public static final String FLAG_CHOICE_SEARCHSTR = "FLAG_CHOICE_SEARCHSTR";
	public static final String FLAG_DT_CHOICE_SEX = "FLAG_DT_CHOICE_SEX";
	public static final String FLAG_DT_CHOICE_FILTRATE = "FLAG_DT_CHOICE_FILTRATE";
	public static final String FLAG_DT_CHOICE_FILTRATESCHOOL = "FLAG_DT_CHOICE_FILTRATESCHOOL";

	// 下拉刷新完成后头部停留的时间（毫秒）
	public static int lastTime = 1000;

	public static void doShortToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static void doLogInfor(String tag, String str) {
		// Concatenating with an empty string turns a null message into the text "null".
		Log.i(tag, "" + str);
	}

	// 服务器返回的respMsg是URL编码的文字
	public static String getDecodeStr(String str) {
		try {
			// A '+' becomes a space. Malformed escapes or null input make decode throw, and the
			// input is then returned as is.
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	public static String getEditTextStr(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** 单按钮提示框：关闭后发送-200 **/
	public static void doColsedDialog(Context context, String title, String msg, Handler handler) {
		doShowDialog(context, title, msg, "确定", handler, -200, null, 0);
	}

	/** 单按钮提示框（自定义按钮文字）：关闭后发送-400 **/
	public static void doColsedDialog(Context context, String title, String msg, String btnText, Handler handler) {
		doShowDialog(context, title, msg, btnText, handler, -400, null, 0);
	}

	/** 确认框：确定后发送-100 **/
	public static void doSureDialog(Context context, String title, String msg, Handler handler) {
		// The cancel button here sends no message because its code is 0.
		doShowDialog(context, title, msg, "确定", handler, -100, "取消", 0);
	}

	/** 确认框（自定义按钮文字）：确定发送-104，取消发送-105 **/
	public static void doSureDialog(Context context, String msg, String sureText, String cancelText, Handler handler) {
		doShowDialog(context, "提示", msg, sureText, handler, -104, cancelText, -105);
	}

	private static void doShowDialog(Context context, String title, String msg, String sureText, final Handler handler,
			final int sureWhat, String cancelText, final int cancelWhat) {
		// Not cancelable, so only the buttons close the dialog, and a positive press always
		// reaches the Handler when one is given.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (handler != null) handler.sendEmptyMessage(sureWhat);
					}
				});
		// A null cancelText gives a single-button dialog.
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (handler != null && cancelWhat != 0) handler.sendEmptyMessage(cancelWhat);
				}
			});
		}
		builder.show();
	}

	/** 是否已登录，未登录时提示去登录；第三方账号未绑定手机号时提示去绑定 **/
	public static boolean doAdjustCanOperator(final Context context, SharedPreferences shared) {
		if (StringUtils.notEmpty(shared.getString(FLAG_USER_ACCOUNT, ""))) {
			// Passes when no third-party login type is stored or a phone is stored. With an
			// account and a type stored but the phone empty, it shows the binding prompt and
			// returns false.
			if (StringUtils.empty(shared.getString(FLAG_SSDK_QQ_WECHAR_TYPE, "")) || StringUtils.notEmpty(shared.getString(FLAG_USER_PHONE, ""))) return true;
			new AlertDialog.Builder(context).setTitle("提示").setMessage("您还没有绑定手机号，是否现在去绑定？")
					.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(context, ShowLoginSSDKRegisterActivity.class));
						}
					}).setNegativeButton("取消", null).show();
			return false;
		}
		// Reached only when no account is stored.
		new AlertDialog.Builder(context).setTitle("提示").setMessage("您还没有登录，是否现在去登录？")
				.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, ShowLoginActivity.class));
					}
				}).setNegativeButton("取消", null).show();
		return false;
	}

	/** 账号在其他设备登录，强制下线 **/
	public static void showOfflineDialog(final Context context, final ApplicationModel model) {
		try {
			// IM logout failures are ignored so the preferences update and the dialog still
			// happen.
			RongIM.getInstance().getRongIMClient().logout();
		} catch (Exception e) {}
		// commit writes synchronously, so the exit flag and cleared token are stored before the
		// dialog appears.
		model.shared.edit().putBoolean(FLAG_IS_HAS_EXIT, true).putString(FLAG_TOKEN_USER_RONGYUN, "").commit();
		new AlertDialog.Builder(context).setTitle("下线通知").setMessage("您的账号已在其他设备登录，如非本人操作，请及时修改密码！")
				.setCancelable(false).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, ShowLoginActivity.class);
						intent.putExtra("FLAG_IS_HAS_EXIT", true);
						// NEW_TASK lets this start from a non-Activity context; CLEAR_TOP drops
						// activities above an existing login screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						if (context instanceof Activity) ((Activity) context).finish();
					}
				}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						model.exit();
					}
				}).show();
	}

	public static void doCallPhoneDialogShow(final Context context, final String phone) {
		new AlertDialog.Builder(context).setTitle("拨打电话").setMessage("是否拨打电话：" + phone + "？")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// places the call.
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 记录已展示过的广告id，格式",id1,id2," **/
	public static void doSharedSavaStr(SharedPreferences shared, String id) {
		String ids = shared.getString("FLAG_ADS_ID_LIST_STR", "default");
		// "default" marks that nothing is stored yet.
		if ("default".equals(ids)) ids = ",";
		// Delimiters on both sides keep id 1 from matching inside 12: with ",5,12," and id 1 the
		// result is ",5,12,1,". An id already present is not stored again.
		if (!ids.contains("," + id + ",")) {
			shared.edit().putString("FLAG_ADS_ID_LIST_STR", ids + id + ",").commit();
		}
	}

	public static void doShowShareEvent(final Context context, String platformToShare, ShowZcShareInforEntry sharedEntry) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		// Without a platform, the choice of share target is left to OnekeyShare's own chooser.
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// The title doubles as site and venue name and the content as venue description, while
		// shareUrl serves as title link, page link and site link.
		oks.setTitle(sharedEntry.getTitle());
		oks.setTitleUrl(sharedEntry.getShareUrl());
		oks.setText(sharedEntry.getContent());
		oks.setImageUrl(sharedEntry.getImageUrl());
		oks.setUrl(sharedEntry.getShareUrl());
		oks.setComment("我发起了一个众筹，快来投我一金币和我一起去看一场免费的电影吧!");
		oks.setSite(sharedEntry.getTitle());
		oks.setSiteUrl(sharedEntry.getShareUrl());
		oks.setVenueName(sharedEntry.getTitle());
		oks.setVenueDescription(sharedEntry.getContent());
		// Each outcome is shown to the user as a toast naming the platform.
		oks.setCallback(new PlatformActionListener() {
			public void onError(Platform platform, int errorCode, Throwable throwable) {
				doShortToast(context, platform.getName() + "分享失败");
			}

			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				doShortToast(context, platform.getName() + "分享成功");
			}

			public void onCancel(Platform platform, int action) {
				doShortToast(context, "取消" + platform.getName() + "分享");
			}
		});
		oks.show(context);
	}

	/** "yyyy-MM-dd H:mm" 转为显示的日期 **/
	public static String getShowDateTag(String dateTime) {
		try {
			// The input hour may lack a leading zero ("H"), but the output always has two digits
			// ("HH"). Unparsable or null input is returned unchanged.
			return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new SimpleDateFormat("yyyy-MM-dd H:mm").parse(dateTime));
		} catch (Exception e) {
			return dateTime;
		}
	}

	/** 毫秒转为{天,时,分} **/
	public static String[] getSecond2DateArray(long ms) {
		// Seconds are dropped: 90061000 ms is 1501 minutes, giving {"1", "01", "01"}.
		long minutes = ms / 60000;
		return new String[] { "" + minutes / 1440, String.format("%02d", minutes / 60 % 24), String.format("%02d", minutes % 60) };
	}

	/** 毫秒转为 x天xx时xx分xx秒 **/
	public static String getSecond2Date(long ms) {
		long s = ms / 1000;
		// 90061000 ms is 90061 s, which formats as 1天01时01分01秒.
		return String.format("%d天%02d时%02d分%02d秒", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
	}

	/** 号码按总数的位数补零，如总数1000时 7 → 007 **/
	public static String getVoteRecodeStr(String number, int total) {
		// The width is the digit count of total - 1, at least 1. A total of 100 gives 2, so "7"
		// becomes "07"; numbers that are already long enough are unchanged.
		int width = String.valueOf(Math.max(total - 1, 1)).length();
		StringBuilder sb = new StringBuilder(number);
		while (sb.length() < width) sb.insert(0, '0');
		return sb.toString();
	}

	/** 将full中的key标为color色 **/
	public static CharSequence setKeyColor(String key, String full, String color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(full);
		// Only the first occurrence is colored, and a missing key leaves the text plain.
		// Color.parseColor throws IllegalArgumentException for an unknown color string.
		int start = full.indexOf(key);
		if (start >= 0) {
			builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + key.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	public static Bitmap getLoacalBitmap(String path) {
		// Decodes at full size, unlike PicChoiceHelper.lessenUriImage.
		return BitmapFactory.decodeFile(path);
	}

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds the result: 3dp at density 1.5 is 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
