/*
 * Relays three app broadcasts to a Handler given at construction. Each recognised action becomes a
 * message with its own fixed negative what code, and the receiving side decides what each code
 * means.
 */
package com.talvoria.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class ShowBsrHomeMainXxBroadcastReceiver extends BroadcastReceiver{
	/**
	 * May be null, in which case every recognised broadcast is silently dropped.
	 */
	private Handler handler=null;
	
	public static final String FLAG_MESSAGE_PUSH_NOTIFY_ACTIONS="com.talvoria.actions.showrongyunpushmessagebroadcast.actions";
	public static final String FLAG_UN_EXIT_OUT_TAG="com.talvoria.actions.showexitoutbroadcast.actions";
	public static final String FLAG_JPUSH_IN_MESSAGE_TAG="com.talvoria.actions.showjpushinmessagebroadcast.actions";
	
	public ShowBsrHomeMainXxBroadcastReceiver(Handler handler){
		this.handler=handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are matched exactly, and any other action sends nothing. A fresh Message is
		// built for each broadcast because a Message that has been sent must not be reused.
		if(intent.getAction().equals(FLAG_MESSAGE_PUSH_NOTIFY_ACTIONS)){
			if(handler!=null){
				Message msg=new Message();
				msg.what=-77; 
				handler.sendMessage(msg);
			}
		}else if(intent.getAction().equals(FLAG_UN_EXIT_OUT_TAG)){
			if(handler!=null){
				Message msg=new Message();
				msg.what=-88; 
				handler.sendMessage(msg);
			}
		}else if(intent.getAction().equals(FLAG_JPUSH_IN_MESSAGE_TAG)){
			if(handler!=null){
				Message msg=new Message();
				msg.what=-99; 
				handler.sendMessage(msg);
			}
		}
	}

}
