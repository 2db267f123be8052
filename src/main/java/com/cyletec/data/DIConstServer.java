/*
 * Holds the app's shared constants: server path fragments, request and response field names,
 * preference keys, status codes, Handler message codes and broadcast action strings. Fields in an
 * interface are implicitly public static final, so any class can read each value as
 * DIConstServer.NAME, or unqualified if it implements the interface. String and int constants are
 * inlined where they are compiled, so a changed value reaches other classes only when they are
 * recompiled. Several constants share one string value, and each keeps its own copy, so editing
 * one leaves the others unchanged.
 */
package com.cyletec.data;

/**
 * 服务器接口地址、请求参数名及全局常量
 */
public interface DIConstServer {
	/******************** 官方调试用参数 **********************/
	public static final Boolean isDeBug = false;
	/////////////////////////////////////////////////////////
	public static final String ADKEYREPLACE = " 或 ";
	/**
	 * Passed to String.split, these become regular expressions, but '#' and ',' have no special
	 * meaning there. They therefore split on the literal characters, e.g. "a##b" gives [a, b].
	 */
	public static final String ADKEYSPLIT = "##";
	public static final String CHARSPLIT = ",";
	/**
	 * The status codes are Strings, so a match needs equals against the status text from the
	 * response. Comparing with == or against an int parsed from JSON would not match.
	 */
	public static final String SUCCESS = "200";
	public static final String SUCCESS_FAILD = "201";
	public static final String SUCCESS_UNINFO = "304";
	public static final String YES = "true";
	/******************** 全局数据库变量 **********************/
	public static final String ARGS_DB_FILED_1 = "dbf1";
	/**
	 * With ARGS_DB_FILED_1 above, these keys follow one pattern, "dbf" plus a field number from 1
	 * to 10, e.g. field 7 is "dbf7". Nothing here builds the names, so an eleventh field needs its
	 * own constant.
	 */
	public static final String ARGS_DB_FILED_2 = "dbf2";
	public static final String ARGS_DB_FILED_3 = "dbf3";
	public static final String ARGS_DB_FILED_4 = "dbf4";
	public static final String ARGS_DB_FILED_5 = "dbf5";
	public static final String ARGS_DB_FILED_6 = "dbf6";
	public static final String ARGS_DB_FILED_7 = "dbf7";
	public static final String ARGS_DB_FILED_8 = "dbf8";
	public static final String ARGS_DB_FILED_9 = "dbf9";
	public static final String ARGS_DB_FILED_10 = "dbf10";
	/******************** 分享参数 **********************/
	public static final String ARGS_GET_FEEDBACK = "Log/feedback";
	/**
	 * ARGS_GET_SHARE_ARGS_URL is a parameter name, while its two neighbours are server paths; like
	 * the other paths here, they have no leading slash.
	 */
	public static final String ARGS_GET_SHARE_ARGS_URL = "url";
	public static final String ARGS_GET_SHARE_URL = "share/upload";
	/******************** Handler 消息类型 **********************/
	public static final int WHAT_ERROR = 1;
	/**
	 * The two Handler codes are distinct ints, so a switch on Message.what can tell them apart,
	 * and a new code must avoid 1 and 3. HANDLER_DATA is a key name, not a code.
	 */
	public static final int WHAT_OTHER_ERROR = 3;
	public static final String HANDLER_DATA = "handler_data";
	/******************** 检测版本更新地址 **********************/
	public static final String GFIT_ANDROIDVERSION = "androidVersion.json";
	public static final String key_versionCode = "";
	public static final String key_versionName = "";
	/******************** 	文件差异			**********************/
	public static final String EXISTED = "existed";
	
	
	// Http 请求结果标记
	public final static String MESSAGE = "message";
	/**
	 * MESSAGE_STATUS and INFO hold the same strings as GIFT_ARGS_HTTP_STATUS and
	 * GIFT_ARGS_HTTP_INFO further down, so each pair names the same field.
	 */
	public static final String DATA = "data";
	public static final String ID = "id";
	public static final String LIST = "list";
	public static final String REPLY = "reply";
	public static final String MESSAGE_STATUS = "status";
	public static final String INFO = "info";
	public static final String LINK = "link";
	public static final String KEY = "key";

	public static final String TEST_UICON = "http://tb.himg.baidu.com/sys/portrait/item/f08c6d65726d6169646a61636b799606";
	/**
	 * 1900 is the base year of java.util.Date, whose getYear() returns the year minus 1900, so
	 * adding YEARBASE recovers the full year.
	 */
	public static final int YEARBASE = 1900;
	/**
	 * TAG and COMPANY_NAME hold the same text but are separate constants.
	 */
	public static final String TAG = "gift";
	public final static String TEMP_IMAGE_ATTCH = "attch";
	public static final String COMPANY_NAME = "gift";
	/*********** wechat ***********/
	public static final String ARGS_WECHAT = "wechat";
	
	/******************* sharepreference 参数 start *****************************/
	//密码
	public static final String ARGS_ACCOUNT_PASSWORD = "password";
	//终端类型
	public static final String ARGS_ACCOUNT_DEVICE_TYPE_VALUE = "android";
	/**
	 * ARGS_ACCOUNT_DEVICE_TYPE is the key and ARGS_ACCOUNT_DEVICE_TYPE_VALUE the value sent with
	 * it. ARGS_ACCOUNT_DEVICE_TYPE_SHARE is a different key, "device", not an alias.
	 */
	public static final String ARGS_ACCOUNT_DEVICE_TYPE = "device_type";
	public static final String ARGS_ACCOUNT_DEVICE_TYPE_SHARE = "device";
	//终端唯一标示
	public static final String ARGS_ACCOUNT_DEVICE_UDID = "device_udid";
	//昵称
	public static final String ARGS_ACCOUNT_NICKNAME = "nickname";
	//邮箱
	public static final String ARGS_ACCOUNT_EMAIL = "email";
	/**
	 * ARGS_ACCOUNT_EMAIL and ARGS_ACCOUNT_EMAIL_LOGIN are distinct keys, and keys match
	 * case-sensitively, so "Loginemail" must keep its capital L.
	 */
	public static final String ARGS_ACCOUNT_EMAIL_LOGIN = "Loginemail";
	public static final String ARGS_LOGIN_PUSH_TOKEN = "push_token";
	public static final String ARGS_LOGIN_UDID = "udid";
	
	
	public static final String ARGS_UNNREAD_ALLLIST = "alllist";
	public static final String ARGS_UNNREAD_MYLIST = "mylist";
	public static final String ARGS_UNNREAD_FRIEND = "friend";
	public static final String ARGS_UNNREAD_FRIEND_APPLY = "friend_apply";
	
	public static final int UNREADTIME = 30;
	
	public static final String ARGS_UPDATEINFO_VERSION = "version";
	public static final String ARGS_UPDATEINFO_DOWNLOAD = "download";
	public static final String ARGS_UPDATEINFO_DESC = "desc";
	public static final String ARGS_USERNAME = "username";
	/**
	 * These paths start with "Account/" while the login paths use "account/". URL paths are
	 * case-sensitive, so each keeps its case as written.
	 */
	public static final String GFIT_SAVEPUSHTOKEN = "Account/savePushToken";
	public static final String GFIT_GET_UNREAD = "Account/unread";
	/**
	 * Each unread-time key is the matching ARGS_UNNREAD_* name plus "_time", e.g. "friend_apply"
	 * pairs with "friend_apply_time", so renaming one side means renaming the other.
	 */
	public static final String GFIT_GET_UNREAD_ALLLIST_TIME = "alllist_time";
	public static final String GFIT_GET_UNREAD_MYLIST_TIME = "mylist_time";
	public static final String GFIT_GET_UNREAD_FRIEND_TIME = "friend_time";
	public static final String GFIT_GET_UNREAD_FRIEND_APPLY_TIME = "friend_apply_time";

	/******************* 	Medel 参数 	*****************************/
	public static final String ARGS_MEDAL_SALE = "sale";
	public static final String ARGS_MEDAL_MEDAL = "medal";
	/******************* 	奖励类型 	*****************************/
	/**
	 * 礼物
	 */
	public static final String ARGS_JL_TYPE_LW = "liwu";
	/**
	 * 运动
	 */
	public static final String ARGS_JL_TYPE_YD = "yundong";
	/**
	 * 娱乐
	 */
	public static final String ARGS_JL_TYPE_YL = "yvle";
	/**
	 * 美食
	 */
	public static final String ARGS_JL_TYPE_MS = "meishi";
	/**
	 * 其他
	 */
	public static final String ARGS_JL_TYPE_QT = "qita";
	
	public static final String GONGZUOQU_ACCESS_TOKEN = "token";
	
	// 最新信息获取处
	public static final String GIFT_NEW_INFO_AVATAR_URL = "avatar_url";
	
	/**
	 * GIFT_ARGS_MEDAL equals ARGS_MEDAL_MEDAL, and GIFT_ARGS_TIME equals GIFT_CREATE_TIME; each
	 * pair shares one string.
	 */
	public static final String GIFT_ARGS_HTTP_STATUS = "status";
	public static final String GIFT_ARGS_HTTP_INFO = "info";
	public static final String GIFT_ARGS_CONTENT = "content";
	public static final String GIFT_ARGS_TITLE = "title";
	public static final String GIFT_ARGS_SEND_TIME = "sendtime";
	public static final String GIFT_ARGS_MEDAL_NUM= "medal_num";
	public static final String GIFT_ARGS_ADD_TIME = "add_time";
	public static final String GIFT_ARGS_FULIDIAN = "fulidian";
	public static final String GIFT_ARGS_MEDAL = "medal";
	public static final String GIFT_ARGS_TIME = "time";
	/**
	 * "mylisttime" and "alllisttime" have no underscore, so they are different keys from
	 * GFIT_GET_UNREAD_MYLIST_TIME and GFIT_GET_UNREAD_ALLLIST_TIME.
	 */
	public static final String GIFT_ARGS_TIME_MYLIST = "mylisttime";
	public static final String GIFT_ARGS_TIME_ALLLIST = "alllisttime";

	public static final String GIFT_CREATE_TIME = "time";
	public static final String GIFT_ARGS_CONTACT = "contact";
	public static final String GIFT_ARGS_NUM = "num";
	public static final String GIFT_ACCESS_TOKEN = "access_token";
	
	//Medal
	public static final String GIFT_MEDAL_MDID = "mdid";
	public static final String GIFT_MEDAL_MEDAL_PIC = "medal_pic";
	public static final String GIFT_MEDAL_MEDAL_TITLE = "medal_title";
	public static final String GIFT_MEDAL_ISME = "isme";
	public static final String GIFT_MEDAL_FROM_USERNAME = "from_username";
	public static final String GIFT_MEDAL_CREATE_TIME = "create_time";
	/**
	 * "fuli_dian" is shared by four constants: this one, GIFT_PRODUCT_FULI_DIAN,
	 * GIFT_USER_FULI_DIAN and GFIT_GOOD_ADD_ARGS_FULI_DIAN. GIFT_ARGS_FULIDIAN is a different key
	 * without the underscore.
	 */
	public static final String GIFT_MEDAL_FULI_DIAN = "fuli_dian";
	public static final String GIFT_MEDAL_CONTENT = "content";
	public static final String GIFT_MEDAL_ISALL = "isall";
	public static final String GIFT_MEDAL_SLID = "slid";
	public static final String GIFT_MEDAL_TO_USERNAME = "to_username";
	public static final String GIFT_MEDAL_TO_MID = "to_mid";
	public static final String GIFT_MEDAL_MSGTYPE = "msgtype";
	public static final String GIFT_MEDAL_FROM_ID = "from_id";
	public static final String GIFT_MEDAL_TO_ID = "to_id";
	// medal from db
	public static final String GIFT_DB_MEDAL_TYPE = "mtype";
	
	/**
	 * The six medal type values are distinct lowercase strings, and comparisons against them must
	 * use these exact spellings.
	 */
	public static final String GIFT_MEDAL_TYPR_CHUANGXIN = "chuangxin";
	public static final String GIFT_MEDAL_TYPR_XIEZUO = "xiezuo";
	public static final String GIFT_MEDAL_TYPR_ZIDINGYI = "zidingyi";
	public static final String GIFT_MEDAL_TYPR_XIAOLV = "xiaolv";
	public static final String GIFT_MEDAL_TYPR_JINGYE = "jingye";
	public static final String GIFT_MEDAL_TYPR_ZHILIANG = "zhiliang";
	// product
	public static final String GIFT_PRODUCT_SID = "sid";
	/**
	 * GIFT_PRODUCT_DESCRIPTION and GIFT_PRODUCT_TYPE hold the same strings as
	 * GFIT_GOOD_ADD_ARGS_DES and GFIT_GOOD_ADD_ARGS_TYPE, and GIFT_PRODUCT_CREATE_TIME equals
	 * GIFT_MEDAL_CREATE_TIME.
	 */
	public static final String GIFT_PRODUCT_DESCRIPTION = "description";
	public static final String GIFT_PRODUCT_TYPE = "type";
	public static final String GIFT_PRODUCT_FULI_DIAN = "fuli_dian";
	public static final String GIFT_PRODUCT_CREATE_TIME = "create_time";
	
	// user
	public static final String GIFT_USER_FULI_DIAN = "fuli_dian";
	public static final String GIFT_USER_IS_FRIEND = "is_friend";
	public static final String GIFT_USER_USERNAME = "username";
	public static final String GIFT_USER_PHONE = "phone";
	
	// MID
	public static final String GIFT_MID = "mid";
	
	/*****************发送广播的点子类型 begin **************************************/
	/* 请求账户 */
	public static final String RESEND_REQUEST_ACTION = "com.cyletec.gift.action.request";
	
	/*刷新 拥有的朋友个数*/
	public static final String RESEND_REQUEST_FRIENDS_ACTION = "com.cyletec.gift.action.friends";
	/*刷新最新信息列表*/
	public static final String RESEND_REQUEST_LIST_ACTION = "com.cyletec.gift.action.newlist";
	
	/*****************发送广播的点子类型 end **************************************/
	
	
	/*****************************post url start *******************************/
	public static final String HOMEURL = "https://api.service.example/";
	/**
	 * HOMEURL ends with a slash and these paths start without one, so plain concatenation gives a
	 * single separator, e.g. HOMEURL + GFIT_SHOP_BUY ends in "/shop/buy". The three account paths
	 * also end with a slash; the others do not.
	 */
	public final static String PATH_REGISTER = "account/reg/";
	public final static String PATH_LOGIN = "account/login/";
	public final static String PATH_CHECKUSERNAME = "account/checkUsername/";
	public static final String GFIT_LISTMYFRIENDS = "friend/listMyFriends";
	public static final String GFIT_LISTMYFRIENDAPPLY = "friend/listMyFriendApply";
	public static final String GFIT_FRIEND_APPLYADD = "friend/applyAdd";
	public static final String GFIT_FRIEND_SEARCH = "friend/search";//好友搜索
	public static final String GFIT_SEND_MEDAL = "medal/send";
	public static final String GFIT_UPLOADAVATAR = "account/uploadAvatar";
	public static final String GFIT_AGREEAPPLY = "friend/agreeApply";
	public static final String GFIT_MYMEDALRECORD = "medal/myMedalRecord";
	public static final String GFIT_MY_SHOP_LIST = "shop/myList";
	public static final String GFIT_SHOP_BUY = "shop/buy";
	public static final String GFIT_SHOP_DELETE = "shop/delete";
	public static final String GFIT_GOOD_ADD = "shop/add";
	public static final String GFIT_GOOD_ADD_ARGS_TYPE = "type";
	public static final String GFIT_GOOD_ADD_ARGS_DES = "description";
	public static final String GFIT_GOOD_ADD_ARGS_FULI_DIAN = "fuli_dian";
	/********** end post url **********/
	
	public final static String sufname = ".bat";
	/*******************************post url end **********************************/
	public static final String GFIT_LISTALL = "medal/listAll";
	public static final String GFIT_MYLIST = "medal/myList";
	public static final String GIFT_MEDAL_TOTAL = "medal_total";
	public static final String ARGS_SMS = "sms";
	public static final String ARGS_SHOW_S_0 = "s_0";
	public static final String ARGS_SHOW_S_1_1 = "s_1_1";
	public static final String ARGS_SHOW_S_1_2 = "s_1_2";
	public static final String ARGS_SHOW_S_2_1 = "s_2_1";
	public static final String ARGS_SHOW_S_3_1 = "s_3_1";
	public static final String ARGS_SHOW_S_4_1 = "s_4_1";
	public static final String ARGS_SHOW_S_4_2 = "s_4_2";
	/******** ISSHOWGUIDE isshowguide ********/
	public static final String ISSHOWGUIDE = "isshowguide";
	/** 更新文件后缀 **/
	public static final String DOWNFILEEXT = ".APK";
	/** 列表缓存目录 **/
	public static final String LIST_CACHE_DIR = "list";
	/** 商品列表 **/
	public static final String GFIT_GOODSLIST = "shop/goodsList";
	public static final String ARGS_FRIEND_SEARCH_NAME = "name";
	public static final String ARGS_GET_GETINVITEURL = "invite/getInviteUrl";
	public static final String GFIT_MEDAL_RANK = "medal/rank";

}
