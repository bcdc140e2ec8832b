/*
 * Shows the signed-in user's nickname, gender, age and head image from GlobalInfo and lets each be
 * changed. Taps open one of four dialogs whose delegate callbacks send a single field with
 * update_persional_info. parseResponse then writes the accepted value into the views and
 * GlobalInfo, using tempDialog and tempStr to know which field was sent. A new head image goes
 * from the gallery or camera through the system crop screen into one file on external storage,
 * which is uploaded, and the returned URL replaces the shown image. After any accepted change,
 * leaving the screen returns result code 1001.
 */
package com.app.phoenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MeFragment-个人信息
 *
 */
public class Activity_User_Info extends BaseActivity implements
		Dialog_Choose_Pic.Delegate, Dialog_Edit_Nickname.Delegate,
		Dialog_Choose_Sex.Delegate, Dialog_Choose_Age.Delegate {

	private ImageView user_head_icon;
	private LinearLayout edit_icon_layout;
	private TextView nickname_text;
	private LinearLayout nickname_layout;
	private TextView sex_text;
	private LinearLayout sex_layout;
	private TextView age_text;
	private LinearLayout age_layout;

	/**
	 * Request codes that onActivityResult uses to tell gallery, camera and crop results apart.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa2;

	/**
	 * One file in the external storage root serves as camera output, crop input for camera shots
	 * and crop output, so each step overwrites the previous image.
	 */
	private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

	/**
	 * Crop output size in pixels, paired with the 1:1 aspect ratio set in cropRawPhoto.
	 */
	private static int output_X = 480;
	private static int output_Y = 480;

	/**
	 * Where the crop screen writes its result; set in cropRawPhoto and read by setImageToHeadView.
	 */
	private Uri uritempFile;// 选取图片的Uri

	/**
	 * Dialog and value of the last text field update. They are kept because parseResponse reads
	 * only the command from the reply and uses the dialog's class to decide which view and
	 * GlobalInfo field get the value.
	 */
	private Dialog tempDialog;
	private String tempStr;
	
	/**
	 * Set after any accepted update or upload so that back navigation returns result code 1001.
	 */
	private boolean needreflash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		initView();
	}

	private void initView() {

		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);

		TextView titlebar_title_text = (TextView) findViewById(R.id.titlebar_title_text);
		titlebar_title_text.setText("个人信息");

		nickname_text = (TextView) findViewById(R.id.nickname_text);
		if (GlobalInfo.nickName != null && !GlobalInfo.nickName.isEmpty()) {
			nickname_text.setText(GlobalInfo.nickName);
		}else{
			nickname_text.setText("未设置");
		}
		
		sex_text = (TextView) findViewById(R.id.sex_text);
		// The tag holds M, F or empty and is the value the sex dialog opens with. A stored value
		// other than M or F keeps the layout's text and leaves the tag empty.
		sex_text.setTag("");
		if (GlobalInfo.sex != null && !GlobalInfo.sex.isEmpty()) {
			if(GlobalInfo.sex.equalsIgnoreCase("M")){
				sex_text.setText("男");
				sex_text.setTag("M");
			}else if(GlobalInfo.sex.equalsIgnoreCase("F")){
				sex_text.setText("女");
				sex_text.setTag("F");
			}
		}else{
			sex_text.setText("未设置");
			sex_text.setTag("");
		}
		
		age_text = (TextView) findViewById(R.id.age_text);
		// The age tag likewise seeds the age dialog and is empty when no age is set.
		if (GlobalInfo.age != null && !GlobalInfo.age.isEmpty()) {
			age_text.setText(GlobalInfo.age);
			age_text.setTag(GlobalInfo.age);
		}else{
			age_text.setText("未设置");
			age_text.setTag("");
		}

		
		user_head_icon = (ImageView) findViewById(R.id.user_head_icon);
		user_head_icon.setImageResource(R.drawable.head_icon);
		user_head_icon.setScaleType(ImageView.ScaleType.FIT_XY);
		
		edit_icon_layout = (LinearLayout) findViewById(R.id.edit_icon_layout);
		edit_icon_layout.setOnClickListener(this);
		
		nickname_layout = (LinearLayout) findViewById(R.id.nickname_layout);
		nickname_layout.setOnClickListener(this);
		sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		sex_layout.setOnClickListener(this);
		age_layout = (LinearLayout) findViewById(R.id.age_layout);
		age_layout.setOnClickListener(this);

		// The bundled head_icon stays in place unless a head image URL is known.
		if (GlobalInfo.head_img_url != null
				&& !GlobalInfo.head_img_url.isEmpty()) {
			showHeadIconImage(GlobalInfo.head_img_url, user_head_icon);
		}
	}

	@Override
	public void onBackPressed() {
		// After changes the caller gets 1001; otherwise normal back handling runs and no result is
		// set here.
		if (needreflash) {
			setResult(1001);
			finish();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.back_bt) {
			
			if (needreflash) {
				setResult(1001);
				finish();
			}else{
				finish();
			}
			
		} else if (view.getId() == R.id.edit_icon_layout) {
			
			// 选择照片
			Dialog_Choose_Pic dialog = new Dialog_Choose_Pic(
					Activity_User_Info.this);
			dialog.delegate = this;
			dialog.show();
			
		} else if (view.getId() == R.id.nickname_layout) {
			
			// 修改昵称
			Dialog_Edit_Nickname dialog = new Dialog_Edit_Nickname(
					Activity_User_Info.this);
			dialog.delegate = this;
			dialog.show();
			// Remembered so parseResponse can match the reply to this field; the picture dialog is
			// never stored here.
			tempDialog = dialog;
			dialog.setValue(GlobalInfo.nickName);
			
		} else if (view.getId() == R.id.sex_layout) {
			
			// 性别
			Dialog_Choose_Sex dialog = new Dialog_Choose_Sex(
					Activity_User_Info.this);
			dialog.delegate = this;
			dialog.show();
			tempDialog = dialog;
			// The dialog opens with the tag rather than the label, so it receives M, F or empty.
			dialog.setValue(sex_text.getTag().toString());
			
		} else if (view.getId() == R.id.age_layout) {
			
			// 年龄
			Dialog_Choose_Age dialog = new Dialog_Choose_Age(
					Activity_User_Info.this);
			dialog.delegate = this;
			dialog.show();
			tempDialog = dialog;
			dialog.setValue(age_text.getTag().toString());
			
		}
	}

	/**
	 * 相册选择
	 */
	@Override
	public void callback_dialog_photo_album() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, CODE_GALLERY_REQUEST);
	}

	/**
	 * 相机拍照
	 */
	@Override
	public void callback_dialog_camera() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}

		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}

	/**
	 * 修改昵称
	 */
	@Override
	public void callback_dialog_edit_nickname(String value) {
		tempStr = value;
		networkAction("nick_name", value);
	}

	/**
	 * 选择性别
	 */
	@Override
	public void callback_dialog_choose_sex(String value) {
		tempStr = value;
		networkAction("gender", value);

		// The tag changes at once, before the server answers, so reopening the dialog shows the
		// new choice even if the update fails; the label changes only in parseResponse.
		sex_text.setTag(value);
	}

	/**
	 * 选择年龄
	 */
	@Override
	public void callback_dialog_choose_age(String value) {
		tempStr = value;
		networkAction("age", value);
		
		age_text.setTag(value);
	}

	/**
	 * 网络请求
	 */
	private void networkAction(String key, String value) {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "update_persional_info"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair(key, value));
		networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("update_persional_info")) {
				needreflash = true;
				Toast.makeText(this, "信息已更新", Toast.LENGTH_SHORT).show();

				// A null or empty value updates nothing locally, although the toast has already
				// been shown.
				if(tempStr==null || tempStr.isEmpty()){
					return;
				}
				
				// The exact class of the remembered dialog selects the field; a subclass would not
				// match.
				if (tempDialog.getClass() == Dialog_Edit_Nickname.class) {// 修改昵称
					nickname_text.setText(tempStr);
					GlobalInfo.nickName = tempStr;
				} else if (tempDialog.getClass() == Dialog_Choose_Sex.class) {// 选择性别
					if(tempStr.equalsIgnoreCase("M")){
						sex_text.setText("男");
						sex_text.setTag("M");
					}else if(tempStr.equalsIgnoreCase("F")){
						sex_text.setText("女");
						sex_text.setTag("F");
					}
					// GlobalInfo.sex takes the value as given, even if it is neither M nor F,
					// while the label changes only for those two.
					GlobalInfo.sex = tempStr;
				} else if (tempDialog.getClass() == Dialog_Choose_Age.class) {// 选择年龄
					age_text.setText(tempStr);
					GlobalInfo.age = tempStr;
				} 
			}
		}
	}

	// 当Activity调用会返回数据的Activity并且返回消息时，将会触发该方法，该方法会接受两个个参数，一个是请求码，一个是响应码
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A cancelled pick, shot or crop ends the chain here, so no crop or upload follows and the
		// super call is skipped.
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
			return;
		}

		switch (requestCode) {
		case CODE_GALLERY_REQUEST: // 相册返回
			// Gallery result: crop the picked image's URI; camera result: crop the file the camera
			// wrote.
			cropRawPhoto(intent.getData());
			break;

		case CODE_CAMERA_REQUEST: // 相机拍摄
			if (hasSdcard()) {
				File tempFile = new File(Environment
						.getExternalStorageDirectory(), IMAGE_FILE_NAME);
				cropRawPhoto(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG)
						.show();
			}

			break;

		case CODE_RESULT_REQUEST: // 截图返回
			// Crop finished: upload the cropped file.
			setImageToHeadView();
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 截图片
	 */
	public void cropRawPhoto(Uri uri) {

		// Asks an app that handles the crop action for a square 480 by 480 JPEG written to the
		// shared temp file; its answer comes back as CODE_RESULT_REQUEST.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outpuY 是裁剪图片宽高
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);

		// Output URI for the crop; setImageToHeadView converts it to a file path for the upload.
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath() + "/"
				+ IMAGE_FILE_NAME);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}

	private void setImageToHeadView() {
		// 自定义方法上传
		StringBuffer sb = new StringBuffer(GlobalInfo.baseUrl + "user/");
		sb.append("upload?cmd=update_persional_info");
		sb.append("&usr_id="+GlobalInfo.userId);
		
		// 获取文件的绝对路径
		uploadFileToServer(Utils.getRealFilePath(this,uritempFile), sb.toString());
	}

	/**
	 * 判断有无存储卡的方法
	 * 
	 * @return 是否有SDCard
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only or removed storage returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void parseResponseFromUploadFile(JSONObject json)
			throws JSONException {
		
		// Replies without head_img change nothing.
		if(json.has("head_img")){
			needreflash = true;
			GlobalInfo.head_img_url = json.getString("head_img");
			if (!GlobalInfo.head_img_url.isEmpty()) {
				
				// Both image caches are cleared so the head image is fetched again instead of
				// showing a cached copy, which matters if the server returns the same URL for the
				// new file.
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				
				showHeadIconImage(GlobalInfo.head_img_url, user_head_icon);
				GlobalInfo.needResetHeadIcon = true;
			}
		}
	}
	
	/**
	 * 兼容 4.4 android
	 */
	public static String uri2filePath(Uri uri, Activity activity) {
		// Returns the file path of an image URI, or an empty string when the query yields no row.
		String filePath = "";
		// For document URIs, the part of the document id after the colon is looked up as _ID in
		// the MediaStore images table, so a document id image:42 gives 42; other URIs are queried
		// directly for their DATA column.
		if (DocumentsContract.isDocumentUri(activity, uri)) {
			String wholeID = DocumentsContract.getDocumentId(uri);
			String id = wholeID.split(":")[1];
			String[] column = { MediaStore.Images.Media.DATA };
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
					new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = activity.getContentResolver().query(uri,
					projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(column_index);
			}
			cursor.close();
		}
		return filePath;
	}
}
