/*
 * Lets the user evaluate the other party of an activity by choosing whether they met, giving a
 * star rating, writing a comment and setting a hide-name flag. The radio group, rating bar and
 * check box listeners keep the fields meet, star and hideName current, and the submit click reads
 * them along with the comment text. A background thread passes these values to
 * ShowDataApplyHelpor.doconfirmMeet, and the handler reacts to its reply. iniView must run before
 * addEvent, because the listeners use the views it looks up.
 */
package com.talvoria.actions.pages;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;

/**
 * 评价对方
 * 
 */
public class ShowPjPageActivity extends ShowModelActivity {
	private String account;
	private String otherAccount;
	private String activityID;
	private String isHaveGetAward;// "0" 表示未领取电影票
	private RadioGroup radioGroup;
	private RatingBar ratingBar;
	private CheckBox checkBox;
	private View textView1;
	private EditText editText;
	private String hideName;
	private String meet;
	private String star;
	private String comment;
	private View bsr_pj_add_rating_layout;
	private ProgressDialog pDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_pj_page_view);
		iniView();
		addEvent();
	}

	private void iniView() {
		doSetTitleBar(true, "评价对方", false);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		ratingBar = (RatingBar) this.findViewById(R.id.ratingBar);
		editText = (EditText) findViewById(R.id.bsr_pj_add_content);
		bsr_pj_add_rating_layout=findViewById(R.id.bsr_pj_add_rating_layout);
		account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT,"");
		activityID=this.getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");
		otherAccount=getIntent().getStringExtra("FLAG_PERSON_ID");
		isHaveGetAward=getIntent().getStringExtra("FLAG_IS_HAVE_GET_AWARD");
		textView1 = findViewById(R.id.textView1);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		// hideName starts as "1" and stays that way until the check box first changes, whatever
		// the box's initial state in the layout.
		hideName="1";
		meet="1";
		textView1.setVisibility(View.VISIBLE);
		star="0";

	}

	private void addEvent() {
		// 对方是否来见面
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 获取变更后的选中项的ID
						if (checkedId == R.id.radio0) {
							bsr_pj_add_rating_layout.setVisibility(View.VISIBLE);
							meet = "1";
							textView1.setVisibility(View.VISIBLE);
						} else {
							// Choosing any option other than radio0 hides the rating area and
							// zeroes the bar, so a not-met evaluation is submitted with star
							// "0.0".
							meet = "0";
							bsr_pj_add_rating_layout.setVisibility(View.GONE);
							ratingBar.setRating(0);
							textView1.setVisibility(View.GONE);
						}
					}
				});
		// 星级评论
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// While meet is "0", any rating change is forced back to 0, so the bar cannot hold
				// stars for a not-met evaluation.
				if ("0".equals(meet)) {
					ratingBar.setRating(0);
				} else {
					ratingBar.setRating(rating);
				}
			}
		});
		// 提交评价
		this.findViewById(R.id.bsr_pj_add_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button is disabled during validation, re-enabled on each early
						// return, and re-enabled once the thread has started rather than when the
						// reply arrives.
						v.setEnabled(false);
						// Confirming a meeting is refused while isHaveGetAward is "0"; choosing
						// not met skips this check.
						if("0".equals(isHaveGetAward)&&"1".equals(meet)){
							ShowFlagHelper.doColsedDialog(context, "提示", "没有领取电影票 不能确认见面！", null);
							v.setEnabled(true);
							return;
						}
						comment = editText.getText().toString();
						// The float is turned into a string, so an untouched bar gives "0.0" and
						// 3.5 stars gives "3.5"; the check below treats "0.0" as unrated.
						star = ratingBar.getRating() + "";
						if ("1".equals(meet)
								&& (StringUtils.empty(star) || "0"
										.equals(star) || "0.0".equals(star))) {
							ShowFlagHelper.doColsedDialog(context, "提示",
									"请对其进行评价！", null);
						v.setEnabled(true);
							return;
						}
						// This dialog is dismissed by the handler when the reply's what is 1 or
						// -1.
						pDialog = ProgressDialog.show(context, "","数据正在提交中，请等待...");
						new Thread() {
							public void run() {
								ShowDataApplyHelpor.getInstalls().doconfirmMeet(handler,account, otherAccount, activityID, meet, star, comment, hideName, appVersion, 1);
							};
						}.start();
						v.setEnabled(true);
					}
				});
		// 隐藏姓名或昵称
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					hideName="1";
				} else {
					hideName="0";
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", "评价提交成功，系统已赠送您3金币", "知道了", handler);
			}else if(msg.what==-400){
				finish();
			}else if(msg.what==-1){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			}
		};
	};
}
