package com.talvoria.helpor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.talvoria.actions.R;
import com.talvoria.seatview.MyImageView;

import java.io.Serializable;

/**
 * Full-screen guide popup that steps through resourceIds on each tap and closes after the last
 * step.
 */
public class ShowDtShPopHelpor implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private PopupWindow popupWindow = null;
	private MyImageView imageView;
	
	private int position = 0;
	private int[] resourceIds = new int[] {R.drawable.sh_leader_01, R.drawable.sh_leader_02, R.drawable.sh_leader_03};
	
	@SuppressLint("InflateParams")
	public void doShowPopWindowLeaderView(final Context context, View baiscView)
	{
		// Reset on every call, including the first image. The view and tap listener are set up
		// only when the popup is first built.
		position = 0;
		if (popupWindow == null)
		{
			View contentView = LayoutInflater.from(context).inflate(R.layout.show_photo_scale_pop, null);
			
			popupWindow = new PopupWindow(contentView);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(true);
			
			imageView = (MyImageView) contentView.findViewById(R.id.cne_photo_scale_imageview);
			
			contentView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Pre-increment: position advances, then the image at the new position is
					// shown. Once the last image is shown, the next tap closes the popup.
					if (position < resourceIds.length - 1)
					{
						imageView.setImageResource(resourceIds[++position]);
						imageView.invalidate();
					} 
					else
					{
						doClosePopWindow();
					}
				}
			});
		}
		imageView.setImageResource(resourceIds[position]);
		popupWindow.showAsDropDown(baiscView);
	}

	private void doClosePopWindow()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}
}
