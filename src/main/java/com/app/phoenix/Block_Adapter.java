/*
 * Binds parallel string lists of icons, titles, appendix lines and descriptions into list rows
 * built from the block_base layout, one row per title. The other lists are read with the position
 * taken modulo their own size, so they may be shorter than the title list and their entries
 * repeat. Rows are recycled through a ViewHolder kept in the view tag, and each bind resets the
 * visibility, line mode and text it changes. Icons come either from a drawable resource looked up
 * by name or, for strings containing "http" or empty ones, from the shared ImageLoader.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Block_Adapter extends BaseAdapter{
	Context mContext;
	/**
	 * Icon, appendix and description lists are held by reference, not copied, so later changes to
	 * them show up on the next getView call.
	 */
	private ArrayList<String> iconArray;
	private ArrayList<String> titleArray;
	private ArrayList<String> appendixArray;
	private ArrayList<String> descArray;

	public Block_Adapter(Context context,ArrayList<String> _iconArray,ArrayList<String> _titleArray,ArrayList<String> _appendixArray,ArrayList<String> _descArray){
		this.mContext = context;
		this.iconArray = _iconArray;
		this.titleArray = _titleArray;
		this.appendixArray = _appendixArray;
		this.descArray = _descArray;
	}

	@Override
	public int getCount() {
		// Only the title list sets the row count. The icon and description lists must be non-empty
		// whenever there are titles, because getView takes positions modulo their sizes.
		return titleArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is stored as the row's tag when the row is first inflated, so a recycled
		// convertView gets its child views back without another findViewById.
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.block_base, null);
			viewHolder = new ViewHolder();

			viewHolder.index = position;
			viewHolder.desc_img = (ImageView) convertView.findViewById(R.id.desc_img);
			viewHolder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			viewHolder.appendix_text = (TextView) convertView.findViewById(R.id.appendix_text);
			viewHolder.desc_text = (TextView) convertView.findViewById(R.id.desc_text);

			convertView.setTag(viewHolder);

			// The Robot_Line_1 view is appended only when a row is created, so a recycled row
			// never gets a second one.
			Robot_Line_1 line = new Robot_Line_1(mContext,null);
			((LinearLayout) convertView).addView(line);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The modulo wraps the index, so a list shorter than the title list repeats. For example,
		// with 5 titles and 2 icons, position 3 reads icon index 1.
		String _title = titleArray.get(position%titleArray.size());
		viewHolder.title_text.setText(_title);

		if(appendixArray == null){
			viewHolder.appendix_text.setVisibility(View.GONE);
		}else{
			String _appendix = appendixArray.get(position%appendixArray.size());
			if( _appendix != null && !_appendix.isEmpty()){
				viewHolder.appendix_text.setText(_appendix);
				viewHolder.appendix_text.setVisibility(View.VISIBLE);
			}else
				viewHolder.appendix_text.setVisibility(View.GONE);
		}

		String _desc = descArray.get(position%descArray.size());
		if( _desc != null && !_desc.isEmpty()){
			// This reads the appendix visibility set just above. With no appendix the description
			// may wrap to two lines; otherwise it is forced to one line. Both branches set the
			// mode, so a recycled row never keeps the previous row's setting.
			if(viewHolder.appendix_text.getVisibility() == View.GONE){
				viewHolder.desc_text.setSingleLine(false);
				viewHolder.desc_text.setMaxLines(2);			
			}else
				viewHolder.desc_text.setSingleLine(true);
			viewHolder.desc_text.setText(_desc);
		}else
			viewHolder.desc_text.setText("");

		String _icon = iconArray.get(position%iconArray.size());
		if( _icon != null && !_icon.isEmpty()){
			if(!_icon.contains("http")){
				// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
				// Resources.NotFoundException. The catch swallows it and leaves the image as it
				// was.
				int resID = mContext.getResources().getIdentifier(_icon , "drawable", "com.app.phoenix");
				try {
					Drawable drawable = mContext.getResources().getDrawable(resID);
					if(drawable != null)
						viewHolder.desc_img.setImageDrawable(drawable);
				} catch (Exception e) {
				}
			}else{
				showInfoIconImage(_icon,viewHolder.desc_img);
			}
		}else
			showInfoIconImage(_icon,viewHolder.desc_img);

		return convertView;
	}

	public void showHeadIconImage(String url,ImageView head_icon){
		// Loads an image into a circle with a 1-pixel #999999 border, showing head_icon while
		// loading, for an empty URI and on failure. Results are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head_icon)
		.showImageForEmptyUri(R.drawable.head_icon)
		.showImageOnFail(R.drawable.head_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new CircleBitmapDisplayer(Color.parseColor("#999999"), 1))
		.build();

		ImageLoader.getInstance().displayImage(url, head_icon,options);
	}

	public void showInfoIconImage(String url,ImageView icon){
		// Loads an image without reshaping it, using desc_default as the placeholder for the
		// loading, empty-URI and failure states, with memory and disk caching.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.desc_default)
		.showImageForEmptyUri(R.drawable.desc_default)
		.showImageOnFail(R.drawable.desc_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		ImageLoader.getInstance().displayImage(url, icon,options);
	}

	static class ViewHolder {
		int index;
		ImageView desc_img;
		TextView title_text;
		TextView appendix_text;
		TextView desc_text;
	}
}
