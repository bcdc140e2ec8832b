/*
 * Shows one online course by id: a header image and title, and three switchable panels for
 * description, chapter directory and evaluations. onStart requests the course detail once, and
 * parseResponse fills all three panels from that reply, branching on its cmd field. The same field
 * tells apart later replies for added favorites, further evaluation pages and login. The
 * evaluation panel calls back through its delegate to page in more evaluations, and a return from
 * the evaluation screen reloads that list. Login state is sampled at each onStart so the directory
 * list is rebuilt when it changes.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Class_Detail_Evaluate.Delegate so the evaluation panel, which holds this activity as
 * its delegate, can ask for more rows through callBack_EvaluateMore.
 */
public class Activity_Class_Detail extends BaseActivity implements Class_Detail_Evaluate.Delegate  {
	
	private Button desc_bt, directory_bt, evaluate_bt;
	/**
	 * Tab button for the visible panel. It is kept disabled so the selected tab can't be pressed
	 * again, and onClick re-enables it before moving the selection.
	 */
	private Button current_bt;
	
	private ImageView features_img;
	private TextView features_text;
	
	private Class_Detail_Desc desc_layout;
	private Class_Detail_Directory directory_layout;
	private Class_Detail_Evaluate evaluate_layout;
	/**
	 * Panel now visible. It starts as desc_layout to match current_bt, and onClick hides it before
	 * showing the newly chosen panel.
	 */
	private View current_layout;
	
	private Button evaluate_bot_bt;
	
	/**
	 * Course id from the intent extra "id". It is sent with every request and also handed to the
	 * evaluation screen and the directory panel.
	 */
	private String id;
	
	private Button collect_bot_bt;
	
	/**
	 * True until the first onStart, so the detail request runs once even though onStart runs again
	 * on every return to the foreground.
	 */
	private boolean isfirst = true;
	/**
	 * Login state recorded at the last check. A different GlobalInfo.isLogin in a later onStart,
	 * or a login reply, triggers a directory reload.
	 */
	private Boolean loginStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_detail);
		
		initView();
		
		// The id is read after initView. The request that uses it is only sent from onStart, which
		// runs after onCreate, so it is set by then.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			id = bd.getString("id");
		}
	}
	
	private void initView() {
		TextView textView_title_text = (TextView) findViewById(R.id.titlebar_title_text);
		textView_title_text.setText("微课堂");
		
		ImageButton back_bt = (ImageButton) this.findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		
		features_img = (ImageView) findViewById(R.id.features_img);
		features_text = (TextView) findViewById(R.id.features_text);
		
		desc_bt = (Button) findViewById(R.id.desc_bt);
		desc_bt.setOnClickListener(this);
		
		directory_bt = (Button) findViewById(R.id.directory_bt);
		directory_bt.setOnClickListener(this);
		
		evaluate_bt = (Button) findViewById(R.id.evaluate_bt);
		evaluate_bt.setOnClickListener(this);
		
		current_bt = desc_bt;
		current_bt.setEnabled(false);
		
		desc_layout = (Class_Detail_Desc) findViewById(R.id.desc_layout);
		
		directory_layout = (Class_Detail_Directory) findViewById(R.id.directory_layout);
		
		evaluate_layout = (Class_Detail_Evaluate) findViewById(R.id.evaluate_layout);
		evaluate_layout.delegate = this;
		
		current_layout = desc_layout;
		
		evaluate_bot_bt = (Button) findViewById(R.id.evaluate_bot_bt);
		evaluate_bot_bt.setOnClickListener(this);
		
		collect_bot_bt = (Button) findViewById(R.id.collect_bot_bt);
		collect_bot_bt.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (isfirst) {
			loginStatus = GlobalInfo.isLogin;
			
			isfirst = false;
			
			// A missing or empty id sends no request and leaves the screen with its layout
			// defaults.
			if (id != null && !id.isEmpty()) {
				networkAction();
			}
		} else {
			// On a later start the directory was filled under the earlier login state, so a change
			// in GlobalInfo.isLogin rebuilds it.
			if (loginStatus != GlobalInfo.isLogin) {
				loginStatus = GlobalInfo.isLogin;
				
				directory_layout.reloadList();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A result code of 0 (Activity.RESULT_CANCELED) triggers a reload whatever the request
		// code. reloadList runs first, so the start_index sent next is taken from descArray.size()
		// after the reload.
		if (resultCode == 0) {
			evaluate_layout.reloadList();
			
			networkAction_more_evaluate();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.back_bt) {
			finish();
		} else if (v.getId() == R.id.desc_bt) {
			// Each tab branch uses the same swap: re-enable the old tab, disable the clicked one,
			// then hide the old panel and show the new one.
			current_bt.setEnabled(true);
			current_bt = (Button) v;
			current_bt.setEnabled(false);
			
			current_layout.setVisibility(View.GONE);
			current_layout = desc_layout;
			current_layout.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.directory_bt) {
			current_bt.setEnabled(true);
			current_bt = (Button) v;
			current_bt.setEnabled(false);
			
			current_layout.setVisibility(View.GONE);
			current_layout = directory_layout;
			current_layout.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.evaluate_bt) {
			current_bt.setEnabled(true);
			current_bt = (Button) v;
			current_bt.setEnabled(false);
			
			current_layout.setVisibility(View.GONE);
			current_layout = evaluate_layout;
			current_layout.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.evaluate_bot_bt) {
			Intent intent = new Intent();
			intent.setClass(this, Activity_Class_Evaluate_Step1.class);
			intent.putExtra("id", id);
			
			// Request code 1000 is never checked in onActivityResult; only the result code decides
			// the reload.
			startActivityForResult(intent, 1000);
		} else if (v.getId() == R.id.collect_bot_bt) {
			networkAction_add_collects();
		}
	}
	
	/**
	 * Asks for the full course detail (icon, title, abstract, catalog and evaluations). The
	 * online_course_detail branch of parseResponse handles the reply.
	 */
	private void networkAction(){
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "online_course_detail"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("course_id", id));
		
		networkWithPost(pList, GlobalInfo.baseUrl + "online_courses/");
	}
	
	/**
	 * Adds this course to the user's favorites. The add_collects reply only shows a toast.
	 */
	private void networkAction_add_collects(){
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "add_collects"));
		pList.add(new NameValuePair("source_id", id));
		pList.add(new NameValuePair("source_type", "online_course"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		
		networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}
	
	/**
	 * Pages the evaluations. start_index is the number of rows already loaded, so with 10 rows
	 * shown it sends "10" and asks for 10 more. The online_course_resp branch appends the reply.
	 */
	private void networkAction_more_evaluate() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "online_course_resp"));
		pList.add(new NameValuePair("start_index", ""+evaluate_layout.descArray.size()));
		pList.add(new NameValuePair("req_num", "10"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("course_id", id));
		
		networkWithPost(pList, GlobalInfo.baseUrl + "online_courses/");
	}
	
	@Override
	public void parseResponse(JSONObject json) throws JSONException {

        // Base handling runs first for every reply, before the cmd-specific updates below.
        super.parseResponse(json);

		if (json.has("cmd")) {
			String cmd = json.getString("cmd");

			if (cmd != null && cmd.equalsIgnoreCase("online_course_detail")) {
				
				// Each field is applied only when present and, for strings, non-empty, so a
				// partial reply keeps whatever the views already show.
				if (json.has("icon")) {
					String icon = json.getString("icon");
					if (icon != null && !icon.isEmpty()) {
						showInfoIconImage(icon, features_img);
					}
				}
				
				if (json.has("title")) {
					String title = json.getString("title");
					if (title != null && !title.isEmpty()) {
						features_text.setText(title);
					}
				}
				
				if (json.has("total_res")) {
					String total_res = json.getString("total_res");
				}
				
				if (json.has("abstract")) {
					JSONObject abs = json.getJSONObject("abstract");
					if (abs != null && abs.length() > 0) {
						if (abs.has("doctor_nm")) {
							String doctor_nm = abs.getString("doctor_nm");
							desc_layout.doctor_text.setText(doctor_nm);
						}
						if (abs.has("cost")) {
							String cost = abs.getString("cost");
							desc_layout.price_text.setText(cost);
						}
						if (abs.has("desc")) {
							String desc = abs.getString("desc");
							desc_layout.desc_text.setText(desc);
						}
					}
				}
				
				// Chapters and their sub-items are objects keyed "0", "1", ... rather than arrays.
				// Both loops look up the key i as a string for i below the object's length, so
				// other keys are never read.
				if (json.has("catalog")) {
					JSONObject catalog = json.getJSONObject("catalog");
					String directoryJson = catalog.toString();
					if (catalog != null && catalog.length() > 0) {
						ArrayList<String> chapterArray = new ArrayList<String>();
						ArrayList<ArrayList<String>> childArray = new ArrayList<ArrayList<String>>();
						ArrayList<ArrayList<String>> contentArray = new ArrayList<ArrayList<String>>();
						ArrayList<ArrayList<String>> urlArray = new ArrayList<ArrayList<String>>();
						ArrayList<ArrayList<String>> authorityArray = new ArrayList<ArrayList<String>>();
						ArrayList<ArrayList<String>> authorityTipsArray = new ArrayList<ArrayList<String>>();
						
						int chapterCount = catalog.length();
						for (int i = 0; i < chapterCount; i++) {
							if (catalog.has(""+i)) {
								JSONObject obj = catalog.getJSONObject(""+i);
								if (obj != null && obj.length() > 0) {
									if (obj.has("chapter")) {
										String chapter = obj.getString("chapter");
										chapterArray.add(chapter);
									} else {
										chapterArray.add("");
									}
									
									ArrayList<String> subArray = new ArrayList<String>();
									ArrayList<String> subContentArray = new ArrayList<String>();
									ArrayList<String> subUrlArray = new ArrayList<String>();
									ArrayList<String> subAuthorityArray = new ArrayList<String>();
									ArrayList<String> subAuthorityTipsArray = new ArrayList<String>();
									// Only authority_tips gets a default, the fixed message below.
									// The tips list therefore gains one entry for every non-empty
									// sub-object, while the other sub-lists grow only when their
									// key is present.
									if (obj.has("sub_list")) {
										JSONObject sub_list = obj.getJSONObject("sub_list");
										if (sub_list != null && sub_list.length() > 0) {
											int sbCount = sub_list.length();
											
											for (int j = 0; j < sbCount; j++) {
												JSONObject sbObj = sub_list.getJSONObject(""+j);
												if (sbObj != null && sbObj.length() > 0) {
													if (sbObj.has("subchapter")) {
														String subchapter = sbObj.getString("subchapter");
														subArray.add(subchapter);
													}
													
													if (sbObj.has("content")) {
														String content = sbObj.getString("content");
														subContentArray.add(content);
													}
													
													if (sbObj.has("url")) {
														String url = sbObj.getString("url");
														subUrlArray.add(url);
													}
													
													if (sbObj.has("authority")) {
														String authority = sbObj.getString("authority");
														subAuthorityArray.add(authority);
													}
													
													if (sbObj.has("authority_tips")) {
														String authority_tips = sbObj.getString("authority_tips");
														subAuthorityTipsArray.add(authority_tips);
													} else {
														subAuthorityTipsArray.add("当前用户级别不能收听此课程");
													}
												}
											}
										}
									}
									childArray.add(subArray);
									contentArray.add(subContentArray);
									urlArray.add(subUrlArray);
									authorityArray.add(subAuthorityArray);
									authorityTipsArray.add(subAuthorityTipsArray);
								}
								
								// Group titles and child lists are appended to the panel's
								// existing lists, while the content, url and authority lists below
								// replace the panel's fields outright.
								directory_layout.proGroupArray.add(chapterArray.get(i));
								directory_layout.childList.add(childArray.get(i));
							}
						}
						
						directory_layout.contentArray = contentArray;
						directory_layout.urlArray = urlArray;
						directory_layout.authorityArray = authorityArray;
						directory_layout.authorityTipsArray = authorityTipsArray;
						// The catalog JSON stored on the panel is in the same chapter-keyed format
						// that Activity_Class_Directory parses from its directoryJson extra.
						directory_layout.directoryJson = directoryJson;
						directory_layout.id = id;
						directory_layout.adapter.notifyDataSetChanged();
					}
				}
				
				// Evaluations use the same "0".."n-1" keying. Every missing field becomes "", so
				// each non-empty entry adds one value to all four local lists.
				if (json.has("resps")) {
					JSONObject resps = json.getJSONObject("resps");
					
					if (resps != null && resps.length() > 0) {
						
						ArrayList<String> headIconArray = new ArrayList<String>();
						ArrayList<String> timeArray = new ArrayList<String>();
						ArrayList<String> tagArray = new ArrayList<String>();
						ArrayList<String> descArray = new ArrayList<String>();
						
						int respsCount = resps.length();
						for (int i = 0; i < respsCount; i++) {
							if (resps.has(""+i)) {
								JSONObject obj = resps.getJSONObject(""+i);
								if (obj != null && obj.length() > 0) {
									if (obj.has("head_img")) {
										String head_img = obj.getString("head_img");
										headIconArray.add(head_img);
									} else {
										headIconArray.add("");
									}
									
									if (obj.has("create_time")) {
										String create_time = obj.getString("create_time");
										timeArray.add(create_time);
									} else {
										timeArray.add("");
									}
									
									if (obj.has("impress")) {
										String impress = obj.getString("impress");
										tagArray.add(impress);
									} else {
										tagArray.add("");
									}
									
									if (obj.has("content")) {
										String content = obj.getString("content");
										descArray.add(content);
									} else {
										descArray.add("");
									}
								}
								
								// Rows are appended, not replaced, so they follow whatever the
								// panel already holds.
								evaluate_layout.headIconArray.add(headIconArray.get(i));
								evaluate_layout.timeArray.add(timeArray.get(i));
								evaluate_layout.tagArray.add(tagArray.get(i));
								evaluate_layout.descArray.add(descArray.get(i));
							}
						}
						evaluate_layout.adapter.notifyDataSetChanged();
					}
				}
			}
			
			if (cmd != null && cmd.equalsIgnoreCase("add_collects")) {
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			
			// Parses rows the same way as resps above, but under the key data, and appends them
			// after the rows already loaded.
			if (cmd != null && cmd.equalsIgnoreCase("online_course_resp")) {
				if (json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					
					if (data != null && data.length() > 0) {
						
						ArrayList<String> headIconArray = new ArrayList<String>();
						ArrayList<String> timeArray = new ArrayList<String>();
						ArrayList<String> tagArray = new ArrayList<String>();
						ArrayList<String> descArray = new ArrayList<String>();
						
						int respsCount = data.length();
						for (int i = 0; i < respsCount; i++) {
							if (data.has(""+i)) {
								JSONObject obj = data.getJSONObject(""+i);
								if (obj != null && obj.length() > 0) {
									if (obj.has("head_img")) {
										String head_img = obj.getString("head_img");
										headIconArray.add(head_img);
									} else {
										headIconArray.add("");
									}
									
									if (obj.has("create_time")) {
										String create_time = obj.getString("create_time");
										timeArray.add(create_time);
									} else {
										timeArray.add("");
									}
									
									if (obj.has("impress")) {
										String impress = obj.getString("impress");
										tagArray.add(impress);
									} else {
										tagArray.add("");
									}
									
									if (obj.has("content")) {
										String content = obj.getString("content");
										descArray.add(content);
									} else {
										descArray.add("");
									}
								}
								
								evaluate_layout.headIconArray.add(headIconArray.get(i));
								evaluate_layout.timeArray.add(timeArray.get(i));
								evaluate_layout.tagArray.add(tagArray.get(i));
								evaluate_layout.descArray.add(descArray.get(i));
							}
						}
						evaluate_layout.adapter.notifyDataSetChanged();
					}
				}
				
				// Paging ends once the loaded rows reach the server total. For example, total_num
				// "23" with pages of 10, 10 and 3 gives 23 >= 23, so isLast becomes true.
				if (json.has("total_num")) {
					String total_num = json.getString("total_num");
					if (evaluate_layout.descArray.size() >= Integer.valueOf(total_num)) {
						evaluate_layout.isLast = true;
					}
				}
			} else if (cmd.equalsIgnoreCase("login")) {
				// Records the new state so the next onStart sees no change, and rebuilds the
				// directory at once.
				loginStatus = GlobalInfo.isLogin;
				
				directory_layout.reloadList();
			}
		}
	}
	
	/**
	 * Delegate entry used by the evaluation panel. It loads the next page starting at the current
	 * row count.
	 */
	public void callBack_EvaluateMore(){
		networkAction_more_evaluate();
	}

	/**
	 * Loads url into the view with Universal Image Loader, showing features_bg while loading, for
	 * an empty url and on failure. Images are cached in memory and on disk, and EXIF orientation
	 * is applied.
	 */
	public void showInfoIconImage(String url, ImageView icon) {
    	 DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.features_bg)
			.showImageForEmptyUri(R.drawable.features_bg)
			.showImageOnFail(R.drawable.features_bg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
		
		ImageLoader.getInstance().displayImage(url, icon, options);
    }
}
