/*
 * Shows a full-width dialog for changing the password. On confirm it checks three fields in turn
 * and builds an ordered list of request parameters for a Delegate to send. Cancel, or a confirm
 * that passes validation, closes the dialog.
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
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;

import java.util.LinkedList;

public class Dialog_Reset_Pwd extends Dialog{

	private Context context;
	
	private Button cancel_bt,confirm_bt;
	
	/**
	 * Public so callers can read or prefill the fields. They are null until onCreate has run.
	 */
	public EditText old_pwd_edit,new_pwd_edit,new_repwd_edit;
	
	public interface Delegate
	{
		public void callback_dialog_network(LinkedList<NameValuePair> pList);
	}
	
	public Delegate delegate;	

	public Dialog_Reset_Pwd(Context _context) {
		super(_context,R.style.my_full_screen_dialog);
		context = _context;
		setCanceledOnTouchOutside(true);
		Window win = getWindow();
		win.getDecorView().setPadding(0,0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reset_pwd);
		
		cancel_bt = (Button)findViewById(R.id.cancel_bt);
		cancel_bt.setOnClickListener(clickListenter);
		confirm_bt = (Button)findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(clickListenter);
		
		old_pwd_edit = (EditText)findViewById(R.id.old_pwd_edit);
		new_pwd_edit = (EditText)findViewById(R.id.new_pwd_edit);
		new_repwd_edit = (EditText)findViewById(R.id.new_repwd_edit);
	}
	
	View.OnClickListener clickListenter = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == cancel_bt)
			{
				dismiss();
			}else if(v == confirm_bt)
			{
				String old_pwd = old_pwd_edit.getText().toString();
				String new_pwd = new_pwd_edit.getText().toString();
				String new_repwd = new_repwd_edit.getText().toString();
				
				// Checks run in order: old password, new password, then whether the two new
				// entries match. The first failure shows a toast and returns, leaving the dialog
				// open with its input intact.
				if(old_pwd.isEmpty() || old_pwd.length() < 6)
				{
					Toast.makeText(context, "原密码输入不正确，请输入6-16位密码", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(new_pwd.isEmpty() || new_pwd.length() < 6)
				{
					Toast.makeText(context, "新密码输入不正确，请输入6-16位密码", Toast.LENGTH_SHORT).show();
					return;
				}else if(!new_repwd.equals(new_pwd))
				{
					Toast.makeText(context, "新登录密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(delegate != null)
				{
					// Parameters are added in the order cmd, usr_id, new_passwd, old_passwd.
					// usr_id reads GlobalInfo.userId, so that must already be set. With no
					// delegate the dialog still closes and nothing is sent.
					LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
					pList.add(new NameValuePair("cmd", "update_passwd"));
					pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
					pList.add(new NameValuePair("new_passwd", new_pwd));
					pList.add(new NameValuePair("old_passwd", old_pwd));
					delegate.callback_dialog_network(pList);
				}
				dismiss();
			}
		}
	};
}
