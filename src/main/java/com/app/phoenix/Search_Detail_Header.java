/*
 * Header view with three tappable tabs (ywbd, wkt, other), each showing a count. setValue parses
 * the counts, shows "…" for any count above 99, and makes the first tab in that order with a count
 * the current tab, which it disables. onClick moves the disabled state to the pressed tab and
 * reports the tab's index and stored count to the delegate. The current_* fields are always set
 * together and stay null until some count has arrived.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class Search_Detail_Header extends LinearLayout  implements View.OnClickListener{
    /**
     * Receives tab presses and may stay null, in which case a press only moves the current tab.
     */
    public Delegate delegate;

    private LinearLayout ywbd_layout, wkt_layout, other_layout;
    /**
     * Currently chosen, disabled tab; while it is null onClick skips the enable/disable swap but
     * still notifies the delegate.
     */
    private LinearLayout current_layout;

    private TextView ywbd_text, wkt_text, other_text;
    private TextView ywbd_name_text, wkt_name_text, other_name_text;
    private TextView current_text, current_name_text;

    /**
     * Parsed counts reported to the delegate; they stay 0 for keys that never arrived and keep the
     * full value even when the display is capped.
     */
    private int ywbd_count, wkt_count, other_count;

    public Search_Detail_Header(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        setView(_context);
    }

    /* ==========================================================================================
     * Set Views
     * ========================================================================================= */

    @SuppressLint("InflateParams")
    private void setView(Context _context) {
        // Inflated without a parent, so the root's XML layout params are ignored and the params
        // below are used instead.
        View v = LayoutInflater.from(_context).inflate(R.layout.search_detail_header, null);

        LinearLayout content_layout = (LinearLayout) v.findViewById(R.id.content_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // addView needs a view with no parent, so content_layout must be the root of the inflated
        // layout for this to work.
        this.addView(content_layout, params);

        //初始化
        ywbd_layout = (LinearLayout) v.findViewById(R.id.ywbd_layout);
        // All three tab layouts send their clicks to this onClick, which tells them apart by
        // reference.
        ywbd_layout.setOnClickListener(this);

        wkt_layout = (LinearLayout) v.findViewById(R.id.wkt_layout);
        wkt_layout.setOnClickListener(this);

        other_layout = (LinearLayout) v.findViewById(R.id.other_layout);
        other_layout.setOnClickListener(this);

        /*******************************************************************************************
         * 初始化Text
         ******************************************************************************************/
        ywbd_text = (TextView)v.findViewById(R.id.ywbd_text);
        wkt_text = (TextView)v.findViewById(R.id.wkt_text);
        other_text = (TextView)v.findViewById(R.id.other_text);

        ywbd_name_text = (TextView)v.findViewById(R.id.ywbd_name_text);
        wkt_name_text = (TextView)v.findViewById(R.id.wkt_name_text);
        other_name_text = (TextView)v.findViewById(R.id.other_name_text);
    }

    /* ==========================================================================================
     * Get Data / Set Data
     * ========================================================================================= */

    public void setValue(HashMap<String, String> map) {
        String text;

        // Integer.valueOf throws NumberFormatException for non-numeric text, which leaves wkt and
        // other unapplied for that call.
        if ((text = map.get("ywbd")) != null && !text.isEmpty()) {
            ywbd_count = Integer.valueOf(text);
            // A count of 100 displays "…" while ywbd_count keeps 100; 99 and below display the
            // number itself.
            if (ywbd_count > 99 ) {
                text = "…";
            }
            ywbd_text.setText(text);

            // Only the first tab with a count becomes current, and repeated setValue calls never
            // move it afterwards.
            if (current_layout == null) {
                current_layout = ywbd_layout;
                current_text = ywbd_text;
                current_name_text = ywbd_name_text;

                // A disabled layout receives no clicks, so the current tab cannot be pressed
                // again; the texts share its state.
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

        // Checked last, so other becomes current only when neither ywbd nor wkt carried a count.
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
    }

    /* ==========================================================================================
     * Get Values / Postbacks
     * ========================================================================================= */

    @Override
    public void onClick(View v) {
        // Reference comparison: only the three registered tab layouts trigger anything.
        if (v == ywbd_layout) {
            // Re-enable the old trio before overwriting the fields; otherwise it would be lost and
            // remain disabled.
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
                // Here ywbd is index 0, wkt 1 and other 2, one lower than the same tabs in
                // Search_Detail_Features_Header.
                delegate.callBack_SearchDetailHeaderPressed(0, ywbd_count);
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
                delegate.callBack_SearchDetailHeaderPressed(1, wkt_count);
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
                delegate.callBack_SearchDetailHeaderPressed(2, other_count);
            }
        }
    }

    /* ==========================================================================================
     * Delegates
     * ========================================================================================= */

    public static interface Delegate {
        /**
         * type is the pressed tab's index from 0 to 2, and number is its parsed count, or 0 if
         * none arrived.
         */
        public void callBack_SearchDetailHeaderPressed(int type, int number);
    }
}
