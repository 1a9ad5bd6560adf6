/*
 * Shows one cinema's movies, the show dates of the chosen movie and the sessions of the chosen
 * date, and opens seat selection for a picked session. A background thread fetches the cinema data
 * and posts message 0 to the handler, which fills the horizontal movie strip, then the date strip
 * and session list for the selected movie. The selection state is shared: choiceMoviePosition and
 * choiceShowPosition index into movieEntries, showEntries and plistEntries. A movie click resets
 * the date index and rebuilds both lower views, a date click swaps only the session list, and a
 * session click reads all three to build the seat-selection intent.
 */
package com.talvoria.actions.pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCinemaEntry;
import com.talvoria.entry.ShowCinemaMovieEntry;
import com.talvoria.entry.ShowCinemaPlistEntry;
import com.talvoria.entry.ShowCinemaShowEntry;
import com.talvoria.helpor.ShowCinemaMoviePlistAdapter;
import com.talvoria.helpor.ShowCinemaMovieShowsAdapter;
import com.talvoria.helpor.ShowCinemaMoviesAdapter;
import com.talvoria.helpor.WrapContentLinearLayoutManager;
import com.talvoria.seatview.CustomRecycleView;
import com.talvoria.utils.ScrollListView;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowCinemaMoviesActivity extends ShowModelActivity {

	private TextView cinemaNameTextView;
	private TextView cinemaAddressTextView;
	private ViewSwitcher viewSwitcher;
	private ScrollListView listView;
	private CustomRecycleView customRecyclerView;
	private TextView cinema_moves_times;
	private TextView cinema_moves_tip;
	private TextView cinema_moves_movesname;
	private RecyclerView showsRecyclerView;

	private String activityid;
	private String cinemaId;
	private String cinemaAddress;
	private String cinemaName;
	private String account;

	private ShowCinemaEntry cinemaEntry = null;

	private List<ShowCinemaMovieEntry> movieEntries;
	private List<ShowCinemaShowEntry> showEntries;
	private List<ShowCinemaPlistEntry> plistEntries;

	private int choiceMoviePosition = 0;
	private int choiceShowPosition = 0;

	private ShowCinemaMoviePlistAdapter plistAdapter;
	private ShowCinemaMoviesAdapter moviesAdapter;
	private ShowCinemaMovieShowsAdapter showsAdapter;

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to that thread's looper and its UI work runs there. Codes: -1 flips the switcher back and
	 * shows msg.obj in a dialog, -300 closes the screen, 0 builds the movie views, -20 opens seat
	 * selection for the session row in arg1, -21 shows a short toast that the session has stopped
	 * selling.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				viewSwitcher.showPrevious();
				// msg.obj must be non-null here, since toString is called on it.
				doColsedDialog(context, "" + msg.obj.toString(), handler);
			} else if (msg.what == -300) {
				finish();
			} else if (msg.what == 0) {
				// The loader thread assigns cinemaEntry before posting 0, and only posts 0 when it
				// is non-null.
				movieEntries = cinemaEntry.getMoviesArrayList();
				moviesAdapter = new ShowCinemaMoviesAdapter(movieEntries);
				customRecyclerView.setAdapter(moviesAdapter);
				moviesAdapter.setListener(itemClickListener);
				// The date strip and session list are built for choiceMoviePosition, 0 on first
				// load, before the switcher flips back.
				doShowMoviceShowContent();
				viewSwitcher.showPrevious();
			} else if (msg.what == -20) {
				doTurnActivity(msg.arg1);
			} else if (msg.what == -21) {
				ShowFlagHelper.doShortToast(context, "该场次已停止售票，请选择其他场次");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_cinema_moves_view);
		initView();
		addEvent();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		doSetTitleBar(true, "在线选票", false);
		// These extras are passed on unchanged to the seat screen in doTurnActivity.
		activityid = getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");
		cinemaId = getIntent().getStringExtra("FLAG_CINEMA_ID");
		cinemaAddress = getIntent().getStringExtra("FLAG_CINEMA_ADDRESS");
		cinemaName = getIntent().getStringExtra("FLAG_CINEMA_NAME");
		// account is sent with the data request in doLoadDataEvent.
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");

		cinemaNameTextView = (TextView) findViewById(R.id.cinema_moves_cinemaname);
		cinemaAddressTextView = (TextView) findViewById(R.id.cinema_moves_cinemaaddress);
		cinemaNameTextView.setText(cinemaName);
		cinemaAddressTextView.setText(cinemaAddress);

		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		listView = (ScrollListView) findViewById(R.id.listView);
		customRecyclerView = (CustomRecycleView) findViewById(R.id.customRecyclerView);
		// Both strips use a horizontal linear layout.
		customRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context,
				LinearLayoutManager.HORIZONTAL, false));
		customRecyclerView.setItemAnimator(new DefaultItemAnimator());

		cinema_moves_movesname = (TextView) findViewById(R.id.cinema_moves_movesname);
		cinema_moves_tip = (TextView) findViewById(R.id.cinema_moves_tip);
		cinema_moves_times = (TextView) findViewById(R.id.cinema_moves_times);
		showsRecyclerView = (RecyclerView) findViewById(R.id.showsRecyclerView);
		showsRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context,
				LinearLayoutManager.HORIZONTAL, false));
		showsRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	/**
	 * 添加事件
	 */
	private void addEvent() {
		// The clicked row index is used directly as an index into plistEntries.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				doTurnActivity(position);
			}
		});
		doLoadDataEvent();
	}

	/**
	 * 加载数据事件
	 */
	private void doLoadDataEvent() {
		// Paired with showPrevious in the handler for messages 0 and -1; if neither arrives, the
		// switcher stays switched.
		viewSwitcher.showNext();
		new Thread() {
			@Override
			public void run() {
				// The handler is handed to the helper, while this thread itself posts message 0
				// only for a non-null result.
				cinemaEntry = ShowDataApplyHelpor.getInstalls().doGetCinemasMovie(handler, account, cinemaId,
						appVersion);
				if (cinemaEntry != null) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * 处理切换电影选择节点
	 * 
	 * @param position
	 */
	private void doMoviceChoiceShows(int position) {
		// Re-clicking the selected movie does nothing. For a new movie the date index drops to 0,
		// so an index left from a longer date list cannot overrun a shorter one: date 3 of movie A
		// selected, click movie B with 2 dates, index becomes 0.
		if (position != choiceMoviePosition) {
			choiceMoviePosition = position;
			choiceShowPosition = 0;
			doShowMoviceShowContent();
		}
	}

	/**
	 * 展示电影演出时间信息
	 */
	private void doShowMoviceShowContent() {
		// The guard covers only the movie index. A movie with no dates shows no sessions.
		if (movieEntries != null && movieEntries.size() > choiceMoviePosition) {
			ShowCinemaMovieEntry movieEntry = movieEntries.get(choiceMoviePosition);
			cinema_moves_movesname.setText(movieEntry.getNm());
			cinema_moves_tip.setText(movieEntry.getSc() + " 分");
			cinema_moves_times.setText("片长: " + movieEntry.getDur() + "分钟");

			showEntries = movieEntry.getShowEntries();
			// A new adapter is built for each movie instead of updating the old one.
			showsAdapter = new ShowCinemaMovieShowsAdapter(showEntries);
			showsRecyclerView.setAdapter(showsAdapter);
			showsAdapter.setItemClickListener(new OnRecyclerviewItemClickListener() {
				@Override
				public void onItemLongClick(View view, int position) {
				}

				@Override
				public void onItemClick(View view, int position) {
					// Re-tapping the selected date is ignored. plistAdapter is assigned further
					// down before any tap can arrive, so it is set when this runs.
					if (choiceShowPosition != position) {
						choiceShowPosition = position;
						showsAdapter.doChoicePositon(position);
						plistEntries = showEntries.get(choiceShowPosition).getPlistArrayList();
						plistAdapter.setList(plistEntries);
						plistAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onItemSubClick(int position, int TageFlag) {
				}

			});
			// When dates exist, the session list starts from choiceShowPosition, which is 0 after
			// a movie change.
			plistEntries = showEntries.isEmpty() ? new ArrayList<ShowCinemaPlistEntry>()
					: showEntries.get(choiceShowPosition).getPlistArrayList();
			plistAdapter = new ShowCinemaMoviePlistAdapter(context, plistEntries);
			// The handler given here is the one that handles -20 and -21.
			plistAdapter.setHandler(handler);
			listView.setAdapter(plistAdapter);
		}
	}

	/**
	 * A field initializer runs at construction, so this listener exists before message 0 attaches
	 * it to the movie adapter.
	 */
	private OnRecyclerviewItemClickListener itemClickListener = new OnRecyclerviewItemClickListener() {

		@Override
		public void onItemLongClick(View view, int position) {
		}

		@Override
		public void onItemClick(View view, int position) {
			// Highlights and centres the clicked movie, then updates the selection state and lower
			// views.
			moviesAdapter.setSelectPostion(position);
			customRecyclerView.smoothToCenter(position);
			doMoviceChoiceShows(position);
		}

		@Override
		public void onItemSubClick(int position, int TageFlag) {
		}
	};

	/**
	 * 跳转到选座页面
	 * 
	 * @param position
	 */
	private void doTurnActivity(int position) {
		// Reads each list at its current index, so position must index the current plistEntries.
		// Example: movie 1, date 2, row 0 sends the show id, time, seat url and price from row 0
		// of date 2 of movie 1, along with movie 1's id and name.
		Intent intent = new Intent(context, ShowCinemaSeatsChoiceActivity.class);
		intent.putExtra("FLAG_CINEMA_ID", cinemaId);
		intent.putExtra("FLAG_CINEMA_SHOW_ID", plistEntries.get(position).getShowId());
		intent.putExtra("FLAG_CINEMA_SHOW_DATE", showEntries.get(choiceShowPosition).getShowDate());
		intent.putExtra("FLAG_CINEMA_NAME", cinemaName);
		intent.putExtra("FLAG_CINEMA_MOVIE_LANG", plistEntries.get(position).getLang());
		intent.putExtra("FLAG_CINEMA_MOVIE_TP", plistEntries.get(position).getTp());
		intent.putExtra("FLAG_CINEMA_SHOW_TH", plistEntries.get(position).getTh());
		intent.putExtra("FLAG_CINEMA_ADDRESS", cinemaAddress);
		intent.putExtra("FLAG_CINEMA_MOVIE_PLIST_TIME", plistEntries.get(position).getTm());
		intent.putExtra("FLAG_CINEMA_MOVIE_PLIST_SEATURL", plistEntries.get(position).getSeatUrl());
		intent.putExtra("FLAG_CINEMA_MOVIE_PLIST_PRICE", plistEntries.get(position).getSellPr());
		intent.putExtra("FLAG_CINEMA_MOVIE_ID", movieEntries.get(choiceMoviePosition).getId());
		intent.putExtra("FLAG_CINEMA_MOVIE_NAME", movieEntries.get(choiceMoviePosition).getNm());
		intent.putExtra("FLAG_CHOICE_ACTIVITYID", activityid);
		startActivity(intent);
	}

}
