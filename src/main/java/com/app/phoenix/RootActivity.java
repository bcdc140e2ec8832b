/*
 * A base activity that wraps LiteHttp for GET, form POST and single- or multi-file upload, each
 * with a loading or progress dialog. It routes JSON replies to hooks that subclasses may override:
 * for POST and uploads a result of "0" goes to parseResponse or parseResponseFromUploadFile, while
 * any other result shows resp_msg. It also reports resume and pause to TCAgent, loads circular
 * avatars through ImageLoader, opens the login screen when GlobalInfo.isLogin is false, and posts
 * reset-password dialog parameters to the user endpoint.
 */
package com.app.phoenix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.FileBody;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.litesuits.http.utils.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class RootActivity extends Activity implements View.OnClickListener,Dialog_Reset_Pwd.Delegate {

	public Dialog dialog;
	public boolean isfirst=true;
	/**
	 * Holds the choice made by the most recent post; each request copies it when created.
	 */
	boolean hideLoading = false;
	/** True from a post until its reply or failure, so a list asks for its next page only once. */
	boolean isLoading = false;
	/**
	 * Static and rebuilt with debugging on in every onCreate, so all instances share whichever
	 * client was created last; it is null until some onCreate has run.
	 */
	protected static LiteHttp liteHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liteHttp = LiteHttp.newApacheHttpClient(new HttpConfig(this).setDebugged(true));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this); //TD统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this); //TD统计
	}

	@Override
	public void onClick(View v) {

	}
	
	
	public void networkWithGet(String requestStr)
	{
		// The dialog shows at once and closes on success or failure; a null or empty body is not
		// parsed, and the whole object goes to parseResponseFromGet with no check of "result".
		final Dialog_Loading postProgress = new Dialog_Loading(this);
		postProgress.show();
		StringRequest requestStr_get = (StringRequest) new StringRequest(requestStr).setHttpListener(new HttpListener<String>() {
			@Override
			public void onSuccess(String data, Response<String> response) {
				postProgress.dismiss();
				if (data != null && !data.isEmpty()) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						RootActivity.this.parseResponseFromGet(jsonObject);												
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
		    public void onFailure(HttpException e, Response<String> response) {
				postProgress.dismiss();
		    }
		});
		liteHttp.executeAsync(requestStr_get);
	}
	
	public void networkWithPost(LinkedList<NameValuePair> requestList,String url)
	{
		final Dialog_Loading postProgress = new Dialog_Loading(this);
		final NameValuePair pair = requestList.get(0);
		if (pair != null) {
			String pairName = pair.getName();
			if (pairName != null && pairName.equalsIgnoreCase("hideLoading")) {
				hideLoading = true;
			}
			else
			{
				hideLoading = false;
			}
		}
		// Each request keeps its own choice, whatever a later post sets.
		final boolean hide = hideLoading;
		StringRequest postRequest = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onStart (AbstractRequest<String> request)
					{
						super.onStart(request);
						// Showing the dialog here rather than before the request means a hidden
						// request never shows it.
						if (!hide) {
							postProgress.show();
						}
					}					
					@Override
					public void onSuccess(String data, Response<String> response) {
						isLoading = false;
						postProgress.dismiss();
						if (data != null && !data.isEmpty()) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								// A reply without "result" triggers no hook; "0" goes to
								// parseResponse, and any other value, such as "1", goes to
								// parseResponseFromFailed.
								if (jsonObject.has("result")) {
									String result = jsonObject.getString("result");
									if(result != null && !result.equalsIgnoreCase("0"))
									{
										RootActivity.this.parseResponseFromFailed(jsonObject);							
									}
									else if(result != null && result.equalsIgnoreCase("0"))
									{
										RootActivity.this.parseResponse(jsonObject);																
									}										
								}	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
				    public void onFailure(HttpException e, Response<String> response) {
						isLoading = false;
						postProgress.dismiss();
						// Any transport failure gets the same network-error tip, after isLoading
						// is cleared so the next page can be requested.
						HttpUtil.showTips(RootActivity.this, "", "联网异常，请检查网络");
				    }
					@Override
					public void onUploading(AbstractRequest<String> request, long total, long len) {
						
					}
				});
		postRequest.setHttpBody(new UrlEncodedFormBody(requestList));
		isLoading = true;
		liteHttp.executeAsync(postRequest);
	}
	/**
	 * 上传单文件到服务器
	 * @param filePath
	 * @param url
	 */
	public void uploadFileToServer(String filePath,String url)
	{
		// The horizontal dialog follows onUploading: max becomes the total bytes and progress the
		// bytes sent, so total 2000 with len 500 shows 500 of 2000.
		final ProgressDialog upProgress = new ProgressDialog(this);
		upProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		upProgress.setIndeterminate(false); 
		upProgress.show();
		StringRequest upRequest = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post)
				.setHttpBody(new FileBody(new File(filePath)))
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String data, Response<String> response) {
						upProgress.dismiss();
						if (data != null && !data.isEmpty()) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								if (jsonObject.has("result")) {
									String result = jsonObject.getString("result");
									// A non-zero result shows resp_msg directly here instead of
									// going through parseResponseFromFailed.
									if(result != null && !result.equalsIgnoreCase("0"))
									{
										if (jsonObject.has("resp_msg")) {
											String resp_msg = jsonObject.getString("resp_msg");
											if (resp_msg != null && !resp_msg.isEmpty()) {
												HttpUtil.showTips(RootActivity.this, "resp_msg", resp_msg);
											}
										}
									}
									else if(result != null && result.equalsIgnoreCase("0"))
									{
										RootActivity.this.parseResponseFromUploadFile(jsonObject);																
									}										
								}	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
				    public void onFailure(HttpException e, Response<String> response) {
						upProgress.dismiss();
						HttpUtil.showTips(RootActivity.this, "", "联网异常，请检查网络");
				    }
					@Override
					public void onUploading(AbstractRequest<String> request, long total, long len) {
						upProgress.setMax((int)total);
						upProgress.setProgress((int)len);
					}
				});
		liteHttp.executeAsync(upRequest);
	}
	
	/**
	 * 上传多文件到服务器
	 * @param stringArray
	 * @param fileArray
	 * @param url
	 */
	public void uploadMultiFileToServer(LinkedList<NameValuePair> stringArray,LinkedList<NameValuePair> fileArray,String url)
	{
		final ProgressDialog upProgress = new ProgressDialog(this);
		upProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		upProgress.setIndeterminate(false); 
		upProgress.show();
		MultipartBody multipartBody = new MultipartBody();
		// String parts are added first, then file parts, each in list order; a null or empty list
		// adds nothing.
		if (stringArray != null && stringArray.size() > 0) {
			for(int n = 0;n < stringArray.size();n++)
			{
				multipartBody.addPart(new StringPart(stringArray.get(n).getName(), stringArray.get(n).getValue()));
			}
		}
		if (fileArray != null && fileArray.size() > 0) {
			for(int n = 0;n < fileArray.size();n++)
			{
				// Each file pair gives the form field as its name and the file path as its value,
				// and every file is sent as image/jpeg.
				multipartBody.addPart(new FilePart(fileArray.get(n).getName(), new File(fileArray.get(n).getValue()), "image/jpeg"));
			}
		}
		
		StringRequest upRequest = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post)
				.setHttpBody(multipartBody)
				.setHttpListener(new HttpListener<String>(true, false, true) {
					@Override
					public void onSuccess(String data, Response<String> response) {
						upProgress.dismiss();
						if (data != null && !data.isEmpty()) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								if (jsonObject.has("result")) {
									String result = jsonObject.getString("result");
									if(result != null && !result.equalsIgnoreCase("0"))
									{
										if (jsonObject.has("resp_msg")) {
											String resp_msg = jsonObject.getString("resp_msg");
											if (resp_msg != null && !resp_msg.isEmpty()) {
												HttpUtil.showTips(RootActivity.this, "resp_msg", resp_msg);
											}
										}
									}
									else if(result != null && result.equalsIgnoreCase("0"))
									{
										// Success handling matches the single-file upload, so both
										// end in parseResponseFromUploadFile.
										RootActivity.this.parseResponseFromUploadFile(jsonObject);																
									}										
								}	
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
				    public void onFailure(HttpException e, Response<String> response) {
						upProgress.dismiss();
						HttpUtil.showTips(RootActivity.this, "", "联网异常，请检查网络");
				    }
					@Override
					public void onUploading(AbstractRequest<String> request, long total, long len) {
						upProgress.setMax((int)total);
						upProgress.setProgress((int)len);
					}
				});
		liteHttp.executeAsync(upRequest);
	}
	
	/**
	 * 显示网络头像
	 * @param url
	 * @param head_icon
	 */
	public void showHeadIconImage(String url,ImageView head_icon)
	{
		//显示网络头像
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head_icon)
		.showImageForEmptyUri(R.drawable.head_icon)
		.showImageOnFail(R.drawable.head_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new CircleBitmapDisplayer(Color.parseColor("#ffffff"), 2))
		.build();
		 // The head_icon drawable covers loading, an empty URL and failure, and the image is drawn
		 // as a circle with a white border of width 2.
		 ImageLoader.getInstance().displayImage(url, head_icon, options);
	}
	

	/**
	 * Does nothing here; a subclass may override it to use a successful upload reply. Any
	 * JSONException it throws is caught and printed by the calling listener.
	 */
	public void parseResponseFromUploadFile(JSONObject jsonObject) throws JSONException
	{
		
	}
	/**
	 * Called for every GET reply that parses as JSON, whatever its "result".
	 */
	public void parseResponseFromGet(JSONObject jsonObject) throws JSONException
	{
		
	}
	/**
	 * Called for POST replies whose "result" is "0".
	 */
	public void parseResponse(JSONObject jsonObject) throws JSONException
	{
		
	}
	/**
	 * Shows resp_msg as a tip when it is present and not empty; otherwise the failed reply passes
	 * silently.
	 */
	public void parseResponseFromFailed(JSONObject jsonObject) throws JSONException
	{
		if (jsonObject.has("resp_msg")) {
			String resp_msg = jsonObject.getString("resp_msg");
			if (resp_msg != null && !resp_msg.isEmpty()) {
				HttpUtil.showTips(RootActivity.this, "resp_msg", resp_msg);
			}
		}
	}
	
	
	
	/**
	 * Returns GlobalInfo.isLogin; when it is false, also starts Activity_Login and returns false
	 * at once, before any login happens.
	 */
	public boolean showLoginDialog()
	{	
		boolean isLogin = false;
		if (GlobalInfo.isLogin == true) {
			isLogin = true;
		}
		else {
			isLogin = false;
			Intent intent = new Intent();
			intent.setClass(this, Activity_Login.class);
			this.startActivity(intent);
		}
		return isLogin;
	}
	/*将对话框提交的参数发送到用户接口*/
	@Override
	public void callback_dialog_network(LinkedList<NameValuePair> pList) {
		// A null list is ignored; otherwise the post goes to user/ under GlobalInfo.baseUrl, so
		// its first pair still controls the loading dialog and the reply reaches parseResponse or
		// parseResponseFromFailed.
		if (pList != null) {
			networkWithPost(pList, GlobalInfo.baseUrl + "user/");	
		}	
	}
}
