/*
 * Shows one content block from a JSON object: a title, an optional appendix line, a description
 * and an icon, inside a row taken from the block_base layout. The caller assigns dataObject and
 * then calls setValue, which copies known keys into string fields and fills the views. A tap on
 * the row goes to the Delegate with the block's url, title, id and source, but only when a url was
 * read.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页、列表中主体板块
 */

public class Block_Base extends LinearLayout implements View.OnClickListener{

	public Delegate delegate;

	/**
	 * This is the root_layout view from the inflated block_base, taken out and added as this
	 * view's child. It is the view that receives clicks.
	 */
	public LinearLayout root_layout;

	public ImageView desc_img;
	public TextView title_text;
	public TextView appendix_text;
	public TextView desc_text;

	private Context mContext;

	/**
	 * Every field starts as "" and is only overwritten when dataObject has the matching key. A
	 * second setValue call with fewer keys therefore keeps the earlier values.
	 */
	String source = "";
	String title = "";
	String appendix = "";
	String desc = "";
	String url = "";
	String icon = "";
	String status = "";
	String id = "";

	/**
	 * setValue does nothing while this is null, so it must be assigned before setValue is called.
	 */
	public JSONObject dataObject;

	public Block_Base(Context _context,AttributeSet attrs) {
		super(_context, attrs);
		mContext = _context;
		setView(mContext);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		View view = LayoutInflater.from(_context).inflate(R.layout.block_base, null);

		root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(root_layout,lp);
		root_layout.setOnClickListener(this);

		title_text = (TextView) view.findViewById(R.id.title_text);
		appendix_text = (TextView) view.findViewById(R.id.appendix_text);
		desc_text = (TextView) view.findViewById(R.id.desc_text);
		desc_img = (ImageView) view.findViewById(R.id.desc_img);
	}

	/**
	 * Copies the source, title, appendix, abstract, url, icon, status and id keys into fields,
	 * derives a fallback icon name, then fills the views. A JSONException from getString is caught
	 * and printed, which stops the update partway through.
	 */
	public void setValue(){
		try {
			if(dataObject != null){
				if(dataObject.has("source")){
					source = dataObject.getString("source");
				}				
				if(dataObject.has("title")){
					title = dataObject.getString("title");
				}
				if(dataObject.has("appendix")){
					appendix = dataObject.getString("appendix");
				}

				if(dataObject.has("abstract")){
					desc = dataObject.getString("abstract");
				}
				if(dataObject.has("url")){
					url = dataObject.getString("url");
				}
				if(dataObject.has("icon")){
					icon = dataObject.getString("icon");
				}
				if(dataObject.has("status")){
					status = dataObject.getString("status");
				}
				if(dataObject.has("id")){
					id = dataObject.getString("id");
				}

				// When no icon was given, the online_diagnosis source gets the question_default
				// drawable. Otherwise a status chooses a drawable by name; for example, status "2"
				// gives "status_img_2".
				if(icon == null || icon.isEmpty()){
					if(source != null && source.equalsIgnoreCase("online_diagnosis")){
						icon = "question_default";
					}else if(status != null && !status.isEmpty()){
						icon = "status_img_"+status;
					}
				}

				if( title != null && !title.isEmpty())
					title_text.setText(title);

				// An absent appendix hides its view. Nothing here makes it visible again, so it
				// stays hidden on any later call.
				if( appendix != null && !appendix.isEmpty())
					appendix_text.setText(appendix);
				else
					appendix_text.setVisibility(View.GONE);

				// With the appendix hidden, the description may span two lines; otherwise the
				// layout's own line setting stays in place.
				if( desc != null && !desc.isEmpty()){
					if(appendix_text.getVisibility() == View.GONE){
						desc_text.setSingleLine(false);
						desc_text.setMaxLines(2);			
					}
					desc_text.setText(desc);
				}

				if( icon != null && !icon.isEmpty()){
					// A string without "http" is treated as a drawable resource name and looked up
					// in the com.app.phoenix package. A string containing "http" goes to the image
					// loader.
					if(!icon.contains("http")){
						int resID = mContext.getResources().getIdentifier(icon , "drawable", "com.app.phoenix");
						Drawable drawable = mContext.getResources().getDrawable(resID);
						desc_img.setImageDrawable(drawable);
					}else{
						showInfoIconImage(icon,desc_img);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads an image clipped to a circle with a 1-pixel #999999 border, using head_icon for the
	 * loading, empty-URI and failure placeholders.
	 */
	public void showHeadIconImage(String url,ImageView head_icon){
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

	@Override
	public void onClick(View v) {
		// A block without a url does not react to taps.
		if(delegate != null && url != null && !url.isEmpty())
			delegate.callBack_BlockPressed(url,title,id,source);
	}

	/**
	 * Receives taps on blocks that have a url, along with the values read from dataObject.
	 */
	public interface Delegate{
		void callBack_BlockPressed(String _url,String _title,String _id,String _source);
	}
}
