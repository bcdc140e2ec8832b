/*
 * Provides a clickable tile showing a title and a circular icon. setValue fills the tile from a
 * map with the keys title, icon and id. A tap reports the stored id and title to the Delegate.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class Features_Style extends LinearLayout implements View.OnClickListener{
	/**
	 * Hold values from the last setValue. Before that call, id is null and title is empty.
	 */
	public String icon="",title="",id;
	public int index;
	Context mContext;
	public TextView name_text;
	public ImageView icon_img;
	
	public interface Delegate
	{
		public void callBack_FeaturesPressed(String id,String title);
	}
	
	public Delegate delegate;
	
	public Features_Style(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		mContext = _context;
		setView(_context);
	}
	

	@SuppressLint("InflateParams")
	private void setView(Context _context)
	{
		// The view is inflated with no parent. addView needs item_layout to have no parent, so
		// item_layout must be the layout's root.
		View view = LayoutInflater.from(_context).inflate(R.layout.features_style, null);
		LinearLayout item_layout = (LinearLayout)view.findViewById(R.id.item_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(item_layout,lp);
		// Only the inner layout listens, so taps anywhere in the tile reach onClick.
		item_layout.setOnClickListener(this);
		name_text = (TextView)view.findViewById(R.id.name_text);
		icon_img = (ImageView)view.findViewById(R.id.icon_img);
	
	}
	
	public void setValue(HashMap<String, String> dataObject)
	{
		try
		{
			if(dataObject != null)
			{
				// All three fields are overwritten even when a key is missing. The views are only
				// updated for non-empty values, so a reused tile keeps its old text or image.
				title = dataObject.get("title");
				icon = dataObject.get("icon");
				id = dataObject.get("id");
				if(title != null && !title.isEmpty())
				{
					name_text.setText(title);
				}
				if(icon != null && !icon.isEmpty())
				{
					showImage(icon,icon_img);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void showImage(String url,ImageView img) {
		// Uses ill_bg while loading, for an empty URI and on failure, with memory and disk caching
		// and a circle crop.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ill_bg)
				.showImageForEmptyUri(R.drawable.ill_bg).showImageOnFail(R.drawable.ill_bg)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(url, img, options);
	}
	
	@Override
	public void onClick(View v) {
		if(delegate != null)
		{
			delegate.callBack_FeaturesPressed(id,title);
		}
	}
}
