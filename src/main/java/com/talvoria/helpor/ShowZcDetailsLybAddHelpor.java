/*
 * Opens a dialog for composing a message and passes the text on through a Handler. The cancel
 * button only dismisses the dialog. The send button trims the input; an empty result shows a toast
 * and keeps the dialog open, otherwise it sends a Message with what = -14 and the text as obj,
 * then dismisses. Each call rebinds the instance fields to the newest dialog, and the handler must
 * be non-null, since it is used without a check.
 */
package com.talvoria.helpor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.talvoria.actions.R;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;

public class ShowZcDetailsLybAddHelpor {

	private EditText contentEditText;
	private String contentStr = "";

	/**
	 * The dialog is created and shown before the listeners are attached; the listeners run later
	 * on taps, and by then they are all set.
	 */
	public void doShowAlertDilaog(final Context context, final Handler handler) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		View detailsView = LayoutInflater.from(context).inflate(
				R.layout.show_bsr_zc_details_lyb_add, null);
		dialog.setView(detailsView);
		final AlertDialog finalDailog = dialog.create();
		finalDailog.show();
		this.contentEditText = (EditText) detailsView
				.findViewById(R.id.lyb_add_content);
		// start 控件添加事件
		detailsView.findViewById(R.id.nav_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button is disabled while the tap is handled, which blocks repeated
						// taps, and is enabled again afterwards.
						v.setEnabled(false);
						finalDailog.dismiss();
						v.setEnabled(true);
					}
				});

		detailsView.findViewById(R.id.lyb_add_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setEnabled(false);
						// Trimming turns whitespace-only input such as "   " into an empty string
						// before the emptiness check.
						contentStr = contentEditText.getText().toString().trim();
						if (StringUtils.empty(contentStr)) {
							ShowFlagHelper.doShortToast(context, "发送留言不能为空");
							v.setEnabled(true);
						}else {
						Message message = new Message();
						message.what = -14;
						message.obj = contentStr;
						handler.sendMessage(message);
						finalDailog.dismiss();
						v.setEnabled(true);}
					}
				});
		// end 控件添加事件结束
	}

}
