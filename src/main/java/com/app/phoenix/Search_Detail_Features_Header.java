/*
 * Header view with four tappable tabs (jx, ywbd, wkt, other), each showing a count, plus a title,
 * a description and an icon image. The caller fills it through setValue with a string map. The
 * first tab in that order with a non-empty count becomes the current tab and is disabled. onClick
 * moves that current mark: it re-enables the old tab's three views, disables the pressed tab's
 * three views, then reports a tab index from 0 to 3 and the stored count to the public delegate.
 * The three current_* fields always point at one tab's matching layout, count text and name text,
 * or are all null before any count has arrived.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class Search_Detail_Features_Header extends LinearLayout  implements View.OnClickListener{
    /**
     * Receives tab presses and may stay null, in which case a press only moves the current tab.
     */
    public Delegate delegate;

    private LinearLayout jx_layout, ywbd_layout, wkt_layout, other_layout;
    /**
     * Tab that is currently chosen and disabled; null until setValue receives at least one
     * non-empty count, and while it is null onClick skips the enable/disable swap.
     */
    private LinearLayout current_layout;

    private TextView jx_text, ywbd_text, wkt_text, other_text;
    private TextView jx_name_text, ywbd_name_text, wkt_name_text, other_name_text;
    /**
     * Count text and name text of the current tab, always reassigned together with current_layout
     * so the three views stay in step.
     */
    private TextView current_text, current_name_text;

    public TextView desc_text, features_text;
    public ImageView features_img;

    /**
     * Parsed counts from the last setValue that carried each key; they stay 0 if the key never
     * arrived, and the delegate receives these numbers, not the capped display text.
     */
    private int jx_count, ywbd_count, wkt_count, other_count;

    public Search_Detail_Features_Header(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        setView(_context);
    }

    /* ==========================================================================================
     * Set Views
     * ========================================================================================= */

    @SuppressLint("InflateParams")
    private void setView(Context _context) {
        // Inflated without a parent, so the XML root's own layout params are dropped and replaced
        // by the params built below.
        View v = LayoutInflater.from(_context).inflate(R.layout.search_detail_features_header, null);

        LinearLayout content_layout = (LinearLayout) v.findViewById(R.id.content_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // addView needs a view that has no parent, so this works only when content_layout is the
        // root of the inflated layout; the lookups below still search v after the move.
        this.addView(content_layout, params);

        //初始化
        jx_layout = (LinearLayout) v.findViewById(R.id.jx_layout);
        // Every tab layout sends its clicks to this view's onClick, which tells them apart by
        // reference.
        jx_layout.setOnClickListener(this);

        ywbd_layout = (LinearLayout) v.findViewById(R.id.ywbd_layout);
        ywbd_layout.setOnClickListener(this);

        wkt_layout = (LinearLayout) v.findViewById(R.id.wkt_layout);
        wkt_layout.setOnClickListener(this);

        other_layout = (LinearLayout) v.findViewById(R.id.other_layout);
        other_layout.setOnClickListener(this);

        /*******************************************************************************************
         * 初始化Text
         ******************************************************************************************/
        jx_text = (TextView)v.findViewById(R.id.jx_text);
        ywbd_text = (TextView)v.findViewById(R.id.ywbd_text);
        wkt_text = (TextView)v.findViewById(R.id.wkt_text);
        other_text = (TextView)v.findViewById(R.id.other_text);

        jx_name_text = (TextView)v.findViewById(R.id.jx_name_text);
        ywbd_name_text = (TextView)v.findViewById(R.id.ywbd_name_text);
        wkt_name_text = (TextView)v.findViewById(R.id.wkt_name_text);
        other_name_text = (TextView)v.findViewById(R.id.other_name_text);

        features_text = (TextView)v.findViewById(R.id.features_text);
        desc_text = (TextView)v.findViewById(R.id.desc_text);
        features_img = (ImageView)v.findViewById(R.id.features_img);
    }

    /* ==========================================================================================
     * Get Data / Set Data
     * ========================================================================================= */

    public void setValue(HashMap<String, String> map) {
        String text;

        // Tabs are checked in the order jx, ywbd, wkt, other. Integer.valueOf throws
        // NumberFormatException for text such as "12a", which leaves the later keys unapplied.
        if ((text = map.get("jx")) != null && !text.isEmpty()) {
            jx_count = Integer.valueOf(text);
            // Counts above 99 show an ellipsis instead of the number: "150" displays "…" while
            // jx_count keeps 150, and "99" displays as is.
            if (jx_count > 99 ) {
                text = "…";
            }
            jx_text.setText(text);

            // Only the first tab to get a count becomes current; later setValue calls never move
            // it, because current_layout stays set.
            if (current_layout == null) {
                current_layout = jx_layout;
                current_text = jx_text;
                current_name_text = jx_name_text;

                // A disabled view gets no click callbacks, so tapping the current tab again does
                // nothing; the two texts are disabled too, so all three views share the same
                // state.
                jx_layout.setEnabled(false);
                jx_text.setEnabled(false);
                jx_name_text.setEnabled(false);
            }
        }

        // Reached even when jx was given: for a map holding jx "3" and ywbd "5", both texts are
        // set but jx stays current.
        if ((text = map.get("ywbd")) != null && !text.isEmpty()) {
            ywbd_count = Integer.valueOf(text);
            if (ywbd_count > 99 ) {
                text = "…";
            }
            ywbd_text.setText(text);

            if (current_layout == null) {
                current_layout = ywbd_layout;
                current_text = ywbd_text;
                current_name_text = ywbd_name_text;

                ywbd_layout.setEnabled(false);
                ywbd_text.setEnabled(false);
                ywbd_name_text.setEnabled(false);
            }
        }

        if ((text = map.get("wkt")) != null && !text.isEmpty()) {
            wkt_count = Integer.valueOf(text);
            if (wkt_count > 99 ) {
                text = "…";
            }
            wkt_text.setText(text);

            if (current_layout == null) {
                current_layout = wkt_layout;
                current_text = wkt_text;
                current_name_text = wkt_name_text;

                wkt_layout.setEnabled(false);
                wkt_text.setEnabled(false);
                wkt_name_text.setEnabled(false);
            }
        }

        if ((text = map.get("other")) != null && !text.isEmpty()) {
            other_count = Integer.valueOf(text);
            if (other_count > 99 ) {
                text = "…";
            }
            other_text.setText(text);

            if (current_layout == null) {
                current_layout = other_layout;
                current_text = other_text;
                current_name_text = other_name_text;

                other_layout.setEnabled(false);
                other_text.setEnabled(false);
                other_name_text.setEnabled(false);
            }
        }

        // Title and description are applied even when empty, which clears the text; a missing key
        // leaves the previous text in place.
        if ((text = map.get("title")) != null) {
            features_text.setText(text);
        }

        if ((text = map.get("desc")) != null) {
            desc_text.setText(text);
        }

        // An empty icon URL is skipped, leaving the image that was already shown.
        if ((text = map.get("icon")) != null && !text.isEmpty()) {
            showInfoIconImage(text, features_img);
        }
    }

    /* ==========================================================================================
     * Get Values / Postbacks
     * ========================================================================================= */

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the four tab layouts registered in setView
        // match and any other view is ignored.
        if (v == jx_layout) {
            // The old tab must be re-enabled before the fields are overwritten, otherwise nothing
            // would point at it any more and it would stay disabled.
            if (current_layout != null) {
                current_layout.setEnabled(true);
                current_text.setEnabled(true);
                current_name_text.setEnabled(true);

                current_layout = jx_layout;
                current_text = jx_text;
                current_name_text = jx_name_text;

                current_layout.setEnabled(false);
                current_text.setEnabled(false);
                current_name_text.setEnabled(false);
            }

            // Index 0 stands for jx, and ywbd, wkt and other send 1, 2 and 3. The count is the
            // parsed value, for example 150 even though the tab shows "…".
            if (delegate != null) {
                delegate.callBack_SearchDetailHeaderPressed(0, jx_count);
            }

        } else if (v == ywbd_layout) {
            if (current_layout != null) {
                current_layout.setEnabled(true);
                current_text.setEnabled(true);
                current_name_text.setEnabled(true);

                current_layout = ywbd_layout;
                current_text = ywbd_text;
                current_name_text = ywbd_name_text;

                current_layout.setEnabled(false);
                current_text.setEnabled(false);
                current_name_text.setEnabled(false);
            }

            if (delegate != null) {
                delegate.callBack_SearchDetailHeaderPressed(1, ywbd_count);
            }
        } else if (v == wkt_layout) {
            if (current_layout != null) {
                current_layout.setEnabled(true);
                current_text.setEnabled(true);
                current_name_text.setEnabled(true);

                current_layout = wkt_layout;
                current_text = wkt_text;
                current_name_text = wkt_name_text;

                current_layout.setEnabled(false);
                current_text.setEnabled(false);
                current_name_text.setEnabled(false);
            }

            if (delegate != null) {
                delegate.callBack_SearchDetailHeaderPressed(2, wkt_count);
            }
        } else if (v == other_layout) {
            if (current_layout != null) {
                current_layout.setEnabled(true);
                current_text.setEnabled(true);
                current_name_text.setEnabled(true);

                current_layout = other_layout;
                current_text = other_text;
                current_name_text = other_name_text;

                current_layout.setEnabled(false);
                current_text.setEnabled(false);
                current_name_text.setEnabled(false);
            }

            if (delegate != null) {
                delegate.callBack_SearchDetailHeaderPressed(3, other_count);
            }
        }
    }

    /* ==========================================================================================
     * Display Img
     * ========================================================================================= */

    public void showInfoIconImage(String url, ImageView icon) {
        // The features_bg drawable is shown while loading, for an empty URL and after a failed
        // load; results are cached in memory and on disk, and EXIF orientation is applied when
        // decoding.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.features_bg)
                .showImageForEmptyUri(R.drawable.features_bg)
                .showImageOnFail(R.drawable.features_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // displayImage returns at once and sets the picture on icon when loading finishes; it uses
        // the shared ImageLoader singleton, which throws if it was not initialised before this
        // call.
        ImageLoader.getInstance().displayImage(url,icon,options);
    }

    /* ==========================================================================================
     * Delegates
     * ========================================================================================= */

    public static interface Delegate {
        /**
         * type is the tab index (0 jx, 1 ywbd, 2 wkt, 3 other) and number is that tab's parsed
         * count, or 0 if none has arrived.
         */
        public void callBack_SearchDetailHeaderPressed(int type, int number);
    }
}
