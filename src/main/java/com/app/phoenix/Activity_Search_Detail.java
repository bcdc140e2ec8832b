/*
 * Runs a keyword search and shows the results in one list, split into three groups that a header
 * row switches between. onStart sends the first "search" request once. parseResponse fills three
 * sets of parallel group lists and the header counts, and initValue copies the chosen group into
 * the display lists handed to Block_Adapter. A header tap calls back into initValue with the new
 * index and total, and stopping at the bottom of the list asks for the next page of that group.
 * Tapping a row opens a web view or a course screen, and an empty result offers to ask a question
 * instead.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import plugins.webview.Scene_WebView_Root;

/**
 * The header and the quit dialog report back through their Delegate interfaces, so tab taps and
 * dialog buttons drive this screen.
 */
public class Activity_Search_Detail extends BaseActivity implements Search_Detail_Header.Delegate, Dialog_Quit.Delegate{

	private Search_Detail_Header search_header;
	private Block_Adapter adapter;
	private ListView list;
	/**
	 * Index of the shown group, starting at 0. Group 0 uses the ywbd lists and diagnose requests,
	 * 1 the wkt lists and course requests, and 2 the other lists and article requests.
	 */
	private int currentPosition;
	private String searchKey;
	/**
	 * Set when the shown list holds at least as many rows as currentCount; while it is set,
	 * reaching the bottom sends no request.
	 */
	private boolean isLast;
	/**
	 * Total row count of the shown group, compared with titleArray's size. After the first search
	 * it is the ywbd total, and each header tap replaces it with the tapped group's total.
	 */
	private int currentCount;
	/**
	 * Guards the first search in onStart, which runs every time the screen becomes visible again.
	 * parseResponse appends to the group lists without clearing them, so a second "search" reply
	 * would add every row twice.
	 */
	private boolean isfirst = true;
	
	/**
	 * Display lists: entry i of each list is one field of row i, so all of them must grow and
	 * shrink together. initValue clears and refills these same objects rather than creating new
	 * ones, so the lists handed to Block_Adapter stay the ones being changed.
	 */
	private ArrayList<String> iconArray;
	private ArrayList<String> titleArray;
	private ArrayList<String> appendixArray;
	private ArrayList<String> descArray;
	private ArrayList<String> urlArray;
	private ArrayList<String> idArray;
	private ArrayList<String> sourceArray;
	/**
	 * Rows from the "diagnoses" part of the reply, stored in the same parallel order as the
	 * display lists.
	 */
	private ArrayList<String> ywbd_iconArray;
	private ArrayList<String> ywbd_titleArray;
	private ArrayList<String> ywbd_appendixArray;
	private ArrayList<String> ywbd_descArray;
	private ArrayList<String> ywbd_urlArray;
	private ArrayList<String> ywbd_idArray;
	private ArrayList<String> ywbd_sourceArray;
	/**
	 * Rows from "courses". This group keeps no url or source, so urlArray and sourceArray stay
	 * empty while it is shown.
	 */
	private ArrayList<String> wkt_iconArray;
	private ArrayList<String> wkt_titleArray;
	private ArrayList<String> wkt_appendixArray;
	private ArrayList<String> wkt_descArray;
	private ArrayList<String> wkt_idArray;
	/**
	 * Rows from "articles", with the same seven fields as the ywbd group.
	 */
	private ArrayList<String> other_iconArray;
	private ArrayList<String> other_titleArray;
	private ArrayList<String> other_appendixArray;
	private ArrayList<String> other_descArray;
	private ArrayList<String> other_urlArray;
	private ArrayList<String> other_idArray;
	private ArrayList<String> other_sourceArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_detail);
		initView();
	}

	private void initView(){
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		TextView titlebar_title_text = (TextView)findViewById(R.id.titlebar_title_text);
		
		// A missing or empty key leaves the default title and also stops onStart from sending any
		// search.
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			searchKey = bd.getString("searchKey");
			if(searchKey != null && !searchKey.isEmpty()){
				titlebar_title_text.setText(searchKey);
			}
		}
		
		iconArray = new ArrayList<String>();
		titleArray = new ArrayList<String>();
		appendixArray = new ArrayList<String>();
		descArray = new ArrayList<String>();
		urlArray = new ArrayList<String>();
		idArray = new ArrayList<String>();
		sourceArray = new ArrayList<String>();
		
		ywbd_iconArray = new ArrayList<String>();
		ywbd_titleArray = new ArrayList<String>();
		ywbd_appendixArray = new ArrayList<String>();
		ywbd_descArray = new ArrayList<String>();
		ywbd_urlArray = new ArrayList<String>();
		ywbd_idArray = new ArrayList<String>();
		ywbd_sourceArray = new ArrayList<String>();
		
		wkt_iconArray = new ArrayList<String>();
		wkt_titleArray = new ArrayList<String>();
		wkt_appendixArray = new ArrayList<String>();
		wkt_descArray = new ArrayList<String>();
		wkt_idArray = new ArrayList<String>();
		
		other_iconArray = new ArrayList<String>();
		other_titleArray = new ArrayList<String>();
		other_appendixArray = new ArrayList<String>();
		other_descArray = new ArrayList<String>();
		other_urlArray = new ArrayList<String>();
		other_idArray = new ArrayList<String>();
		other_sourceArray = new ArrayList<String>();
		
		list = (ListView) findViewById(R.id.list);
		// The header is added as not selectable, so it takes list position 0 and every data row
		// sits one position lower, which the click handler offsets. Setting delegate lets header
		// taps reach callBack_SearchDetailHeaderPressed.
		search_header = new Search_Detail_Header(this,null);
		list.addHeaderView(search_header,null,false);
		search_header.delegate = this;
		adapter = new Block_Adapter(this,iconArray,titleArray,appendixArray,descArray);
		list.setAdapter(adapter);
		// Paging triggers only when scrolling stops with the last row visible. getCount includes
		// the header, so with the header plus 10 rows the last position is 10.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					if(view.getLastVisiblePosition() == view.getCount()-1) {
						// While a page is on its way, resting at the bottom again asks for nothing.
						if(!isLast && !isLoading){
							// The cmd names the shown group, and parseResponse takes a more-reply
							// only if its cmd matches the group still shown.
							if(currentPosition == 0){
								networkActionMore("search_more_diagnose");
							}else if(currentPosition == 1){
								networkActionMore("search_more_course");
							}else if(currentPosition == 2){
								networkActionMore("search_more_article");
							}
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position includes the header row, hence the -1 offset
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				if(currentPosition == 0){
					// The size check ignores taps past the loaded rows: a tap at position 11 with
					// 10 rows gives index 10, and 10 > 10 fails.
					if(urlArray.size() > position-1){
						Intent intent = new Intent();
						intent.setClass(Activity_Search_Detail.this, Scene_WebView_Root.class);
						intent.putExtra("title", titleArray.get(position-1));
						intent.putExtra("startPage", urlArray.get(position-1));
						intent.putExtra("source_id",idArray.get(position-1));
						intent.putExtra("source_type",sourceArray.get(position-1));
						startActivity(intent);
					}
				}else if(currentPosition == 1){
					// Course rows open by id alone because that group stores no url or source.
					if(idArray.size() > position-1){
						Intent intent = new Intent();
						intent.setClass(Activity_Search_Detail.this, Activity_Class_Detail.class);
						intent.putExtra("id", idArray.get(position-1));
						startActivity(intent);
					}
				}else if(currentPosition == 2){
					if(urlArray.size() > position-1){
						Intent intent = new Intent();
						intent.setClass(Activity_Search_Detail.this, Scene_WebView_Root.class);
						intent.putExtra("title", titleArray.get(position-1));
						intent.putExtra("startPage", urlArray.get(position-1));
						intent.putExtra("source_id",idArray.get(position-1));
						intent.putExtra("source_type",sourceArray.get(position-1));
						startActivity(intent);
					}
				}
			}
		});
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared even when there is no key, so no search is ever sent from here after
		// the first start.
		if(isfirst){
			isfirst = false;
			if(searchKey != null && !searchKey.isEmpty()) networkAction();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_bt) {
			finish();
		}
	}

	/**
	 * Rebuilds the display lists from the group chosen by type, then resets isLast by comparing
	 * the new row count with currentCount. A type outside 0 to 2 leaves the list empty. Example:
	 * 10 rows with currentCount 25 gives isLast false, so scrolling can fetch more; an empty group
	 * with currentCount 0 gives 0 >= 0, so paging stays off.
	 */
	private void initValue(int type){
		iconArray.clear();
		titleArray.clear();
		appendixArray.clear();
		descArray.clear();
		urlArray.clear();
		idArray.clear();
		sourceArray.clear();
		if(type == 0){
			for(int i = 0; i < ywbd_iconArray.size(); i++){
				iconArray.add(ywbd_iconArray.get(i));
				titleArray.add(ywbd_titleArray.get(i));
				appendixArray.add(ywbd_appendixArray.get(i));
				descArray.add(ywbd_descArray.get(i));
				idArray.add(ywbd_idArray.get(i));
				urlArray.add(ywbd_urlArray.get(i));
				sourceArray.add(ywbd_sourceArray.get(i));
			}
		}else if(type == 1){
			for(int i = 0; i < wkt_iconArray.size(); i++){
				iconArray.add(wkt_iconArray.get(i));
				titleArray.add(wkt_titleArray.get(i));
				appendixArray.add(wkt_appendixArray.get(i));
				descArray.add(wkt_descArray.get(i));
				idArray.add(wkt_idArray.get(i));
			}
		}else if(type == 2){
			for(int i = 0; i < other_iconArray.size(); i++){
				iconArray.add(other_iconArray.get(i));
				titleArray.add(other_titleArray.get(i));
				appendixArray.add(other_appendixArray.get(i));
				descArray.add(other_descArray.get(i));
				idArray.add(other_idArray.get(i));
				urlArray.add(other_urlArray.get(i));
				sourceArray.add(other_sourceArray.get(i));
			}
		}
		if(titleArray.size() >= currentCount){
			isLast = true;
		}else{
			isLast = false;
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * First request: cmd "search" with the user id and key, but no start index or count. The reply
	 * carries all three groups at once and is handled by the "search" branch of parseResponse.
	 */
	private void networkAction(){
        String url = GlobalInfo.baseUrl + "search/";

        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
        NameValuePair cmd_np = new NameValuePair("cmd","search");
        pList.add(cmd_np);
        NameValuePair usrid_np = new NameValuePair("usr_id", GlobalInfo.userId);
        pList.add(usrid_np);
        NameValuePair query_np = new NameValuePair("query_string", searchKey);
        pList.add(query_np);
        networkWithPost(pList, url);
    }
	
	/**
	 * Asks for the next page of one group; cmd picks the group, and the reply comes back to
	 * parseResponse under the same cmd. A reply that lands once another tab is shown is dropped;
	 * back on its tab, the same page is asked for again.
	 */
	private void networkActionMore(String cmd){
        String url = GlobalInfo.baseUrl + "search/";

        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
        NameValuePair cmd_np = new NameValuePair("cmd",cmd);
        pList.add(cmd_np);
        NameValuePair usrid_np = new NameValuePair("usr_id", GlobalInfo.userId);
        pList.add(usrid_np);
        // The next page starts after the rows already shown, and since the display lists mirror
        // the shown group, this equals that group's size. Example: 10 rows shown sends start_index
        // 10 with req_num 10, asking for rows 10 to 19.
        NameValuePair start_index_np = new NameValuePair("start_index",titleArray.size()+"");
        pList.add(start_index_np);
        NameValuePair req_num_np = new NameValuePair("req_num","10");
        pList.add(req_num_np);
        NameValuePair query_np = new NameValuePair("query_string", searchKey);
        pList.add(query_np);
        networkWithPost(pList, url);
    }
	
	/**
	 * Dispatches on the reply's cmd. A "search" reply adds rows to all three groups, sets the
	 * header counts and shows group currentPosition. A more-reply is used only while its group is
	 * shown; otherwise nothing changes.
	 */
	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		super.parseResponse(json);
		if(json.has("cmd")){
			String cmd = json.getString("cmd");
			if(cmd != null && cmd.equalsIgnoreCase("search")){
				// Stays true only if none of diagnoses, courses or articles has a non-empty data
				// object, and only then is the dialog below shown.
				boolean nodata = true;
				// Counts for the header, keyed "ywbd", "wkt" and "other". A group without
				// total_num gets no key.
				HashMap<String, String> map = new HashMap<String, String>();
				if(json.has("diagnoses")){
					JSONObject diagnoses = json.getJSONObject("diagnoses");
					if(diagnoses != null && diagnoses.length()>0){
						if(diagnoses.has("total_num")){
							String total_num = diagnoses.getString("total_num");
							map.put("ywbd", total_num);
						}
						if(diagnoses.has("data")){
							JSONObject data = diagnoses.getJSONObject("data");
							if(data != null && data.length()>0){
								nodata = false;
								// data is an object keyed "0", "1" and so on, not an array, and
								// keys are probed from 0 up to its length minus one. With keys "0"
								// and "2" the length is 2, so only row 0 is read; a missing key is
								// skipped. Absent fields become empty strings, so all the lists
								// keep equal length.
								for(int j = 0; j < data.length(); j++){
									if(data.has(j+"")){
										JSONObject obj = data.getJSONObject(j+"");
										if(obj != null){
											String icon = "";
											String title = "";
											String appendix = "";
											String desc = "";
											String url = "";
											String id = "";
											String source = "";
											if(obj.has("icon")){ icon = obj.getString("icon"); }
											if(obj.has("title")){ title = obj.getString("title"); }
											if(obj.has("appendix")){ appendix = obj.getString("appendix"); }
											if(obj.has("abstract")){ desc = obj.getString("abstract"); }
											if(obj.has("url")){ url = obj.getString("url"); }
											if(obj.has("id")){ id = obj.getString("id"); }
											if(obj.has("source")){ source = obj.getString("source"); }
											
											ywbd_iconArray.add(icon);
											ywbd_titleArray.add(title);
											ywbd_appendixArray.add(appendix);
											ywbd_descArray.add(desc);
											ywbd_urlArray.add(url);
											ywbd_idArray.add(id);
											ywbd_sourceArray.add(source);
										}
									}
								}
							}
						}
					}
				}
				if(json.has("courses")){
					JSONObject courses = json.getJSONObject("courses");
					if(courses != null && courses.length()>0){
						if(courses.has("total_num")){
							String total_num = courses.getString("total_num");
							map.put("wkt", total_num);
						}
						if(courses.has("data")){
							JSONObject data = courses.getJSONObject("data");
							if(data != null && data.length()>0){
								nodata = false;
								for(int j = 0; j < data.length(); j++){
									if(data.has(j+"")){
										JSONObject obj = data.getJSONObject(j+"");
										if(obj != null){
											String icon = "";
											String title = "";
											String appendix = "";
											String desc = "";
											String id = "";
											if(obj.has("icon")){ icon = obj.getString("icon"); }
											if(obj.has("title")){ title = obj.getString("title"); }
											if(obj.has("appendix")){ appendix = obj.getString("appendix"); }
											if(obj.has("abstract")){ desc = obj.getString("abstract"); }
											if(obj.has("id")){ id = obj.getString("id"); }
											
											wkt_iconArray.add(icon);
											wkt_titleArray.add(title);
											wkt_appendixArray.add(appendix);
											wkt_descArray.add(desc);
											wkt_idArray.add(id);
										}
									}
								}
							}
						}
					}
				}
				if(json.has("articles")){
					JSONObject articles = json.getJSONObject("articles");
					if(articles != null && articles.length()>0){
						if(articles.has("total_num")){
							String total_num = articles.getString("total_num");
							map.put("other", total_num);
						}
						if(articles.has("data")){
							JSONObject data = articles.getJSONObject("data");
							if(data != null && data.length()>0){
								nodata = false;
								for(int j = 0; j < data.length(); j++){
									if(data.has(j+"")){
										JSONObject obj = data.getJSONObject(j+"");
										if(obj != null){
											String icon = "";
											String title = "";
											String appendix = "";
											String desc = "";
											String url = "";
											String id = "";
											String source = "";
											if(obj.has("icon")){ icon = obj.getString("icon"); }
											if(obj.has("title")){ title = obj.getString("title"); }
											if(obj.has("appendix")){ appendix = obj.getString("appendix"); }
											if(obj.has("abstract")){ desc = obj.getString("abstract"); }
											if(obj.has("url")){ url = obj.getString("url"); }
											if(obj.has("id")){ id = obj.getString("id"); }
											if(obj.has("source")){ source = obj.getString("source"); }
											
											other_iconArray.add(icon);
											other_titleArray.add(title);
											other_appendixArray.add(appendix);
											other_descArray.add(desc);
											other_urlArray.add(url);
											other_idArray.add(id);
											other_sourceArray.add(source);
										}
									}
								}
							}
						}
					}
				}
				// The header gets the totals before initValue runs, so its tabs show counts that
				// match the rows about to be displayed.
				search_header.setValue(map);
				// Uses the ywbd total because group 0 is shown at first. It must be set before
				// initValue, which compares the row count against it; for example, a total of "25"
				// gives 25.
				if(map.get("ywbd") != null) currentCount = Integer.valueOf(map.get("ywbd"));
				initValue(currentPosition);
				adapter.notifyDataSetChanged();
				// The dialog is shown first and its texts are then replaced. The tip says there
				// are no results and suggests asking a doctor; confirm reads "go ask" and cancel
				// reads "cancel".
				if(nodata){
					Dialog_Quit dialog = new Dialog_Quit(this);
					dialog.delegate = this;
					dialog.show();
					dialog.tips_text.setText("没有搜索结果，您可以提问请教医生");
					dialog.confirm_bt.setText("去提问");
					dialog.cancel_bt.setText("取消");
				}
			}else if(cmd != null && cmd.equalsIgnoreCase("search_more_diagnose") && currentPosition == 0){
				if(json.has("data")){
					JSONObject data = json.getJSONObject("data");
					if(data != null && data.length()>0){
						for(int j = 0; j < data.length(); j++){
							if(data.has(j+"")){
								JSONObject obj = data.getJSONObject(j+"");
								if(obj != null){
									String icon = "";
									String title = "";
									String appendix = "";
									String desc = "";
									String url = "";
									String id = "";
									String source = "";
									if(obj.has("icon")){ icon = obj.getString("icon"); }
									if(obj.has("title")){ title = obj.getString("title"); }
									if(obj.has("appendix")){ appendix = obj.getString("appendix"); }
									if(obj.has("abstract")){ desc = obj.getString("abstract"); }
									if(obj.has("url")){ url = obj.getString("url"); }
									if(obj.has("id")){ id = obj.getString("id"); }
									if(obj.has("source")){ source = obj.getString("source"); }
									
									// Each row goes into both the group lists and the display
									// lists, which keeps them the same length so start_index and
									// initValue stay in step.
									ywbd_iconArray.add(icon);
									ywbd_titleArray.add(title);
									ywbd_appendixArray.add(appendix);
									ywbd_descArray.add(desc);
									ywbd_urlArray.add(url);
									ywbd_idArray.add(id);
									ywbd_sourceArray.add(source);
									
									iconArray.add(icon);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);
									idArray.add(id);
									urlArray.add(url);
									sourceArray.add(source);
								}
							}
						}
						// isLast is set from the reply's own total. With a total of 25, pages of
						// 10, 10 and 5 reach 25 >= 25 and stop paging. Without total_num, isLast
						// keeps its value. An empty data object changes nothing, so the next stop
						// at the bottom sends the same start_index again.
						if(json.has("total_num")){
							String total_num = json.getString("total_num");
							if(titleArray.size() >= Integer.valueOf(total_num)) isLast = true; 
						}
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}else if(cmd != null && cmd.equalsIgnoreCase("search_more_course") && currentPosition == 1){
				if(json.has("data")){
					JSONObject data = json.getJSONObject("data");
					if(data != null && data.length()>0){
						for(int j = 0; j < data.length(); j++){
							if(data.has(j+"")){
								JSONObject obj = data.getJSONObject(j+"");
								if(obj != null){
									String icon = "";
									String title = "";
									String appendix = "";
									String desc = "";
									String id = "";
									if(obj.has("icon")){ icon = obj.getString("icon"); }
									if(obj.has("title")){ title = obj.getString("title"); }
									if(obj.has("appendix")){ appendix = obj.getString("appendix"); }
									if(obj.has("abstract")){ desc = obj.getString("abstract"); }
									if(obj.has("id")){ id = obj.getString("id"); }
									
									wkt_iconArray.add(icon);
									wkt_titleArray.add(title);
									wkt_appendixArray.add(appendix);
									wkt_descArray.add(desc);
									wkt_idArray.add(id);
									
									iconArray.add(icon);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);
									idArray.add(id);
								}
							}
						}
						if(json.has("total_num")){
							String total_num = json.getString("total_num");
							if(titleArray.size() >= Integer.valueOf(total_num)) isLast = true; 
						}
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}else if(cmd != null && cmd.equalsIgnoreCase("search_more_article") && currentPosition == 2){
				if(json.has("data")){
					JSONObject data = json.getJSONObject("data");
					if(data != null && data.length()>0){
						for(int j = 0; j < data.length(); j++){
							if(data.has(j+"")){
								JSONObject obj = data.getJSONObject(j+"");
								if(obj != null){
									String icon = "";
									String title = "";
									String appendix = "";
									String desc = "";
									String url = "";
									String id = "";
									String source = "";
									if(obj.has("icon")){ icon = obj.getString("icon"); }
									if(obj.has("title")){ title = obj.getString("title"); }
									if(obj.has("appendix")){ appendix = obj.getString("appendix"); }
									if(obj.has("abstract")){ desc = obj.getString("abstract"); }
									if(obj.has("url")){ url = obj.getString("url"); }
									if(obj.has("id")){ id = obj.getString("id"); }
									if(obj.has("source")){ source = obj.getString("source"); }
									
									other_iconArray.add(icon);
									other_titleArray.add(title);
									other_appendixArray.add(appendix);
									other_descArray.add(desc);
									other_urlArray.add(url);
									other_idArray.add(id);
									other_sourceArray.add(source);
									
									iconArray.add(icon);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);
									idArray.add(id);
									urlArray.add(url);
									sourceArray.add(source);
								}
							}
						}
						if(json.has("total_num")){
							String total_num = json.getString("total_num");
							if(titleArray.size() >= Integer.valueOf(total_num)) isLast = true; 
						}
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	/**
	 * Called by the header on a tab tap. The index becomes currentPosition, and total_count
	 * becomes currentCount before initValue rebuilds the list, because isLast is computed from it.
	 */
	@Override
	public void callBack_SearchDetailHeaderPressed(int index,int total_count) {
		currentPosition = index;
		currentCount = total_count;
		initValue(currentPosition);
	}

	/**
	 * Opens the question screen and finishes this one, so going back from there skips the empty
	 * search.
	 */
	@Override
	public void callback_dialog_confirm() {
		Intent intent = new Intent();
		intent.setClass(this, Activity_Question_Step1.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Nothing is done here, so the screen stays on its empty result list.
	 */
	@Override
	public void callback_dialog_cancel() {
		
	}
}
