/*
 * Lists the user's own robot doctor records, page by page, below a header built from Season_Bg.
 * Each request asks the user path for ten records, starting at the number already loaded.
 * parseResponse appends the reply to parallel lists that the adapter reads. When a scroll comes to
 * rest on the last row, the next page is requested, until the total reported in total_num is
 * reached. The first page is requested on the first onStart, and tapping a record opens
 * Activity_Robot_Diagnose_Result with its title and id.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.litesuits.http.data.NameValuePair;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Robot_Mine extends BaseActivity {

	private boolean				isfirst				= true;
	private Block_Adapter		adapter;

	private ListView			list;

	/**
	 * Parallel lists filled together in parseResponse. The size of titleArray also serves as the
	 * start index of the next page request.
	 */
	private ArrayList<String>	iconArray;

	private ArrayList<String>	titleArray;
	private ArrayList<String>	descArray;
	private ArrayList<String>	appendixArray;
	private ArrayList<String>	idArray;
	/**
	 * Set once the loaded count reaches total_num. After that, scrolling to the end sends no more
	 * requests.
	 */
	private boolean				isLast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_homepage);
		initView();
	}

	private void initView() {
		TextView titlebar_title_text = (TextView)findViewById(R.id.titlebar_title_text);
		titlebar_title_text.setText("我的机大夫");
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);

		iconArray = new ArrayList<String>();
		titleArray = new ArrayList<String>();
		appendixArray = new ArrayList<String>();
		descArray = new ArrayList<String>();
		idArray = new ArrayList<String>();

		list = (ListView)findViewById(R.id.list);
		LinearLayout headview = new LinearLayout(this, null);
		headview.setOrientation(LinearLayout.VERTICAL);
		Season_Bg bg = new Season_Bg(this, null);
		headview.addView(bg);
		// The background image is fetched only when GlobalInfo.bg_img is non-empty. Otherwise the
		// header keeps the default look of Season_Bg.
		if (GlobalInfo.bg_img != null && !GlobalInfo.bg_img.isEmpty()) {
			showInfoIconImage(GlobalInfo.bg_img, bg.bg_img);
		}

		// The header is added before setAdapter and marked as not selectable. It takes list
		// position 0, which is why the click handler subtracts one.
		list.addHeaderView(headview, null, false);
		adapter = new Block_Adapter(this, iconArray, titleArray, appendixArray, descArray);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int position = view.getLastVisiblePosition();
					int count = view.getCount();
					// getCount() includes the header. The next page is requested only when the
					// last row is visible, isLast is still false and no page is on its way.
					if (position == count - 1 && !isLast && !isLoading) {
						networkAction();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The size check keeps a tap from reading past the loaded data. Row 1 maps to
				// index 0.
				if (idArray.size() > position - 1) {
					String id = idArray.get(position - 1);
					String title = titleArray.get(position - 1);

					Intent intent = new Intent();
					intent.setClass(Activity_Robot_Mine.this, Activity_Robot_Diagnose_Result.class);
					intent.putExtra("title", title);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only the first onStart loads page one. Later pages come from scrolling.
		if (isfirst) {
			isfirst = false;
			networkAction();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_bt) {
			finish();
		}
	}

	private void networkAction() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "my_robot_doctor"));
		// start_index is the number of records already held, for example 20 after two full pages,
		// and req_num asks for ten more.
		pList.add(new NameValuePair("start_index", titleArray.size() + ""));
		pList.add(new NameValuePair("req_num", 10 + ""));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("my_robot_doctor")) {
				JSONObject obj;
				if (json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					if (data != null && data.length() > 0) {
						// Entries sit under keys "0" to data.length() - 1, and absent keys are
						// skipped. Missing fields become empty strings, so the lists stay the same
						// length.
						for (int i = 0; i < data.length(); i++) {
							if (data.has("" + i)) {
								obj = data.getJSONObject("" + i);
								if (obj != null) {
									String title = "";
									String appendix = "";
									String desc = "";
									String id = "";
									String status = "";
									if (obj.has("title")) {
										title = obj.getString("title");
									}
									if (obj.has("appendix")) {
										appendix = obj.getString("appendix");
									}
									if (obj.has("abstract")) {
										desc = obj.getString("abstract");
									}
									if (obj.has("id")) {
										id = obj.getString("id");
									}
									if (obj.has("status")) {
										status = obj.getString("status");
									}

									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);
									idArray.add(id);
									// The icon name is "status_img_" followed by the status, for
									// example "status_img_1".
									iconArray.add("status_img_" + status);
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
				// total_num is read as an integer. With 25 records, pages of 10, 10 and 5 bring
				// the size to 25 and set isLast. A value that is not a number makes
				// Integer.valueOf throw NumberFormatException.
				if (json.has("total_num")) {
					String total_num = json.getString("total_num");
					if (titleArray.size() >= Integer.valueOf(total_num)) {
						isLast = true;
					}
				}
			}
		}
	}

	/**
	 * Loads url into icon through the shared ImageLoader instance. The single features_bg drawable
	 * covers the loading, empty URL and failure states.
	 */
	public void showInfoIconImage(String url, ImageView icon) {
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.features_bg)
		// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.features_bg)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.features_bg)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在磁盘中
				.considerExifParams(true)
				// 是否考虑图片的EXIF信息（如旋转方向）
				.build();// 构建完成

		ImageLoader.getInstance().displayImage(url, icon, options);
	}
}
