/*
 * Takes a phone number and an amount and hands them to one of two payment helpers. Six preset
 * amounts in two `RadioGroup`s fill the amount field, and the groups clear each other so they act
 * as one choice. A third group sets `isChoiceWxTag`, which decides the helper. The submit click
 * validates phone and amount, then builds the chosen helper with the MD5 of the phone and calls
 * its `addEvent`.
 */
package com.talvoria.actions.pages;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.actions.pay.ShowPayWxAHelpor;
import com.talvoria.actions.pay.ShowPayZfbAhelpor;
import com.talvoria.utils.NoDoubleClickListener;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowMD5Helpor;
import com.talvoria.utils.StringUtils;

import java.util.regex.Pattern;

public class ShowMoneyChargeActivity extends ShowModelActivity {

	private EditText money_charge_account;
	private EditText money_charge_count;
	private RadioGroup money_charge_radiogroup1;
	private RadioGroup money_charge_radiogroup2;
	private RadioGroup money_pay_vote_radiogroup;
	private String phoneNumbers;
	private String countStr;
	/**
	 * Starts true, so `ShowPayWxAHelpor` is used unless another option in the pay group is
	 * checked.
	 */
	private boolean isChoiceWxTag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_money_charge_view);
		initView();
		addEvent();
	}
	
	private void initView(){
		doSetTitleBar(true, "充值", false);
		money_charge_account = (EditText)findViewById(R.id.money_charge_account);
		// Prefilled with the stored phone, with the cursor at the end so the user can edit it.
		money_charge_account.setText(shared.getString(ShowFlagHelper.FLAG_USER_PHONE, ""));
		money_charge_account.setSelection(money_charge_account.getText().length());
		money_charge_count = (EditText)findViewById(R.id.money_charge_count);
		money_charge_radiogroup1 = (RadioGroup)findViewById(R.id.money_charge_radiogroup1);
		money_charge_radiogroup2 = (RadioGroup)findViewById(R.id.money_charge_radiogroup2);
		money_pay_vote_radiogroup = (RadioGroup)findViewById(R.id.money_pay_vote_radiogroup);
	}
	
	private void addEvent(){
		money_charge_radiogroup1.setOnCheckedChangeListener(changeListener);
		money_charge_radiogroup2.setOnCheckedChangeListener(changeListener);
		money_pay_vote_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				if(checkId == R.id.money_pay_vote_wx){
					isChoiceWxTag = true;
				}else{
					isChoiceWxTag = false;
				}
			}
		});
		findViewById(R.id.money_charge_submit).setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View view) {
				// The button is disabled for the whole check and re-enabled on every exit path
				// below, on top of `NoDoubleClickListener`.
				view.setEnabled(false);
				phoneNumbers = money_charge_account.getText().toString();
				if(StringUtils.empty(phoneNumbers)){
					ShowFlagHelper.doShortToast(context, "请输入您要充值的手机号码");
					view.setEnabled(true);
				}else if(!Pattern.compile("1[3-9][0-9]{9}").matcher(phoneNumbers).matches()){
					ShowFlagHelper.doShortToast(context, "您输入的手机号码格式不正确，请输入的正确的手机号码");
					view.setEnabled(true);
				}else{
					// Spaces are removed from the amount only, so "1 0" becomes "10"; the amount
					// gets no numeric check here.
					countStr = money_charge_count.getText().toString().replace(" ", "");
					if(StringUtils.empty(countStr)){
						ShowFlagHelper.doShortToast(context, "请输入你需要充值的金额！");
						view.setEnabled(true);
					}else{
						if (isChoiceWxTag) {
                            // This flag is stored before the helper starts and only on this path;
                            // the other path leaves it unchanged.
                            shared.edit().putBoolean("FLAG_PAY_WX_CHARGE_TAG", true).commit();
                            // The helper gets the MD5 value of the phone, not the raw number.
                            ShowPayWxAHelpor helpor = new ShowPayWxAHelpor(ShowMoneyChargeActivity.this, ShowMD5Helpor.getMd532charLargerValue(phoneNumbers), "",
                                    countStr, "", appVersion, true);
                            helpor.addEvent();
						}else{
                            ShowPayZfbAhelpor helpor = new ShowPayZfbAhelpor(ShowMoneyChargeActivity.this, ShowMD5Helpor.getMd532charLargerValue(phoneNumbers), "",
                                    countStr, "", appVersion, true);
                            helpor.addEvent();
						}
						// Re-enabled as soon as `addEvent` returns, whatever the payment outcome.
						view.setEnabled(true);
					}
				}
				
			}
		});
	}
	
	/**
	 * Makes the two groups behave as one selection: checking 10, 20 or 50 clears the second group,
	 * and checking 100, 200 or 500 clears the first. The amount field is then overwritten, though
	 * the user can still edit it.
	 */
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkid) {
			 if(checkid == R.id.money_charge_10 ){
				 // `clearCheck` reports id -1 to this same listener, which matches no branch and
				 // so has no effect.
				 money_charge_radiogroup2.clearCheck();
				 money_charge_radiogroup1.check(checkid);
				 money_charge_count.setText("10");
			 }else if(checkid == R.id.money_charge_20){
				 money_charge_radiogroup2.clearCheck();
				 money_charge_radiogroup1.check(checkid);
				 money_charge_count.setText("20");
			 }else if(checkid == R.id.money_charge_50){
				 money_charge_radiogroup2.clearCheck();
				 money_charge_radiogroup1.check(checkid);
				 money_charge_count.setText("50");
			 }else if(checkid == R.id.money_charge_100){
				 money_charge_radiogroup1.clearCheck();
				 money_charge_radiogroup2.check(checkid);
				 money_charge_count.setText("100");
			 }else if(checkid == R.id.money_charge_200){
				 money_charge_radiogroup1.clearCheck();
				 money_charge_radiogroup2.check(checkid);
				 money_charge_count.setText("200");
			 }else if(checkid == R.id.money_charge_500){
				 money_charge_radiogroup1.clearCheck();
				 money_charge_radiogroup2.check(checkid);
				 money_charge_count.setText("500");
			 }
		}
	};
	
	/**
	 * 重写父类的返回事件
	 */
	@Override
	public void goReturn(View view) {
		// The caller receives `RESULT_OK` whenever this screen is left by the back action, paid or
		// not.
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * 重写父类的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only passes the key to the parent, so the back key keeps the parent's behaviour.
		return super.onKeyDown(keyCode, event);
	}
	
}
