/*
 * Lets the user write a reflection on a course, pick one of four status values and post both to
 * the server. The course id and an optional title arrive in the launching Intent extras. onClick
 * cycles the status button, and on confirm networkAction builds the form and hands it to
 * networkWithPost. When the reply echoes the add_experience command, parseResponse shows a toast,
 * returns result code 1001 to the caller and closes the screen.
 */
package com.app.phoenix;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.utils.HttpUtil;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Share_Exp extends BaseActivity {

	private Button status_bt;
	private Button confirm_bt;
	private EditText feedback_edit;
	
	/**
	 * Value sent as the status parameter, an index 0 to 3 into stringArray and resArray. It is
	 * copied from the button tag only from the second click on; before that it keeps its default
	 * 0, which matches the tag the first click sets.
	 */
	private int status;//状态 0-3
	
	/**
	 * Labels and backgrounds are parallel arrays indexed by the status tag, so both must keep four
	 * entries in the same order as the icons chosen in onClick.
	 */
	private int[] stringArray = { R.string.text_38, R.string.text_39, R.string.text_40, R.string.text_37 };
	private int[] resArray = { R.drawable.robot_status2_circle_button_style,
			R.drawable.robot_status3_circle_button_style,
			R.drawable.robot_status4_circle_button_style,
			R.drawable.robot_status1_circle_button_style };

	/**
	 * Course id from the Intent extras; without it networkAction refuses to send.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_exp);
		initView();
	}

	private void initView() {

		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);

		TextView titlebar_title_text = (TextView) findViewById(R.id.titlebar_title_text);
		// Extras may be absent; then the title keeps the layout's text and id stays null.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			String title = bd.getString("title");
			if (title != null && !title.isEmpty()) {
				titlebar_title_text.setText(title);
			} else {
				titlebar_title_text.setText("分享心得");
			}

			id = bd.getString("id");
		}

		feedback_edit = (EditText) findViewById(R.id.feedback_edit);

		confirm_bt = (Button) findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);

		status_bt = (Button) findViewById(R.id.status_bt);
		status_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.back_bt) {
			finish();
		} else if (view.getId() == R.id.confirm_bt) {
			networkAction();

		} else if (view.getId() == R.id.status_bt) {

			// The first click only activates the button, shows state 0 and enables the confirm
			// button; every later click takes the else branch.
			if (!view.isActivated()) {
				view.setTag("0");
				view.setActivated(true);
				((Button) view).setTextColor(Color.WHITE);

				view.setBackgroundResource(resArray[0]);
				((Button) view).setText(stringArray[0]);
				Drawable left = getResources().getDrawable(
						R.drawable.robot_status2);
				// Bounds are set to the drawable's minimum size because setCompoundDrawables draws
				// nothing for a drawable without bounds.
				left.setBounds(0, 0, left.getMinimumWidth(),
						left.getMinimumHeight());
				((Button) view).setCompoundDrawables(left, null, null, null);
				
				confirm_bt.setEnabled(true);

			} else {
				// The tag stores the current index as a string; it advances by one and wraps from
				// 3 to 0, so "2" becomes 3 and "3" becomes 0.
				int tag = Integer.valueOf((String) view.getTag());
				if (tag == 3) {
					tag = 0;
				} else {
					++tag;
				}
				view.setTag(tag + "");
				view.setBackgroundResource(resArray[tag]);
				((Button) view).setText(stringArray[tag]);
				
				status = tag;

				// The left icon follows the same order as resArray: 0 uses robot_status2, 1
				// robot_status3, 2 robot_status4 and 3 robot_status1.
				if (tag == 0) {
					Drawable left = getResources().getDrawable(
							R.drawable.robot_status2);
					left.setBounds(0, 0, left.getMinimumWidth(),
							left.getMinimumHeight());
					((Button) view).setCompoundDrawables(left, null, null, null);
				} else if (tag == 1) {
					Drawable left = getResources().getDrawable(
							R.drawable.robot_status3);
					left.setBounds(0, 0, left.getMinimumWidth(),
							left.getMinimumHeight());
					((Button) view).setCompoundDrawables(left, null, null, null);
				} else if (tag == 2) {
					Drawable left = getResources().getDrawable(
							R.drawable.robot_status4);
					left.setBounds(0, 0, left.getMinimumWidth(),
							left.getMinimumHeight());
					((Button) view).setCompoundDrawables(left, null, null, null);
				} else if (tag == 3) {
					Drawable left = getResources().getDrawable(
							R.drawable.robot_status1);
					left.setBounds(0, 0, left.getMinimumWidth(),
							left.getMinimumHeight());
					((Button) view).setCompoundDrawables(left, null, null, null);
				}
			}
		}
	}

	/**
	 * 网络请求
	 */
	private void networkAction() {
		// Sends only when a course id was supplied; the content is sent as typed, even when empty.
		if (id != null && !id.isEmpty()) {
			LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
			pList.add(new NameValuePair("cmd", "add_experience"));
			pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
			pList.add(new NameValuePair("course_id", id));
			pList.add(new NameValuePair("status", status + ""));
			pList.add(new NameValuePair("content", feedback_edit.getText()
					.toString()));
			networkWithPost(pList, GlobalInfo.baseUrl + "online_courses/");
		} else {
			HttpUtil.showTips(this, "请求失败", "id 参数为空");
		}
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		// Replies for other commands are ignored, and the screen stays open.
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("add_experience")) {

				Toast.makeText(this, "心得分享完成", Toast.LENGTH_SHORT).show();
				// Result code 1001 is what the caller receives on success; Activity_User_Info
				// returns the same code after updates.
				setResult(1001);
				finish();
			}
		}
	}

}
