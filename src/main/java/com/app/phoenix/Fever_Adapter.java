/*
 * Lists entries ranked from 1, each with a name and a horizontal bar split by an integer value.
 * The first three rows get their own circle and bar styles, and every later row shares a fourth
 * style. The bar split comes from layout weights, so a value of 30 gives the left part 30 and the
 * right part 70.
 */
package com.app.phoenix;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Fever_Adapter extends BaseAdapter{

	private Context mContext;
	
	private ArrayList<String> nameArray,feverArray;
	
	public Fever_Adapter(Context context, ArrayList<String> _nameArray,ArrayList<String> _feverArray) {
		mContext = context;
		nameArray = _nameArray;
		feverArray = _feverArray;
	}

	@Override
	public int getCount() {
		// nameArray sets the row count. Because position is always below that size, position %
		// nameArray.size() equals position in the branches below.
		return nameArray.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fever_base, null);
			viewHolder = new ViewHolder();
			viewHolder.index = position;
			viewHolder.index_text = (TextView)convertView.findViewById(R.id.index_text);
			viewHolder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			viewHolder.left_text = (TextView)convertView.findViewById(R.id.left_text);
			viewHolder.right_text = (TextView)convertView.findViewById(R.id.right_text);
			convertView.setTag(viewHolder);
			// Added only when the row is first created, so recycled rows don't collect extra
			// lines. The layout root must be a LinearLayout for this cast.
			Robot_Line_1 line = new Robot_Line_1(mContext,null);
			((LinearLayout)convertView).addView(line);
		}else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Shows a 1-based rank: position 0 displays "1".
		viewHolder.index_text.setText((position+1)+"");
		
		String _name = nameArray.get(position % nameArray.size());
		if(_name != null && !_name.isEmpty())
		{
			viewHolder.name_text.setText(_name);
		}else
		{
			viewHolder.name_text.setText("");
		}
		
		// Rows 0, 1 and 2 get styles 1 to 3. Every later row uses style 4.
		if(position % nameArray.size() == 0)
		{
			viewHolder.index_text.setBackgroundResource(R.drawable.fever_circle1_style);
			viewHolder.left_text.setBackgroundResource(R.drawable.fever_left1_style);
		}else if(position % nameArray.size() == 1)
		{
			viewHolder.index_text.setBackgroundResource(R.drawable.fever_circle2_style);
			viewHolder.left_text.setBackgroundResource(R.drawable.fever_left2_style);
		}else if(position % nameArray.size() == 2)
		{
			viewHolder.index_text.setBackgroundResource(R.drawable.fever_circle3_style);
			viewHolder.left_text.setBackgroundResource(R.drawable.fever_left3_style);
		}else
		{
			viewHolder.index_text.setBackgroundResource(R.drawable.fever_circle4_style);
			viewHolder.left_text.setBackgroundResource(R.drawable.fever_left4_style);
		}
		
		String _fever = feverArray.get(position % feverArray.size());
		if(_fever != null && !_fever.isEmpty())
		{
			// The value must parse as an integer, or Integer.valueOf throws.
			int fever = Integer.valueOf(_fever);
			// Both parts are 6dp tall with zero width, so their weights alone divide the row. The
			// left part gets fever and the right part gets 100 minus fever.
			viewHolder.left_text.setLayoutParams(new LinearLayout.LayoutParams(0, (int) Utils.getRawSize(mContext, TypedValue.COMPLEX_UNIT_DIP, 6), fever));
			viewHolder.right_text.setLayoutParams(new LinearLayout.LayoutParams(0, (int) Utils.getRawSize(mContext, TypedValue.COMPLEX_UNIT_DIP, 6), 100-fever));
		}else
		{
			// no value: the even bars of a new row (fever_base), not the last entry's
			viewHolder.left_text.setLayoutParams(new LinearLayout.LayoutParams(0, (int) Utils.getRawSize(mContext, TypedValue.COMPLEX_UNIT_DIP, 6), 50));
			viewHolder.right_text.setLayoutParams(new LinearLayout.LayoutParams(0, (int) Utils.getRawSize(mContext, TypedValue.COMPLEX_UNIT_DIP, 6), 50));
		}
		
		return convertView;
	}

	static class ViewHolder
	{
		int index;
		TextView index_text;
		TextView name_text;
		TextView left_text;
		TextView right_text;
	}
}
