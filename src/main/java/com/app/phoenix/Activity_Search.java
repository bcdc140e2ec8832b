/*
 * Search screen whose list header shows feature tiles and whose rows show hot search words, both
 * filled from one "search_prefix" POST sent on the first onStart. A typed query or a tapped hot
 * word is sent as a "search_judgement" POST. parseResponse dispatches each reply by its "cmd"
 * field. A judgement reply opens either the feature result screen or the general result screen,
 * passing the returned query string as "searchKey". The feature and hot-word arrays are created
 * once in initView and only appended to afterwards.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Search extends BaseActivity implements Search_Features.Delegate {
	private EditText search_edit;
	private ListView list;
	private Fever_Adapter adapter;
	private ArrayList<String>featureIconArray;
	private ArrayList<String>featureTitleArray;
	private ArrayList<String>featureIdArray;
	Search_Features search_features;
	private ArrayList<String>hotNameArray;
	private ArrayList<String>hotFeverArray;
	/**
	 * Guards onStart so the default request is sent only once per activity instance, not every
	 * time the screen becomes visible again.
	 */
	private boolean isfirst=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_search);
		this.initView();
	}
	
	private void initView(){
		this.search_edit=(EditText)this.findViewById(R.id.search_edit);
		/*若为跳转而来带入搜索内容*/
		Bundle bd=this.getIntent().getExtras();
		// Extras may be absent; a non-empty "searchKey" only prefills the box, and no search is
		// sent until the button is pressed.
		if(bd!=null){
			String searchKey=bd.getString("searchKey");
			if(searchKey!=null&&!searchKey.isEmpty())
			{
				this.search_edit.setText(searchKey);
			}
		}
		Button cancel_bt=(Button)this.findViewById(R.id.cancel_bt);
		// Both buttons use this activity as their click listener, so onClick tells them apart by
		// view id.
		cancel_bt.setOnClickListener(this);
		ImageButton search_bt=(ImageButton)this.findViewById(R.id.search_bt);
		search_bt.setOnClickListener(this);
		/*内容数组*/
		this.featureIconArray=new ArrayList<String>();
		this.featureTitleArray=new ArrayList<String>();
		this.featureIdArray=new ArrayList<String>();
		this.hotNameArray=new ArrayList<String>();
		this.hotFeverArray=new ArrayList<String>();
		/*listview初始化*/
		this.list=(ListView)this.findViewById(R.id.list);
		/*特征区域作为列表头*/
		search_features=new Search_Features(Activity_Search.this,null);
		search_features.delegate=this;
		this.list.addHeaderView(search_features,null,false);
		/*Item——title*/
		Block_Title title=new Block_Title(Activity_Search.this,null);
		title.title_text.setText("大家都在搜");
		this.list.addHeaderView(title,null,false);
		/*热度列表item*/
		this.adapter=new Fever_Adapter(Activity_Search.this,this.hotNameArray,this.hotFeverArray);
		/*适配器绑定*/
		this.list.setAdapter(adapter);
		//Item点击事件
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Positions include both headers, so position 2 maps to hotNameArray index 0, which is
			// why two is subtracted.
			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1,int position,long arg3) {
				//点击后进行搜索判断（减去两个列表头）
				networkAction_search_judgement(hotNameArray.get(position-2));

			}
		});
		
	}
	@Override
	protected void onStart(){
		super.onStart();
		if(this.isfirst){
			this.isfirst=false;
			this.networkAction();
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.cancel_bt){
			this.finish();
		}
		else if(view.getId()==R.id.search_bt){
			//输入框为空不进入搜索结果页
			if(this.search_edit.getText().toString().isEmpty()){
				// Only a zero-length box is rejected here; text made only of spaces is not empty
				// and is still sent.
				Toast.makeText(Activity_Search.this, "请输入您要搜索的内容", Toast.LENGTH_SHORT).show();
				return;
			}
			//搜索判断后跳转相应页面
			this.networkAction_search_judgement(this.search_edit.getText().toString());
		}
	}
	
	
	//初始化特征列表
	private void setFeature(){
		// Returns if any of the three lists is empty; the loop reads icon and id at each title
		// index, relying on parseResponse appending one entry to each list per subject.
		if(featureTitleArray==null||featureTitleArray.size()<=0||featureIdArray==null||featureIdArray.size()<=0||featureIconArray==null||featureIconArray.size()<=0)
			return;
		for(int i=0;i<featureTitleArray.size();i++){
			HashMap<String,String> map=new HashMap<String,String>();
			map.put("title",featureTitleArray.get(i));
			map.put("icon",featureIconArray.get(i));
			map.put("id",featureIdArray.get(i));
			Features_Style feature_style=new Features_Style(Activity_Search.this,null);
			feature_style.setValue(map);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are 15dp left, top and right and 10dp bottom, converted to pixels by
			// Utils.getRawSize and truncated to int.
			layoutParams.setMargins((int)Utils.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 15f),(int)Utils.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 15f),(int)Utils.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 15f),(int)Utils.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 10f));
			search_features.features_content_layout.addView(feature_style,layoutParams);
			// Each tile's delegate is the header view, not the activity.
			feature_style.delegate=search_features;
		}
	}
	

	/*网络*/
	/*默认搜索*/
	private void networkAction(){
		LinkedList<NameValuePair> pList= new LinkedList<NameValuePair>(); 
		pList.add(new NameValuePair("cmd", "search_prefix"));
		pList.add(new NameValuePair("usr_id",GlobalInfo.userId));
		// The reply is handled in parseResponse under cmd "search_prefix".
		networkWithPost(pList, GlobalInfo.baseUrl + "search/");
	}
	/*搜索跳转判断*/
	public void networkAction_search_judgement(String querystr){
		LinkedList<NameValuePair> pList= new LinkedList<NameValuePair>(); 
		pList.add(new NameValuePair("cmd", "search_judgement"));
		pList.add(new NameValuePair("query_string",querystr));
		pList.add(new NameValuePair("usr_id",GlobalInfo.userId));
		networkWithPost(pList, GlobalInfo.baseUrl + "search/");
	}
	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		super.parseResponse(json);
		if(json.has("cmd")){
			String cmd=json.getString("cmd");
			if(cmd!=null&&cmd.equalsIgnoreCase("search_prefix")){
				//特征
				if(json.has("subjects")){
					JSONObject subjects=json.getJSONObject("subjects");
					if(subjects!=null&&subjects.length()>0){
						// Subjects is an object keyed "0", "1", and so on; only keys 0 to length-1
						// are checked, so with keys "0" and "2" the count is 2 and only "0" is
						// read. A missing field becomes an empty string, so the three lists keep
						// the same length.
						int count=subjects.length();
						for(int i=0;i<count;i++){
							if(subjects.has(""+i)){
									JSONObject obj=subjects.getJSONObject(""+i);
									if(obj!=null){
										String icon="";
										String title="";
										String id="";
										if(obj.has("icon")) icon=obj.getString("icon");
										if(obj.has("title")) title=obj.getString("title");
										if(obj.has("id")) id=obj.getString("id");
										this.featureIconArray.add(icon);
										this.featureTitleArray.add(title);
										this.featureIdArray.add(id);
								}
							}
						}
						this.setFeature();
					}
				}
				//热搜词条
				if(json.has("hot_words")){
					JSONObject hot_words=json.getJSONObject("hot_words");
					if(hot_words!=null&&hot_words.length()>0){
						int count=hot_words.length();
						// The first word's raw range becomes the base. Each later range is turned
						// into a truncated percentage of it. For example, ranges 250, 200 and 90
						// give "100", "80" and "36". If key "0" is missing, temp stays 1 and later
						// ranges are multiplied by 100.
						double temp=1;
						for(int i=0;i<count;i++){
							if(hot_words.has(""+i)){
									JSONObject obj=hot_words.getJSONObject(""+i);
									if(obj!=null){
										String word="";
										String range="";
										if(obj.has("word")) word=obj.getString("word");
										if(obj.has("range")) {
											range=obj.getString("range");
											//归一化处理占比
											if(i==0){temp=Double.valueOf(range);range="100";}
											else{range=""+(int)(Double.valueOf(range)/temp*100);}
										}
										this.hotNameArray.add(word);
										this.hotFeverArray.add(range);
								}
							}
						}
						//刷新热度列表
						this.adapter.notifyDataSetChanged();
					}
				}
			}
			else if(cmd.equalsIgnoreCase("search_judgement")){
				// An is_subject value of "Y", in any case, opens the feature result screen; any
				// other value opens the general result screen. Both receive the server's
				// query_string rather than the typed text.
				if(json.has("is_subject")){
					String is_subject=json.getString("is_subject");
					if(is_subject!=null&&json.has("query_string")){
						String query_string=json.getString("query_string");
						if(query_string!=null){
							if(is_subject.equalsIgnoreCase("Y")){
								Intent intent = new Intent();
						    	intent.setClass(Activity_Search.this, Activity_Search_Detail_Features.class);	
						    	intent.putExtra("searchKey", query_string);
						    	startActivity(intent);
							}
							else{
								Intent intent = new Intent();    
						    	intent.setClass(Activity_Search.this, Activity_Search_Detail.class);	
						    	intent.putExtra("searchKey", query_string);
						    	startActivity(intent);
							}
							
						}
					}
				}
			}
		}
		
	}
/*------------------------------
1.特征——》进入特征搜索结果页
-------------------------------*/
	@Override
	public void callBack_SearchFeaturesPressed(String id, String title) {
		// A tile tap skips the judgement request and opens the feature result screen directly,
		// passing the tile title as "searchKey".
		Intent intent = new Intent();
		intent.putExtra("searchKey", title);
    	intent.setClass(Activity_Search.this, Activity_Search_Detail_Features.class);
    	startActivity(intent);
	}
}
