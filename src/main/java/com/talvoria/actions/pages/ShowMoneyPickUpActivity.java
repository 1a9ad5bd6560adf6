/*
 * Withdrawal page: on start a worker thread fetches the withdrawable balance and fee rate, and the
 * reply arrives at the handler as what 2, which fills in the balance text and freeRate. Pressing
 * submit checks the amount, name and account fields in order, stopping at the first failure with a
 * toast, and otherwise shows a confirmation dialog that is given the handler. The handler's -100
 * branch then starts the upload on another worker thread, using the countStr, nameStr and
 * appliyAcount values that the checks stored. Replies of 1, -1 or -2 close the progress dialog and
 * show the outcome.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.helpor.ShowMoneyPickUpDialogHelpor;
import com.talvoria.utils.NoDoubleClickListener;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;

import java.text.DecimalFormat;

//金额提现
public class ShowMoneyPickUpActivity extends ShowModelActivity {

	private View basicView;
	private String account;
	private String countStr, nameStr, appliyAcount;
	private EditText countEditText, nameEditText, accountEditText;
	private TextView totalCountTextView, money_pickup_feerate;
	/**
	 * Parsed from countStr during checks and kept so the payout in the confirmation text can be
	 * computed from it.
	 */
	private Double countAmount;
	/**
	 * Stays null until the what 2 reply arrives, and submit refuses to go on while it is null.
	 */
	private String totalCount;
	/**
	 * Percent fee; 1 is used until the server's value arrives in msg.arg1.
	 */
	private int freeRate = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Failure replies carry the message text in msg.obj.
			if (msg.what == -1) {
				ShowMoneyPickUpActivity.this.pDialog.dismiss();
				ShowMoneyPickUpActivity.doColsedDialog(context, msg.obj.toString(), null);
			} else if (msg.what == 1) {
				ShowMoneyPickUpActivity.this.pDialog.dismiss();
				// The success dialog gets the handler, unlike the -1 branch, which passes null.
				ShowMoneyPickUpActivity.doColsedDialog(context, "已经成功提交提现请求，等待处理！", handler);
			} else if (msg.what == -300) {
				// The caller sees a finished page as a success.
				ShowMoneyPickUpActivity.this.setResult(RESULT_OK);
				finish();
			} else if (msg.what == -2) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), handler);
			} else if (msg.what == -300) {
				finish();
			} else if (msg.what == 2) {// 获取可提现的总金额
				pDialog.dismiss();
				// Kept as the raw string and parsed only when the user submits.
				totalCount = msg.obj.toString();
				freeRate = msg.arg1;
				money_pickup_feerate.setText(freeRate + ".0%手续费");
				totalCountTextView.setText(totalCount);
			} else if (msg.what == -100) {// 开始提交数据
				// The worker's reply closes this dialog through the 1, -1 or -2 branch.
				pDialog = ProgressDialog.show(context, "", "数据正在提交中，请等待...");
				new Thread() {
					public void run() {
						// Reads the three fields written by doSubmitDataEvent, so it must only run
						// after those checks have passed.
						ShowDataApplyHelpor.getInstalls().dosubmitTakeOutBalanceInfo(handler, account, appliyAcount, nameStr,
								appVersion, countStr, 1);
						handler.sendEmptyMessageDelayed(0, 1500L);
					};
				}.start();
			}
		}
	};
	private ProgressDialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_money_pickup_view);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "提现", false);
		basicView = findViewById(R.id.show_title_view);
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		totalCountTextView = (TextView) findViewById(R.id.money_pickup_total_count);
		money_pickup_feerate = (TextView) findViewById(R.id.money_pickup_feerate);
		accountEditText = (EditText) findViewById(R.id.money_pickup_account);
		nameEditText = (EditText) findViewById(R.id.money_pickup_name);
		countEditText = (EditText) findViewById(R.id.money_pickup_count);
	}

	private void addEvent() {
		doGetPickUpAllCount();
		findViewById(R.id.money_pickup_submit).setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// Disabled while the checks run, so the handler cannot be re-entered from the same
				// button.
				view.setEnabled(false);
				doSubmitDataEvent();
				view.setEnabled(true);
			}
		});
		findViewById(R.id.money_pickup_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.setEnabled(false);
				new ShowMoneyPickUpDialogHelpor().doShowPopWindow(ShowMoneyPickUpActivity.this, basicView);
				view.setEnabled(true);
			}
		});
	}

	private void doGetPickUpAllCount() {
		// Closed by the what 2 branch once the balance reply arrives.
		pDialog = ProgressDialog.show(context, "", "数据正在提交中，请等待...");
		new Thread() {
			public void run() {
				ShowDataApplyHelpor.getInstalls().dogetMyFreeBalance(handler, account, appVersion, 2);
			};
		}.start();
	}

	private void doSubmitDataEvent() {
		// 验证提现的金额
		countStr = countEditText.getText().toString().replace(" ", "");
		if (StringUtils.empty(countStr)) {
			ShowFlagHelper.doShortToast(context, "请输入您需要提取的金额！");
		} else if (totalCount == null) {
			ShowFlagHelper.doShortToast(context, "暂未获取到可提现金额，请稍后重试！");
		} else {
			// Both strings must parse as numbers at this point.
			Double totalAmount = Double.parseDouble(totalCount);
			countAmount = Double.parseDouble(countStr);
			// The balance check comes before the minimum check, so with a balance of 50, entering
			// 80 shows the balance message rather than the 100 minimum.
			if (countAmount > totalAmount) {
				ShowFlagHelper.doShortToast(context, "提现金额不能超过剩余金额！");
			} else if (countAmount < 100) {
				ShowFlagHelper.doShortToast(context, "提现金额不能小于100");
			} else {
				nameStr = nameEditText.getText().toString().replace(" ", "");
				if (StringUtils.empty(nameStr)) {
					ShowFlagHelper.doShortToast(context, "请输入支付宝绑定的姓名！");
				} else {
					appliyAcount = accountEditText.getText().toString().replace(" ", "");
					if (StringUtils.empty(appliyAcount)) {
						ShowFlagHelper.doShortToast(context, "请输入收款支付宝账号！");
					} else {
						// Payout after the fee, for example freeRate 1 and 200 entered gives 99 *
						// 200 * 0.01 = 198, which "#.0" shows as 198.0.
						double getMoney = (100 - freeRate) * countAmount * 0.01;
						DecimalFormat df = new DecimalFormat("#.0");
						ShowFlagHelper.doSureDialog(context, "提示", "(金币兑换人民币为：" + (100 - freeRate) + "%，实际到账" + df.format(getMoney)
								+ "元，是否确认提现？", handler);
					}
				}
			}
		}
	}

	@Override
	public void goReturn(View view) {
		// Leaving through the back control also reports success to the caller.
		setResult(RESULT_OK);
		finish();
	}
}
