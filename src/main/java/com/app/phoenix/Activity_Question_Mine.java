/*
 * Lists the current user's own questions, ten per POST to the user endpoint, and opens a tapped
 * one in Scene_WebView_Root. Each reply row is spread over seven index-aligned lists, and four of
 * them back Block_Adapter. The first page loads in onStart, and each further page loads when
 * scrolling stops on the last row, until the loaded count reaches total_num. The title bar shows
 * the "title" extra when one is given.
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
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import plugins.webview.Scene_WebView_Root;

public class Activity_Question_Mine extends BaseActivity {
	private boolean isfirst = true;	
	
    private Block_Adapter adapter;
    private ListView list;    
    /**
     * Parallel lists that parseResponse fills together, one entry each per row, so any adapter
     * position is valid for all seven.
     */
    private ArrayList<String> iconArray, titleArray, appendixArray, descArray, urlArray, idArray, sourceArray;
    private boolean isLast;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_mine);
        initView();
	}
	
	private void initView(){
		TextView titlebar_title_text = (TextView)findViewById(R.id.titlebar_title_text);
		Bundle bd = getIntent().getExtras();
		// With no extras, or with an empty title, the layout's own title text stays.
		if (bd != null) {
			String title = bd.getString("title");
			if (title != null && !title.isEmpty()) {
				titlebar_title_text.setText(title);    
			}  		
		}
		
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);			
		
		iconArray = new ArrayList<String>();
		titleArray = new ArrayList<String>();
		appendixArray = new ArrayList<String>();
		descArray = new ArrayList<String>();
		urlArray = new ArrayList<String>();
		idArray = new ArrayList<String>();
		sourceArray = new ArrayList<String>();
		
		list = (ListView)findViewById(R.id.list);     
        // The adapter shares these list objects, so rows appended later show up after
        // notifyDataSetChanged.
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
    			// Skips taps at positions that have no loaded row.
    			if (urlArray.size() > position) {
    				Intent intent = new Intent();
    				intent.setClass(Activity_Question_Mine.this, Scene_WebView_Root.class);
    				intent.putExtra("title", titleArray.get(position));
    				intent.putExtra("startPage", urlArray.get(position));
    				
    				// The server's "source" and "id" fields feed the webview's source_type and
    				// source_id extras; no footer or source_url is passed from this screen.
    				intent.putExtra("source_type", sourceArray.get(position));
    				intent.putExtra("source_id", idArray.get(position));    	
					startActivity(intent);
				}					
    		}       	
        });
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // Only the first onStart fetches, so coming back to this screen does not request another
        // page each time.
        if (isfirst) {
        	isfirst = false;
        	networkAction();
        }        
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_bt) {
			finish();
		} 		
	}
	
	private void networkAction() {
	LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
	pList.add(new NameValuePair("cmd", "my_online_diagnosis"));
	// The offset of the next page is the count of rows already held; for example, 10 loaded rows
	// give start_index "10" and a request for rows 10 to 19.
	pList.add(new NameValuePair("start_index", titleArray.size()+""));
	pList.add(new NameValuePair("req_num", "10"));
	pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
	networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}
	
	public void parseResponse(JSONObject json) throws JSONException 
	{
		if (json.has("cmd")) 
		{
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("my_online_diagnosis")) 
			{
				if (json.has("data")) {
					// Rows are keyed "0", "1", … inside an object. Keys from 0 to length-1 are
					// probed and gaps are skipped, so any key at or past the object's length is
					// never read.
					JSONObject data = json.getJSONObject("data");
					if (data != null && data.length() > 0) 
					{
						for (int i=0; i<data.length(); i++) 
						{
							if (data.has(""+i)) {
								JSONObject obj = data.getJSONObject(""+i);
								if (obj != null) 
								{
									// Absent fields default to empty strings, so every list still
									// grows by one and the lists stay aligned.
									String icon = "", title = "", appendix = "", desc = "", url = "";
									String id = "", source = "";
									if (obj.has("icon")) {icon = obj.getString("icon");}
									if (obj.has("title")) {title = obj.getString("title");}
									if (obj.has("appendix")) {appendix = obj.getString("appendix");}									
									if (obj.has("abstract")) {desc = obj.getString("abstract");}
									if (obj.has("url")) {url = obj.getString("url");}
									
									if (obj.has("id")) {id = obj.getString("id");}
									if (obj.has("source")) {source = obj.getString("source");}
									
									iconArray.add(icon);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);									
									idArray.add(id);
									sourceArray.add(source);	
									urlArray.add(url);
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
				// Runs whether or not data was present. For example, total_num "7" after 7 loaded
				// rows sets isLast and ends further page requests from scrolling.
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
