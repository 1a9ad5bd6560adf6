/*
 * Displays one post's details with its likers' avatars and a paged comment list, and lets the user
 * comment, reply, like, delete or report the post. Requests run on plain threads or an AsyncTask
 * and call ShowDataDtApplyHelpor or ShowDataApplyHelpor with the shared handler and a message
 * code. handleMessage then updates views on the main thread, keyed by msg.what. Header clicks, and
 * clicks from the adapter and popup helper, also reach that handler as negative codes. The
 * isLoading flag and the single pDialog are shared across requests, so a new load, like, comment
 * or delete is ignored while one is marked in progress.
 */
package com.talvoria.actions.pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.swvl.widget.CircularImage;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshView.SimpleXRefreshListener;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowDtAccountEntry;
import com.talvoria.entry.ShowDtEntry;
import com.talvoria.helpor.ShowDtItemPopHelper;
import com.talvoria.helpor.ShowDtPlListAdapter;
import com.talvoria.helpor.ShowPhotoFoldScalePopHelpor;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ScrollListView;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowSpinnerHelpor;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// 动态详情
public class ShowDtDetailsActivity extends ShowModelActivity{
	
	/**
	 * Post being shown. It stays null until the detail request in doLoadEvent returns one, so
	 * photo clicks in getImageView test it first.
	 */
	private ShowDtEntry entry = null;
	private XRefreshView outView;
	private ScrollListView listView;
	private ShowDtPlListAdapter adapter;
	/**
	 * Next comment page to request. Each load advances it, so the first request asks
	 * for page 0 and leaves it at 1.
	 */
	private int pageIndex = 0;
	/**
	 * The like request also uses this size, always with page 0, and doShowDzView fills one of the
	 * six dzImageList slots per returned liker.
	 */
	private int pageSize = 6;
	/**
	 * Comments loaded so far, in page order. The adapter is given this same list, and list-click
	 * positions index into it to pick the reply target.
	 */
	private List<ShowDtAccountEntry> plList;
	/**
	 * Index into plList of the comment being replied to, or -1 for a top-level comment. It chooses
	 * the hint, the toast text and the reply-to account that is sent.
	 */
	private int choicePlitemPosition = -1;
	private ImageLoader imageLoader;
	private List<ShowCityEntry> reportList;
	private ShowSpinnerHelpor helpor;
	private String plContentStr;
	private View photoLayoutView;
	private View linkLayoutView;
	private EditText plcontentEditText;
	/**
	 * Reason picked in the report dialog, stored by the -81 branch just before doReportEvent sends
	 * it.
	 */
	private String reportContent = "";
	/**
	 * Location and account are read once from shared preferences in initView, as empty strings
	 * when nothing is stored. postID and toUserAccount come from the launching intent.
	 */
	private String lat;
	private String lng;
	private String account;
	private String postID;
	private String toUserAccount;
	/**
	 * Set before a request starts and cleared by the handler branch or onPostExecute that ends it.
	 * While it is set, refresh and load-more close their indicators at once.
	 */
	private boolean isLoading = false;
	private TextView ageTextView;
	private TextView mcTextView;
	private TextView dateTextView;
	private TextView schoolTextView;
	private TextView msgTextView;
	private TextView dzTextView;
	private TextView introduceTextView;
	private CircularImage imageView;
	private View msgView;
	private View dzView;
	private View dzViewLayout;
	private View moreView;
	private ImageView linkImageView;
	private TextView linkIntrodceTextView;
	private Resources resources;
	/**
	 * The three photo views of an image post, in display order. Each one opens the enlarged viewer
	 * at its own index.
	 */
	private List<ImageView> imgList;
	private ImageView near_person_tag_mc_image;
	private View baiscView;
	private ShowDtItemPopHelper dtItemPopHelper;
	private View zc_item_tag_mc_image_header;
	/**
	 * Created on the first photo click and reused after that.
	 */
	private ShowPhotoFoldScalePopHelpor foldScale1PopHelpor = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_dt_details_view);
		
		// initView must come first: addEvent starts the first load, and that load uses account,
		// postID and the views initView binds.
		initView();
		addEvent();
	}
	
	private void initView(){
		doSetTitleBar(true, "动态详情", false);
		
		baiscView = findViewById(R.id.title_bar_layout);
		
		helpor = new ShowSpinnerHelpor();
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");
		
		postID = getIntent().getStringExtra("FLAG_CHOICE_POSTID");
		toUserAccount = getIntent().getStringExtra("FLAG_CHOICE_POST_USERACCOUNT");
		
		ageTextView = (TextView) findViewById(R.id.dt_list_item_age);
		mcTextView = (TextView) findViewById(R.id.dt_list_item_mc);
		dateTextView = (TextView) findViewById(R.id.dt_list_item_date2dis);
		schoolTextView = (TextView) findViewById(R.id.dt_list_item_school);
		 msgTextView = (TextView) findViewById(R.id.dt_list_item_msg_count);
		 dzTextView = (TextView) findViewById(R.id.dt_list_item_dz_count);
		introduceTextView = (TextView) findViewById(R.id.dt_list_item_introduce);
		imageView = (CircularImage) findViewById(R.id.dt_list_item_img);
		msgView = findViewById(R.id.dt_list_item_msg_layout);
		dzView = findViewById(R.id.dt_list_item_dz);
		dzViewLayout = findViewById(R.id.dt_list_item_dz_layout);
		moreView = findViewById(R.id.dt_list_item_more);
		photoLayoutView = findViewById(R.id.dt_list_item_photo_view);
		linkLayoutView = findViewById(R.id.dt_list_item_link_view);
		linkImageView = (ImageView) findViewById(R.id.dt_list_item_link_img);
		linkIntrodceTextView = (TextView) findViewById(R.id.dt_list_item_link_introduce);
		imgList = new ArrayList<ImageView>();
		// The indices 0 to 2 are what get passed to the photo viewer, so each must match that
		// view's position in entry.getImgs().
		imgList.add(getImageView(R.id.imageView1,0));
		imgList.add(getImageView(R.id.imageView2,1));
		imgList.add(getImageView(R.id.imageView3,2));
		near_person_tag_mc_image = (ImageView) findViewById(R.id.near_person_tag_mc_image);
		resources = getResources();
		
		imageLoader = ImageLoader.getInstance();
		
		// The popup gets the shared handler, so whatever it sends is handled in handleMessage
		// alongside the network results.
		dtItemPopHelper = new ShowDtItemPopHelper(context, handler);
		
		zc_item_tag_mc_image_header = findViewById(R.id.zc_item_tag_mc_image_header);
	}
	
	private void addEvent(){
		plcontentEditText = (EditText) findViewById(R.id.dt_details_pl_edit);
		// The like row and its six avatar slots are bound before the first load, because
		// doShowDzView uses them once the detail arrives.
		dzLayoutView = findViewById(R.id.dt_details_gz_layout);
		dzImageList = new ArrayList<CircularImage>();
		dzImageList.add((CircularImage) findViewById(R.id.imageView11));
		dzImageList.add((CircularImage) findViewById(R.id.imageView12));
		dzImageList.add((CircularImage) findViewById(R.id.imageView13));
		dzImageList.add((CircularImage) findViewById(R.id.imageView14));
		dzImageList.add((CircularImage) findViewById(R.id.imageView15));
		dzImageList.add((CircularImage) findViewById(R.id.imageView16));
		
		listView = (ScrollListView) findViewById(R.id.listView);
		// The adapter shares the handler. The -40 branch reads msg.arg1 as a position in plList
		// and opens that commenter's profile.
		adapter = new ShowDtPlListAdapter(context, handler);
		listView.setAdapter(adapter);
		
		
		outView = (XRefreshView) findViewById(R.id.custom_view);
	    // Auto refresh is off because doLoadEvent is called directly at the end of this setup.
	    outView.setAutoRefresh(false);
	    outView.setPullRefreshEnable(true);
		outView.setPullLoadEnable(true);
	    // 设置刷新完成以后，headerview固定的时间
		outView.setPinnedTime(500);   
		outView.setXRefreshViewListener(new SimpleXRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A refresh during another request just closes the header. Otherwise paging
				// restarts at 0 and the detail, likes and first comment page are reloaded.
				if (isLoading) {
					 outView.stopRefresh();
				}else {
					pageIndex = 0;
					doLoadEvent();
				}
			
			}
			
			@Override
			public void onLoadMore(boolean isSlience) {
				 // Load-more goes through MyPlAsyncTask. isLoadMore tells onPostExecute to close
				 // the footer.
				 if (!isLoading) {
					 isLoadMore = true;
					 new MyPlAsyncTask().execute();
				}else {
					outView.stopLoadMore();
				}
			}
		});
		doLoadEvent();
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// The clicked position becomes the reply target, so the next send passes that
				// comment's account, and the hint names its author.
				choicePlitemPosition = position;
				plcontentEditText.setFocusable(true);
				plcontentEditText.setFocusableInTouchMode(true);
				plcontentEditText.setHint("回复:"+plList.get(choicePlitemPosition).getNickname());
				showSoftInputView(plcontentEditText);
				plcontentEditText.requestFocus();
			    plcontentEditText.findFocus(); 		
			}
		});
		
		plcontentEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box itself switches back to a top-level comment.
				choicePlitemPosition = -1;
				plcontentEditText.setHint("评论...");
				showSoftInputView(plcontentEditText);
			}
		});
	}
	/**
	 * Finds a photo view and gives it a click that opens the scaled photo viewer over the title
	 * bar at the given index. Clicks before the post has loaded do nothing.
	 */
	private ImageView getImageView(int id,final int position){
		ImageView imageView = (ImageView) findViewById(id);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (foldScale1PopHelpor == null) {
					foldScale1PopHelpor = new ShowPhotoFoldScalePopHelpor();
				}
				
				if (entry != null) {
					foldScale1PopHelpor.doShowPopWindowUrl(context, baiscView, entry.getImgs(), position);
				}
			}
		});
		return imageView;
	}
	/**
	 * Fetches the post detail on one background thread and, only if that succeeds, the first like
	 * page and the comment page at pageIndex. The comments arrive as message 0, which draws the
	 * header and fills the list. pageIndex++ runs on this thread, so after a refresh from 0 the
	 * next load-more asks for page 1. A null result sends nothing from here, which leaves branches
	 * such as -1 or -3 to dismiss the dialog and clear isLoading.
	 */
	private void doLoadEvent(){
		
		if (!isLoading) {
			isLoading = true;
			pDialog = ProgressDialog.show(context, "", "数据加载中...");
			
			new Thread() {

				@Override
				public void run() {
					
					entry = ShowDataDtApplyHelpor.getInstalls().dogetPostDetail(handler, account, lat, lng, postID, appVersion);
					
					if (entry != null) {
						// dzList is written off the main thread and read later by doShowDzView,
						// once the 0 or -3 branch draws the header.
						dzList = ShowDataDtApplyHelpor.getInstalls().dogetPostLikeList(handler, account, postID, 0, pageSize, appVersion,2);
						List<ShowDtAccountEntry> newPlList = ShowDataDtApplyHelpor.getInstalls().dogetPosCommentList(handler, account, postID, pageIndex++, pageSize, appVersion,3);
						if (newPlList != null) {
							handler.obtainMessage(0, newPlList).sendToTarget();
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * Appends the next comment page to plList on a background thread and posts 11 so the handler
	 * rebinds the adapter.
	 */
	private void doLoadMorePlListss(){
		if (!isLoading) {
			isLoading = true;
			
			new Thread() {

				@Override
				public void run() {
					List<ShowDtAccountEntry> subplList = ShowDataDtApplyHelpor.getInstalls().dogetPosCommentList(handler, account, postID, pageIndex++, pageSize, appVersion,11);
					
					if (subplList != null) {
						if (plList == null) {
							plList = subplList;
						}else {
							plList.addAll(subplList);
						}
						handler.sendEmptyMessage(11);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Fills the header from entry, so entry must be non-null; it is called only from the 0 and -3
	 * branches. Click listeners are set again on each call and replace the previous ones.
	 */
	private void doShowHeaderContent(){
		ageTextView.setText(entry.getAge());
		
		
		String sex_str = entry.getSex();
		Drawable left;
		// Sex "1" gives the male icon and background; any other value, null included, gives the
		// female ones.
		if ("1".equals(sex_str)) {
			 left = resources.getDrawable(R.drawable.bsr_sex_nan);
			ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_na);
		}else {
			 left = resources.getDrawable(R.drawable.bsr_sex_nv);
			ageTextView.setBackgroundResource(R.drawable.bsr_home_zc_nv);
		}
		
		ageTextView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
		mcTextView.setText(entry.getNickname());
	
		dateTextView.setText(entry.getTime()+"  "+entry.getDistance());
		
	
		String offensite = entry.getOffenSite();
		if (StringUtils.empty(offensite)) {
			schoolTextView.setVisibility(View.GONE);
		}else {
			schoolTextView.setVisibility(View.VISIBLE);
			schoolTextView.setText(offensite);
		}
		introduceTextView.setText(entry.getContent());
		
		
		String cardUrlStr = entry.getIdentificationImg();
		// With no identification image the badge is invisible and tagged "-1". With one, the extra
		// header mark shows only when the URL ends with ident_1.png.
		if (StringUtils.empty(cardUrlStr)) {
			zc_item_tag_mc_image_header.setVisibility(View.GONE);
			near_person_tag_mc_image.setVisibility(View.INVISIBLE);
			near_person_tag_mc_image.setTag("-1");
		}else {
			near_person_tag_mc_image.setVisibility(View.VISIBLE);
			near_person_tag_mc_image.setTag(cardUrlStr);
			imageLoader.displayImage(cardUrlStr, near_person_tag_mc_image);
			
			if (cardUrlStr.endsWith("ident_1.png")) {
				zc_item_tag_mc_image_header.setVisibility(View.VISIBLE);
			}else {
				zc_item_tag_mc_image_header.setVisibility(View.GONE);
			}
		}
		
		
		
		
		
		// When HaveLike is "1" the like controls are disabled, so the -22 like request can't be
		// sent again from here.
		if ("1".equals(entry.getHaveLike())) {
			dzView.setEnabled(false);
			dzViewLayout.setEnabled(false);
		}else {
			dzView.setEnabled(true);
			dzViewLayout.setEnabled(true);
		}
		
		String urlStr = entry.getAvatar();
		imageView.setTag(urlStr);
		imageLoader.displayImage(urlStr, imageView, ImageLoadOptions.getDefaultOptions());
		msgTextView.setText(entry.getCommitNum());
		dzTextView.setText(entry.getLikeNum());
		
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends -20, which opens the author's profile using entry.getAccount().
				handler.sendEmptyMessage(-20);
			}
		});
		
		msgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(-21);
			}
		});
		
		dzViewLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(-22);
			}
		});
		
		moreView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The popup is told whether the post belongs to the current user, which is the
				// case when getOwn equals "1".
				dtItemPopHelper.doShowPopWindow(v, "1".equals(entry.getOwn()));
			}
		});
		
		// Type "0" is a photo post. Any other type shows the link card, whose tap sends -23 to
		// open the activity identified by getActivityID.
		if ("0".equals(entry.getType())) {
			photoLayoutView.setVisibility(View.VISIBLE);
			linkLayoutView.setVisibility(View.GONE);
			List<String> imgs = entry.getImgs();
			if (imgs.size()>0) {
				// Slots 1 and 2 are hidden first, so fewer images leave no stale pictures. For
				// example, two images show slots 0 and 1 and leave slot 2 invisible. With zero
				// images nothing here changes.
				imgList.get(1).setVisibility(View.INVISIBLE);
				imgList.get(2).setVisibility(View.INVISIBLE);
				for (int i = 0; i < imgs.size(); i++) {
					imgList.get(i).setVisibility(View.VISIBLE);
					imgList.get(i).setTag(imgs.get(i));
					imageLoader.displayImage(imgs.get(i), imgList.get(i), ImageLoadOptions.getHeadOptions());
				}
			}
		}else {
			photoLayoutView.setVisibility(View.GONE);
			linkLayoutView.setVisibility(View.VISIBLE);
			linkImageView.setTag(entry.getImgActivity());
			imageLoader.displayImage(entry.getImgActivity(), linkImageView, ImageLoadOptions.getHeadOptions());
			linkIntrodceTextView.setText(entry.getActivityDes());
			
			linkLayoutView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(-23);
				}
			});
		}
		
		doShowDzView();
	
	}
	
	private View dzLayoutView;
	private List<CircularImage> dzImageList;
	private List<ShowDtAccountEntry> dzList;
	/**
	 * Shows one avatar per liker, in order, and hides the whole row when the list is null or
	 * empty. Slots past dzList.size() keep whatever visibility they had.
	 */
	private void doShowDzView(){
		
		if (dzList != null && dzList.size()!=0) {
			dzLayoutView.setVisibility(View.VISIBLE);
			for (int i = 0; i < dzList.size(); i++) {
				dzImageList.get(i).setVisibility(View.VISIBLE);
				imageLoader.displayImage(dzList.get(i).getAvatar(), dzImageList.get(i), ImageLoadOptions.getHeadOptions());
			}
		}else {
			dzLayoutView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes the clicked View and dispatches on its id: send a comment, or open the like list.
	 */
	public void doOnClickEvent(View view){
		switch (view.getId()) {
		case R.id.dt_details_pl_send:		// 发送评论
			doShowSendPlEvent(view);
			break;
		case R.id.dt_details_gz_layout:		// 点赞列表
			
			// Passes postID under the same extra key this activity reads for its own post.
			Intent dzIntent = new Intent(context, ShowDtDzListActivity.class);
			dzIntent.putExtra("FLAG_CHOICE_POSTID", postID);
			startActivity(dzIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the trimmed box text as a comment, or as a reply when choicePlitemPosition points into
	 * plList. Empty input shows a toast and re-enables the button and isLoading. Otherwise the
	 * request runs on a thread with code 5, and the handler's 5 and -5 branches end it.
	 */
	private void doShowSendPlEvent(View view){
		hideSoftInputView();
		if(!isLoading){
		
			view.setEnabled(false);	
			isLoading = true;
			plContentStr = plcontentEditText.getText().toString().trim();
			if (StringUtils.empty(plContentStr)) {
				ShowFlagHelper.doShortToast(context, "请输入评论内容");
				view.setEnabled(true);
				isLoading = false;
			} else {
				pDialog = ProgressDialog.show(context, "", "数据正在提交中...");
				view.setEnabled(true);
				new Thread() {

					@Override
					public void run() {
						if (choicePlitemPosition == -1) {
							// A top-level comment sends an empty reply-to account; a reply sends
							// the chosen comment's author account.
							ShowDataDtApplyHelpor.getInstalls().docommentPost(handler, account, postID, plContentStr, "", appVersion,5);
						}else {
							ShowDataDtApplyHelpor.getInstalls().docommentPost(handler, account, postID, plContentStr, plList.get(choicePlitemPosition).getAccount(), appVersion,5);
						}
						
					}
				}.start();
			}
		}
	}
	
	/**
	 * Runs on the main thread and is where results of background requests and forwarded clicks
	 * change the UI. Branches that end a request dismiss pDialog and clear isLoading, so they
	 * assume a request showed it first.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what ==-1) {
				pDialog.dismiss();
				isLoading = false;
				outView.stopRefresh();
				// General failure: stops the refresh header and shows a dialog built with this
				// handler. The -200 branch finishes the activity.
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), handler);
			}else if (msg.what ==-200) {
				finish();
			}else if (msg.what ==-2) {
			
			}else if (msg.what ==-3) {
				pDialog.dismiss();
				isLoading = false;
				outView.stopRefresh();
				// Draws the header but leaves the comment list as it was.
				doShowHeaderContent();
			
			}else if (msg.what ==0) {
			
				pDialog.dismiss();
				isLoading = false;
				outView.stopRefresh();
				doShowHeaderContent();
				// Message 0 carries a first comment page, and plList is replaced rather than
				// appended, so a refresh starts the list over.
				plList = (List<ShowDtAccountEntry>) msg.obj;
				adapter.setList(plList);
				adapter.notifyDataSetChanged();
			}else if (msg.what ==-5) {
				pDialog.dismiss();
				isLoading = false;
				if (choicePlitemPosition == -1) {
					ShowFlagHelper.doShortToast(context, "评论失败！"+msg.obj.toString());
				}else {
					ShowFlagHelper.doShortToast(context, "回复失败！"+msg.obj.toString());
				}
				
				
			}else if (msg.what ==5) {
				pDialog.dismiss();
				isLoading = false;
				plcontentEditText.setText("");
				if (choicePlitemPosition == -1) {
					ShowFlagHelper.doShortToast(context, "评论成功！");
				}else {
					ShowFlagHelper.doShortToast(context, "回复成功！");
				}
				choicePlitemPosition = -1;
				plcontentEditText.setHint("评论...");
				// isLoading is cleared before startRefresh, so the busy check in the refresh
				// listener doesn't block the reload that brings in the new comment and counts.
				outView.startRefresh();
			}else if (msg.what ==-6) {
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(context, "点赞失败！"+msg.obj.toString());
			}else if (msg.what ==6) {
				pDialog.dismiss();
				isLoading = false;
				// A successful like refreshes the whole page, so the count, like state and avatars
				// are reloaded.
				outView.startRefresh();
			}else if (msg.what ==-11) {
			
			
			}else if (msg.what ==11) {
				
				// Rebinds the adapter after plList has grown by a page.
				adapter.setList(plList);
				adapter.notifyDataSetChanged();
			}else if (msg.what ==-20) {
				Intent intent = new Intent(context,ShowBsrPersonInforActivity.class);
				intent.putExtra("FLAG_PERSON_ID", entry.getAccount());
				startActivity(intent);
				
			}else if (msg.what ==-21) {
				// The header's comment icon focuses the box for a top-level comment and clears any
				// reply target.
				choicePlitemPosition = -1;
				plcontentEditText.setFocusable(true);
				plcontentEditText.setFocusableInTouchMode(true);
				plcontentEditText.requestFocus();
			    plcontentEditText.findFocus(); 		
			    showSoftInputView(plcontentEditText);
			    plcontentEditText.setHint("评论...");
			}else if (msg.what ==-22) {
				doShowDzEvent();
			}else if (msg.what ==-30) {
				
				doDeleteDtEvent();
				
			}else if (msg.what ==-7) {
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(context, msg.obj.toString());
			}else if (msg.what ==7) {
				pDialog.dismiss();
				isLoading = false;
				ShowFlagHelper.doShortToast(context, "动态删除成功");
				finish();
			}else if (msg.what ==-31) {
				// Reporting takes steps: -31 loads the reasons, 80 shows them in a dialog that
				// answers with -81, and -81 sends the chosen reason.
				doLoadReportContent();
			}else if (msg.what ==-40) {
				Intent intent = new Intent(context,ShowBsrPersonInforActivity.class);
				// msg.arg1 is a position in plList, supplied by the adapter.
				intent.putExtra("FLAG_PERSON_ID", plList.get(msg.arg1).getAccount());
				startActivity(intent);
			}else if (msg.what ==80) {
				pDialog.dismiss();
				helpor.doShowAlertDialog(context, "举报理由", reportList, handler, -81);
			}else if (msg.what ==-81) {
				reportContent = msg.obj.toString(); 
				doReportEvent();
			}else if (msg.what ==-85 || msg.what ==-80) {
				pDialog.dismiss();
				// Both report failures, -80 while loading reasons and -85 while sending, close the
				// dialog and show the message. Neither touches isLoading.
				ShowDtDetailsActivity.doColsedDialog(context, ""+msg.obj.toString(), null);
			}else if (msg.what ==85) {
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "举报成功！" );
			}else if (msg.what ==-23) {
				
				Intent intent = new Intent(context,ShowBsrHomeZcAllDetailActivity.class);
				intent.putExtra("FLAG_CHOICE_ACTIVITYID", entry.getActivityID());
				intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Sends a like on a thread with code 6. The 6 branch then refreshes the page and -6 shows the
	 * error.
	 */
	private void doShowDzEvent(){
		if (!isLoading) {
			isLoading = true;
			pDialog = ProgressDialog.show(context, "", "数据正在提交中...");
			new Thread() {

				@Override
				public void run() {
					ShowDataDtApplyHelpor.getInstalls().dolikePost(handler, account, postID, appVersion,6);
				}
			}.start();
		}
		
	}
	
	/**
	 * Not guarded by isLoading. Loads the report reasons into reportList and posts 80 when the
	 * list is non-null.
	 */
	private void doLoadReportContent(){
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {

			@Override
			public void run() {
				reportList = ShowDataApplyHelpor.getInstalls().doGetReportContentList(handler, account, appVersion,-80);
				if (reportList != null) {
					handler.sendEmptyMessage(80);
				}
			}
		}.start();
	}
	
	/**
	 * Reports the post's author, entry.getAccount(), with reportContent and posts 85 when the call
	 * returns true.
	 */
	private void doReportEvent(){
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {

			@Override
			public void run() {
				boolean isOk = ShowDataApplyHelpor.getInstalls().doReportUser(handler, account, entry.getAccount(), reportContent, appVersion,-85);
				if (isOk) {
					handler.sendEmptyMessage(85);
				}
			}
		}.start();
	}
	
	/**
	 * Deletes the post with code 7. The 7 branch shows a toast and finishes the activity; -7 shows
	 * the error text.
	 */
	private void doDeleteDtEvent(){
		if (!isLoading) {
			isLoading = true;
			pDialog = ProgressDialog.show(context, "", "数据正在提交中...");
			new Thread() {

				@Override
				public void run() {
					ShowDataDtApplyHelpor.getInstalls().dodeletePost(handler, account, postID, appVersion,7);
				}
			}.start();
		}
	}
	
	
	/**
	 * Only one progress dialog is tracked, and each new request overwrites this field.
	 */
	private ProgressDialog pDialog = null;
	
	private boolean isLoadMore = false;
	/**
	 * Loads the comment page at pageIndex without advancing it in the background. onPostExecute
	 * advances it only when a page came back, so a failed load retries the same page. Example:
	 * after the first load pageIndex is 1; load-more asks for page 1, appends it, and leaves
	 * pageIndex at 2.
	 */
	private class MyPlAsyncTask extends AsyncTask<Void, Void, List<ShowDtAccountEntry>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the main thread before the background work starts.
			isLoading = true;
		}

		@Override
		protected List<ShowDtAccountEntry> doInBackground(Void... params) {
			return ShowDataDtApplyHelpor.getInstalls().dogetPosCommentList(handler, account, postID, pageIndex, pageSize, appVersion,11);
		}
		
		
		@Override
		protected void onPostExecute(List<ShowDtAccountEntry> result) {
			super.onPostExecute(result);
			// Only a load-more from the footer closes it; the reload started by onActivityResult
			// leaves isLoadMore false.
			if (isLoadMore) {
				outView.setLoadComplete(true);;
			}
			isLoadMore = false;
			isLoading = false;
			if (result != null) {
				pageIndex++;
				if (plList == null) {
					plList = result;
				}else {
					plList.addAll(result);;
				}
				handler.sendEmptyMessage(11);
			}
		}
	};

	
	
	@Override
	protected void onActivityResult(int reqCode, int respCode, Intent data) {
		super.onActivityResult(reqCode, respCode, data);
		// Request code 11 with RESULT_OK drops the loaded comments and reloads them from page 0
		// through MyPlAsyncTask. With plList null, the first page becomes the list; the header
		// isn't fetched again.
		if (reqCode == 11 && respCode == Activity.RESULT_OK) {
			plList = null;
			pageIndex = 0;
			new MyPlAsyncTask().execute();
		}
	}
	
	
	
}
