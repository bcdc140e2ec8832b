/*
 * Builds and runs the app's home screen: a scrolling list of feature cards and content blocks
 * fetched from the server, a side drawer with account actions, a row of ten illness shortcuts, and
 * a quit prompt on Back. Requests go out through networkWithPost and come back into parseResponse,
 * which dispatches on the reply's "cmd" field to rebuild the list, refresh the drawer or open a
 * search screen. onStart decides when to refetch, using the isFirst field and the GlobalInfo flags
 * reflashContent and reflashUserInfo, which other screens can set. The drawer stays locked closed
 * until setSlideBarContent fills it with the user's name and avatar and unlocks it.
 */
package com.app.phoenix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import plugins.webview.Scene_WebView_Root;

/**
 * Acts as the delegate for content blocks, the disease-record dialog, the quit dialog and feature
 * items, so all their taps and confirmations come back to this activity.
 */
public class Activity_Homepage extends RootActivity implements Block_Base.Delegate,Dialog_Record.Delegate,Dialog_Quit.Delegate,Homepage_Feature_Item.Delegate
{
    /**
     * Container that parseResponse clears and refills on each get_index reply; feature cards come
     * first, then content blocks.
     */
    private LinearLayout data_layout;
    /**
     * Starts locked closed so it cannot be swiped open; setSlideBarContent unlocks it and logout
     * locks it again.
     */
    private DrawerLayout main_drawer_layout;
    private ImageButton user_bt,search_bt;
    private ImageView user_head_icon;
    private Button login_out_bt,question_bt,class_bt,robot_bt;
    private LinearLayout phone_layout;
    private LinearLayout reset_password_layout,my_collection_layout;
    private LinearLayout ill_1_layout, ill_2_layout, ill_3_layout, ill_4_layout, ill_5_layout;
    private LinearLayout ill_6_layout, ill_7_layout, ill_8_layout, ill_9_layout, ill_10_layout;
    private TextView nick_name_text;

    /**
     * True until the first onStart has run, so one-time setup there happens once per activity
     * instance, not on every return to this screen.
     */
    private boolean isFirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        initView();

        // Turns on the analytics agent's logging and starts it with this activity as context
        // before crash reporting is enabled.
        TCAgent.LOG_ON = true;
        TCAgent.init(this);

        //使用默认政策上报崩溃数据
        TCAgent.setReportUncaughtExceptions(true);
    }

    /**
     * Looks up every view the screen uses and routes their clicks to onClick; it must run after
     * setContentView, or the lookups find nothing.
     */
    private void initView()
    {
        data_layout = (LinearLayout) findViewById(R.id.data_layout);

        main_drawer_layout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        // Draws the shadow on the start edge while the drawer is open.
        main_drawer_layout.setDrawerShadow(R.drawable.shadow_right, Gravity.START);
        main_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        user_bt= (ImageButton) findViewById(R.id.user_bt);
        user_bt.setOnClickListener(this);

        search_bt= (ImageButton) findViewById(R.id.search_bt);
        search_bt.setOnClickListener(this);

        login_out_bt = (Button) findViewById(R.id.lout_out_bt);
        login_out_bt.setOnClickListener(this);

        user_head_icon = (ImageView) findViewById(R.id.user_head_icon);
        user_head_icon.setOnClickListener(this);

        nick_name_text = (TextView) findViewById(R.id.nick_name_text);

        question_bt= (Button) findViewById(R.id.question_bt);
        question_bt.setOnClickListener(this);

        class_bt= (Button) findViewById(R.id.class_bt);
        class_bt.setOnClickListener(this);

        robot_bt= (Button) findViewById(R.id.robot_bt);
        robot_bt.setOnClickListener(this);

        phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
        phone_layout.setOnClickListener(this);

        reset_password_layout = (LinearLayout) findViewById(R.id.reset_password_layout);
        reset_password_layout.setOnClickListener(this);

        my_collection_layout = (LinearLayout) findViewById(R.id.my_collection_layout);
        my_collection_layout.setOnClickListener(this);

        // Wiring for the ten illness shortcuts is kept in initIll; onClick handles them all in one
        // shared case.
        initIll();
    }

    /**
     * Registers this activity as the click listener on all ten illness shortcut layouts; which one
     * was tapped is read from each view's tag in onClick.
     */
    private void initIll()
    {
        ill_1_layout = (LinearLayout) findViewById(R.id.ill_1_layout);
        ill_1_layout.setOnClickListener(this);
        ill_2_layout = (LinearLayout) findViewById(R.id.ill_2_layout);
        ill_2_layout.setOnClickListener(this);
        ill_3_layout = (LinearLayout) findViewById(R.id.ill_3_layout);
        ill_3_layout.setOnClickListener(this);
        ill_4_layout = (LinearLayout) findViewById(R.id.ill_4_layout);
        ill_4_layout.setOnClickListener(this);
        ill_5_layout = (LinearLayout) findViewById(R.id.ill_5_layout);
        ill_5_layout.setOnClickListener(this);

        ill_6_layout = (LinearLayout) findViewById(R.id.ill_6_layout);
        ill_6_layout.setOnClickListener(this);
        ill_7_layout = (LinearLayout) findViewById(R.id.ill_7_layout);
        ill_7_layout.setOnClickListener(this);
        ill_8_layout = (LinearLayout) findViewById(R.id.ill_8_layout);
        ill_8_layout.setOnClickListener(this);
        ill_9_layout = (LinearLayout) findViewById(R.id.ill_9_layout);
        ill_9_layout.setOnClickListener(this);
        ill_10_layout = (LinearLayout) findViewById(R.id.ill_10_layout);
        ill_10_layout.setOnClickListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The first start loads the home content and sets up the image loader; later starts
        // refetch or redraw only when another screen has raised a GlobalInfo flag.
        if(isFirst)
        {
            isFirst = false;

            // Cleared before the fetch, so a flag left over from earlier does not cause a second
            // refetch on the next start.
            GlobalInfo.reflashContent = false;

            networkAction();

            // Shared image loader setup: 3 download threads at priority NORM_PRIORITY - 2 (5 - 2 =
            // 3), and a 4 * 1024 * 1024 = 4,194,304-byte memory cache that holds one size per
            // image.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                    .memoryCacheSize(4 * 1024 * 1024)// 4096Kb
                    .defaultDisplayImageOptions(defaultOptions).build();

            //Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config);

            // A session already logged in gets its drawer filled and unlocked right away;
            // otherwise the drawer stays locked until login.
            if(GlobalInfo.isLogin)
            {
                setSlideBarContent();
            }
        }
        else
        {
            // Each flag is reset before it is acted on, so one request from another screen leads
            // to exactly one refetch or drawer refresh.
            if(GlobalInfo.reflashContent)
            {
                GlobalInfo.reflashContent = false;
                //初始化数据
                networkAction();
                // The user info check is repeated in both branches, so a changed avatar or
                // nickname is redrawn whether or not the content is also reloaded.
                if(GlobalInfo.reflashUserInfo)
                {
                    GlobalInfo.reflashUserInfo = false;
                    setSlideBarContent();
                }
            }
            else
            {
                if(GlobalInfo.reflashUserInfo)
                {
                    GlobalInfo.reflashUserInfo = false;
                    setSlideBarContent();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the result code is checked: any screen finishing with 1001, such as the profile
        // screen opened with request code 1000, causes the drawer to be redrawn.
        if(resultCode==1001)
        {
            //更新头像
            setSlideBarContent();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each click goes to a case by view id; most cases open another screen, and the drawer
        // items also close the drawer.
        switch (v.getId())
        {
            case R.id.question_bt:
            {
                Intent intent = new Intent();
                intent.setClass(this,Activity_Question_Homepage.class);
                startActivity(intent);

                break;
            }
            case R.id.robot_bt:
            {
                Intent intent = new Intent();
                intent.setClass(this,Activity_Robot_Homepage.class);
                intent.putExtra("title","玩转中医");
                startActivity(intent);

                break;
            }
            case R.id.user_head_icon:
            {
                Intent intent = new Intent();
                intent.setClass(this,Activity_User_Info.class);
                // Started for a result so that a 1001 reply reaches onActivityResult and refreshes
                // the avatar.
                startActivityForResult(intent,1000);

                main_drawer_layout.closeDrawer(Gravity.LEFT);

                break;
            }
            case R.id.user_bt:
            {
                // The drawer opens only when showLoginDialog returns true; otherwise nothing else
                // happens here.
                if(showLoginDialog())
                {
                    main_drawer_layout.openDrawer(Gravity.LEFT);
                }

                break;
            }
            case R.id.search_bt:
            {
                Intent intent = new Intent();
                intent.setClass(this,Activity_Search.class);
                startActivity(intent);

                break;
            }
            case R.id.class_bt:
            {
                Intent intent = new Intent();
                intent.setClass(this,Activity_Class_Homepage.class);
                startActivity(intent);

                break;
            }
            case R.id.ill_1_layout:
            case R.id.ill_2_layout:
            case R.id.ill_3_layout:
            case R.id.ill_4_layout:
            case R.id.ill_5_layout:
            case R.id.ill_6_layout:
            case R.id.ill_7_layout:
            case R.id.ill_8_layout:
            case R.id.ill_9_layout:
            case R.id.ill_10_layout:
            {
                // Each shortcut's tag must be a numeric string from 1 up to the size of
                // GlobalInfo.illArray, because it is used as a 1-based index. For example, tag "3"
                // reads illArray.get(2).
                String tag = (String) v.getTag();
                int iTag = Integer.valueOf(tag);
                String searchKey = GlobalInfo.illArray.get(iTag-1);
                // An empty or missing search key leaves the tap with no effect.
                if(searchKey == null || searchKey.isEmpty())
                {
                    //nothing
                }
                else
                {
                    // The server reply decides which search screen opens; see the search_judgement
                    // branch of parseResponse.
                    networkAction_search_judgement(searchKey);
                }

                break;
            }
            case R.id.my_collection_layout:
            {
                main_drawer_layout.closeDrawer(Gravity.LEFT);

                Intent intent = new Intent();
                intent.setClass(this,Activity_My_Collect.class);
                startActivity(intent);
                break;
            }
            case R.id.phone_layout:
            {
                Intent intent = new Intent();
                intent.setClass(this,Activity_Change_Phone_Step1.class);
                startActivity(intent);

                main_drawer_layout.closeDrawer(Gravity.LEFT);

                break;
            }
            case R.id.reset_password_layout:
            {
                Dialog_Reset_Pwd dialog = new Dialog_Reset_Pwd(this);
                dialog.delegate = this;
                dialog.show();

                main_drawer_layout.closeDrawer(Gravity.LEFT);

                break;
            }
            case R.id.lout_out_bt:
            {
                //清除sharedpreference
                SharedPreferences settings = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                // Wipes every saved value in the "userInfo" preferences, not just the login keys,
                // then resets the in-memory globals through GlobalInfo.initValue.
                SharedPreferences.Editor editor = settings.edit();
                editor.clear();
                editor.commit();

                GlobalInfo.initValue();

                main_drawer_layout.closeDrawer(Gravity.LEFT);
                // Locking again means the drawer can only be reopened through user_bt after
                // another login check.
                main_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                Toast.makeText(this,"退出成功",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests the home content for the current user id; a reply whose cmd is get_index is
     * rendered by parseResponse.
     */
    public void networkAction()
    {
        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
        pList.add(new NameValuePair("cmd", "get_index"));
        pList.add(new NameValuePair("usr_id", GlobalInfo.userId));

        String url = GlobalInfo.baseUrl + "user/";
        networkWithPost(pList, url);
    }

    /**
     * Asks the server to classify a search string; the reply echoes the string back, together with
     * an is_subject flag that picks the target screen.
     */
    public void networkAction_search_judgement(String querystr)
    {
        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
        pList.add(new NameValuePair("cmd", "search_judgement"));
        pList.add(new NameValuePair("query_string", querystr));
        pList.add(new NameValuePair("usr_id", GlobalInfo.userId));

        String url = GlobalInfo.baseUrl + "search/";
        networkWithPost(pList, url);
    }

    /**
     * Unlocks the drawer and fills it from GlobalInfo, so GlobalInfo's user fields must already
     * hold the logged-in user's data when this is called.
     */
    private void setSlideBarContent()
    {
        main_drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        nick_name_text.setText(GlobalInfo.nickName);

        showHeadIconImage(GlobalInfo.head_img_url, user_head_icon);
    }

    @Override
    public void callBack_BlockPressed(String url, String title, String id,String source)
    {
        // The source must be non-null. "online_course" (any letter case) opens the course detail
        // screen by id; every other source opens the web view with the block's url and title, plus
        // its source type and id.
        if(source.equalsIgnoreCase("online_course"))
        {
            Intent intent = new Intent();
            intent.setClass(this,Activity_Class_Detail.class);
            intent.putExtra("id",id);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(this,Scene_WebView_Root.class);
            intent.putExtra("title",title);
            intent.putExtra("startPage",url);
            intent.putExtra("source_type",source);
            intent.putExtra("source_id",id);
            startActivity(intent);
        }
    }

    @Override
    public void parseResponse(JSONObject json) throws JSONException
    {
        // The parent handles the reply first, then this method acts on the cmd values this screen
        // cares about.
        super.parseResponse(json);

        if (json.has("cmd")) {
            String cmd = json.getString("cmd");
            if (cmd.equalsIgnoreCase("login")) {

                // After a login the drawer is filled and the home content is fetched again, so it
                // reflects the new user id.
                setSlideBarContent();

                GlobalInfo.reflashContent = false;
                networkAction();
            }
            else if (cmd.equalsIgnoreCase("disease_record")) {

                Toast.makeText(this, "病情记录提交成功", Toast.LENGTH_SHORT).show();

            }
            else if (cmd.equalsIgnoreCase("get_index")) {

                // Clearing first means a repeated get_index reply replaces the list instead of
                // appending to it.
                data_layout.removeAllViews();

                {
                    if (json.has("subjects")) {
                        JSONObject subjects = json.getJSONObject("subjects");
                        if (subjects != null && subjects.length() > 0) {

                            ArrayList<String> titleArray = new ArrayList<String>();
                            ArrayList<String> descArray = new ArrayList<String>();
                            ArrayList<String> colorArray = new ArrayList<String>();
                            ArrayList<String> idArray = new ArrayList<String>();
                            ArrayList<String> iconArray = new ArrayList<String>();
                            ArrayList<String> keyArray = new ArrayList<String>();
                            // Subjects are keyed by "0", "1", and so on, and only keys below the
                            // object's entry count are checked. For example, keys "0" and "2" give
                            // a count of 2, so only "0" is found; "1" is missing and skipped, and
                            // "2" is never read.
                            for (int i = 0; i < subjects.length(); i++) {
                                if (subjects.has("" + i)) {
                                    JSONObject subject = subjects.getJSONObject("" + i);
                                    // Any field a subject lacks stays an empty string, so all six
                                    // lists keep the same length and the same index refers to one
                                    // subject in each.
                                    String bg_color = "";
                                    String title = "";
                                    String desc = "";
                                    String id = "";
                                    String icon = "";
                                    String key = "";

                                    if (subject.has("bg_color")) {
                                        bg_color = subject.getString("bg_color");
                                    }

                                    if (subject.has("title")) {
                                        title = subject.getString("title");
                                    }

                                    if (subject.has("abstract")) {
                                        desc = subject.getString("abstract");
                                    }

                                    if (subject.has("id")) {
                                        id = subject.getString("id");
                                    }

                                    if (subject.has("icon")) {
                                        icon = subject.getString("icon");
                                    }

                                    if (subject.has("key")) {
                                        key = subject.getString("key");
                                    }

                                    titleArray.add(title);
                                    descArray.add(desc);
                                    colorArray.add(bg_color);
                                    idArray.add(id);
                                    iconArray.add(icon);
                                    keyArray.add(key);
                                }
                            }

                            initFeature(titleArray, descArray, colorArray,idArray,iconArray,keyArray);
                        }
                    }
                }


                // One divider is added whenever "blocks" is present, even if it holds no entries.
                if (json.has("blocks")) {

                    //加分割线
                    Robot_Line_1 line1 = new Robot_Line_1(this,null);
                    data_layout.addView(line1);

                    JSONObject blocks = json.getJSONObject("blocks");
                    if (blocks != null && blocks.length() > 0) {

                        // Blocks use the same "0".."n-1" key scheme as subjects, and each block
                        // added is followed by a divider.
                        for (int i = 0; i < blocks.length(); i++) {

                            if (blocks.has("" + i)) {
                                JSONObject block = blocks.getJSONObject("" + i);

                                Block_Base layout = new Block_Base(this, null);
                                data_layout.addView(layout);
                                // The delegate and data are set before setValue, which builds the
                                // block from dataObject.
                                layout.delegate = this;     //监听点击事件
                                layout.dataObject = block;
                                layout.setValue();

                                //加分割线
                                Robot_Line_3 line3 = new Robot_Line_3(this,null);
                                data_layout.addView(line3);
                            }
                        }
                    }
                }
            }
            else if (cmd.equalsIgnoreCase("sms_verify")) {

                if (json.has("verify_code")) {
                    String verify_code = json.getString("verify_code");

                    ((Dialog_Login_Regist) dialog).verify_code = verify_code;
                }
            }
            else if (cmd.equalsIgnoreCase("search_judgement")) {

                if (json.has("is_subject")) {
                    String is_subject = json.getString("is_subject");

                    // The action is taken only when both is_subject and the echoed query_string
                    // are present; otherwise the reply is ignored.
                    if(is_subject == null)
                    {
                        //nothing
                    }
                    else
                    {
                        if (json.has("query_string")) {
                            String query_string = json.getString("query_string");
                            if(query_string == null)
                            {
                                //nothing
                            }
                            else
                            {
                                // "Y" in any letter case opens the feature search detail screen;
                                // any other value opens the plain search detail screen. Both
                                // receive the server's echoed query string, not the local one.
                                if(is_subject.equalsIgnoreCase("Y"))
                                {
                                    Intent intent = new Intent();
                                    intent.setClass(this, Activity_Search_Detail_Features.class);
                                    intent.putExtra("searchKey", query_string);
                                    startActivity(intent);
                                }
                                else
                                {
                                    Intent intent = new Intent();
                                    intent.setClass(this, Activity_Search_Detail.class);
                                    intent.putExtra("searchKey", query_string);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * All six lists must be at least as long as titleArray, whose size sets the number of cards.
     * The layout is a section title, a 10dp white gap, then each card, with 5dp gaps between cards
     * and a 10dp gap after the last one. For example, three cards give: title, 10dp, card, 5dp,
     * card, 5dp, card, 10dp.
     */
    private void initFeature(ArrayList<String> titleArray,ArrayList<String> descArray,ArrayList<String> colorArray,ArrayList<String> idArray,ArrayList<String> iconArray,ArrayList<String> keyArray)
    {
        for(int i = 0;i<titleArray.size();i++)
        {
            TextView gap = new TextView(this);
            gap.setBackgroundColor(Color.parseColor("#ffffff"));

            // Only the first card gets the section title, so an empty list adds nothing at all,
            // not even the title.
            if(i==0)
            {
                Homepage_Feature_Title title = new Homepage_Feature_Title(this,null);
                data_layout.addView(title);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,10));
                data_layout.addView(gap, lp);
            }
            else
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,5));
                data_layout.addView(gap, lp);
            }

            Homepage_Feature_Item feature = new Homepage_Feature_Item(this,null);
            data_layout.addView(feature);

            feature.setValue(titleArray.get(i),descArray.get(i),colorArray.get(i),idArray.get(i),iconArray.get(i),keyArray.get(i));
            feature.delegate = this;

            // A fresh view is needed for the closing gap, because the earlier gap view was already
            // added to the layout.
            if(i == titleArray.size()-1)
            {
                gap = new TextView(this);
                gap.setBackgroundColor(Color.parseColor("#ffffff"));

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.getRawSize(this,TypedValue.COMPLEX_UNIT_DIP,10));
                data_layout.addView(gap, lp);
            }
        }
    }

    /**
     * Sends a disease record for the current user to the robot doctor endpoint; a reply with cmd
     * disease_record shows a success toast in parseResponse.
     */
    public void networkActionFeedBack(String content,String status,String id)
    {
        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
        pList.add(new NameValuePair("cmd", "disease_record"));
        pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
        pList.add(new NameValuePair("disease_id", id));
        pList.add(new NameValuePair("status", status));
        pList.add(new NameValuePair("content", content));

        String url = GlobalInfo.baseUrl + "robot_doctor/";
        networkWithPost(pList, url);
    }

    /**
     * Relays the record dialog's feedback, status and disease id straight to the server.
     */
    @Override
    public void callback_dialog_record(String feedback,String status,String id)
    {
        networkActionFeedBack(feedback, status, id);
    }

    /**
     * Back does not close this screen directly; it always shows the quit confirmation, and only a
     * confirm ends the app.
     */
    @Override
    public void onBackPressed()
    {
        Dialog_Quit dialog = new Dialog_Quit(this);
        dialog.delegate = this;
        dialog.show();
    }

    @Override
    public void callback_dialog_confirm() {
        // Ends the whole process immediately, not just this activity.
        System.exit(0);
    }

    /**
     * Choosing cancel takes no action here, so the app keeps running on this screen.
     */
    @Override
    public void callback_dialog_cancel() {

    }

    @Override
    public void callBack_HomeFeaturePressed(String title,String id,String key)
    {
        //跳到搜索详情页面
        Intent intent = new Intent();
        intent.setClass(this, Activity_Search_Detail_Features.class);
        intent.putExtra("searchKey", key);
        startActivity(intent);
    }
}
