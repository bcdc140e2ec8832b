/*
 * Asks the user to confirm quitting. The prompt comes from tipsStr or, when that is null or empty,
 * is built from the app name. Either button dismisses the dialog first and then reports the choice
 * to the delegate, while a touch outside closes it without any callback.
 */
package com.app.phoenix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

//退出对话框
public class Dialog_Quit extends Dialog {
    public interface Delegate {
        public void callback_dialog_cancel();

        public void callback_dialog_confirm();
    }

    ;
    public Delegate delegate;
    public Button confirm_bt;
    public Button cancel_bt;
    public TextView tips_text;
    /**
     * Read only in onCreate, so set it before the first show for it to take effect.
     */
    public String tipsStr;
    private Context context;

    public Dialog_Quit(Context _context) {
        super(_context, R.style.my_full_screen_dialog);
        context = _context;
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window fills the width, its height wraps the layout, and the decor view has no
        // padding.
        win.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quit);

        cancel_bt = (Button) findViewById(R.id.cancel_bt);
        cancel_bt.setOnClickListener(clickListenter);
        confirm_bt = (Button) findViewById(R.id.confirm_bt);
        confirm_bt.setOnClickListener(clickListenter);

        tips_text = (TextView) findViewById(R.id.tips_text);
        if (tipsStr != null && !tipsStr.isEmpty()) {
            tips_text.setText(tipsStr);
        } else {
            tips_text.setText("是否退出" + context.getString(R.string.app_name));
        }
    }

    View.OnClickListener clickListenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike an outside touch, the cancel button still notifies the delegate, through
            // callback_dialog_cancel.
            if (v == cancel_bt) {
                Dialog_Quit.this.dismiss();
                if (delegate != null) {
                    delegate.callback_dialog_cancel();
                }
            } else if (v == confirm_bt) {
                Dialog_Quit.this.dismiss();
                if (delegate != null) {
                    delegate.callback_dialog_confirm();
                }
            }
        }
    };
}
