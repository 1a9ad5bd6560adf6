/*
 * Lets the user choose how many coins to commit to a vote and submits that amount on a background
 * thread. The amount comes from preset radio buttons spread over three groups or from plus/minus
 * buttons. All paths write the choice into currentCount. It is capped by lastCount, the remaining
 * amount from the intent, and the add button and the "last" option also cap it at 5000. On handler
 * code 30 the activity records the total and a -1 can-vote flag in shared preferences, opens the
 * payment screen with the returned vote id and closes itself; on -30 it shows the error text.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

public class ShowBsrVoteRandomActivity extends ShowModelActivity {

	/**
	 * The three groups behave as one exclusive choice: picking a button in any group clears the
	 * other two in changeListener.
	 */
	private RadioGroup radioGroup1, radioGroup2, radioGroup;

	private String account, voteId, activityId;

	/**
	 * lastCount is the upper bound for any selection; totalCount is only passed on, saved to
	 * preferences after a successful submit.
	 */
	private int lastCount, totalCount;

	private TextView vote_choice_now;

	private int currentCount;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// -200 puts the selection back to zero, -30 reports a failed submit with the message
			// text, and 30 carries the created vote id.
			if (msg.what == -200) { // 重设
				currentCount = 0;
				vote_choice_now.setText(0 + " 金币");

			} else if (msg.what == -30) {// 失败
				if (pDialog != null) {
					pDialog.dismiss();
				}
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), handler);

			} else if (msg.what == 30) { // 提交成功，去支付
				pDialog.dismiss();
				// The record screen reads these two keys: FLAG_CHOICE_VOTE_TOTAL picks its next
				// screen, and a can-vote value of -1 lets its restart button proceed.
				shared.edit().putInt("FLAG_CHOICE_VOTE_TOTAL", totalCount).commit();
				shared.edit().putInt("FLAG_CHOICE_CAN_VOTE", -1).commit();
				voteId = msg.obj.toString();
				Intent payChoiceIntent = new Intent(context, ShowMoneyPayForVoteActivity.class);
				payChoiceIntent.putExtra("FLAG_CHOICE_VOTE_ID", voteId);
				payChoiceIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
				startActivity(payChoiceIntent);
				finish();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_vote_define_random_view);
		initView();

	}

	private void initView() {
		doSetTitleBar(true, "机选", false);
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		activityId = getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");
		// A missing total defaults to 10000, and a missing remaining count defaults to the total,
		// so with neither extra the cap is 10000.
		totalCount = getIntent().getIntExtra("FLAG_CHOICE_VOTE_TOTAL", 10000);
		lastCount = getIntent().getIntExtra("FLAG_CHOICE_VOTE_LAST_COUNT", totalCount);

		radioGroup = (RadioGroup) findViewById(R.id.vote_choice_radiogroup);
		radioGroup.setOnCheckedChangeListener(changeListener);
		radioGroup1 = (RadioGroup) findViewById(R.id.vote_choice_radiogroup1);
		radioGroup1.setOnCheckedChangeListener(changeListener);
		radioGroup2 = (RadioGroup) findViewById(R.id.vote_choice_radiogroup2);
		radioGroup2.setOnCheckedChangeListener(changeListener);

		findViewById(R.id.vote_choice_pluse).setOnClickListener(popListner);
		findViewById(R.id.vote_choice_add).setOnClickListener(popListner);
		findViewById(R.id.vote_define_sure).setOnClickListener(popListner);

		vote_choice_now = (TextView) findViewById(R.id.vote_choice_now);
		currentCount = 0;
		vote_choice_now.setText(0 + " 金币");
	}

	private View.OnClickListener popListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vote_choice_pluse:
				// Minus never goes below zero; at zero it just redraws 0.
				if (currentCount > 0) {
					currentCount--;
					vote_choice_now.setText(currentCount + " 金币");
				} else {
					currentCount = 0;
					vote_choice_now.setText(0 + " 金币");
				}
				break;
			case R.id.vote_choice_add:
				// The 5000 limit is checked before lastCount. With lastCount 8000 the count stops
				// at 5000 with a dialog; with lastCount 3 it stops at 3 with a toast.
				if (currentCount >= 5000) {
					ShowFlagHelper.doColsedDialog(context, "提示", "根据最新政策，单次最多可支持5000金币！", null);
				} else {
					if (currentCount < lastCount) {
						currentCount++;
						vote_choice_now.setText(currentCount + " 金币");
					} else {
						ShowFlagHelper.doShortToast(context, "已经是包含所有剩下的金币数了！");
					}
				}
				break;
			case R.id.vote_define_sure:
				doGoPayMoneyByChoice();
				break;
			}
		}
	};

	private ProgressDialog pDialog = null;

	private void doGoPayMoneyByChoice() {// 提交所选金币数
		// A zero selection sends nothing and shows no progress dialog.
		if (currentCount <= 0) {
			ShowFlagHelper.doShortToast(context, "您还没有选择！");
		} else {
			pDialog = ProgressDialog.show(context, "", "数据正在提交中，请等待...");
			new Thread() {
				public void run() {
					// The amount goes as a string, and 30 is the success code the handler matches.
					// The worker thread reads currentCount when it runs.
					ShowDataApplyHelpor.getInstalls().doCreateVoteInfor(handler, account, activityId, "", currentCount + "", appVersion, 30);
				}
			}.start();
		}
	}

	private void doShowChoiceSure(int choice) {
		// Presets larger than the remainder are lowered to it. Picking 520 with lastCount 100
		// selects 100 and shows a toast. This path applies no 5000 cap.
		if (choice > lastCount) {
			ShowFlagHelper.doShortToast(context, "已经是包含所有剩下的金币数了！");
			choice = lastCount;
		}
		currentCount = choice;
		vote_choice_now.setText(choice + " 金币");

	}

	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Clearing the other groups fires this listener again with id -1, which matches no
			// branch, so those extra calls change nothing.
			if (checkedId == R.id.vote_choice_1) {
				radioGroup1.clearCheck();
				radioGroup2.clearCheck();
				radioGroup.check(checkedId);
				doShowChoiceSure(1);
			} else if (checkedId == R.id.vote_choice_5) {
				radioGroup1.clearCheck();
				radioGroup2.clearCheck();
				radioGroup.check(checkedId);
				doShowChoiceSure(5);
			} else if (checkedId == R.id.vote_choice_10) {
				radioGroup1.clearCheck();
				radioGroup2.clearCheck();
				radioGroup.check(checkedId);
				doShowChoiceSure(10);
			} else if (checkedId == R.id.vote_choice_38) {
				radioGroup.clearCheck();
				radioGroup2.clearCheck();
				radioGroup1.check(checkedId);
				doShowChoiceSure(38);
			} else if (checkedId == R.id.vote_choice_69) {
				radioGroup.clearCheck();
				radioGroup2.clearCheck();
				radioGroup1.check(checkedId);
				doShowChoiceSure(69);
			} else if (checkedId == R.id.vote_choice_520) {
				radioGroup.clearCheck();
				radioGroup2.clearCheck();
				radioGroup1.check(checkedId);
				doShowChoiceSure(520);
			} else if (checkedId == R.id.vote_choice_1314) {
				radioGroup.clearCheck();
				radioGroup1.clearCheck();
				radioGroup2.check(checkedId);
				doShowChoiceSure(1314);
			} else if (checkedId == R.id.vote_choice_last) {
				radioGroup.clearCheck();
				radioGroup1.clearCheck();
				radioGroup2.check(checkedId);
				// "Last" selects everything remaining, up to 5000. With lastCount 7200 it selects
				// 5000 and shows the limit dialog; with 300 it selects 300.
				if (lastCount > 5000) {
					ShowFlagHelper.doColsedDialog(context, "提示", "根据最新政策，单次最多可支持5000金币！", null);
					doShowChoiceSure(5000);
				} else {
					doShowChoiceSure(lastCount);
				}
			}
		}
	};

}
