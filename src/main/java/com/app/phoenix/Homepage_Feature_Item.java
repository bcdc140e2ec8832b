/*
 * A homepage feature tile: setValue fills a title, description, color strip and network icon from
 * the homepage_feature_item layout and stores the strings. A tap anywhere on the tile reports the
 * stored title, id and key to the Delegate. Icons load through the ImageLoader singleton, with the
 * homepage_feature_bg drawable shown while loading, for an empty URL and on failure, and are
 * cached in memory and on disk.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Homepage_Feature_Item extends LinearLayout  implements View.OnClickListener{
	
	public ImageView feature_img;
	public TextView feature_color_text;
	public TextView title_text;
	public TextView desc_text;
	public String title; 
	public String desc;
	public String color;
	public String icon;
	public String id;
	public String key;
	public Delegate delegate; 
	Context mContext;
	/**
	 * Receives tile presses; it is only called when delegate has been set.
	 */
	public interface Delegate
	{
		void callBack_HomeFeaturePressed(String title,String id,String key);
	}
	public Homepage_Feature_Item(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		mContext = _context;
		setView(_context);
	}
	
	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		LayoutInflater inflater = LayoutInflater.from(_context);
		View view = inflater.inflate(R.layout.homepage_feature_item, null);
		LinearLayout root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(root_layout,lp);
		// The listener sits on the inflated root, which fills this view, so a tap anywhere on the
		// tile reaches onClick.
		root_layout.setOnClickListener(this);
		
		feature_color_text = (TextView) view.findViewById(R.id.feature_color_text);
		title_text = (TextView) view.findViewById(R.id.title_text);
		desc_text = (TextView) view.findViewById(R.id.desc_text);
		feature_img = (ImageView) view.findViewById(R.id.feature_img);

	}
	/**
	 * A null title, description, color or icon leaves the stored field and its view unchanged, so
	 * later partial updates keep earlier values; id and key are always replaced, even with null.
	 */
	public void setValue(String _title,String _desc,String _color,String _id,String _icon,String _key)
	{
		if (_title != null) {
			title = _title;
			title_text.setText(title);
		}
		if (_desc != null) {
			desc = _desc;
			desc_text.setText(desc);
		}
		if (_color != null) {
			color = _color;
			// Color.parseColor throws IllegalArgumentException for a string it cannot read; a
			// value such as "#ff8800" works.
			feature_color_text.setBackgroundColor(Color.parseColor(color));
		}
		if (_icon != null) {
			icon = _icon;
			showInfoIconImage(_icon, feature_img);
		}
		
		id = _id;
		key = _key;
	}
	/**
	 * 显示网络图标
	 * @param url
	 * @param icon
	 */
	public void showInfoIconImage(String url,ImageView icon)
	{
		//显示网络图标
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.homepage_feature_bg)
		.showImageForEmptyUri(R.drawable.homepage_feature_bg)
		.showImageOnFail(R.drawable.homepage_feature_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		//不显示动画
		 ImageLoader.getInstance().displayImage(url, icon, options);
	}

	
	@Override
	public void onClick(View v) {
		if (delegate != null) {
			// Sends the stored values, which are still null if setValue has not yet supplied them.
			delegate.callBack_HomeFeaturePressed(title, id, key);
		}
		
	}
	
	
}
