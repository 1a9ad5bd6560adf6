/*
 * Settings screen whose five entries share one NoDoubleClickListener: change password, clear
 * cache, check for updates, about, and log out. Cache clearing and the update check run on worker
 * threads and report to handler with codes 0 and -10 to -12. Each of those codes dismisses the
 * progress dialog created before its thread started. Logging out clears the chat token and sets
 * the exit flag in shared preferences, then starts the login screen with clear-top and finishes.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowLoginActivity;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.actions.update.UpdateAPP;
import com.talvoria.utils.NoDoubleClickListener;
import com.talvoria.utils.ShowFlagHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.io.File;

public class ShowHomeWdSetActivity extends ShowModelActivity{

	private Context context;
	private ProgressDialog pDialog = null;
	
	public  ShowHomeWdSetActivity() {
		context = this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.show_home_wd_set);
		initView();
		addEvent();
	}
	private void initView(){
		// model is kept for doAdjustReflush, which uses it for the network check and to build
		// UpdateAPP.
		model=(ApplicationModel)getApplication();
		model.addActivity(this);
		doSetTitleBar(true, "设置", false);
	}

	
	private void addEvent(){
		findViewById(R.id.cne_set_xgmm).setOnClickListener(listener);
		findViewById(R.id.cne_set_qlhc).setOnClickListener(listener);
		findViewById(R.id.cne_set_tcdl).setOnClickListener(listener);

		findViewById(R.id.cne_set_reflush).setOnClickListener(listener);
		findViewById(R.id.cne_set_about).setOnClickListener(listener);
	}
	/**
	 * 清理缓存文件
	 */
	private void doClearCache(){
		// pDialog is assigned before the thread starts; handler code 0 dismisses it.
		pDialog = ProgressDialog.show(context, "", "清理缓存中，请等待...");
		new Thread(){
			@Override
			public void run() {
				try {
					File file=new File(Environment.getExternalStorageDirectory()+
							"/bsr/");//当前应用缓存文件
					// Passing the current time as the cutoff makes every file modified before now
					// eligible for deletion.
					clearCacheFolder(file, System.currentTimeMillis());
					//清理图片缓存文件
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiscCache();
					//当前应用第三方的缓存文件
					File file2=new File("/data/data/com.talvoria.actions/files/image/thumbnail/");
					clearCacheFolder(file2, System.currentTimeMillis());
				} catch (Exception e) {}
				handler.sendEmptyMessageDelayed(0, 1500);
			}
		}.start();
		
	}
	private Handler handler = new Handler() { 	
		public void handleMessage(Message msg) {      
			if(msg.what==0){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "系统缓存文件已经清理完成！");
			}
			else if(msg.what==-10){
				pDialog.dismiss();
				// updateAPP was set in doAdjustReflush before the thread that sent -10 was
				// started.
				updateAPP.updateOldApp(handler);
			}
			else if(msg.what==-11){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "当前版本已经是最新版本");
			}
			else if(msg.what==-12){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "当前版本已经是最新版本");
			}
		};
	};
	/** 点击选择点击 **/
	private View.OnClickListener listener = new NoDoubleClickListener() {
		public void onNoDoubleClick(View view) {
			switch (view.getId()) {
			//密码修改
			case R.id.cne_set_xgmm:
				goActivity(ShowHomeWdSetRemendActivity.class);
				break;
			//清理缓存
			case R.id.cne_set_qlhc:
				doClearCache();
				break;
			//检查更新
			case R.id.cne_set_reflush:
				doAdjustReflush();
				break;
			//关于我们
			case R.id.cne_set_about:
				startActivity(new Intent(context, ShowHomeWdAboutsActivity.class));
				break;
			//退出登录
			case R.id.cne_set_tcdl:
				try {
					RongIM.getInstance().getRongIMClient().logout();
				} catch (Exception e) {}
				// commit writes synchronously, so the exit flag and the empty token are stored
				// before the login screen starts.
				SharedPreferences.Editor edit=shared.edit();
				edit.putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, true);
				edit.putString(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN, "");
				edit.commit();
				Intent intent=new Intent(context,ShowLoginActivity.class);
				intent.putExtra("FLAG_IS_HAS_EXIT", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				goActivity(intent);
				finish();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Deletes files under dir whose File.lastModified is below numDays, a millisecond timestamp,
	 * and returns how many deletions succeeded. Subdirectories are emptied first and then tried
	 * themselves; File.delete fails on a non-empty directory. Example: a/ holding two old files
	 * counts 2 from recursion, plus 1 when a/ is removed, so 3. A null from listFiles throws
	 * inside the try and is printed.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	/**
	 * Created on each update check and read by the handler when it receives code -10.
	 */
	private UpdateAPP updateAPP;
	private void doAdjustReflush(){
		// Without a network only a toast is shown: no dialog is created and no thread is started.
		if (!model.isNetworkAvailable()) {
			ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
		}
		else {
			pDialog = ProgressDialog.show(ShowHomeWdSetActivity.this, "", "获取服务请求中，请等待...");
			updateAPP=new UpdateAPP(ShowHomeWdSetActivity.this,model);
			new Thread() {
				@Override
				public void run() {
					try {			
						boolean flags=updateAPP.isUpdateApp();
						if (flags) {
							handler.sendEmptyMessage(-10);
						}
						else {
							handler.sendEmptyMessage(-11);   
						}	
					} catch (Exception e) {
						handler.sendEmptyMessage(-12);   
					}
				}
			}.start();
		}

	}
}
