/*
 * Shows one illness in two switchable panels: a web page loaded from the startPage extra and a
 * list of sample cases fetched from the robot_doctor path. Intent extras supply the title, the
 * command string networkCmd and the page URL. networkCmd is sent as the request cmd and is also
 * used in parseResponse to pick out the matching reply. The web page loads on the first onStart
 * only, the case list loads on the first switch to the list panel only, and tapping a case opens
 * Activity_Robot_Detail with its title and id.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Robot_Ill_Detail extends BaseActivity{

	private boolean				isfirst			= true;			// 页面是否第一次打开
	/**
	 * Sent as the cmd of the sample request and compared, ignoring case, with the cmd of each
	 * reply. When the extra is absent it stays null, so equalsIgnoreCase never matches and no
	 * reply is parsed.
	 */
	private String				networkCmd;
	/**
	 * URL loaded into the web view on the first onStart. Null or empty means no page is loaded.
	 */
	private String				startPage;

	private Button				diagnose_bt;
	private Robot_Ill_Desc		robot_ill_desc;
	private Button				right_top_bt;
	private WebView				webview;

	private Robot_Sample		robot_sample;
	private Button				left_top_bt;
	private Block_Adapter		adapter;

	/**
	 * Five parallel lists with one entry per case, filled together in parseResponse, so index i
	 * refers to the same case in every list.
	 */
	private ArrayList<String>	iconArray;
	private ArrayList<String>	titleArray;
	private ArrayList<String>	descArray;
	private ArrayList<String>	appendixArray;
	private ArrayList<String>	idArray;
	private boolean				loadList		= true;			// 是否还需要加载案例
	private ListView			list;

	/**
	 * Created on first use by showLoading and then reused for every page load.
	 */
	private Dialog_Loading		loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robot_ill_detail);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);

		TextView titlebar_title_text = (TextView)findViewById(R.id.titlebar_title_text);
		// Without extras, the title keeps its layout text and networkCmd and startPage stay null,
		// which turns off both the page load and the case parsing.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			String title = bd.getString("title");
			if (title != null && !title.isEmpty()) {
				titlebar_title_text.setText(title);
			}
			networkCmd = bd.getString("networkCmd");
			startPage = bd.getString("startPage");
		}

		diagnose_bt = (Button)findViewById(R.id.diagnose_bt);
		diagnose_bt.setOnClickListener(this);

		robot_ill_desc = (Robot_Ill_Desc)findViewById(R.id.desc_layout);
		right_top_bt = (Button)robot_ill_desc.findViewById(R.id.right_top_bt);
		right_top_bt.setOnClickListener(this);

		// The web view belongs to the description panel, and every page load goes through it.
		webview = robot_ill_desc.webview;
		// Colour value 0 is fully transparent, so the panel's own background shows behind the
		// page.
		webview.setBackgroundColor(0);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);

		// 设置网页不使用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps navigation inside
				// this screen instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start, including taps on links, shows the same dialog instance again.
				showLoading();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loading.dismiss();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.dismiss();
				super.onPageFinished(view, url);
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The dialog closes at half progress, so the page is visible while the rest still
				// loads. onPageFinished then dismisses a dialog that is already hidden.
				if (progress >= 50) {
					loading.dismiss();
				}
				super.onProgressChanged(view, progress);
			}
		});

		// The sample panel holds the case list, and its left_top_bt switches back to the
		// description panel.
		robot_sample = (Robot_Sample)findViewById(R.id.sample_layout);
		left_top_bt = (Button)robot_sample.findViewById(R.id.left_top_bt);
		left_top_bt.setOnClickListener(this);

		iconArray = new ArrayList<String>();
		titleArray = new ArrayList<String>();
		appendixArray = new ArrayList<String>();
		descArray = new ArrayList<String>();
		idArray = new ArrayList<String>();

		list = robot_sample.list;
		// The adapter shares these list instances. parseResponse appends to them in place and then
		// notifies the adapter. idArray is not given to the adapter, but it must stay aligned by
		// index with titleArray.
		adapter = new Block_Adapter(this, iconArray, titleArray, appendixArray, descArray);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					view.getLastVisiblePosition();
					view.getCount();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Row n reads entry n-1 of the lists, so list rows are offset by one from the
				// arrays.
				String case_id = idArray.get(position - 1);
				String title = titleArray.get(position - 1);

				Intent intent = new Intent();
				intent.setClass(Activity_Robot_Ill_Detail.this, Activity_Robot_Detail.class);
				intent.putExtra("title", title);
				intent.putExtra("id", case_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * One dialog serves the whole activity. Touches outside it do not close it, and its cancel
	 * listener takes no action.
	 */
	public void showLoading() {
		if (loading == null) {
			loading = new Dialog_Loading(Activity_Robot_Ill_Detail.this);
			loading.setCanceledOnTouchOutside(false);
			loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {

				}
			});
		}
		loading.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// isfirst limits the start page load to the first onStart, so coming back from another
		// screen does not reload it.
		if (isfirst) {
			isfirst = false;
			if (startPage != null && !startPage.isEmpty()) {
				initWebStatus();
			}
		}
	}

	public void initWebStatus() {
		if (webview != null) {
			webview.loadUrl(startPage);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_bt) {
			finish();
		} else if (view.getId() == R.id.left_top_bt) {
			// Switching back to the description keeps the loaded list data as it is.
			robot_ill_desc.setVisibility(View.VISIBLE);
			robot_sample.setVisibility(View.GONE);
		} else if (view.getId() == R.id.right_top_bt) {
			robot_ill_desc.setVisibility(View.GONE);
			robot_sample.setVisibility(View.VISIBLE);
			// loadList is cleared before the request goes out, so repeated switches fetch the
			// cases only once, even when that reply brings no rows.
			if (loadList) {
				loadList = false;
				networkActionSample(networkCmd);
			}
		} else if (view.getId() == R.id.diagnose_bt) {
			// The diagnosis screen opens only when showLoginDialog returns true.
			if (showLoginDialog()) {
				Intent intent = new Intent();
				intent.setClass(this, Activity_Robot_Diagnose.class);
				intent.putExtra("title", "机器人大夫");
				startActivity(intent);
			}
		}
	}

	/**
	 * The cmd passed in is networkCmd, so the reply to this request is the one parseResponse
	 * accepts.
	 */
	public void networkActionSample(String cmd) {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", cmd));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		networkWithPost(pList, GlobalInfo.baseUrl + "robot_doctor/");
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		// The base class handles every reply first, and this override then acts only on replies
		// whose cmd equals networkCmd.
		super.parseResponse(json);
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase(networkCmd)) {
				JSONObject obj;
				if (json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					// A data object with at least one entry hides the empty marker. A missing or
					// empty data object shows it.
					if (data != null && data.length() > 0) {
						robot_sample.null_img.setVisibility(View.INVISIBLE);
						// Entries are looked up by the string keys "0" to data.length() - 1. For
						// three entries that is "0", "1" and "2", and an absent key is skipped.
						for (int i = 0; i < data.length(); i++) {
							if (data.has("" + i)) {
								obj = data.getJSONObject("" + i);
								if (obj != null) {
									// Missing fields default to the empty string, so each entry
									// still adds exactly one item to every list.
									String title = "";
									String appendix = "";
									String desc = "";
									String case_id = "";
									String status = "";
									if (obj.has("title")) {
										title = obj.getString("title");
									}
									if (obj.has("appendix")) {
										appendix = obj.getString("appendix");
									}
									if (obj.has("resp_abs")) {
										desc = obj.getString("resp_abs");
									}
									if (obj.has("case_id")) {
										case_id = obj.getString("case_id");
									}
									if (obj.has("status")) {
										status = obj.getString("status");
									}

									// The icon name is built from the status, for example
									// "status_img_3" for status "3", or "status_img_" when status
									// is missing. All five lists are appended together to keep
									// their indexes aligned.
									iconArray.add("status_img_" + status);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);
									idArray.add(case_id);
								}
							}
						}
						// New rows are added after the rows already shown, not in their place.
						adapter.notifyDataSetChanged();
					} else {
						robot_sample.null_img.setVisibility(View.VISIBLE);
					}
				} else {
					robot_sample.null_img.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
