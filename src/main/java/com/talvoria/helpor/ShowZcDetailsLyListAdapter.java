/*
 * Lists ShowDtAccountEntry items as rows with a name-and-time line, a content text and a circular
 * avatar. The isPjShow flag turns on anonymous display: in that mode, entries of type "1" show
 * fixed text and the default avatar instead of the nickname and the loaded image. Tapping an
 * avatar posts a message with what = -40 and arg1 = the row position to the Handler, if one was
 * given. The constructor without a list leaves it null, so the list view stays empty until setList
 * is called and the adapter is notified.
 */
package com.talvoria.helpor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;

import com.talvoria.actions.R;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowZcDetailsLyListAdapter extends BaseAdapter {

	private List<ShowDtAccountEntry> list = null;
	private Context context;
	private Handler handler = null;
	private ImageLoader imageLoader;
	private boolean isPjShow = false;// 判断是不是评价列表

	public ShowZcDetailsLyListAdapter(Context context, Handler handler,
			boolean isPjShow) {
		this.context = context;
		this.handler = handler;
		imageLoader = ImageLoader.getInstance();
		this.isPjShow = isPjShow;
	}

	public ShowZcDetailsLyListAdapter(Context context,
			List<ShowDtAccountEntry> list, Handler handler,boolean isPjShow) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		imageLoader = ImageLoader.getInstance();
		this.isPjShow = isPjShow;
	}

	public void setList(List<ShowDtAccountEntry> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is local here, unlike in sibling adapters, so each bind works only on the
		// holder of its own row.
		HoldView holdView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.show_bsr_home_details_ly_items, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		ShowDtAccountEntry showDtAccountEntry = list.get(position);
		String urlStr = showDtAccountEntry.getAvatar();
		holdView.circularImage.setTag(urlStr);
		
		if (isPjShow) {
			if ("1".equals(showDtAccountEntry.getType())) {
				holdView.mcTextView.setText("匿名"+"   "+ showDtAccountEntry.getTime());
				// A recycled row may still have an avatar load pending for its previous entry;
				// cancelling the task keeps that load from replacing the default avatar
				// afterwards.
				imageLoader.cancelDisplayTask(holdView.circularImage);
				holdView.circularImage
						.setImageResource(R.drawable.default_avatar);
			}else {
				// String.valueOf turns a null nickname into "null", so a row reads, for example,
				// "null   12:00" instead of throwing.
				holdView.mcTextView.setText(new StringBuilder(
									String.valueOf(showDtAccountEntry.getNickname()))
							.append("   ").append(showDtAccountEntry.getTime())
							.toString());
				imageLoader.displayImage(urlStr, holdView.circularImage,
						ImageLoadOptions.getDefaultOptions());
			}
		}else {
			holdView.mcTextView.setText(new StringBuilder(
					String.valueOf(showDtAccountEntry.getNickname()))
			.append("   ").append(showDtAccountEntry.getTime())
			.toString());
			imageLoader.displayImage(urlStr, holdView.circularImage,
					ImageLoadOptions.getDefaultOptions());
		}

		holdView.contentTextView.setText(showDtAccountEntry.getContent());
		// A new listener is set on every bind, replacing the old one, so a recycled view reports
		// its current position; tapping the avatar in row 7 sends arg1 = 7.
		holdView.circularImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a handler, avatar taps are ignored.
				if (handler != null) {
					Message message = new Message();
					message.what = -40;
					message.arg1 = position;
					handler.sendMessage(message);
				}
			}
		});
		return convertView;
	}

	public class HoldView {
		TextView mcTextView;
		TextView contentTextView;
		CircularImage circularImage;

		public HoldView(View convertView) {
			this.mcTextView = (TextView) convertView
					.findViewById(R.id.details_ly_items_name2time);
			this.contentTextView = (TextView) convertView
					.findViewById(R.id.details_ly_items_content);
			this.circularImage = (CircularImage) convertView
					.findViewById(R.id.details_ly_items_image);
		}

	}

}
