/*
 * Shows the first-run guide pages in a ViewPager and leaves for the login screen, either through
 * the login and register buttons or by swiping past the last page. The swipe-past exit reads the
 * pager's private right-edge glow through reflection in initViewPager. While that glow is active,
 * onPageScrolled marks the guide as seen in shared preferences, opens login and finishes. The
 * activity registers itself with the application model on create and unregisters on destroy.
 */
package com.talvoria.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EdgeEffect;

import com.talvoria.actions.home.ShowFragmentPagerAdapter;
import com.talvoria.utils.ShowFlagHelper;

import java.lang.reflect.Field;

/***
 * 功能:新手引导页
 ***/
public class ShowBsrLeaderActivity extends FragmentActivity {

	private ViewPager viewPager;
	private ShowFragmentPagerAdapter adapter;
	private Context context=this;
	/**
	 * Null when reflection fails; then only the buttons lead out of the guide.
	 */
	private EdgeEffect rightEdge;
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The button paths open register or login but keep this activity and leave the
			// first-run flag unchanged.
			case R.id.btn_register:
				startActivity(new Intent(context, ShowRegisterActivity.class));
				break;
			case R.id.btn_login:
				startActivity(new Intent(context, ShowLoginActivity.class));
				break;
			}
		}
	};
	/**
	 * Guards the swipe exit: onPageScrolled fires repeatedly during one overscroll, and without
	 * this flag login would be started several times.
	 */
	private boolean isHasEnter=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_leader_view);
		ApplicationModel model=(ApplicationModel) getApplication();
		model.addActivity(this);		
		initView();
		addEvent();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ApplicationModel) getApplication()).removeActivity(this);
	}

	
	private void initView() {
		viewPager=(ViewPager)findViewById(R.id.viewPager);
		// Must come after findViewById, since the reflection reads fields of this pager instance.
		initViewPager();
		adapter=new ShowFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}
	
	private void addEvent() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				viewPager.setCurrentItem(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 滑到最后一页继续右滑时进入登录页
				if(rightEdge!=null&&!rightEdge.isFinished()){
					if(!isHasEnter){
						SharedPreferences	shared=ApplicationModel.getInstalls().shared;
						shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, false).commit();
						isHasEnter=true;
						startActivity(new Intent(context, ShowLoginActivity.class));
						finish();
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		findViewById(R.id.btn_login).setOnClickListener(listener);
		findViewById(R.id.btn_register).setOnClickListener(listener);
	}

	private void initViewPager(){
		try {
			Field leftEdgeField = viewPager.getClass().getDeclaredField(  
		            "mLeftEdge");  
		    Field rightEdgeField = viewPager.getClass().getDeclaredField(  
		            "mRightEdge");  
		    if(leftEdgeField != null && rightEdgeField != null) {  
		        leftEdgeField.setAccessible(true);  
		        rightEdgeField.setAccessible(true);  
		          
		        rightEdge=(EdgeEffect)rightEdgeField.get(viewPager);
		    }  
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
}
