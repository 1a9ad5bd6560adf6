/*
 * Uploads a local file through the Qiniu UploadManager and reports to the caller's Handler.
 * Progress fractions arrive as what 70 with a Double, and completion arrives as what 71 with the
 * file path, whether or not ResponseInfo reports success. cancell() sets a volatile flag that the
 * upload's cancellation signal polls, so an upload can be stopped from another thread.
 */
package com.talvoria.utils;

import android.os.Handler;
import android.os.Message;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class LxQiniuUploadUtils {

	private volatile boolean isCancelled = false;
	private Handler handler;
	public LxQiniuUploadUtils(Handler handler) {

		this.isCancelled = isCancelled;
		this.handler = handler;
	}

	public void cancell() {
		isCancelled = true;
	}

	public void uploadPic(String key, String token, final String picPath) {
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(picPath, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				Message msg = new Message();
				msg.what = 71;
				msg.obj = picPath;
				handler.sendMessage(msg);
			}
		}, new UploadOptions(null, null, false,
				new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
						Message msg = new Message();
						msg.what = 70;
						msg.obj = percent;
						handler.sendMessage(msg);
					}
				}, new UpCancellationSignal() {
					@Override
					public boolean isCancelled() {
						// The flag is never reset, so a later uploadPic on this instance also
						// reads as cancelled.
						return isCancelled;
					}
				}));
	}

}
