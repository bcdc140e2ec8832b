/*
 * Shows a five-star rating dialog. When the given score is above zero, it shows that many lit
 * stars and disables every star and the confirm button, so the rating can only be viewed.
 * Otherwise the user picks a star, which lights it and all the stars before it. Confirm then
 * reports the one-based star count to the delegate. The pick is kept in currentStar as the tapped
 * star's tag, a zero-based index.
 */
package com.app.phoenix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;

public class Dialog_Evaluate extends Dialog {
    public interface Delegate {
        public void callback_dialog_evaluate(int starNum);
    };
    Context mContext;
    public Delegate delegate;
    private Button cancel_bt;
    private Button confirm_bt;
    private ImageButton star1_bt;
    private ImageButton star2_bt;
    private ImageButton star3_bt;
    private ImageButton star4_bt;
    private ImageButton star5_bt;
    private int score;
    /**
     * Zero-based index of the chosen star as a string, read from the star's tag; confirm adds one
     * to it.
     */
    private String currentStar;
    /**
     * Stars in left-to-right order, filled in onCreate; position i is star i+1.
     */
    private ArrayList<ImageButton> array = new ArrayList<ImageButton>();

    public Dialog_Evaluate(Context _context, String _score) {
        super(_context, R.style.my_full_screen_dialog);
        mContext = _context;
        // Throws NumberFormatException if _score is not a whole number, so callers must pass
        // digits such as "0" or "3".
        score = Integer.valueOf(_score);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluate);

        cancel_bt = (Button) findViewById(R.id.cancel_bt);
        cancel_bt.setOnClickListener(clickListenter);
        confirm_bt = (Button) findViewById(R.id.confirm_bt);
        confirm_bt.setOnClickListener(clickListenter);
        star1_bt = (ImageButton) findViewById(R.id.star1_bt);
        star1_bt.setOnClickListener(clickListenter);
        star2_bt = (ImageButton) findViewById(R.id.star2_bt);
        star2_bt.setOnClickListener(clickListenter);
        star3_bt = (ImageButton) findViewById(R.id.star3_bt);
        star3_bt.setOnClickListener(clickListenter);
        star4_bt = (ImageButton) findViewById(R.id.star4_bt);
        star4_bt.setOnClickListener(clickListenter);
        star5_bt = (ImageButton) findViewById(R.id.star5_bt);
        star5_bt.setOnClickListener(clickListenter);
        array.add(star1_bt);
        array.add(star2_bt);
        array.add(star3_bt);
        array.add(star4_bt);
        array.add(star5_bt);

        if (score > 0) {
            confirm_bt.setEnabled(false);
            for (int i = 0; i < 5; i++) {
                ImageButton star = array.get(i);
                // For score 3, stars 0 to 2 get the lit image, and stars 3 and 4 keep the image
                // set by the layout.
                if (i < score) {
                    star.setImageResource(R.drawable.star_on);
                }
                star.setEnabled(false);
            }
        } else {
            // Without a score, all five stars start lit and index 4 is preselected, so confirming
            // at once reports 5.
            for (int i = 0; i < 5; i++) {
                ImageButton star = array.get(i);
                star.setImageResource(R.drawable.star_on);
                currentStar = "4";
            }
        }
    }

    View.OnClickListener clickListenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cancel_bt) {
                Dialog_Evaluate.this.dismiss();
            } else if (v == confirm_bt) {
                if (currentStar != null && !currentStar.isEmpty()) {
                    Dialog_Evaluate.this.dismiss();
                    if (delegate != null) {
                        delegate.callback_dialog_evaluate(Integer.valueOf(currentStar) + 1);
                    }
                } else {
                    Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other clicked view is treated as a star, and its tag must hold an integer
                // index. Tag "2" lights stars 0 to 2 and dims 3 and 4, and confirm then reports 3.
                currentStar = v.getTag().toString();
                int index = Integer.valueOf(currentStar);
                for (int i = 0; i < 5; i++) {
                    if (i <= index) {
                        array.get(i).setImageResource(R.drawable.star_on);
                    } else {
                        array.get(i).setImageResource(R.drawable.star);
                    }
                }
            }
        }
    };
}
