/*
 * Background view that inflates the season_bg layout into itself and exposes its ImageView,
 * bg_img, so callers can set the picture; it keeps no other state.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Season_Bg extends RelativeLayout {
    public ImageView bg_img;

    public Season_Bg(Context _context, AttributeSet attrs) {
        super(_context, attrs);

        setView(_context);
    }

    /* ==========================================================================================
     * Set Views
     * ========================================================================================= */

    @SuppressLint("InflateParams")
    private void setView(Context _context) {
        View v = LayoutInflater.from(_context).inflate(R.layout.season_bg, null);

        RelativeLayout content_layout = (RelativeLayout) v.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Width matches the parent and height wraps the content; addView needs content_layout to
        // have no parent, so it must be the inflated root.
        this.addView(content_layout, params);

        bg_img = (ImageView)v.findViewById(R.id.bg_img);
    }
}
