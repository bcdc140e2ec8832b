/*
 * Shows a course's chapter directory on its own, built from a catalog JSON string passed in the
 * "directoryJson" intent extra, without any network request of its own. onStart parses that string
 * once through parseResponse, whose branch without a cmd key fills the Class_Detail_Directory
 * panel. Replies carrying cmd go to BaseActivity first. A login reply, or a login change seen in a
 * later onStart, reloads the list.
 */
package com.app.phoenix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Class_Directory extends BaseActivity {
	
	private String directoryJson;
	private Class_Detail_Directory directory_layout;
	
	private boolean isfirst = true;
	/**
	 * Login state seen at the last onStart. A different GlobalInfo.isLogin on a later start
	 * reloads the directory.
	 */
	private Boolean loginStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_directory);
		
		initView();
		
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			directoryJson = bd.getString("directoryJson");
		}
	}
	
	private void initView() {
		ImageButton back_bt = (ImageButton) this.findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		
		TextView textView_title_text = (TextView) findViewById(R.id.titlebar_title_text);
		textView_title_text.setText("选集");
		
		directory_layout = (Class_Detail_Directory) findViewById(R.id.directory_layout);
		// The flag is set only on this screen; Activity_Class_Detail leaves it untouched on its
		// own panel.
		directory_layout.isFromScene = true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The first start parses the handed-over catalog; later starts only check for a login
		// change.
		if (isfirst) {
			loginStatus = GlobalInfo.isLogin;
			
			isfirst = false;
			
			// Malformed JSON, or a missing chapter key during parsing, ends up in the catch below.
			// It is only logged, and the panel keeps whatever was added before the error.
			if (directoryJson != null && !directoryJson.isEmpty()) {
				JSONObject json;
				try {
					json = new JSONObject(directoryJson);
					parseResponse(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (loginStatus != GlobalInfo.isLogin) {
				loginStatus = GlobalInfo.isLogin;
				
				directory_layout.reloadList();
			}
		}
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.back_bt) {
			finish();
		}
	}
	
	/**
	 * Serves two inputs: server replies, which carry cmd, and the catalog itself, which is parsed
	 * only when it has no cmd key.
	 */
	public void parseResponse(JSONObject jsonObj) throws JSONException {
		if (jsonObj.has("cmd")) {
			super.parseResponse(jsonObj);
			
			String cmd = jsonObj.getString("cmd");
			
			if (cmd.equalsIgnoreCase("login")) {
				directory_layout.reloadList();
			}
		} else {
			
			if (jsonObj != null && jsonObj.length() > 0) {
				ArrayList<String> chapterArray = new ArrayList<String>();
				ArrayList<ArrayList<String>> childArray = new ArrayList<ArrayList<String>>();
				ArrayList<ArrayList<String>> contentArray = new ArrayList<ArrayList<String>>();
				ArrayList<ArrayList<String>> urlArray = new ArrayList<ArrayList<String>>();
				ArrayList<ArrayList<String>> authorityArray = new ArrayList<ArrayList<String>>();
				ArrayList<ArrayList<String>> authorityTipsArray = new ArrayList<ArrayList<String>>();
				
				int chapterCount = jsonObj.length();
				for (int i = 0; i < chapterCount; i++) {
					// Unlike the detail screen, there is no has() check. A missing key i makes
					// getJSONObject throw, and that JSONException propagates to the catch in
					// onStart.
					JSONObject obj = jsonObj.getJSONObject(""+i);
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
											// As on the detail screen, only the tips list gets a
											// fixed default, so it can be longer than the other
											// sub-lists of the same chapter.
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
					
					// Titles and child lists are appended to the panel's lists, while the four
					// per-chapter lists below replace its fields. Unlike the detail screen, the
					// panel's id is not set here.
					directory_layout.proGroupArray.add(chapterArray.get(i));
					directory_layout.childList.add(childArray.get(i));
				}

				directory_layout.contentArray = contentArray;
				directory_layout.urlArray = urlArray;
				directory_layout.authorityArray = authorityArray;
				directory_layout.authorityTipsArray = authorityTipsArray;
				directory_layout.directoryJson = directoryJson;
				directory_layout.adapter.notifyDataSetChanged();
			}
		}
	}
}
