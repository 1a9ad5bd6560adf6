/*
 * Hosts a two-page ViewPager on the home screen, with page 0 a ShowBsrHomeZcHome1Fragment and page
 * 1 a ShowDtList1Fragment, and keeps two title tabs in step with the pager through
 * doShowChoiceChange. The header's left button opens a search popup on page 0. The right button
 * opens a filter popup that differs by page. Both popups receive the fragment's handler, whose
 * message codes send refresh requests to whichever page choicePosition names. The page-0 popup
 * needs a city list, which is fetched once on a background thread and handed back through the same
 * handler. The public do* methods index into list, so onViewCreated must have run first.
 */
package com.talvoria.actions.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowDtAddActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.helpor.ShowHomeDtPopHelpor;
import com.talvoria.helpor.ShowHomeZcPopHelpor;
import com.talvoria.helpor.ShowHomeZcSearchPopHelpor;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页的fragment
 */
@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class ShowBsrHomeZcMainFragment extends ShowHomeSuperFragment {
	private View headerView;
	private View show_return_layout;
	private View show_setting_layout;
	private Context context;
	private ViewPager viewPager;
	private View show_title_name0;
	private View show_title_name1;
	private ImageView show_return;
	private SharedPreferences shared;
	private ShowZcFragmentPagerAdapter adapter;
	private ShowHomeZcSearchPopHelpor zcSearchPopHelpor = null;
	private ShowHomeDtPopHelpor dtPopHelpor = null;
	// Starts at -1 so that the first doShowChoiceChange(0) from onViewCreated passes the
	// inequality guard and applies the page-0 header state. After that it holds 0 or 1 and picks
	// which page the handler and click listener address.
	private int choicePosition = -1;
	private List<ShowHomeSuperFragment> list;
	private ShowHomeZcPopHelpor zcPopWindowHelpor;
	// Stays null until the first background load succeeds; once it is set, later taps on the
	// settings button reuse it instead of fetching again.
	private ArrayList<ShowCityEntry> cityList = null;
	private String lat;
	private String lng;
	private String account;

	// 更新数据的handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// -10 asks the current page to refresh and -20 asks it to refresh from search. Both go
			// only to choicePosition's page, cast to that page's fragment class.
			if (msg.what == -10) {
				if (choicePosition == 0) {
					((ShowBsrHomeZcHome1Fragment) list.get(choicePosition))
							.doClickReflushData();
				} else if (choicePosition == 1) {
					((ShowDtList1Fragment) list.get(choicePosition))
							.doClickReflushData();
				}
			} else if (msg.what == -20) {
				if (choicePosition == 0) {
					((ShowBsrHomeZcHome1Fragment) list.get(choicePosition))
							.doClickSearchReflushData();
					// Only the page-0 path closes the keyboard, because the search popup opens
					// only while page 1 is not shown.
					hideSoftInputView();
				} else if (choicePosition == 1) {
					((ShowDtList1Fragment) list.get(choicePosition))
							.doClickSearchReflushData();
				}
			} else if (msg.what == -1) {
				// -1 carries a message text in obj; the loading dialog is closed and that text is
				// shown in a dialog.
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(getActivity(), "提示", msg.obj
						.toString(), null);
			} else if (msg.what == -50) {
				// -50 is posted by doLoadCityList after cityList is filled. The popup is built
				// here rather than on the worker thread, and storing it makes later settings taps
				// reuse it.
				pDialog.dismiss();
				zcPopWindowHelpor = new ShowHomeZcPopHelpor(handler, shared,
						cityList);
				zcPopWindowHelpor.doShowPopWindow(context, headerView);
			}
		};
	};
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.show_title_name0:
				doShowChoiceChange(0);
				break;
			case R.id.show_title_name1:
				doShowChoiceChange(1);
				break;
			case R.id.show_return_layout:
				// The search button is hidden on page 1, and this check also stops a tap from
				// opening search there. The popup is created once and reused, and any exception
				// from showing it is dropped.
				if (choicePosition != 1) {
					// 搜索
					if (zcSearchPopHelpor == null) {
						zcSearchPopHelpor = new ShowHomeZcSearchPopHelpor(
								handler, shared);
					}
					try {
						zcSearchPopHelpor.doShowPopWindow(getActivity(),
								headerView);
					} catch (Exception e) {
					}
				}
				break;
			case R.id.show_setting_layout:
				// On page 1 the dynamic-list popup is shown, created once. On page 0 the first tap
				// with no cities starts doLoadCityList, and the popup appears later through
				// message -50. With cities cached, the popup is built at once, and after that the
				// same instance is shown again.
				if (choicePosition == 1) {
					if (dtPopHelpor == null) {
						dtPopHelpor = new ShowHomeDtPopHelpor(handler, shared);
					}
					dtPopHelpor.doShowPopWindow(getActivity(), headerView);
				} else {
					if (zcPopWindowHelpor == null) {
						if (cityList == null) {
							doLoadCityList();
						} else {
							zcPopWindowHelpor = new ShowHomeZcPopHelpor(
									handler, shared, cityList);
							zcPopWindowHelpor.doShowPopWindow(context,
									headerView);
						}
					} else {
						zcPopWindowHelpor.doShowPopWindow(context, headerView);
					}
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_home_main_zc_main_fragment,
				container, false);
	}

	// Order matters here: show_return_layout must be found before the final doShowChoiceChange(0),
	// which sets its visibility.
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		shared = ApplicationModel.getInstalls().shared;
		headerView = view.findViewById(R.id.title_bar_layout);
		show_title_name0 = view.findViewById(R.id.show_title_name0);
		show_title_name1 = view.findViewById(R.id.show_title_name1);
		show_return = (ImageView) view.findViewById(R.id.show_return);
		// 绑定ViewPager
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// Every cast in this class assumes these two positions, 0 and 1.
		list = new ArrayList<ShowHomeSuperFragment>();
		list.add(new ShowBsrHomeZcHome1Fragment());
		list.add(new ShowDtList1Fragment());
		adapter = new ShowZcFragmentPagerAdapter(getChildFragmentManager(),
				list);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// A swipe updates the tabs here. A tab tap sets choicePosition before calling
				// setCurrentItem, so the onPageSelected it triggers arrives with the same position
				// and stops at the guard.
				doShowChoiceChange(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 绑定事件
		show_title_name0.setOnClickListener(listener);
		show_title_name1.setOnClickListener(listener);
		show_return_layout = view.findViewById(R.id.show_return_layout);
		show_return_layout.setOnClickListener(listener);

		show_setting_layout = view.findViewById(R.id.show_setting_layout);
		show_setting_layout.setOnClickListener(listener);

		// 头部layout
		doShowChoiceChange(0);
	}

	@Override
	public void doClickReflushData() {
		// Refreshes page 0 whichever page is current.
		super.doClickReflushData();
		((ShowBsrHomeZcHome1Fragment) list.get(0)).doClickReflushData();
	}

	/**
	 * 点击了当前的发现直接刷新数据
	 */
	public void doControlEvent() {
		// Tapping the already selected home tab again reloads only the visible page.
		if (choicePosition == 0) {
			((ShowBsrHomeZcHome1Fragment) list.get(choicePosition))
					.doReflushOne();
		} else if (choicePosition == 1) {
			((ShowDtList1Fragment) list.get(choicePosition)).doReflushOne();
		}
	}

	/**
	 * 关闭线程
	 */
	public void doClosedThread() {
		((ShowBsrHomeZcHome1Fragment) list.get(0)).doClosedThread();
	}

	/**
	 * 动态页面，发送动态事件
	 */
	public void doSendAddDtEvent() {
		// doAdjustCanOperator gates the whole action. The cast assumes the current page is the
		// dynamic list; on page 0 it throws, the exception is ignored, and the add screen still
		// opens.
		if (ShowFlagHelper.doAdjustCanOperator(context, shared)) {
			try {
				((ShowDtList1Fragment) list.get(choicePosition))
						.doInItChoicePosition();
			} catch (Exception e) {
			}
			context.startActivity(new Intent(context, ShowDtAddActivity.class));
		}
	}

	/**
	 * 设置头部选择
	 * 
	 * @param position
	 */
	private void doShowChoiceChange(int position) {
		// A repeated call with the current position does nothing, so the header state and
		// setCurrentItem run once per real change. For example, position 1 selects the second tab,
		// hides the search button with INVISIBLE so the header keeps its space, and moves the
		// pager to page 1.
		if (choicePosition != position) {
			choicePosition = position;
			if (position == 0) {
				show_return.setImageResource(R.drawable.nav_search);
				show_title_name0.setSelected(true);
				show_title_name1.setSelected(false);
				show_return_layout.setVisibility(View.VISIBLE);
			} else {
				show_title_name0.setSelected(false);
				show_title_name1.setSelected(true);
				show_return_layout.setVisibility(View.INVISIBLE);
			}
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detaching, the support Fragment's private child manager field is cleared by
			// reflection, so a later getChildFragmentManager call builds a new manager. A missing
			// or inaccessible field is rethrown unchecked.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputView() {
		try {
			InputMethodManager manager = ((InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE));
			// The keyboard is hidden only when the window's soft input mode is not STATE_HIDDEN
			// and some view holds focus. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
			// Any exception is swallowed.
			if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (getActivity().getCurrentFocus() != null)
					manager.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 加载城市列表
	 */
	private void doLoadCityList() {
		// Unset coordinates default to "0" and an unset account to an empty string. The progress
		// dialog opened here is closed by the handler on message -50 or -1.
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "0");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "0");
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			public void run() {
				cityList = ShowDataApplyHelpor.getInstalls()
						.doGetCurrrentCityList(
								handler,
								account,
								lat,
								lng,
								ApplicationModel.getInstalls().appVersion);
				// Index 1 is removed before index 0, so the second removal still hits the original
				// first entry; the list must hold at least two entries. An entry made from an
				// empty string and the "全部" label then goes to the front, so [A, B, C, D] becomes
				// [全部, C, D].
				if (cityList != null) {
					cityList.remove(1);
					cityList.remove(0);
					cityList.add(0, new ShowCityEntry("", "全部"));
					handler.sendEmptyMessage(-50);
				}
			}
		}.start();
	}

	// doLoadCityList opens this dialog and the handler closes it.
	private ProgressDialog pDialog = null;

}
