/*
 * Shows the user reviews of a course in a ListView backed by an Evaluate_Adapter, which holds the
 * four parallel lists created here. When scrolling stops at the bottom, the Delegate is asked for
 * more reviews unless isLast is set or the hosting RootActivity reports that a load is in
 * progress. reloadList resets paging before a fresh load.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 课程详情-用户评价
 */

public class Class_Detail_Evaluate extends FrameLayout{

	Context mContext;

	public Evaluate_Adapter adapter;
	private ListView list;

	/**
	 * These four lists are shared by reference with the adapter. Entry i of each list describes
	 * the same review, so callers append to all of them together.
	 */
	public ArrayList<String> headIconArray;
	public ArrayList<String> timeArray;
	public ArrayList<String> tagArray;	
	public ArrayList<String> descArray;

	/**
	 * Callers set this once no more reviews remain. It stops further load requests until
	 * reloadList clears it.
	 */
	public boolean isLast;

	public Delegate delegate;

	public Class_Detail_Evaluate(Context _context,AttributeSet attrs) {
		super(_context, attrs);
		this.mContext = _context;
		setView(_context);

	}

	@SuppressLint("InflateParams")
	private void setView(Context _context){
		View view = LayoutInflater.from(_context).inflate(R.layout.class_detail_evaluate, null);

		FrameLayout layout = (FrameLayout) view.findViewById(R.id.content_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(layout,lp);

		list = (ListView) view.findViewById(R.id.evaluate_list);
		initView();
	}

	private void initView(){
		headIconArray = new ArrayList<String>();
		timeArray = new ArrayList<String>();
		tagArray = new ArrayList<String>();
		descArray = new ArrayList<String>();		

		adapter = new Evaluate_Adapter(mContext,headIconArray,timeArray,tagArray,descArray);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {	
				if(scrollState == SCROLL_STATE_IDLE){

					// Fires each time scrolling stops with the last row visible. Repeated stops at
					// the bottom ask again, once no request is pending, until isLast is set.
					if(view.getLastVisiblePosition() == view.getCount() - 1){

						// mContext must be a RootActivity; its isLoading flag keeps a second
						// request from being sent while one is pending.
						if(!isLast && !((RootActivity) mContext).isLoading && delegate != null){
							delegate.callBack_EvaluateMore();
						}

					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	/**
	 * This clears the lists in place, so the adapter still holds the same instances. It does not
	 * notify the adapter; callers refill the lists and then refresh the adapter themselves.
	 */
	public void reloadList(){
		isLast = false;
		headIconArray.clear();
		timeArray.clear();
		tagArray.clear();
		descArray.clear();
	}

	public interface Delegate{
		void callBack_EvaluateMore();
	}

}
