/*
 * Lists screening times for a cinema and marks each row's choose button as open or closed. A
 * showing is open only if it starts more than thirty minutes from now, and the static
 * doAdjustTimes makes that test. Taps on the button are not acted on here. Instead they post a
 * message to the handler set through setHandler: -20 for an open showing or -21 for a closed one,
 * with the row position in arg1.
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

import com.talvoria.actions.R;
import com.talvoria.entry.ShowCinemaPlistEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 
 * @description 排期表
 * 
 */
public class ShowCinemaMoviePlistAdapter extends BaseAdapter {

    private List<ShowCinemaPlistEntry> list = null;
    private Context context = null;
    /**
     * Reused by each getView call for the row currently being bound.
     */
    private HoldView holdView = null;
    /**
     * Null until setHandler is called, and button taps are ignored while it stays null.
     */
    private Handler handler = null;

    public ShowCinemaMoviePlistAdapter(Context context) {
        this.context = context;
    }

    public ShowCinemaMoviePlistAdapter(Context context, List<ShowCinemaPlistEntry> list) {
        this.context = context;
        this.list = list;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setList(List<ShowCinemaPlistEntry> list) {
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
    public View getView(final int position, View converView, ViewGroup viewGroup) {
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.show_cinema_movie_plist_item, null);
            holdView = new HoldView();
            holdView.dateTextView = (TextView) converView.findViewById(R.id.movie_item_plist_date);
            holdView.enddateTextView = (TextView) converView.findViewById(R.id.movie_item_plist_enddate);
            holdView.typeTextView = (TextView) converView.findViewById(R.id.movie_item_plist_type);
            holdView.roomTextView = (TextView) converView.findViewById(R.id.movie_item_plist_room);
            holdView.btnTextView = (TextView) converView.findViewById(R.id.movie_item_plist_choice);
            converView.setTag(holdView);
        } else {
            holdView = (HoldView) converView.getTag();
        }
        ShowCinemaPlistEntry entry = list.get(position);
        holdView.dateTextView.setText(entry.getTm());
        // Language and projection type are joined with no separator between them.
        holdView.typeTextView.setText(entry.getLang() + entry.getTp());// 语言和放映类型
        holdView.roomTextView.setText(entry.getTh());

        // Joins the date and time fields with a space to match the pattern doAdjustTimes parses.
        // The result is captured as final, so a tap reports the state computed at bind time, not
        // at tap time.
        final boolean isCanchoice = doAdjustTimes(entry.getDt() + " " + entry.getTm());
        if (isCanchoice) {// 是否在检票前半小时以上，
            holdView.btnTextView.setSelected(false);
        } else {
            // Selected stands for too late to choose. Open showings clear it, so a recycled row
            // does not keep the previous row's state.
            holdView.btnTextView.setSelected(true);
        }

        /**
         * 选择进入详情操作
         */
        holdView.btnTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (handler != null) {
                    Message msg = new Message();
                    if (isCanchoice) {
                        msg.what = -20;// 可选场次
                    } else {
                        msg.what = -21;// 已过可选时间
                    }
                    // arg1 carries the row position so the handler can find which showing was
                    // tapped.
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            }
        });

        return converView;
    }

    /**
     * @param dates
     *            日期时间，格式 yyyy-MM-dd HH:mm
     * @return true-距当前时间超过半小时,false-不足半小时或解析失败
     */
    public static boolean doAdjustTimes(String dates) {
        // Reads the current time first, then reuses the same Calendar for the parsed showing time.
        Calendar calendar = Calendar.getInstance();
        long startTime = calendar.getTimeInMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // Parses in the device's default time zone. Text that does not match the pattern takes
            // the ParseException path and returns false, so that row shows as closed.
            Date date = sdf.parse(dates);
            calendar.setTime(date);
            long endTime = calendar.getTimeInMillis();
            // Requires strictly more than 1,800,000 ms ahead. With now at 14:00, a 14:45 start
            // gives 2,700,000 ms and returns true, while 14:30 gives exactly 1,800,000 ms and
            // returns false, as does any past time.
            if (endTime - startTime > 30 * 60 * 1000) {// 1 小时为3600 * 1000
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private class HoldView {
        TextView dateTextView;
        TextView enddateTextView;
        TextView typeTextView;
        TextView btnTextView;
        TextView roomTextView;
    }

}
