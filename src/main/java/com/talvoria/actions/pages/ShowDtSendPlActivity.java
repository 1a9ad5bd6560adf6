/*
 * Lets the user write a reply to one comment on a post. It shows the comment being answered: its
 * author, the getOffenSite line, time, avatar and text. When the title-bar confirm button is
 * pressed, it posts the trimmed reply on a background thread. The entry passed in the intent
 * supplies the account being replied to, the intent supplies the post ID, and shared preferences
 * supply the user's own account. Results come back through the handler by message code. initView
 * must run before addEvent, because addEvent reads the entry and the views that initView sets.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 班树人--动态详情--回复评论
 * 
 */
public class ShowDtSendPlActivity extends ShowModelActivity {

	/**
	 * Background work reports back here by message code and is handled on the thread that created
	 * the activity. Codes -5 and 5 both close the progress dialog that goSetting opened.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -5) {// 回复评论失败
				pDialog.dismiss();
				// On failure, msg.obj carries the reason, which is appended to the toast.
				ShowFlagHelper.doShortToast(context, "回复评论失败！" + msg.obj.toString());
			} else if (msg.what == 5) {
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "回复评论成功");
				// RESULT_OK tells the caller that a reply was posted.
				setResult(RESULT_OK);
				// Code 5 is the value goSetting passes to docommentPost, so this branch is the
				// success report.
				finish();
			} else if (msg.what == -40) {// 链接跳转
				// 跳转被回复的人的信息界面
				Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
				// tosendaccount is the comment author's account, copied from the entry in
				// initView.
				intent.putExtra("FLAG_PERSON_ID", tosendaccount);
				startActivity(intent);
			}
		}
	};

	private EditText editText;
	private String account;// 用户的账号
	private TextView collageTextView;
	private ImageLoader imageLoader;
	private TextView contentTextView;
	private TextView mcTextView;
	private TextView dateTextView;
	private CircularImage circularImage;

	private String postID;// 动态的ID
	private String contentStr;// 评论的内容
	/**
	 * Account of the person being replied to. It is sent as the reply target and also used as the
	 * profile ID.
	 */
	private String tosendaccount;

	private ShowDtAccountEntry entry = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_dt_send_pl_view);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "回复评论", true);
		doSetTitleBarSettingImage(-1, "确定");

		editText = (EditText) findViewById(R.id.editText);
		collageTextView = (TextView) findViewById(R.id.dt_details_pl_school);
		contentTextView = (TextView) findViewById(R.id.dt_details_pl_content);
		mcTextView = (TextView) findViewById(R.id.dt_details_pl_mc);
		dateTextView = (TextView) findViewById(R.id.dt_details_pl_date);

		circularImage = (CircularImage) findViewById(R.id.dt_details_pl_avater);
		imageLoader = ImageLoader.getInstance();

		// Empty string when no account is stored.
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		postID = getIntent().getStringExtra("FLAG_DT_POSTID_TAG");

		entry = (ShowDtAccountEntry) getIntent().getSerializableExtra("FLAG_DT_PL_ENTRY");
		// Without the entry there is nothing to show or reply to, so the screen closes.
		if (entry == null) {
			ShowFlagHelper.doShortToast(context, "数据异常");
			finish();
		} else {
			tosendaccount = entry.getAccount();
		}

	}

	private void addEvent() {
		// 数据异常时界面已关闭
		if (entry == null) {
			return;
		}

		String nickName = entry.getToUserNickname();
		// A comment that itself answered someone gets a "回复: " prefix with that nickname, on the
		// line above its text. For example, nickname A and content hi show as "回复: A" then "hi".
		if (StringUtils.notEmpty(nickName)) {
			contentTextView.setText("回复: " + nickName + "\n" + entry.getContent());
		} else {
			contentTextView.setText(entry.getContent());
		}

		mcTextView.setText(entry.getNickname());
		String offensite = entry.getOffenSite();
		if (StringUtils.empty(offensite)) {
			collageTextView.setVisibility(View.GONE);
		} else {
			collageTextView.setVisibility(View.VISIBLE);
			collageTextView.setText(offensite);
		}

		dateTextView.setText(entry.getTime());
		String urlStr = entry.getAvatar();
		circularImage.setTag(urlStr);
		imageLoader.displayImage(urlStr, circularImage, ImageLoadOptions.getHeadOptions());

		circularImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is routed through the handler's -40 branch, which opens the profile.
				if (handler != null) {
					handler.sendEmptyMessage(-40);
				}
			}
		});

	}

	/**
	 * Reply text is trimmed, so input that is empty or only whitespace gets a toast and nothing is
	 * sent. The button is disabled while the input is checked and re-enabled once the dialog is
	 * up.
	 */
	@Override
	public void goSetting(View view) {
		hideSoftInputView();
		view.setEnabled(false);
		contentStr = editText.getText().toString().trim();
		if (StringUtils.empty(contentStr)) {
			ShowFlagHelper.doShortToast(context, "请输入评论内容");
			view.setEnabled(true);
			return;
		}
		pDialog = ProgressDialog.show(context, "", "数据正在提交中...");
		view.setEnabled(true);
		// The network call runs off the main thread. The trailing 5 is the code the handler treats
		// as success.
		new Thread() {
			public void run() {
				ShowDataDtApplyHelpor.getInstalls().docommentPost(handler, account, postID, contentStr, tosendaccount, appVersion,
						5);
			}
		}.start();
	}

	/**
	 * Created in goSetting and dismissed by the handler on either result code.
	 */
	private ProgressDialog pDialog = null;

}
