/*
 * Collects a consultation form (symptom text, one tongue photo, and who/sex/age/body/area choices)
 * and opens Activity_Question_Step2 with them. Clicks open dialogs, and the dialog callbacks write
 * the picked value into both a field and its button. A photo goes from the camera or gallery
 * result through cropRawPhoto, then through the crop result into setImageToView, which sets
 * hasPhoto. The confirm button checks hasPhoto and the text, then packs the fields into a JSON
 * string. The shared state is temp_bt, uritempFile and hasPhoto.
 */
package com.app.phoenix;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Question_Step1 extends BaseActivity implements Dialog_ActionSheet2.Delegate,Dialog_Choose_Sex.Delegate,Dialog_Choose_Age.Delegate,Dialog_Choose_Pic.Delegate,Dialog_Quit.Delegate {
	private boolean isfirst = true;
	/**
	 * Set by cropRawPhoto to the crop output file; setImageToView and the confirm branch both
	 * resolve their path from it, so it must be set before either runs.
	 */
	private Uri uritempFile;
	private EditText question_edit;
	private ImageView photo_img,delete_img;
	/**
	 * temp_bt records which button opened the shared action sheet, because
	 * callback_dialog_actionsheet gets only the chosen string and uses this to route it.
	 */
	private Button temp_bt,who_bt,sex_bt,age_bt,body_bt,area_bt,confirm_bt;
	private ArrayList<String> whoArray,bodyArray,areaArray;
	/**
	 * These defaults go into patient_msg unchanged for any attribute the user never picks; each
	 * matches the first entry of its option list.
	 */
	private String who="我",sex="M",age="18",body="身材适中",area="北京";
	/**
	 * Becomes true only when setImageToView finishes without an exception; delete_img and
	 * callback_dialog_confirm clear it, and confirm refuses to proceed while it is false.
	 */
	private boolean hasPhoto;
	private RelativeLayout photo_layout;
	/**
	 * Copied from the launching intent's extras and passed on to step 2 untouched; it stays empty
	 * when the intent has no extras.
	 */
	private String question2 = "";
    
	/* 用来标识请求照相功能的activity */
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	/* 用来标识请求gallery的activity */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	/* 用来标识请求裁剪图片后的activity */
	private static final int CODE_RESULT_REQUEST = 0xa2;

	// 裁剪后图片的宽(X)和高(Y)
	private static int output_X = 480;
	/**
	 * With the 1:1 aspect extras in cropRawPhoto, the crop output is a 480 by 480 square.
	 */
	private static int output_Y = 480;
	/**
	 * One name is used for both the camera capture and the crop output, so the crop overwrites the
	 * raw capture in the same external-storage file.
	 */
	private static final String IMAGE_FILE_NAME = "temp_question_image.jpg";
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_step1);
        initView();
    }
    
    private void initView()
    {
    	TextView titlebar_title_text = ((TextView)findViewById(R.id.titlebar_title_text));
    	titlebar_title_text.setText("问诊单");
    	
    	Bundle bd = getIntent().getExtras();
    	if(bd!=null)
    	{
    		question2 = bd.getString("question2");
    	}
    	
    	ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
    	back_bt.setOnClickListener(this);
    	
    	photo_img = (ImageView) findViewById(R.id.photo_img);
    	delete_img = (ImageView) findViewById(R.id.delete_img);
    	delete_img.setOnClickListener(this);
    	photo_layout = (RelativeLayout) findViewById(R.id.photo_layout);
    	photo_layout.setOnClickListener(this);
    	question_edit = (EditText) findViewById(R.id.question_edit);
    	
    	who_bt = (Button) findViewById(R.id.who_bt);
    	who_bt.setOnClickListener(this);
    	sex_bt = (Button) findViewById(R.id.sex_bt);
    	sex_bt.setOnClickListener(this);
    	age_bt = (Button) findViewById(R.id.age_bt);
    	age_bt.setOnClickListener(this);
    	body_bt = (Button) findViewById(R.id.body_bt);
    	body_bt.setOnClickListener(this);
    	area_bt = (Button) findViewById(R.id.area_bt);
    	area_bt.setOnClickListener(this);
    	
    	confirm_bt = (Button) findViewById(R.id.confirm_bt);
    	confirm_bt.setOnClickListener(this);
    	
    	// The option lists fill the action sheets, and the picked string is stored as-is in who,
    	// body or area.
    	whoArray = new ArrayList<String>();
    	whoArray.add("我");
    	whoArray.add("爸爸");
    	whoArray.add("妈妈");
    	whoArray.add("小孩");
    	whoArray.add("老人");
    	
    	bodyArray = new ArrayList<String>();
    	bodyArray.add("身材适中");
    	bodyArray.add("身材偏胖");
    	bodyArray.add("身材偏瘦");
    	
    	areaArray = new ArrayList<String>();
    	areaArray.add("北京");
    	areaArray.add("天津");
    	areaArray.add("上海");
    	areaArray.add("重庆");
    	areaArray.add("河北");
    	areaArray.add("河南");
    	areaArray.add("云南");
    	areaArray.add("辽宁");
    	areaArray.add("黑龙江");
    	areaArray.add("湖南");
    	areaArray.add("安徽");
    	areaArray.add("山东");
    	areaArray.add("新疆");
    	areaArray.add("江苏");
    	areaArray.add("浙江");
    	areaArray.add("江西");
    	areaArray.add("湖北");
    	areaArray.add("广西");
    	areaArray.add("甘肃");
    	areaArray.add("山西");
    	areaArray.add("内蒙");
    	areaArray.add("陕西");
    	areaArray.add("吉林");
    	areaArray.add("福建");
    	areaArray.add("贵州");
    	areaArray.add("广东");
    	areaArray.add("青海");
    	areaArray.add("西藏");
    	areaArray.add("四川");
    	areaArray.add("宁夏");
    	areaArray.add("海南");
    	areaArray.add("台湾");
    	areaArray.add("香港");
    	areaArray.add("澳门");
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		if(isfirst)
		{
			isfirst = false;
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.back_bt)
		{
			this.finish();
		}
		else if(view.getId()==R.id.who_bt)
		{
			// Set before the sheet is shown so the later callback can tell which field the choice
			// belongs to.
			temp_bt = who_bt;
			Dialog_ActionSheet2 dialog = new Dialog_ActionSheet2(this);
			dialog.show();
			dialog.delegate = this;
			dialog.setValue("称呼", whoArray);
		}
		else if(view.getId()==R.id.sex_bt)
		{
			Dialog_Choose_Sex dialog = new Dialog_Choose_Sex(this);
			dialog.delegate = this;
			dialog.show();
			// The tag must be non-null here or toString throws; callback_dialog_choose_sex
			// replaces it with the last picked value so the dialog reopens on it.
			dialog.setValue(sex_bt.getTag().toString());
		}
		else if(view.getId()==R.id.age_bt)
		{
			Dialog_Choose_Age dialog = new Dialog_Choose_Age(this);
			dialog.delegate = this;
			dialog.show();
			dialog.setValue(age_bt.getTag().toString());
		}
		else if(view.getId()==R.id.body_bt)
		{
			temp_bt = body_bt;
			Dialog_ActionSheet2 dialog = new Dialog_ActionSheet2(this);
			dialog.show();
			dialog.delegate = this;
			dialog.setValue("身材", bodyArray);
		}
		else if(view.getId()==R.id.area_bt)
		{
			temp_bt = area_bt;
			Dialog_ActionSheet2 dialog = new Dialog_ActionSheet2(this);
			dialog.show();
			dialog.delegate = this;
			dialog.setValue("现居地", areaArray);
		}
		else if(view.getId()==R.id.confirm_bt)
		{
			// The photo is checked before the text, so with neither filled in only the photo
			// prompt appears.
			if(!hasPhoto)
			{
				Toast.makeText(this, "请先拍摄舌苔", Toast.LENGTH_SHORT).show();
			}
			else if(question_edit.getText().toString().isEmpty())
			{
				Toast.makeText(this, "请填写您的症状", Toast.LENGTH_SHORT).show();
			}
			else
			{
				JSONObject patient_msg = new JSONObject();
				// Any exception is swallowed, so a failed put would send a JSON object missing the
				// later keys.
				try 
				{
					patient_msg.put("usr_name", who);
					patient_msg.put("age", age);
					patient_msg.put("gender", sex);
					patient_msg.put("living", area);
					patient_msg.put("shape", body);
				} catch (Exception e) 
				{
				}
				
				Intent intent = new Intent();
				intent.setClass(this, Activity_Question_Step2.class);
				intent.putExtra("question", question_edit.getText().toString());
				intent.putExtra("patient_msg", patient_msg.toString());
				// The path comes from the most recent crop output, which setImageToView also read.
				intent.putExtra("photoPath", Utils.getRealFilePath(this, uritempFile));
				intent.putExtra("question2", question2);
				startActivity(intent);
			}
		}
		else if(view.getId()==R.id.photo_layout)
		{
			Dialog_Choose_Pic dialog  =new Dialog_Choose_Pic(this);
			dialog.delegate = this;
			dialog.show();
		}
		else if(view.getId()==R.id.delete_img)
		{
			// Undoes the crop-result state: hides the delete icon, restores the empty frame and
			// re-enables picking a new photo.
			delete_img.setVisibility(View.GONE);
			photo_img.setImageResource(R.drawable.question_camera_frame);
			photo_layout.setEnabled(true);
			hasPhoto = false;
		}
	}

	@Override
	public void callback_dialog_actionsheet(String value)
	{
		// The button is marked active with white text and shows the chosen value itself, for
		// example "爸爸".
		temp_bt.setActivated(true);
		temp_bt.setTextColor(Color.parseColor("#ffffff"));
		temp_bt.setText(value);
		if(temp_bt==who_bt)
		{
			who = value;
		}
		else if(temp_bt==body_bt)
		{
			body = value;
		}
		else if(temp_bt==area_bt)
		{
			area = value;
		}
	}

	@Override
	public void callback_dialog_choose_sex(String sex) 
	{
		// Any value other than "F" in any case shows 男, but the raw value is still what gets
		// stored in sex and the tag.
		if(sex.equalsIgnoreCase("F")) 
		{
			sex_bt.setText("女");
		}
		else
		{
			sex_bt.setText("男");
		}
		sex_bt.setActivated(true);
		sex_bt.setTag(sex);
		this.sex = sex;
	}
	
	@Override
	public void callback_dialog_choose_age(String age)
	{
		// For example, "25" is shown as "25岁" while the tag and age keep "25".
		age_bt.setText(age+"岁");
		age_bt.setActivated(true);
		age_bt.setTag(age);
		this.age = age;
	}

	@Override
	public void callback_dialog_photo_album()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, CODE_GALLERY_REQUEST);  
	}

	@Override
	public void callback_dialog_camera() 
	{
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // 判断存储卡是否可以用，可用进行存储
	    if (hasSdcard()) {
	        // Without mounted storage, no output file is requested, and the camera branch of
	        // onActivityResult then shows a toast instead of cropping.
	        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
	    }
	    startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}
	
	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED; read-only or removed
	 * states return false.
	 */
	public static boolean hasSdcard() {
	    String state = Environment.getExternalStorageState();
	    if (state.equals(Environment.MEDIA_MOUNTED)) {
	      return true;
	    } else {
	      return false;
	    }
	}
	  
	/**
	 * Returns "" when the query finds no row.
	 */
	public static String uri2filePath(Uri uri,Activity activity){  
        String path = "";  
        // Document URIs carry an id such as "image:42"; the part after the colon ("42") is looked
        // up as the _ID in the external images table.
        if(DocumentsContract.isDocumentUri(activity,uri)){  
            String wholeID = DocumentsContract.getDocumentId(uri);  
            String id = wholeID.split(":")[1];  
            String[] column = {MediaStore.Images.Media.DATA};     
            String sel = MediaStore.Images.Media._ID + "=?";  
            Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{ id }, null);  
            int columnIndex = cursor.getColumnIndex(column[0]);    
            if (cursor.moveToFirst()) {    
                path = cursor.getString(columnIndex);    
            }  
            cursor.close();  
        }  
        else{  
            String[] projection = { MediaStore.Images.Media.DATA };  
            Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);    
            // Unlike the document branch, this throws if the provider has no DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);    
            if (cursor.moveToFirst()) {    
                path = cursor.getString(column_index);    
            }  
            cursor.close();  
        }  
       
        return path;  
         
    }  

	
	@Override
	public void parseResponseFromUploadFile(JSONObject json) throws JSONException {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {

		// A cancel from any request (camera, gallery or crop) only shows a toast and returns
		// before the super call.
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
			return;
		}
		
		switch (requestCode) {
		case CODE_GALLERY_REQUEST:
			// The gallery result URI goes straight to cropping, so a picked image is always
			// cropped before it is shown.
			cropRawPhoto(imageReturnIntent.getData());
			break;
		case CODE_CAMERA_REQUEST:
			// The camera wrote to the fixed file named in callback_dialog_camera, so it is re-read
			// from the same place here.
			if (hasSdcard()) {
				File tempFile = new File(
						Environment.getExternalStorageDirectory(),
						IMAGE_FILE_NAME);
				cropRawPhoto(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG)
						.show();
			}

			break;

		case CODE_RESULT_REQUEST:
			// After the crop, picking is disabled, so the delete icon has to be used before
			// another photo can be chosen.
			setImageToView();
			delete_img.setVisibility(View.VISIBLE);
			photo_layout.setEnabled(false);
			break;
		}



		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
	}
	
  /*
   * 剪切图片
   */
  public void cropRawPhoto(Uri uri) {

   // Uses the system crop action; its result comes back to onActivityResult as
   // CODE_RESULT_REQUEST.
   Intent intent = new Intent("com.android.camera.action.CROP");
   intent.setDataAndType(uri, "image/*");

   // 设置裁剪
   intent.putExtra("crop", "true");

   // aspectX aspectY 是宽高的比例
   intent.putExtra("aspectX", 1);
   intent.putExtra("aspectY", 1);

   // outputX outputY 是裁剪图片宽高
   intent.putExtra("outputX", output_X);
   intent.putExtra("outputY", output_Y);
   
   // The crop writes into the fixed temp file, and keeping the URI in uritempFile lets
   // setImageToView and confirm find it later.
   uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/"+IMAGE_FILE_NAME);
   intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
   intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
   startActivityForResult(intent, CODE_RESULT_REQUEST);
  }
  
  private void setImageToView()
  {
		try {
			// The last path segment becomes the name the compressed bitmap is saved under, for
			// example ".../temp_question_image.jpg" gives "temp_question_image.jpg".
			String path = Utils.getRealFilePath(this, uritempFile);
			String [] array = path.split("\\/");
			String fileName = array[array.length-1];
			Bitmap bitmap = BitmapHelper.compressBitmap2(path, 800);
			Utils.saveFile2(bitmap,fileName);
			photo_img.setImageBitmap(bitmap);
			// This is reached only when resolving, compressing and saving all succeed; any
			// exception leaves hasPhoto unchanged.
			hasPhoto = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

 }

	@Override
	public void callback_dialog_confirm() 
	{
		// Restores the empty photo frame and re-enables picking, and blocks confirm as delete_img does.
		delete_img.setVisibility(View.GONE);
		photo_img.setImageResource(R.drawable.question_camera_frame);
		photo_layout.setEnabled(true);
		hasPhoto = false;
	}

	@Override
	public void callback_dialog_cancel() {
		
	}

}
