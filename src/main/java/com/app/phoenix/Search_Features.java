/*
 * Container view that inflates a layout and exposes features_content_layout for callers to fill.
 * As a Features_Style.Delegate it relays each features press, with its id and title, to its own
 * delegate. A press is dropped when no delegate is set.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class Search_Features extends LinearLayout  implements Features_Style.Delegate{
    public Delegate delegate;

    /**
     * Public so callers can add or remove child views; it is found inside the inflated layout, not
     * created here.
     */
    public LinearLayout features_content_layout;

    public Search_Features(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        setView(_context);
    }

    /* ==========================================================================================
     * Set Views
     * ========================================================================================= */

    @SuppressLint("InflateParams")
    private void setView(Context _context) {
        View v = LayoutInflater.from(_context).inflate(R.layout.search_features, null);
        LinearLayout content_layout = (LinearLayout) v.findViewById(R.id.content_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // addView needs a parentless view, so content_layout must be the inflated root.
        this.addView(content_layout, params);

        features_content_layout = (LinearLayout) v.findViewById(R.id.features_content_layout);
    }

    /* ==========================================================================================
     * Get Values / Postbacks
     * ========================================================================================= */

    @Override
    public void callBack_FeaturesPressed(String id, String title) {
        // Presses that arrive while delegate is null are discarded, not kept for later.
        if (delegate != null) {
            delegate.callBack_SearchFeaturesPressed(id, title);
        }
    }

    /* ==========================================================================================
     * Delegates
     * ========================================================================================= */

    public static interface Delegate {
        public void callBack_SearchFeaturesPressed(String id, String title);
    }
}
