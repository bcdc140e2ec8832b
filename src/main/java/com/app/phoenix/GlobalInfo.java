/*
 * Holds process-wide static state shared across screens: fixed request constants, the logged-in
 * user's details, refresh flags and a fixed list of ten strings. Any class reads and writes these
 * fields directly.
 */
package com.app.phoenix;

import java.util.ArrayList;

public class GlobalInfo {

	// 网络相关信息
	public static final String baseUrl = System.getProperty("phoenix.baseUrl", "https://api.app-backend.example/");
	public static final String os = "ANDROID";
	public static final String channelId = "02";
	public static final String getCount = "10";
	public static final int timeout = 60;
	public static String app_version = "1.1.1";
	public static String os_version = "";
	public static String terminalPhysicalNo = "";
	
	public static boolean isLogin = false;
	public static String userId,nickName,sex,phone,pwd,wxbackcode,age;
	public static String phone_temp,pwd_temp;
	public static String head_img_url;
	public static String robot_tips = "",bg_img="";
	public static boolean reflashContent = false;
	public static boolean isfirst = true;
	public static boolean reflashUserInfo = false,needResetHeadIcon = false;
	public static String wbtoken = "";
	public static String wbuid = "";

	/**
	 * Resets login state and user fields to empty. It leaves wxbackcode, wbtoken, wbuid, wxcode,
	 * bg_img, isfirst and the other flags unchanged.
	 */
	public static void initValue()
	{
		isLogin = false;
		reflashContent = false;
		userId = "";
		nickName = "";
		sex = "";
		age = "";
		phone = "";
		pwd = "";
		phone_temp = "";
		pwd_temp = "";
		head_img_url = "";
		robot_tips = "";
	}

	public static String wxcode = "";
	
	/**
	 * Built with an anonymous subclass initializer. final fixes only the reference, so the list
	 * contents can still be changed.
	 */
	public static final ArrayList<String> illArray = new ArrayList<String>() {
		{
			add("发烧");
			add("慢性咽炎");
			add("痛经");
			add("胃疼");
			add("小儿湿疹");
			add("失眠");
			add("高血压");
			add("口腔溃疡");
			add("小儿腹泻");
			add("月经不调");
		}
	};
}
