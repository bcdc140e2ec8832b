/*
 * Shows the constitution-test detail layout under a title bar, taking the title from the title
 * extra when it is non-empty, and closes on the back button.
 */
package com.app.phoenix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The constitution test's detail screen that Health_Test opens, titled from its title extra.
 */
public class Activity_Test_Detail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_detail);
		initView();
	}

	private void initView() {
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);

		TextView titlebar_title_text = (TextView)findViewById(R.id.titlebar_title_text);
		// With no extras, or an empty title, the layout's own title text stays.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			String title = bd.getString("title");
			if (title != null && !title.isEmpty()) {
				titlebar_title_text.setText(title);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_bt) {
			finish();
		}
	}
}
