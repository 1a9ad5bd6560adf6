/*
 * Shows one chat image full screen on black, scaled to fit, and closes on tap. The caller must
 * pass a chat Message under the "message" extra whose content is an ImageMessage; its remote URI
 * is loaded through the shared ImageLoader.
 */
package com.talvoria.actions.chars;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.utils.ImageLoadOptions;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/***
 * 功能说明：全屏查看聊天中的图片，点击关闭
 ***/
public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);
		Message message = getIntent().getParcelableExtra("message");
		// A missing extra or content that is not an ImageMessage fails at this line.
		Uri uri = ((ImageMessage) message.getContent()).getRemoteUri();
		ImageLoader.getInstance().displayImage(uri.toString(), imageView, ImageLoadOptions.getDefaultOptions());
	}
}
