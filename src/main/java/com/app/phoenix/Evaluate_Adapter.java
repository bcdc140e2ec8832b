/*
 * Fills a list of review rows, each with an avatar, time, tag and description, from four parallel
 * string lists. Row count follows the description list. The other lists are indexed modulo their
 * own size, so a shorter list repeats its entries. Views are reused through a ViewHolder kept in
 * each row's tag.
 */
package com.app.phoenix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Evaluate_Adapter extends BaseAdapter{

	private Context mContext;
	
	private ArrayList<String> timeArray,tagArray,descArray,headIconArray;
	
	public Evaluate_Adapter(Context context,ArrayList<String> _headIconArray, ArrayList<String> _timeArray,ArrayList<String> _tagArray,ArrayList<String> _descArray) {
		mContext = context;
		headIconArray = _headIconArray;
		timeArray = _timeArray;
		tagArray = _tagArray;
		descArray = _descArray;
	}

	@Override
	public int getCount() {
		// Only descArray decides the row count. Any other list that is empty while rows exist
		// makes the modulo below divide by zero.
		return descArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null)
		{
			// Inflated only when no recycled view is given. Otherwise the holder saved in the tag
			// is reused, avoiding repeated findViewById calls.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluate_item, null);
			viewHolder = new ViewHolder();
			viewHolder.index = position;
			viewHolder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			viewHolder.tag_text = (TextView)convertView.findViewById(R.id.tag_text);
			viewHolder.desc_text = (TextView)convertView.findViewById(R.id.desc_text);
			viewHolder.head_icon_img = (ImageView)convertView.findViewById(R.id.head_icon_img);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// With 5 rows and 2 times, row 3 reads timeArray index 1.
		String _time = timeArray.get(position % timeArray.size());
		if(_time != null && !_time.isEmpty())
		{
			viewHolder.time_text.setText(_time);
		}else
			viewHolder.time_text.setText("");
		
		String _tag = tagArray.get(position % tagArray.size());
		if(_tag != null && !_tag.isEmpty())
		{
			viewHolder.tag_text.setText(_tag);
		}else
			viewHolder.tag_text.setText("");
		
		String _desc = descArray.get(position % descArray.size());
		if(_desc != null && !_desc.isEmpty())
		{
			viewHolder.desc_text.setText(_desc);
		}else
			viewHolder.desc_text.setText("");
		
		String _headicon = headIconArray.get(position % headIconArray.size());
		showHeadIconImage(_headicon, viewHolder.head_icon_img);
		
		return convertView;
	}

	public void showHeadIconImage(String url, ImageView head_icon) {
		// Shows the head_icon drawable while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and drawn cropped to a circle.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_icon)
				.showImageForEmptyUri(R.drawable.head_icon).showImageOnFail(R.drawable.head_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(url, head_icon, options);
	}

	static class ViewHolder
	{
		int index;
		TextView time_text;
		TextView tag_text;
		TextView desc_text;
		ImageView head_icon_img;
	}
}
