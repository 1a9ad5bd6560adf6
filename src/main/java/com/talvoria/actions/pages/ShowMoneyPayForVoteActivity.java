/*
 * Loads a vote order's payment figures on a worker thread, then shows the total, nickname, end
 * time, wallet balance and remaining charge. The user can toggle use of the balance and pick the
 * Wx or Zfb helper through a radio group. Every worker thread reports back through the one Handler
 * by message code: 0 renders the loaded data, 5 and 6 move on after payment or cancellation, and
 * negative codes show errors. doShowContent and the click listener set the flags isUnOverPay,
 * isChoiceYe, isChoicePayWy and isChoiceWxTag, which doPayMoneySubmit reads, so a submit only
 * routes correctly after data has loaded.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.actions.pay.ShowPayOKActivity;
import com.talvoria.actions.pay.ShowPayWxAHelpor;
import com.talvoria.actions.pay.ShowPayZfbAhelpor;
import com.talvoria.entry.ShowVoteMoneyEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowMoneyPayForVoteActivity extends ShowModelActivity {

	private TextView money_pay_vote_need_count, money_pay_vote_neakname,
			money_pay_vote_date, money_pay_vote_ye_count,
			money_pay_vote_ye_count_d, money_pay_vote_ye_count_dshow,
			money_pay_vote_need_wy_count;

	private String account, voteID, ye_count, needChargMoney, payStatus,
			payTotalMoney, activityId;

	/**
	 * Starts true, so the Wx helper is used until the radio group reports a different checked id.
	 */
	private boolean isChoiceWxTag = true;

	private View money_pay_vote_ye_layout, money_pay_vote_need_wy_layout,
			money_pay_vote_submit;

	/**
	 * isUnOverPay means a charge remains beyond the balance, isChoiceYe means the balance row is
	 * selected, and isChoicePayWy controls whether the external payment section and radio group
	 * are visible.
	 */
	private boolean isUnOverPay, isChoiceYe, isChoicePayWy;

	/**
	 * Written on the loading thread and read on the main thread only after message 0 arrives.
	 */
	private ShowVoteMoneyEntry moneyEntry = null;

	private CircularImage circularImage;

	private RadioGroup money_pay_vote_radiogroup;

	private ViewSwitcher viewSwitcher;

	// 需要判断是否跳转
	private int totalCounts = 100;

	/**
	 * Created during construction on the main thread, so every branch below runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				doColsedDialog(context, msg.obj.toString(), handler);
			} else if (msg.what == -300) {
				finish();
			} else if (msg.what == 0) {

				doShowContent();

			} else if (msg.what == -5) {
				// 余额支付失败
				pDialog.dismiss();
				// -5 is the failure code passed to doSureVoteInfo, so this branch closes the
				// "paying" dialog before showing the error.
				ShowFlagHelper.doColsedDialog(context, "提示",
						"" + msg.obj.toString(), null);
			} else if (msg.what == 5) {
				// 支付成功里
				Intent intent = new Intent(context, ShowPayOKActivity.class);
				startActivity(intent);
				finish();
			} else if (msg.what == 6) {
				// 6 is the code passed to docancelVoteInfo; after a cancellation the screen routes
				// to a vote screen and closes.
				pDialog.dismiss();
				doTurnVoteEvent();
				finish();

			}
			// 返回 错误信息
			else if (msg.what == -6) {
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
				doTurnVoteEvent();
				finish();
			} else if (msg.what == -25) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示",
						msg.obj.toString(), null);
			} else if (msg.what == 25) {
				pDialog.dismiss();
				// 0 支付结果确认中 1 支付成功 2 号码过期 3 活动过期

				if ("0".equals(payStatus)) {
					doColsedDialog(
							context,
							"支付结果确认中（判断号码是否被释放和活动是否过期）!",
							handler);

				} else if ("1".equals(payStatus)) {

					ShowFlagHelper.doShortToast(context, "支付成功！");

					Intent intent = new Intent(context, ShowPayOKActivity.class);
					startActivity(intent);
					finish();

				} else if ("2".equals(payStatus)) {
					doColsedDialog(context, "支付失败，号码过期!", handler);
				} else if ("3".equals(payStatus)) {
					doColsedDialog(context, "支付失败，活动过期!", handler);
				}

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_money_pay_for_vote_view);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "结算支付", false);
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		voteID = getIntent().getStringExtra("FLAG_CHOICE_VOTE_ID");
		activityId = getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");
		// Decides the target of doTurnVoteEvent; with the default of 1000 it stays below the 10000
		// threshold.
		totalCounts = shared.getInt("FLAG_CHOICE_VOTE_TOTAL", 1000);

		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		money_pay_vote_need_count = (TextView) this
				.findViewById(R.id.money_pay_vote_need_count);
		money_pay_vote_neakname = (TextView) this
				.findViewById(R.id.money_pay_vote_neakname);
		money_pay_vote_date = (TextView) this
				.findViewById(R.id.money_pay_vote_date);
		money_pay_vote_ye_count = (TextView) this
				.findViewById(R.id.money_pay_vote_ye_count);
		money_pay_vote_ye_count_d = (TextView) this
				.findViewById(R.id.money_pay_vote_ye_count_d);
		money_pay_vote_need_wy_count = (TextView) this
				.findViewById(R.id.money_pay_vote_need_wy_count);
		money_pay_vote_ye_count_dshow = (TextView) this
				.findViewById(R.id.money_pay_vote_ye_count_dshow);

		money_pay_vote_ye_layout = this
				.findViewById(R.id.money_pay_vote_ye_layout);
		money_pay_vote_need_wy_layout = this
				.findViewById(R.id.money_pay_vote_need_wy_layout);
		money_pay_vote_submit = this
				.findViewById(R.id.money_pay_vote_submit);
		circularImage = (CircularImage) this
				.findViewById(R.id.money_pay_vote_image);
		money_pay_vote_radiogroup = (RadioGroup) this
				.findViewById(R.id.money_pay_vote_radiogroup);
	}

	private void addEvent() {
		money_pay_vote_ye_layout.setOnClickListener(listener);
		money_pay_vote_submit.setOnClickListener(listener);
		money_pay_vote_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Any checked id other than the Wx button counts as Zfb.
						if (checkedId == R.id.money_pay_vote_wx) {
							isChoiceWxTag = true;
						} else {
							isChoiceWxTag = false;
						}

					}
				});
		// Loading starts only after the listeners are in place.
		doLoadData();
	}

	private void doLoadData() {
		// Switches to the loading child; doShowContent flips back with showPrevious. If the call
		// returns null, no 0 is sent and the switcher stays on that child unless the helper posts
		// a message itself.
		viewSwitcher.showNext();
		new Thread() {
			public void run() {
				moneyEntry = ShowDataApplyHelpor.getInstalls()
						.doGetVoteMoneyInfo(handler, account, voteID,
								appVersion);
				if (moneyEntry != null) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	private void doShowContent() {
		payTotalMoney = moneyEntry.getTotalMoney();
		needChargMoney = moneyEntry.getChargeMoney();
		ye_count = moneyEntry.getWalletMoney();

		// Amounts stay as server strings and are shown without reformatting.
		money_pay_vote_need_count.setText("¥ " + payTotalMoney);
		money_pay_vote_neakname.setText(moneyEntry.getNickname() + "  "
				+ moneyEntry.getCinema());
		money_pay_vote_date.setText(moneyEntry.getEndTime());

		money_pay_vote_need_wy_count.setText("¥ " + needChargMoney);

		// 判断是否需要另外支付
		if (StringUtils.empty(needChargMoney)
				|| "0".equals(needChargMoney)
				|| "0.00".equals(needChargMoney)) {
			// Only empty, "0" or "0.00" count as nothing owed, so a value such as "0.0" would
			// still set isUnOverPay and show the external section.
			isUnOverPay = false;
			isChoicePayWy = false;
		} else {
			isUnOverPay = true;
			isChoicePayWy = true;
		}

		// 有余额时默认选择余额支付
		if (StringUtils.empty(ye_count) || "0".equals(ye_count)
				|| "0.00".equals(ye_count)) {
			isChoiceYe = false;
			// The balance row is visible in both branches; only its selected state and the
			// deduction label differ.
			money_pay_vote_ye_layout.setVisibility(View.VISIBLE);
			money_pay_vote_ye_layout.setSelected(false);
		} else {
			isChoiceYe = true;
			money_pay_vote_ye_layout.setVisibility(View.VISIBLE);
			money_pay_vote_ye_layout.setSelected(true);
			money_pay_vote_ye_count_dshow.setVisibility(View.VISIBLE);
		}

		money_pay_vote_ye_count_d.setText("（您的余额 ¥ " + ye_count + "）");

		if (!isUnOverPay) {
			// With no remaining charge the balance covers the whole order, so the deduction shows
			// the total: total 20.00 with balance 50.00 shows "-¥ 20.00". Otherwise the full
			// balance is deducted and the rest is charged.
			money_pay_vote_ye_count.setText("可使用余额支付 ¥ " + payTotalMoney);
			money_pay_vote_ye_count_dshow.setText("-¥ " + payTotalMoney);
		} else {
			money_pay_vote_ye_count.setText("可使用余额支付 ¥ " + ye_count);
			money_pay_vote_ye_count_dshow.setText("-¥ " + ye_count);
		}

		// Shows or hides the external section from the isChoicePayWy value set above.
		doNeedWyPay();

		String avater = moneyEntry.getAvatar();
		if (StringUtils.empty(avater)) {
			circularImage.setImageResource(R.drawable.bsr_default_photos);
		} else {
			circularImage.setTag(avater);
			ImageLoader.getInstance().displayImage(avater, circularImage,
					ImageLoadOptions.getHeadOptions());
		}
		viewSwitcher.showPrevious();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.money_pay_vote_ye_layout:
				// Deselecting the balance moves the whole total onto the external payment and
				// shows the total as the amount due.
				if (isChoiceYe) {
					// 选中时
					money_pay_vote_ye_layout.setSelected(false);
					money_pay_vote_ye_count_dshow.setVisibility(View.GONE);
					money_pay_vote_need_wy_count.setText("¥ " + payTotalMoney);
					isChoicePayWy = true;
					doNeedWyPay();
				} else {
					money_pay_vote_ye_layout.setSelected(true);
					money_pay_vote_ye_count_dshow.setVisibility(View.VISIBLE);
					// Reselecting the balance keeps the external section only if a charge remains,
					// and shows that smaller charge.
					if (isUnOverPay) {
						isChoicePayWy = true;
						doNeedWyPay();
						money_pay_vote_need_wy_count.setText("¥ "
								+ needChargMoney);
					} else {
						isChoicePayWy = false;
						doNeedWyPay();
					}
				}
				// The flag flips after the views change, so the branch above reads the previous
				// state.
				isChoiceYe = !isChoiceYe ? true : false;
				break;

			case R.id.money_pay_vote_submit:
				// Stores the activity and vote ids under the _LS keys before any payment path
				// starts.
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("FLAG_CHOICE_ACTIVITYID_LS", activityId);
				editor.putString("FLAG_CHOICE_ACTIVITYID_LS_VOTEID", voteID);
				editor.commit();
				doPayMoneySubmit();
				break;
			}

		}
	};

	private ProgressDialog pDialog = null;

	private void doNeedWyPay() {
		if (isChoicePayWy) {
			money_pay_vote_need_wy_layout.setVisibility(View.VISIBLE);
			money_pay_vote_radiogroup.setVisibility(View.VISIBLE);
		} else {
			money_pay_vote_need_wy_layout.setVisibility(View.GONE);
			money_pay_vote_radiogroup.setVisibility(View.GONE);
		}
	}

	// 提交信息
	private void doPayMoneySubmit() {
		// 有余额使用的情况 余额支付
		if (isChoiceYe) {
			// Balance plus a remaining charge sends the charge externally with the balance as
			// yePay. Balance alone pays through doPayYeEvent. With no balance selected, the full
			// total goes externally with "0" as yePay.
			if (isUnOverPay) {
				// 网银支付
				if (isChoiceWxTag) {
					doWxPayEvent(needChargMoney, ye_count);
				} else {
					doZfbPayEvent(needChargMoney, ye_count);
				}
			} else {
				// 直接支付
				doPayYeEvent();
			}
		} else {
			// 网银支付
			if (isChoiceWxTag) {
				// 全部网银支付
				doWxPayEvent(payTotalMoney, "0");
			} else {
				doZfbPayEvent(payTotalMoney, "0");
			}
		}
	}

	// 代表余额支付
	private void doPayYeEvent() {

		// The dialog is created before the thread starts, because the -5 branch of the handler
		// dismisses it.
		pDialog = ProgressDialog.show(context, "", "正在支付中，请等待...");
		pDialog.setCanceledOnTouchOutside(false);

		new Thread() {
			public void run() {
				// true posts 5 to open the success screen; failure is expected to arrive as -5
				// through the handler.
				boolean isOK = ShowDataApplyHelpor.getInstalls()
						.doSureVoteInfo(handler, account, voteID, appVersion,
								-5);
				if (isOK) {
					handler.sendEmptyMessage(5);
				}

			};
		}.start();
	}

	private void doWxPayEvent(String wxPay, String yePay) {
		try {
			// Strips thousands separators before the amount reaches the helper: "1,200.50" becomes
			// "1200.50". A null amount throws inside the try and is passed on unchanged.
			if (wxPay.contains(",")) {
				wxPay = wxPay.replace(",", "");
			}
		} catch (Exception e) {

		}

		SharedPreferences.Editor edit = shared.edit();
		// Cleared before the Wx helper starts; the Zfb path does not touch this flag.
		edit.putBoolean("FLAG_PAY_WX_CHARGE_TAG", false);
		edit.commit();

		ShowPayWxAHelpor wxAHelpor = new ShowPayWxAHelpor(this, account,
				voteID, wxPay, yePay, appVersion, false);
		wxAHelpor.addEvent();

	}

	private void doZfbPayEvent(String wxPay, String yePay) {
		try {
			// Same separator stripping as the Wx path.
			if (wxPay.contains(",")) {
				wxPay = wxPay.replace(",", "");
			}
		} catch (Exception e) {

		}
		ShowPayZfbAhelpor ahelpor = new ShowPayZfbAhelpor(this, account,
				voteID, wxPay, yePay, appVersion, false);

		ahelpor.addEvent();

	}

	// -------------实时监听退出的操作-------------------

	@Override
	public void goReturn(View view) {
		// The title-bar return button takes the same cancellation route as the back key.
		doCancleRecordEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the order instead of leaving right away. Returning true stops the default
		// finish, and the cancel result closes the screen instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doCancleRecordEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void doCancleRecordEvent() {
		// Reassigns pDialog, so the handler's 6 and -6 branches dismiss this cancellation dialog.
		pDialog = ProgressDialog.show(context, "", "订单正在取消中，请等待...");
		pDialog.setCanceledOnTouchOutside(false);

		new Thread() {
			public void run() {
				// Passes 6 as the code the handler treats as a finished cancellation.
				ShowDataApplyHelpor.getInstalls().docancelVoteInfo(handler,
						account, voteID, appVersion, 6);
			};
		}.start();

	}

	private void doTurnVoteEvent() {
		// Above 10000 votes the detail screen is brought forward with CLEAR_TOP, which removes the
		// activities above an existing instance. It receives the activity id and a tag of -1.
		// Otherwise the vote screen opens with only the activity id.
		if (totalCounts > 10000) {
			Intent newIntent = new Intent(context,
					ShowBsrHomeZcAllDetailActivity.class);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
			newIntent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
			startActivity(newIntent);

		} else {
			Intent tpIntent = new Intent(context,
					ShowBsrVoteDefineActivity.class);
			tpIntent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
			startActivity(tpIntent);
		}
	}

}
