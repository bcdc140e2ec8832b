/*
 * Collects a short profile (who, sex, age, body type, area) and hands it back to the calling
 * activity. Four option buttons share one action-sheet dialog, each filling it with that button's
 * own choices. temp_bt remembers which button opened the dialog, so the dialog's callback can
 * write the chosen value back onto that button. A seek bar drives the age label directly. Once all
 * four buttons hold a choice the confirm button is enabled, and confirming packs the five
 * displayed texts into a result intent with code 1000 and closes the screen.
 */
package com.app.phoenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class Activity_Question_Who extends BaseActivity implements Dialog_ActionSheet.Delegate {

    /**
     * Created on the first option button press and then reused for every button; only its title
     * and option list change between uses.
     */
    private Dialog_ActionSheet dialog;
    /**
     * Button whose dialog is currently open; set before each dialog.show() and read in
     * callback_dialog_actionsheet to route the chosen value. Null until the first option button is
     * pressed.
     */
    private Button temp_bt;
    private Button who_bt;
    private Button sex_bt;
    private Button body_bt;
    private Button area_bt;
    private Button confirm_bt;

    /**
     * Shows the seek bar's current progress; this label's text, not the seek bar, is what confirm
     * returns as the age extra.
     */
    private TextView age_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_who);
        this.initView();
    }

    private void initView(){
        TextView titlebar_title_text = (TextView)this.findViewById(R.id.titlebar_title_text);
        ImageButton back_bt = (ImageButton)this.findViewById(R.id.back_bt);
        back_bt.setOnClickListener(this);

        who_bt = (Button)findViewById(R.id.who_bt);
        who_bt.setOnClickListener(this);
        sex_bt = (Button)findViewById(R.id.sex_bt);
        sex_bt.setOnClickListener(this);
        body_bt = (Button)findViewById(R.id.body_bt);
        body_bt.setOnClickListener(this);
        area_bt = (Button)findViewById(R.id.area_bt);
        area_bt.setOnClickListener(this);
        confirm_bt = (Button)findViewById(R.id.confirm_bt);
        confirm_bt.setOnClickListener(this);

        age_text = (TextView)findViewById(R.id.age_text);
        SeekBar seekbar = (SeekBar) findViewById(R.id.age_seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //滑动进度条的回调函数
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes the raw progress number, so dragging to 35 shows 35; the possible range
                // is whatever the layout gives the seek bar.
                age_text.setText(""+progress);
            }

            //滑动进度条结束的回调函数
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            //点击进度条开始回调函数
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });

        // An optional title extra replaces the title bar text; a missing or empty one leaves the
        // layout's default in place.
        Bundle bd = this.getIntent().getExtras();
        if(bd!= null){
            String title = bd.getString("title");
            if(title != null && !title.isEmpty()){
                titlebar_title_text.setText(title);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_bt) {
            this.finish();
        } else if (view.getId() == R.id.who_bt) {
            // Must be set before the dialog can report back, since the callback picks the field by
            // comparing temp_bt against each button by reference.
            temp_bt = who_bt;
            // The same dialog instance serves all four buttons, so it is built and wired to this
            // activity only once.
            if(dialog == null){
                dialog = new Dialog_ActionSheet(this);
                dialog.delegate = this;
            }
            dialog.show();

            ArrayList<String> array = new ArrayList<String>();
            array.add("我");
            array.add("爸爸");
            array.add("妈妈");
            array.add("小孩");
            array.add("老人");
            array.add("亲戚");
            array.add("朋友");

            // The option list is rebuilt on every press and handed to the dialog together with the
            // sheet title shown above the options.
            dialog.setValue("称呼", array, false);

        } else if (view.getId() == R.id.sex_bt) {
            temp_bt = sex_bt;
            if(dialog == null){
                dialog = new Dialog_ActionSheet(this);
                dialog.delegate = this;
            }
            dialog.show();

            ArrayList<String> array = new ArrayList<String>();
            array.add("男");
            array.add("女");

            dialog.setValue("性别", array, false);

        } else if (view.getId() == R.id.body_bt) {
            temp_bt = body_bt;
            if(dialog == null){
                dialog = new Dialog_ActionSheet(this);
                dialog.delegate = this;
            }
            dialog.show();

            ArrayList<String> array = new ArrayList<String>();
            array.add("适中");
            array.add("偏胖");
            array.add("偏瘦");

            dialog.setValue("体型", array, false);

        } else if (view.getId() == R.id.area_bt) {
            temp_bt = area_bt;
            if(dialog == null){
                dialog = new Dialog_ActionSheet(this);
                dialog.delegate = this;
            }
            dialog.show();

            ArrayList<String> array = new ArrayList<String>();
            array.add("北京");
            array.add("天津");
            array.add("上海");
            array.add("重庆");
            array.add("河北");
            array.add("河南");
            array.add("云南");
            array.add("辽宁");
            array.add("黑龙江");
            array.add("湖南");
            array.add("安徽");
            array.add("山东");
            array.add("新疆");
            array.add("江苏");
            array.add("浙江");
            array.add("江西");
            array.add("湖北");
            array.add("广西");
            array.add("甘肃");
            array.add("山西");
            array.add("内蒙");
            array.add("陕西");
            array.add("吉林");
            array.add("福建");
            array.add("贵州");
            array.add("广东");
            array.add("青海");
            array.add("西藏");
            array.add("四川");
            array.add("宁夏");
            array.add("海南");
            array.add("台湾");
            array.add("香港");
            array.add("澳门");

            dialog.setValue("现居地", array, false);

        } else if (view.getId() == R.id.confirm_bt) {
            // Each extra is the button's full display text, label prefix included; for example a
            // sex choice of 女 arrives as 性别：女, not 女.
            Intent intent = new Intent();
            intent.putExtra("who",who_bt.getText().toString());
            intent.putExtra("sex",sex_bt.getText().toString());
            intent.putExtra("age",age_text.getText().toString());
            intent.putExtra("body",body_bt.getText().toString());
            intent.putExtra("area",area_bt.getText().toString());
            // Result code 1000 lets the caller tell a confirmed profile apart from a back press,
            // which finishes without setting a result.
            this.setResult(1000, intent);
            this.finish();
        }
    }

    /**
     * Receives the value picked in the action sheet and applies it to whichever button temp_bt
     * points at: marks it activated, switches its background and text colour, adds the confirm
     * icon on its left and prefixes the value with that field's label.
     */
    @Override
    public void callback_dialog_actionsheet(String value) {

        if(temp_bt == who_bt){
            //call
            temp_bt.setActivated(true);
            temp_bt.setBackgroundResource(R.drawable.question_content_status5_circle_button_style);
            temp_bt.setTextColor(Color.parseColor("#18ddef"));

            Drawable drawable = getResources().getDrawable(R.drawable.confirm_icon);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; with empty bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            temp_bt.setCompoundDrawables(drawable, null, null, null);
            temp_bt.setText("称呼："+value);

        }else if(temp_bt == sex_bt){
            //sex
            temp_bt.setActivated(true);
            temp_bt.setBackgroundResource(R.drawable.question_content_status5_circle_button_style);
            temp_bt.setTextColor(Color.parseColor("#18ddef"));

            Drawable drawable = getResources().getDrawable(R.drawable.confirm_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            temp_bt.setCompoundDrawables(drawable, null, null, null);
            temp_bt.setText("性别："+value);

        }else if(temp_bt == body_bt){
            //body
            temp_bt.setActivated(true);
            temp_bt.setBackgroundResource(R.drawable.question_content_status5_circle_button_style);
            temp_bt.setTextColor(Color.parseColor("#18ddef"));

            Drawable drawable = getResources().getDrawable(R.drawable.confirm_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            temp_bt.setCompoundDrawables(drawable, null, null, null);
            temp_bt.setText("体型："+value);

        }else if(temp_bt == area_bt){
            //area
            temp_bt.setActivated(true);
            temp_bt.setBackgroundResource(R.drawable.question_content_status5_circle_button_style);
            temp_bt.setTextColor(Color.parseColor("#18ddef"));

            Drawable drawable = getResources().getDrawable(R.drawable.confirm_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            temp_bt.setCompoundDrawables(drawable, null, null, null);
            temp_bt.setText("现居地："+value);

        }

        // Activation doubles as the answered flag for each field. Confirm is enabled only once all
        // four are set, and nothing disables it again; the age seek bar takes no part in this
        // check.
        if(who_bt.isActivated() && sex_bt.isActivated() && body_bt.isActivated() && area_bt.isActivated()){
            confirm_bt.setEnabled(true);
        }

    }

    /**
     * Second Dialog_ActionSheet.Delegate callback, carrying a name, an id and a parent id; this
     * screen leaves it empty.
     */
    @Override
    public void callback_dialog_actionsheet(String name, String id, String parentId) {

    }
}
