/*
 * Shows a course directory as an expandable list of sections (groups) and lessons (children), and
 * opens a lesson on tap. Callers fill proGroupArray and childList, the lists the adapter holds,
 * plus the parallel content, url, authority and tips lists, all indexed as [group][child], and
 * then call reloadList. A tap reads the lesson's authority to decide whether to require a login,
 * show a tips dialog or go straight to Activity_Class_Play_Media. The Context must be a
 * RootActivity, because the click handler casts it.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 课程详情-目录
 */

public class Class_Detail_Directory extends FrameLayout{

	Context mContext;

	public BaseExpandableListAdapter adapter;
	public ExpandableListView list;

	public ArrayList<String> proGroupArray;
	public ArrayList<ArrayList<String>> childList;

	/**
	 * These are parallel to childList: entry [g][c] belongs to the lesson at childList[g][c].
	 * Callers must fill them before lessons are drawn or tapped.
	 */
	public ArrayList<ArrayList<String>> contentArray;
	public ArrayList<ArrayList<String>> urlArray;
	public ArrayList<ArrayList<String>> authorityArray;
	public ArrayList<ArrayList<String>> authorityTipsArray;

	/**
	 * When true, a tapped lesson is returned to the calling activity with setResult instead of
	 * being started as a new activity.
	 */
	public boolean isFromScene;
	public String id;
	public String directoryJson;

	public Class_Detail_Directory(Context _context,AttributeSet attrs) {
		super(_context, attrs);
		this.mContext = _context;
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context){
		View view = LayoutInflater.from(_context).inflate(R.layout.class_detail_directory, null);

		FrameLayout layout = (FrameLayout) view.findViewById(R.id.content_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(layout,lp);

		list = (ExpandableListView) view.findViewById(R.id.directory_list);
		initView();
	}

	private void initView(){
		proGroupArray = new ArrayList<String>();
		childList = new ArrayList<ArrayList<String>>();

		// The adapter keeps references to these two lists, so callers fill them in place rather
		// than replacing the fields.
		adapter = new MyExpandableListAdapter(proGroupArray, childList); 
		list.setAdapter(adapter); 
		list.setCacheColorHint(0); 
		list.setGroupIndicator(null);

		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandablelistview,
					View clickedView, int groupPosition, int childPosition,
					long childId) {
				// Authority is parsed from a string, so a non-numeric value makes Integer.valueOf
				// throw NumberFormatException. Values of 1 need a login, values above 1 show the
				// tips dialog, and all other values, such as 0, play directly.
				int authority = Integer.valueOf(authorityArray.get(groupPosition).get(childPosition));
				if(authority == 1){
					RootActivity rootActivity = ((RootActivity)mContext);
					// The playback intent is built only when showLoginDialog returns true.
					boolean isLogin = rootActivity.showLoginDialog();
					if(isLogin){
						Intent intent = new Intent();
						intent.setClass(mContext, Activity_Class_Play_Media.class);
						intent.putExtra("content", contentArray.get(groupPosition).get(childPosition));
						intent.putExtra("url", urlArray.get(groupPosition).get(childPosition));
						// The title is the lesson's 1-based number followed by its name. For
						// example, childPosition 2 with the name "Intro" gives "3.Intro".
						intent.putExtra("title", ""+(childPosition+1)+"."+childList.get(groupPosition).get(childPosition));
						// With isFromScene, the intent is returned to the caller with result code
						// 1001 and this activity closes. Otherwise the intent also carries the
						// course id and directory JSON, and a new playback activity starts.
						if(isFromScene){
							((RootActivity)mContext).setResult(1001,intent);
							((RootActivity)mContext).finish();
						}else{
							intent.putExtra("id", id);
							intent.putExtra("directoryJson",directoryJson);
							mContext.startActivity(intent);						
						}						
					}
				}else if(authority>1){
					// The tips text for that lesson is set after show().
					Dialog_Quit dialog = new Dialog_Quit(mContext);
					dialog.show();
					dialog.tips_text.setText(authorityTipsArray.get(groupPosition).get(childPosition));
					dialog.confirm_bt.setText("确定");
					dialog.cancel_bt.setText("取消");

				}else{
					Intent intent = new Intent();
					intent.setClass(mContext, Activity_Class_Play_Media.class);
					intent.putExtra("content", contentArray.get(groupPosition).get(childPosition));
					intent.putExtra("url", urlArray.get(groupPosition).get(childPosition));
					intent.putExtra("title", ""+(childPosition+1)+"."+childList.get(groupPosition).get(childPosition));
					if(isFromScene){
						((RootActivity)mContext).setResult(1001,intent);
						((RootActivity)mContext).finish();
					}else{
						intent.putExtra("id", id);
						intent.putExtra("directoryJson",directoryJson);
						mContext.startActivity(intent);						
					}

				}
				// Returning true marks every child click as handled.
				return true;
			}
		});

		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {

			}
		});	
	}

	/**
	 * Redraws the list from the shared lists after callers have changed them.
	 */
	public void reloadList(){
		adapter.notifyDataSetChanged();
	}

	private class MyExpandableListAdapter extends BaseExpandableListAdapter { 
		public ArrayList<String> groupList; 
		public ArrayList<ArrayList<String>> childList; 
		/**
		 * The first group view drawn expands group 0 once and clears this flag, so the first
		 * section starts open.
		 */
		public boolean isfirst = true;

		MyExpandableListAdapter(ArrayList<String> groupList, ArrayList<ArrayList<String>> childList) { 
			this.groupList = groupList; 
			this.childList = childList; 
		}

		public Object getChild(int groupPosition, int childPosition) { 
			return childList.get(groupPosition).get(childPosition); 
		} 

		public long getChildId(int groupPosition, int childPosition) { 
			return childPosition; 
		} 

		public int getChildrenCount(int groupPosition) { 
			return childList.get(groupPosition).size(); 
		} 

		/**
		 * A new row is built on every call and convertview is ignored, so no text color or
		 * background carries over from another lesson.
		 */
		public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertview, ViewGroup parent) {

			RelativeLayout cotain = new RelativeLayout(mContext);

			View view = LayoutInflater.from(mContext).inflate(R.layout.class_detail_directory_child, null);

			LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			cotain.addView(layout,lp);

			TextView index_text = (TextView) view.findViewById(R.id.index_text);
			// The last lesson of the last section gets index_type_6, and every other lesson gets
			// index_type_5.
			if(isLastChild && groupPosition == groupList.size()-1)
				index_text.setBackgroundResource(R.drawable.index_type_6);
			else
				index_text.setBackgroundResource(R.drawable.index_type_5);

			TextView name_text = (TextView) view.findViewById(R.id.name_text);
			String str = childList.get(groupPosition).get(childPosition);
			name_text.setText(""+(childPosition+1)+"."+str);
			int authority = Integer.valueOf(authorityArray.get(groupPosition).get(childPosition));
			// A lesson is grayed out when it needs a login and GlobalInfo.isLogin is false, or
			// whenever its authority is above 1.
			if(authority == 1){
				if(!GlobalInfo.isLogin)
					name_text.setTextColor(Color.parseColor("#cccccc"));
			}else if(authority>1){
				name_text.setTextColor(Color.parseColor("#cccccc"));
			}

			return cotain; 

		} 

		public Object getGroup(int groupPosition) { 
			return groupList.get(groupPosition); 
		} 

		public int getGroupCount() { 
			return groupList.size(); 
		} 

		public long getGroupId(int groupPosition) { 
			return groupPosition; 
		} 

		public View getGroupView(int groupPosition, boolean isExpanded,View convertview, ViewGroup parent) { 
			RelativeLayout cotain = new RelativeLayout(mContext);

			View view = LayoutInflater.from(mContext).inflate(R.layout.class_detail_directory_section, null);

			LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			cotain.addView(layout,lp);

			TextView index_text = (TextView) view.findViewById(R.id.index_text);
			index_text.setText(""+(groupPosition+1));
			TextView name_text = (TextView) view.findViewById(R.id.name_text);
			// This reads proGroupArray directly. It is the same list passed in as groupList,
			// because initView hands that list to the constructor.
			String str = proGroupArray.get(groupPosition);
			name_text.setText(str);

			// Background choice: a single section uses index_type_1 when expanded and index_type_4
			// when collapsed. With several sections, the first uses index_type_1, the last uses
			// index_type_2 when expanded and index_type_3 when collapsed, and the others use
			// index_type_2.
			if(groupList.size() == 1){
				if(isExpanded)
					index_text.setBackgroundResource(R.drawable.index_type_1);
				else
					index_text.setBackgroundResource(R.drawable.index_type_4);
			}else{
				if(groupPosition == 0){
					index_text.setBackgroundResource(R.drawable.index_type_1);
				}else if(groupPosition == groupList.size()-1){
					if(isExpanded)
						index_text.setBackgroundResource(R.drawable.index_type_2);
					else
						index_text.setBackgroundResource(R.drawable.index_type_3);
				}else{
					index_text.setBackgroundResource(R.drawable.index_type_2);
				}
			}

			if(isfirst){
				isfirst = false;
				list.expandGroup(0);
				// This overrides the choice above for whichever group view is drawn first.
				index_text.setBackgroundResource(R.drawable.index_type_1);
			}

			return cotain; 
		} 

		/**
		 * Ids are positions, so they stay stable only while callers do not reorder sections or
		 * lessons.
		 */
		public boolean hasStableIds() { 
			return true; 
		} 

		public boolean isChildSelectable(int groupPosition, int childPosition) { 
			return true; 
		} 
	} 
}
