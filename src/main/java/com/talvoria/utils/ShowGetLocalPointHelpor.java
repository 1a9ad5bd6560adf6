/*
 * Obtains the device position from the Baidu LocationClient and stores it in shared preferences.
 * doLocalPointStart builds and configures the client on first use, then starts it.
 * MyLocationListener turns each callback into a message on the internal handler and then stops the
 * client. The handler saves latitude and longitude through ShowMD5Helpor.getLocalPoint and
 * broadcasts to ShowGPSBroadcastReceive. On failure it shows an error and, if no coordinates were
 * ever stored, writes "1" for both and broadcasts.
 */
package com.talvoria.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.ShowGPSBroadcastReceive;

import java.io.Serializable;

/**
 * 定位帮助类
 */
public class ShowGetLocalPointHelpor implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Context context;
	//定位相关
	public LocationClient mLocationClient = null;
	/**
	 * Holds a fix only while message 0 is handled and is cleared right after.
	 */
	private BDLocation currentLocation = null;
	
	private SharedPreferences shared;
	
	public ShowGetLocalPointHelpor(Context context) {
		this.context=context;
		// Comes from the ApplicationModel singleton, not from the given context.
		shared = ApplicationModel.getInstalls().shared;
		
	}
	
	//start =================   定位相关   ================= start
	
	/**
	 * 初始化相关设置
	 */
	private void onCreate() {
		mLocationClient = new LocationClient(context); // 声明LocationClient类
		mLocationClient.registerLocationListener(new MyLocationListener()); // 注册监听函数
	}

	/**
	 * 设置相关参数
	 */
	private void initLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Repeated fixes are requested, but the listener stops the client after its first
		// callback, so each start normally delivers one result.
		int span = 1000;//设置发起定位请求的间隔时间为1000ms
		option.setScanSpan(span);
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 设置是否使用gps
		option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);//可选，设置是否在stop的时候杀死定位进程
		option.SetIgnoreCacheException(false);//可选，设置是否收集CRASH信息
		option.setEnableSimulateGps(false);//可选，设置是否需要过滤gps仿真结果
		mLocationClient.setLocOption(option);// 加载LocationClientOption参数
	}

	/**
	 * 定位成功,发送定位消息
	 * @param points
	 */
	private void doSendLocationMessage(BDLocation points) {
		if(handler!=null){
			Message msg = new Message();
			// Message codes: 0 is a fix carrying a BDLocation, -1 an error shown as a toast, -2 an
			// error shown in a dialog, and -3 the fallback write.
			msg.what = 0;
			msg.obj = points;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 发送定位失败消息
	 */
	private void doSendLocationErroerMessage(String errorMessage){
		if(handler!=null){
			Message msg = new Message();
			msg.what = -1;
			msg.obj = errorMessage;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 发送定位失败消息
	 */
	private void doSendLocationErroerMessages(String errorMessage){
		if(handler!=null){
			Message msg = new Message();
			msg.what = -2;
			msg.obj = errorMessage;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 开始获取定位信息
	 */
	public void doLocalPointStart() {
		// The client is created once; later starts reuse the same listener and options.
		if(mLocationClient==null){
			onCreate();
			initLocation();
		}
		mLocationClient.start();
	}
	
	/**
	 * 停止定位
	 */
	public void doLocalPointStop(){
		// Stopping a client that was never created or is not running does nothing.
		if(mLocationClient!=null&&mLocationClient.isStarted()){
			mLocationClient.stop();
		}
	}
	
	/**
	 * 实现定位回调监听
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			// GPS, network and offline fixes count as success; any type not listed sends no
			// message at all.
			if (location.getLocType() == BDLocation.TypeGpsLocation){
				doSendLocationMessage(location);
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
				doSendLocationMessage(location);
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation){
				doSendLocationMessage(location);
			} else if (location.getLocType() == BDLocation.TypeServerError){
				doSendLocationErroerMessage("服务端网络定位失败！");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException){
				doSendLocationErroerMessage("网络不通导致定位失败，请检查网络是否通畅！");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException){
				doSendLocationErroerMessages("定位失败，请到“设置—应用管理—半熟人—开启定位权限”!");
			}
			// Runs after every callback whatever its type, so the client stops after the first
			// result.
			doLocalPointStop();
		}
	}

	/**
	 * 更新当前经度和纬度
	 * @param location
	 */
	private void doReportLocal(BDLocation location) {
		double lng = 0;//当前经度 
		double lat = 0;//当前纬度 
		// A null location leaves preferences untouched and sends no broadcast.
		if(location!=null){
			lat = location.getLatitude();//当前纬度 
			lng = location.getLongitude();//当前经度 
			
			SharedPreferences.Editor edit = shared.edit();
			edit.putString(ShowFlagHelper.FLAG_LOCAL_LAT, ShowMD5Helpor.getLocalPoint(lat));
			edit.putString(ShowFlagHelper.FLAG_LOCAL_LNG,ShowMD5Helpor.getLocalPoint(lng));
			// commit writes synchronously, so the new values are stored before the broadcast goes
			// out.
			edit.commit();
			Intent intent = new Intent(context,ShowGPSBroadcastReceive.class);
			intent.setAction("com.chenaer.ShowGPSBroadcastReceive.actions");
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this helper, and listener messages are handled there.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				currentLocation = (BDLocation) msg.obj;
				doReportLocal(currentLocation);
				currentLocation = null;
			}else if(msg.what==-1){
				String errorMessage = msg.obj.toString();
				ShowFlagHelper.doShortToast(context, errorMessage);
				// Both error kinds chain to -3 once the message is shown.
				handler.sendEmptyMessage(-3);
			}else if(msg.what==-2){
				try {
					ShowFlagHelper.doColsedDialog(context, "提示",msg.obj.toString(), null);
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(-3);
			}else if(msg.what==-3){
				String msgTab = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "default");
				// "default" appears only when the latitude key is absent, so a position saved
				// earlier survives a later failure.
				if("default".equals(msgTab)){
					SharedPreferences.Editor edit = shared.edit();
					edit.putString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
					edit.putString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
					edit.commit();
					Intent intent = new Intent(context,ShowGPSBroadcastReceive.class);
					intent.setAction("com.chenaer.ShowGPSBroadcastReceive.actions");
					context.sendBroadcast(intent);
				}
			}
		};
	};

	//end   =================   定位相关   ================= end
	
}
