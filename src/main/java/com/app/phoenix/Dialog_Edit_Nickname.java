/*
 * Lets the user edit a nickname in a single text field. setValue fills the field, and confirm
 * dismisses the dialog and hands the field's current text to the delegate. Cancel and outside
 * touches close it without a callback.
 */
package com.app.phoenix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

//修改昵称对话框
public class Dialog_Edit_Nickname extends Dialog {
    public interface Delegate {
        public void callback_dialog_edit_nickname(String nickname);
    };
    Context mContext;
    public Delegate delegate;
    /**
     * Bound in onCreate, so setValue works only once the dialog has been shown.
     */
    public EditText nickname_edit;
    private Button cancel_bt;
    private Button confirm_bt;

    public Dialog_Edit_Nickname(Context _context) {
        super(_context, R.style.my_full_screen_dialog);
        mContext = _context;
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        // Same window sizing as the other dialogs: full width, with the height wrapped to the
        // content.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_nickname);

        cancel_bt = (Button) findViewById(R.id.cancel_bt);
        cancel_bt.setOnClickListener(clickListenter);
        confirm_bt = (Button) findViewById(R.id.confirm_bt);
        confirm_bt.setOnClickListener(clickListenter);
        nickname_edit = (EditText) findViewById(R.id.nickname_edit);
    }

    /**
     * A null nickname leaves the field's existing text unchanged.
     */
    public void setValue(String nickname) {
        if (nickname != null) {
            nickname_edit.setText(nickname);
        }
    }

    ;

    View.OnClickListener clickListenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cancel_bt) {
                Dialog_Edit_Nickname.this.dismiss();
            } else if (v == confirm_bt) {
                // The dialog is dismissed before the callback. The text is passed exactly as
                // typed, including an empty string, with no trimming or checks.
                Dialog_Edit_Nickname.this.dismiss();
                if (delegate != null) {
                    delegate.callback_dialog_edit_nickname(nickname_edit.getText().toString());
                }
            }
        }
    };
}
