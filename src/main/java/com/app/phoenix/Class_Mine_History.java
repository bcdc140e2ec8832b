/*
 * A custom FrameLayout that shows a paged list of history entries in a ListView, under the same
 * background header as the evaluation list. Seven parallel String lists hold the data:
 * Block_Adapter draws icon, title, appendix and description, and idArray supplies the id opened on
 * tap. When scrolling stops at the bottom with isLast false and RootActivity not loading,
 * delegate.callBack_MineHistoryMore() is asked for the next page. The hosting Context must be a
 * RootActivity.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class Class_Mine_History extends FrameLayout{

	/**
	 * Used to build views and start the detail activity, and cast to RootActivity to read
	 * isLoading.
	 */
	Context mContext;
	private ListView list;	
	/**
	 * Holds the same list instances as the fields below, so callers append to them and then notify
	 * this adapter.
	 */
	public Block_Adapter adapter;
	/**
	 * All seven lists are parallel: index i in each describes the same entry.
	 */
	public ArrayList<String> iconArray;
	public ArrayList<String> titleArray;
	public ArrayList<String> appendixArray;
	public ArrayList<String> descArray;
	public ArrayList<String> newsArray;
	public ArrayList<String> urlArray;
	/**
	 * Tapping list position p opens idArray[p-1]. It must therefore be filled in step with the
	 * lists the adapter displays.
	 */
	public ArrayList<String> idArray;
	
	/**
	 * While true, reaching the bottom no longer calls the delegate. initArray sets it back to
	 * false.
	 */
	public boolean isLast;
	
	public static interface Delegate {
        public abstract void callBack_MineHistoryMore();
     }
    /**
     * If this is null, reaching the bottom does nothing.
     */
    public Delegate delegate;	

	public Class_Mine_History(Context _context, AttributeSet attrs) {
		super(_context,attrs);
		mContext = _context;
		setView(_context);
	}
	@SuppressLint("InflateParams")
	private void setView(Context _context){
		View view = LayoutInflater.from(_context).inflate(R.layout.class_mine_history, null);
		FrameLayout layout = (FrameLayout)view.findViewById(R.id.content_layout);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(layout,lp);
		// The list must be found before initView, which attaches the header, adapter and listeners
		// to it.
		list = (ListView)view.findViewById(R.id.list);
		initView();
	}
	private void initView(){
		// The lists are created before the adapter so the adapter is built on these exact
		// instances.
		iconArray = new ArrayList<String>();
		titleArray = new ArrayList<String>();
		appendixArray = new ArrayList<String>();
		descArray = new ArrayList<String>();
		newsArray = new ArrayList<String>();
		urlArray = new ArrayList<String>();
		idArray = new ArrayList<String>();

		// 列表头部
		LinearLayout headview = new LinearLayout(mContext, null);
		headview.setOrientation(LinearLayout.VERTICAL);
		Season_Bg bg = new Season_Bg(mContext, null);			
		headview.addView(bg);
		// With no shared background URL set, Season_Bg keeps its own drawable.
		if(GlobalInfo.bg_img != null && !GlobalInfo.bg_img.isEmpty()){
			showInfoIconImage(GlobalInfo.bg_img,bg.bg_img);
		}
		// The header is not selectable and occupies position 0, which shifts every data row down
		// by one.
		list.addHeaderView(headview, null, false);
		
		// Only four of the seven lists go to the adapter. newsArray, urlArray and idArray are kept
		// for the owner and for tap handling.
		adapter = new Block_Adapter(mContext, iconArray, titleArray, appendixArray, descArray);
		list.setAdapter(adapter);
    	list.setOnScrollListener(new AbsListView.OnScrollListener() {
        	@Override
	    	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    		// Same bottom-of-list rule as the evaluation list: stop scrolling with the last
	    		// item visible and, unless isLast or a request is pending, the delegate loads more.
	    		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1) {	//滚动到底部	
	        		// A load is only requested while more pages may exist and no other request is
	        		// in flight.
	        		if (isLast == false && !((RootActivity) mContext).isLoading) {
	        			if(delegate != null){
	        				delegate.callBack_MineHistoryMore();
	        			}
	        		}
	           	}    		
	    	}
        	@Override
        	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        		
        	}
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
        		// position 0 is the header view
        		if(idArray.size() > (position-1)){
                	String id = idArray.get((position-1));
                	Intent intent = new Intent();
    		        // Opens the detail screen with the tapped entry's id under the extra key "id".
    		        intent.setClass(mContext, Activity_Class_Detail.class);
    			    intent.putExtra("id",id);
    	            mContext.startActivity(intent);
        		}				
			}
        });		
	}
	/**
	 * Resets the list to empty: it clears paging with isLast = false, empties all seven lists and
	 * redraws, so the next bottom scroll can request from the start.
	 */
	private void initArray(){
		this.isLast = false;
		this.iconArray.clear();
		this.titleArray.clear();
		this.appendixArray.clear();
		this.descArray.clear();
		this.newsArray.clear();
		this.urlArray.clear();
		this.idArray.clear();
		
		this.adapter.notifyDataSetChanged();
		
	}	
	/**
	 * Loads url into icon through Universal Image Loader, using the features_bg drawable while
	 * loading, for an empty URI and on failure, and caching in memory and on disk.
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
