/*
 * Inflates exp_item, moves its content_layout into this view and exposes the name, time, text,
 * avatar and reply views for Exp_Adapter to fill. showHeadIconImage loads an avatar through the
 * shared Universal Image Loader.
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
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One entry of a question thread: avatar, name, time, text and the reply buttons (reply_layout).
 */
public class Exp_Item extends LinearLayout {

	public TextView name_text, time_text, content_text;
	public ImageView head_icon_img;
	public View reply_layout;

	public Exp_Item(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		View view = LayoutInflater.from(_context).inflate(R.layout.exp_item, null);
		LinearLayout content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
		// Set explicitly, because inflating with a null parent keeps no layout parameters for the
		// root.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(content_layout, lp);
		name_text = (TextView) view.findViewById(R.id.name_text);
		time_text = (TextView) view.findViewById(R.id.time_text);
		content_text = (TextView) view.findViewById(R.id.content_text);
		head_icon_img = (ImageView) view.findViewById(R.id.head_icon_img);
		reply_layout = view.findViewById(R.id.reply_layout);
	}

	public void showHeadIconImage(String url, ImageView head_icon) {
		// The head_icon drawable stands in while loading, for an empty url and on failure. Images
		// are cached in memory and on disk, rotated by their EXIF orientation, and drawn as a
		// circle with a 1-pixel #999999 border.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head_icon)
		.showImageForEmptyUri(R.drawable.head_icon)
		.showImageOnFail(R.drawable.head_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new CircleBitmapDisplayer(Color.parseColor("#999999"), 1))
		.build();
		// ImageLoader must have been initialised first, as the library requires; the image loads
		// asynchronously.
		ImageLoader.getInstance().displayImage(url, head_icon, options);
	}
}
