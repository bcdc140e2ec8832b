/*
 * Shows a paged list of public questions fetched by POST from the online_diagnosis endpoint, ten
 * rows per request, and opens a tapped row in Scene_WebView_Root. Each reply row is spread over
 * nine index-aligned lists, and four of them back Block_Adapter, so one position reads every field
 * of a row. The first page loads in onStart and later pages load when scrolling stops on the last
 * row. The whole list is emptied and refetched when Activity_Question_Main returns result code 0.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import plugins.webview.Scene_WebView_Root;

public class Activity_Question_Homepage extends BaseActivity {
	/**
	 * Set false on the first onStart so the initial fetch runs once, not every time the activity
	 * returns to the foreground.
	 */
	private boolean isfirst = true;	
	private ImageButton back_bt, right_img_bt;
	private Button question_bt;	
    private Block_Adapter adapter;
    private ListView list;    
    /**
     * Parallel lists: parseResponse appends exactly one entry to each list per row, so they share
     * one length and a position taken from the adapter's four lists is valid for the rest.
     */
    private ArrayList<String> iconArray, titleArray, appendixArray, descArray, urlArray, footerArray, sourceTypeArray;
    private ArrayList<String> sourceIdArray, sourceUrlArray;
    /**
     * Turns true once the loaded row count reaches the server's total_num, which stops the scroll
     * listener from asking for more pages; onActivityResult clears it when it resets the list.
     */
    private boolean isLast;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_homepage);
        initView();
	}
	
	private void initView(){
		TextView v = (TextView)findViewById(R.id.titlebar_title_text);
		v.setText("有问必答");
		
		back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		
		right_img_bt = (ImageButton)findViewById(R.id.right_img_bt);
		right_img_bt.setOnClickListener(this);
		right_img_bt.setVisibility(View.VISIBLE);
		
		question_bt = (Button)findViewById(R.id.question_bt);
		question_bt.setOnClickListener(this);		
		
		iconArray = new ArrayList<String>();
		titleArray = new ArrayList<String>();
		appendixArray = new ArrayList<String>();
		descArray = new ArrayList<String>();
		urlArray = new ArrayList<String>();
		footerArray = new ArrayList<String>();
		sourceTypeArray = new ArrayList<String>();
		sourceIdArray = new ArrayList<String>();
		sourceUrlArray = new ArrayList<String>();
		list = (ListView)findViewById(R.id.list);     
        // The adapter holds these same list objects, so rows appended or cleared later appear
        // after notifyDataSetChanged without building a new adapter.
        adapter = new Block_Adapter(this, iconArray, titleArray, appendixArray, descArray);  
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
        	@Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = view.getLastVisiblePosition();
                // load the next page once scrolling stops at the last item, unless one is on its way
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && itemsLastIndex == view.getCount() - 1 && !isLast && !isLoading) {
                	networkAction();
                }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
        });
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			// Skips taps at a position that has no loaded row behind it.
    			if (urlArray.size() > position) {
    				Intent intent = new Intent();
    				intent.setClass(Activity_Question_Homepage.this, Scene_WebView_Root.class);
    				intent.putExtra("title", titleArray.get(position));
    				intent.putExtra("startPage", urlArray.get(position));
    				intent.putExtra("footer", footerArray.get(position));
    				intent.putExtra("source_type", sourceTypeArray.get(position));
    				intent.putExtra("source_id", sourceIdArray.get(position));    				
    				intent.putExtra("source_url", sourceUrlArray.get(position));
					startActivity(intent);
				}					
    		}       	
        });
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        if (isfirst) {
        	isfirst = false;
        	networkAction();
        }        
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {    	
    	// resultCode 0 is RESULT_CANCELED, which an activity returns when it finishes without
    	// calling setResult. Activity_Question_Main does that after a successful submit, while its
    	// back paths set 1001 and so leave this list as it is.
    	if (resultCode == 0) {
    		isLast = false;
	    	// Clearing every list empties titleArray, so the following networkAction sends
	    	// start_index 0 and reloads from the first row.
	    	iconArray.clear();
	    	titleArray.clear();
	    	appendixArray.clear();
	    	descArray.clear();
	    	urlArray.clear();
	    	footerArray.clear();
	    	sourceTypeArray.clear();
	    	sourceIdArray.clear();
	    	sourceUrlArray.clear();
	    	adapter.notifyDataSetChanged();
	    	networkAction();
		} 
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_bt) {
			finish();
		} else if (v.getId() == R.id.right_img_bt) {
			// Both buttons are gated the same way: nothing opens unless showLoginDialog returns
			// true.
			if (showLoginDialog()) {
				Intent intent = new Intent();
				intent.setClass(Activity_Question_Homepage.this, Activity_Question_Mine.class);
				intent.putExtra("title", "我的提问");
				startActivity(intent);
			}			
		} else if (v.getId() == R.id.question_bt ) {
			if (showLoginDialog()) {
				Intent intent = new Intent();
				intent.putExtra("title", "有问必答");
				intent.setClass(Activity_Question_Homepage.this, Activity_Question_Main.class);
				// Request code 1000 is never checked in onActivityResult; only the result code
				// decides whether the list reloads.
				startActivityForResult(intent, 1000);
			}			
		} 
	}
		
	private void networkAction() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "get_online_diagnosis"));
		// The number of rows already held is the offset of the next page: after two full pages
		// start_index is "20", and req_num asks for rows 20 to 29.
		pList.add(new NameValuePair("start_index", titleArray.size()+""));
		pList.add(new NameValuePair("req_num", "10"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		networkWithPost(pList, GlobalInfo.baseUrl + "online_diagnosis/");
	}
	
	public void parseResponse(JSONObject json) throws JSONException  {
		super.parseResponse(json);
		if (json.has("cmd")) 
		{
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("get_online_diagnosis")) 
			{
				if (json.has("data")) {
					// Rows arrive as an object keyed "0", "1", … rather than an array. The loop
					// probes keys 0 to length-1 and skips missing ones, so with keys "0" and "2"
					// the length is 2, only "0" is read, and "2" is dropped.
					JSONObject data = json.getJSONObject("data");
					if (data != null && data.length() > 0) 
					{
						for (int i=0; i<data.length(); i++) 
						{
							if (data.has(""+i)) {
								JSONObject obj = data.getJSONObject(""+i);
								if (obj != null) 
								{
									// Missing fields become empty strings, so a row is still added
									// to every list and the lists stay aligned.
									String icon = "", title = "", appendix = "", desc = "", url = "";
									if (obj.has("icon")) {icon = obj.getString("icon");}
									if (obj.has("title")) {title = obj.getString("title");}
									if (obj.has("appendix")) {appendix = obj.getString("appendix");}
									if (obj.has("abstract")) {desc = obj.getString("abstract");}
									if (obj.has("url")) {url = obj.getString("url");}
									
									iconArray.add(icon);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);	
									urlArray.add(url);
									
									String footer = "", source_type = "", source_id = "", source_url = "";
									if (obj.has("footer")) {footer = obj.getString("footer");}
									if (obj.has("source_type")) {source_type = obj.getString("source_type");}
									if (obj.has("source_id")) {source_id = obj.getString("source_id");}
									if (obj.has("source_url")) {source_url = obj.getString("source_url");}
									
									footerArray.add(footer);
									sourceTypeArray.add(source_type);
									sourceIdArray.add(source_id);
									sourceUrlArray.add(source_url);
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
				// Checked even when data is absent or empty. For example, with 20 rows loaded and
				// total_num "20", isLast turns true and scrolling no longer fetches.
				if (json.has("total_num")) {
					String total_num = json.getString("total_num");
					if (titleArray.size() >= Integer.valueOf(total_num)) {
						isLast = true;
					}
				}
			} 
		}
	}
}
