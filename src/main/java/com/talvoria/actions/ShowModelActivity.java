/*
 * Base activity for the app's screens. onCreate registers the activity with ApplicationModel,
 * copies the shared preferences and version from it, and derives a device UUID and a local IPv4
 * address; onDestroy unregisters it. The title-bar methods assume the subclass layout contains the
 * show_ ids they look up, and goReturn and goSetting are bound from layout onClick attributes. The
 * rest are small helpers for navigation, toasts, the soft keyboard, full screen and a one-button
 * dialog.
 */
package com.talvoria.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/***
 * 功能说明：所有界面的基类，初始化公用数据并处理标题栏
 ***/
public class ShowModelActivity extends FragmentActivity {

	protected Context context;
	protected SharedPreferences shared;
	protected ApplicationModel model;
	protected String appVersion, uuid, ip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		model = (ApplicationModel) getApplication();
		// Pairs with removeActivity in onDestroy, so ApplicationModel.exit only finishes screens
		// that are still open.
		model.addActivity(this);
		shared = model.shared;
		appVersion = model.appVersion;
		// A name-based UUID of the ANDROID_ID text, so the same device id gives the same uuid on
		// every launch. The "" + turns a null id into the text "null" instead of throwing.
		uuid = UUID.nameUUIDFromBytes(("" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).getBytes()).toString();
		// Runs on the main thread during onCreate and yields an empty string when no address is
		// found.
		ip = getLocalIp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		model.removeActivity(this);
	}

	private String getLocalIp() {
		try {
			// Returns the first non-loopback IPv4 address in interface order. IPv6 addresses are
			// passed over, and any exception yields "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) return address.getHostAddress();
				}
			}
		} catch (Exception e) {}
		return "";
	}

	/** 设置标题栏：是否显示返回、标题、是否显示右侧按钮 **/
	public void doSetTitleBar(boolean showBack, String title, boolean showSetting) {
		// INVISIBLE rather than GONE keeps the back button's space, so the title stays in place
		// whether or not the button shows.
		findViewById(R.id.show_return_layout).setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		doSetTitleBarName(title);
		doSetTitleBarSetting(showSetting);
	}

	public void doSetTitleBarName(String title) {
		((TextView) findViewById(R.id.show_title_name)).setText(title);
	}

	public void doSetTitleBarSetting(boolean visible) {
		findViewById(R.id.show_setting_layout).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** 右侧按钮的图标（-1表示无图标）和文字 **/
	public void doSetTitleBarSettingImage(int resId, String text) {
		ImageView image = (ImageView) findViewById(R.id.show_setting_image);
		// -1 hides the image view entirely. The text is set either way, and the right-hand button
		// is made visible.
		if (resId == -1) {
			image.setVisibility(View.GONE);
		} else {
			image.setImageResource(resId);
			image.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.show_setting_text)).setText(text);
		doSetTitleBarSetting(true);
	}

	/** 标题栏返回（布局android:onClick） **/
	public void goReturn(View view) {
		finish();
	}

	/** 标题栏右侧按钮（布局android:onClick） **/
	public void goSetting(View view) {
	}

	public void goActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void goActivity(Intent intent) {
		startActivity(intent);
	}

	public boolean isNetworkAvailable() {
		return model.isNetworkAvailable();
	}

	public void ShowToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void hideSoftInputView() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so the call is skipped.
		if (getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showSoftInputView(EditText editText) {
		// Focus is requested first because showSoftInput acts on the focused view.
		editText.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 切换全屏显示 **/
	public void onClickTurnFullScreens(boolean isFull) {
		if (isFull) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** 单按钮提示框：关闭后发送-300 **/
	public static void doColsedDialog(Context context, String msg, final Handler handler) {
		// The dialog cannot be cancelled, so only the OK button closes it, and -300 is sent once
		// when a handler is given.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (handler != null) handler.sendEmptyMessage(-300);
					}
				}).show();
	}
}
