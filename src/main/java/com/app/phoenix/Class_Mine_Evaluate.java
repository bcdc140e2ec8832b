/*
 * A custom FrameLayout that shows evaluations in an ExpandableListView with a background header
 * above the rows and loads further pages through a delegate. Callers fill the public lists
 * proGroupArray (section titles) and childList (one list of row maps per section), then call
 * adapter.notifyDataSetChanged(). MyExpandableListAdapter holds these same list instances, so
 * changes show up once it is notified. Every section is expanded as it is drawn, and taps on
 * sections and rows are consumed. The hosting Context must be a RootActivity, because the scroll
 * listener casts it to read isLoading.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Scrollable list of evaluations grouped under section titles, with a background header on top.
 * When scrolling stops at the bottom, it asks the delegate for more unless isLast is set or a request
 * is pending.
 */
public class Class_Mine_Evaluate  extends FrameLayout{

	/**
	 * Used to build every row view, and cast to RootActivity to read isLoading when scrolling
	 * stops at the bottom.
	 */
	Context mContext;
	private ExpandableListView list;
	/**
	 * Index i here pairs with index i in childList. The adapter reads this exact instance, so
	 * reassigning the field would leave the adapter showing the old list.
	 */
	public ArrayList<String> proGroupArray;
    /**
     * Must have at least as many entries as proGroupArray, because getChildrenCount indexes it by
     * group position. Each map is read for the keys create_time, impress, content and head_img.
     */
    public ArrayList<ArrayList<HashMap<String,String>>> childList;
    public BaseExpandableListAdapter adapter;
    /**
     * Nothing in this class resets this flag. Once the caller sets it true, reaching the bottom no
     * longer asks for more.
     */
    public boolean isLast;
    
    /**
     * Implemented by the owner to fetch and append the next page of evaluations.
     */
    public static interface Delegate {
        public abstract void callBack_MineEvaluateMore();
     }
     /**
      * If this is left null, reaching the bottom does nothing.
      */
     public Delegate delegate;
    
	public Class_Mine_Evaluate(Context _context, AttributeSet attrs) {
		super(_context,attrs);
		mContext = _context;
		setView(_context);
	}
	@SuppressLint("InflateParams")
	private void setView(Context _context){
		// The layout is inflated with no parent. Its content_layout is then attached to this frame
		// with MATCH_PARENT size.
		View view = LayoutInflater.from(_context).inflate(R.layout.class_mine_evaluate, null);
		FrameLayout layout = (FrameLayout)view.findViewById(R.id.content_layout);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(layout,lp);
		// The list must be found before initView, which attaches the header, adapter and listeners
		// to it.
		list = (ExpandableListView)view.findViewById(R.id.list);
		initView();
	}
	private void initView(){
		// 列表头部
		LinearLayout headview = new LinearLayout(mContext, null);
		headview.setOrientation(LinearLayout.VERTICAL);
		// The header holds a Season_Bg, whose bg_img receives the shared background image.
		Season_Bg bg = new Season_Bg(mContext, null);			
		headview.addView(bg);
		// When GlobalInfo.bg_img is null or empty, nothing is loaded and Season_Bg keeps its own
		// drawable.
		if(GlobalInfo.bg_img != null && !GlobalInfo.bg_img.isEmpty()){
			showInfoIconImage(GlobalInfo.bg_img,bg.bg_img);
		}
		// The header is added before setAdapter and is not selectable. It takes flat position 0,
		// so getCount() is one more than the visible group and child rows.
		list.addHeaderView(headview, null, false);
		
		this.proGroupArray = new ArrayList<String>();
		this.childList = new ArrayList<ArrayList<HashMap<String,String>>>();
		// The adapter receives the same list objects the caller fills.
		this.adapter = new MyExpandableListAdapter(proGroupArray,childList);
		this.list.setAdapter(adapter);
		
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
	    	@Override
	    	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    		// Fires only once scrolling stops with the last item visible. With no rows,
	    		// getCount() is 1 (the header alone), so any settled scroll counts as the bottom.
	    		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1) {	//滚动到底部	
	        		// isLast is set by the caller once no further page exists; until then every
	        		// bottom stop with no request pending calls the delegate again.
	        		if (isLast == false && !((RootActivity) mContext).isLoading) {
	        			if(delegate != null){
	        				delegate.callBack_MineEvaluateMore();
	        			}
	        		}
	           	}    		
	    	}
        	@Override
        	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        		
        	}
        });
		
		// A cache colour hint of 0 (transparent) keeps the list from drawing a solid colour behind
		// rows while scrolling.
		list.setCacheColorHint(0);
		// Removes the expand/collapse arrow, because sections are always kept open.
		list.setGroupIndicator(null);
		// Returning true consumes row taps, so a tap has no further effect.
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView expandablelistview,
					View clickedView, int groupPosition, int childPosition,
					long childId) {
				return true;
			}
		});
		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
			}
		});	
		// Consuming the group click stops a tap from collapsing a section. Together with
		// expandGroup in getGroupView, this keeps every section open.
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
					

		
	}

    /**
     * 自定义适配器
     */
    private class MyExpandableListAdapter extends BaseExpandableListAdapter {
        // 父列表集合
        private ArrayList<String> groupList;
        // 子列表集合
        private ArrayList<ArrayList<HashMap<String,String>>> childList;

        MyExpandableListAdapter(ArrayList<String> prograoup, ArrayList<ArrayList<HashMap<String,String>>> proexpandablechild) {
            this.groupList = prograoup;
            this.childList = proexpandablechild;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
                return childList.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws IndexOutOfBoundsException if childList has fewer entries than proGroupArray.
            return childList.get(groupPosition).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        	// convertView is ignored. Every call inflates a new row, so no stale text or image
        	// carries over from a reused view.
        	RelativeLayout cotain = new RelativeLayout(mContext);

        	LayoutInflater layoutInflater = LayoutInflater.from(mContext);
    		View view = layoutInflater.inflate(R.layout.evaluate_item, null);
    		LinearLayout layout = (LinearLayout)view.findViewById(R.id.root_layout);
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
    		cotain.addView(layout,lp);
    		
    		TextView time_text = (TextView)view.findViewById(R.id.time_text);
    		TextView tag_text = (TextView)view.findViewById(R.id.tag_text);
    		TextView desc_text = (TextView)view.findViewById(R.id.desc_text);
    		ImageView head_icon_img = (ImageView) view.findViewById(R.id.head_icon_img);
            
    		// When a key is missing or empty, its field keeps the text or image from the
    		// evaluate_item layout.
    		Map<String, String> map = childList.get(groupPosition).get(childPosition);
    		String _time = map.get("create_time");
            if(_time != null && !_time.isEmpty()){
            	time_text.setText(_time);
            }
            String _tag = map.get("impress");
            if(_tag != null && !_tag.isEmpty()){
            	tag_text.setText(_tag);
            }
            String _desc = map.get("content");
            if(_desc != null && !_desc.isEmpty()){
            	desc_text.setText(_desc);
            }      
            String _headicon = map.get("head_img");
            // The avatar is only requested when a URL is present. The loader then shows the
            // head_icon placeholder until the image arrives.
            if(_headicon != null && !_headicon.isEmpty()){
            	showHeadIconImage(_headicon,head_icon_img);
            }        	        	
        	return cotain;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        	
        	RelativeLayout cotain = new RelativeLayout(mContext);
			
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			View view = layoutInflater.inflate(R.layout.class_mine_evaluate_section, null);
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.item_layout);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cotain.addView(layout,lp);
			TextView name_text = (TextView)view.findViewById(R.id.name_text);
			
			// This reads the outer proGroupArray, which is the same instance as groupList.
			String str = proGroupArray.get(groupPosition);
			name_text.setText(str);			

			// Expanding here, during drawing, opens each section the first time it is laid out,
			// without the caller expanding groups after loading data.
			list.expandGroup(groupPosition);
        	return cotain;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
	
    }
    
    /**
     * Loads url into head_icon through Universal Image Loader. It shows the head_icon drawable
     * while loading, for an empty URI and on failure, caches in memory and on disk, and crops to a
     * circle.
     */
    public void showHeadIconImage(String url,ImageView head_icon){
	    DisplayImageOptions options = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.head_icon)         // 设置图片下载期间显示的图片
		    .showImageForEmptyUri(R.drawable.head_icon)         // 设置图片Uri为空或是错误的时候显示的图片
		    .showImageOnFail(R.drawable.head_icon)               // 设置图片加载/解码过程中错误时候显示的图片
		    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
		    .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
		    .considerExifParams(true)                   // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		    .displayer(new CircleBitmapDisplayer())
		    .build();
    
	    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, head_icon, options);
    }
    /**
     * Same loading as showHeadIconImage, but with the features_bg drawable as placeholder and no
     * circular crop. It is used for the header background.
     */
    public void showInfoIconImage(String url,ImageView icon){
	    DisplayImageOptions options = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.features_bg)         // 设置图片下载期间显示的图片
		    .showImageForEmptyUri(R.drawable.features_bg)         // 设置图片Uri为空或是错误的时候显示的图片
		    .showImageOnFail(R.drawable.features_bg)               // 设置图片加载/解码过程中错误时候显示的图片
		    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
		    .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
		    .considerExifParams(true)                   // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		    .build();

	    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, icon, options);
    }
}
