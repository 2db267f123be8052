/*
 * Collects the constants for talking to the server: the base address, relative request paths, JSON
 * and form keys, response codes, broadcast action names and time spans. Almost every path is
 * relative. Only PATH_UPLOAD_UICON, PATH_CHANGE_UICON and PATH_ADD_JIANGLI are built by prefixing
 * HOMEURL, and HOMEURL ends in a slash, so the relative paths start without one. The time spans
 * are in milliseconds. DAY evaluates 24*60*60*1000 in int arithmetic to 86,400,000, which fits an
 * int. MOUTH multiplies 30 by the long DAY, so it is computed as a long: 2,592,000,000, larger
 * than the int maximum of 2,147,483,647. Many constants hold the same text, such as "content" or
 * "status", so changing one value leaves its twins unchanged.
 */
package com.cyletec.gift.data;

/**
 * Interface fields are implicitly public, static and final. Any class that implements this
 * interface can use the names unqualified. The String and int fields are compile-time constants
 * and are copied into the code that uses them, so a changed value reaches that code only when it
 * is recompiled.
 */
public interface DIConstServer {

	// ========================官网服务器地址=================================//

	public final String HOMEURL = "https://api.sample-host.example/"; //服务器地址
	
	
	// 注册
	public final String PATH_REGISTER = "account/reg/";

	// 登录
	public final String PATH_LOGIN = "account/login/";

	// 普通上传方式
	public final String PATH_UPLOAD_UICON = HOMEURL + "account/reg/";

	/**
	 * Holds the same text as ARGS_TASK_USERNAME and GIFT_USER_USERNAME, but each is a separate
	 * constant.
	 */
	public final String ARGS_USERNAME = "username";

	public final String WF_DINF_DISTANCE = "distance";

	/**
	 * Joins HOMEURL with the same relative path that GFIT_UPLOADAVATAR holds; both operands are
	 * constants, so the join happens at compile time.
	 */
	public final String PATH_CHANGE_UICON = HOMEURL + "account/uploadAvatar";

	// 测试图片地址
	public final String TEST_UICON = "http://tb.himg.baidu.com/sys/portrait/item/00000000000000000000000000000000";

	// 数据
	public final String DATA = "data";

	public final String ARGS_ACCOUNT_EMAIL = "email";

	// 昵称
	public final String ARGS_ACCOUNT_NICKNAME = "nickname";

	// device_type
	public final String ARGS_ACCOUNT_DEVICE_TYPE = "device_type";

	/**
	 * Differs from ARGS_ACCOUNT_DEVICE_TYPE only in key text, "device" versus "device_type", so
	 * the two cannot stand in for each other.
	 */
	public final String ARGS_ACCOUNT_DEVICE_TYPE_SHARE = "device";

	/**
	 * Begins with an upper-case A, unlike the lower-case account/ paths, so text comparisons
	 * against it are case-sensitive.
	 */
	public final String GFIT_SAVEPUSHTOKEN = "Account/savePushToken";

	// 设备号
	public final String ARGS_ACCOUNT_DEVICE_UDID = "device_udid";

	// android
	public final String ARGS_ACCOUNT_DEVICE_TYPE_VALUE = "android";

	/**
	 * Same key text as GIFT_USER_PHONE.
	 */
	public final String ARGS_PHONE = "phone";

	// 验证的code值
	public final String ARGS_PHONE_VCODE = "code";

	// 密码
	public final String ARGS_ACCOUNT_PASSWORD = "password";

	// 确认密码
	public final String ARGS_ACCOUNT_REPASSWORD = "repassword";

	// 登录的邮箱
	public final String ARGS_ACCOUNT_EMAIL_LOGIN = "Loginemail";

	/**
	 * Same text as GIFT_ARGS_HTTP_INFO.
	 */
	public final String INFO = "info";

	public final String ID = "id";
	/** 登录获取的access_token */
	public final String GIFT_ACCESS_TOKEN = "access_token";
	/**
	 * The key is "token", not "access_token" as in GIFT_ACCESS_TOKEN, so the two keys never match
	 * each other.
	 */
	public final String GONGZUOQU_ACCESS_TOKEN = "token";
	
	/** 验证码 */
	public final String ARGS_SMS = "sms";
	public final String ARGS_WECHAT = "wechat";
	
	/** 正确的返回值 */
	public final String SUCCESS = "200";
	
	/**
	 * Like SUCCESS, this code is a String. Calling equals with a numeric status such as Integer
	 * 304 returns false, so a status must be in text form before it is compared.
	 */
	public final String SUCCESS_UNINFO = "304";
	
	/**
	 * "201" is the third response code string, beside the success code "200" and "304".
	 */
	public final String SUCCESS_FAILD = "201";
	
	/**
	 * Holds lower-case "true"; equals against it is case-sensitive, so "True" does not match.
	 */
	public final String YES = "true";
	
	public final String EXISTED = "existed";
	
	/** 信息 */
	public final String MESSAGE = "message";
	
	/**
	 * Shares the text "status" with ARGS_TASK_DETAIL_STATUS and GIFT_ARGS_HTTP_STATUS.
	 */
	public final String MESSAGE_STATUS = "status";
	
	
	/** 消息编号 */
	public final String ARGS_NOTIFY_NID = "nid";
	
	/** 消息标题 */
	public final String ARGS_NOTIFY_TITLE = "title";
	
	/** 消息行为 */
	public final String ARGS_NOTIFY_ACTION = "action";
	
	/** 消息内容 */
	public final String ARGS_NOTIFY_CONTENT = "content";
	
	/** 发送方id */
	public final String ARGS_NOTIFY_SEND_MID = "send_mid";
	
	/** 发送方用户名 */
	public final String ARGS_NOTIFY_SEND_USERNAME = "send_username";
	
	public final String ARGS_NOTIFY_IS_ACTION = "is_action";
	
	/** 用户头像 */
	public final String ARGS_NOTIFY_SEND_AVATAR_URL = "send_avatar_url";
	
	/** 创建时间 */
	public final String ARGS_NOTIFY_CREATE_TIME = "create_time";
	
	
	/** 悬赏任务的标识id */
	public final String ARGS_TASK_TID = "tid";
	
	/**
	 * Same text as GIFT_MID.
	 */
	public final String ARGS_TASK_MID = "mid";
	
	/** 悬赏任务的用户名 */
	public final String ARGS_TASK_USERNAME = "username";
	
	
	/** 悬赏任务的奖励类型 */
	public final String ARGS_TASK_REWARD_TYPE = "reward_type";
	
	/** 悬赏任务的内容描述 */
	public final String ARGS_TASK_CONTENT = "content";
	
	/**
	 * Despite the ARGS prefix, this holds a relative path rather than a key, as does
	 * ARGS_TASK_CONFIRM.
	 */
	public final String ARGS_CREATE_TASK = "task/pub";
	
	/** 奖励描述 */
	public final String ARGS_TASK_REWARD_DESCRIPTION = "reward_description";
	
	/** 封面url */
	public final String ARGS_TASK_REWARD_COVER = "reward_cover";
	
	/** 封面的宽度 */
	public final String ARGS_TASK_REWARD_COVER_WIDTH = "reward_cover_width";
	
	/** 封面的高度 */
	public final String ARGS_TASK_REWARD_COVER_HEIGHT = "reward_cover_height";
	
	/**
	 * Latitude half of a pair; ARGS_FIND_NEARVY_LNG holds the longitude key.
	 */
	public final String ARGS_FIND_NEARVY_LAT = "lat";
	
	public final String ARGS_FIND_NEARVY_LNG = "lng";
	
	
	/** 任务列表 的参数  tasks*/
	public final String ARGS_TASKS = "tasks";
	
	/** 头像 */
	public final String ARGS_TASK_AVATAR_URL = "avatar_url";
	
	/**
	 * A relative path like ARGS_CREATE_TASK, not a parameter name.
	 */
	public final String ARGS_TASK_CONFIRM = "task/confirm";
	
	/**
	 * Same "create_time" text as ARGS_NOTIFY_CREATE_TIME and GIFT_MEDAL_CREATE_TIME.
	 */
	public final String ARGS_TASK_CREATE_TIME = "create_time";
	
	
	/** 详情参数 status*/
	public final String ARGS_TASK_DETAIL_STATUS = "status";
	
	/** 详情参数 是否接受任务*/
	public final String ARGS_TASK_DETAIL_RECEIVE = "receive";
	
	
	/** 评论任务的路径 */
	public final String WF_ADD_TASK_COMMENT = "task/comment";
	
	/** 任务是否接受 */
	public final String WF_ARGS_RECEIVE = "receive";
	
	public final String WF_ARGS_REWARD = "reward";
	
	/** 加载任务列表的path */
	public final String WF_LISTALL_TASK = "task/listAll";
	
	/** 加载排行列表 的path */
	public final String GFIT_MEDAL_RANK = "medal/rank";
	
	public final String GFIT_GOODSLIST = "shop/goodsList";
	
	/**
	 * Relative path within the task/ group, next to WF_MYPUBLIST_TASK.
	 */
	public final String WF_LISTMYY_TASK = "task/myList";
	
	/** 加载我发布的列表的path */
	public final String WF_MYPUBLIST_TASK = "task/myPubList";

	/** TAG标签 */
	public final String TAG = "sampleapp";

	/** 本地的图片缓存路径 */
	public final String LIST_CACHE_DIR = "list";

	/** 重新发起的notice消息广播 */
	public final String RESEND_NOTICE_ACTION = "com.cyletec.gift.action.notice";

	/** 重新发起的request消息广播 */
	public final String RESEND_REQUEST_ACTION = "com.cyletec.gift.action.request";
	
	/** 重新发起好友列表的request消息广播 */
	public final String RESEND_REQUEST_FRIENDS_ACTION = "com.cyletec.gift.action.friends";
	
	/** 重新发起好友申请fragment的request消息广播 */
	public final String RESEND_REQUEST_FRAGMENFRIENDS_ACTION = "com.cyletec.gift.action.newapplyfriends";

	/**
	 * Broadcast action text. A sender and a receiver are matched only when both use exactly this
	 * string, and the other RESEND actions share its prefix.
	 */
	public final String RESEND_REQUEST_LIST_ACTION = "com.cyletec.gift.action.newlist";
	
	
	/** 重新发起的newtask消息广播 */
	public final String RESEND_NEWTASK_ACTION = "com.cyletec.gift.action.newtask";

	/**
	 * Key name, distinct from the DATA key "data".
	 */
	public final String HANDLER_DATA = "handler_data";

	/** 请求出错的返回值 */
	public final int WHAT_ERROR = 1;
	
	/** 其他方式的返回 */
	public final int WHAT_OTHER_ERROR = 3;

	/**
	 * Key text "link"; no other constant here shares it.
	 */
	public final String LINK = "link";

	/** 显示欢迎页的配置文件信息 */
	public final String ISSHOWGUIDE = "isshowguide";
	public final int UNREADTIME = 30;  //刷新时间，客户端时间
	/** 检查待办的查询条件 */
	public final String ARGS_UNNREAD_ALLLIST = "alllist";
	/**
	 * Each query key lines up with a GFIT_GET_UNREAD_*_TIME key by suffix, for example "mylist"
	 * with "mylist_time".
	 */
	public final String ARGS_UNNREAD_MYLIST = "mylist";
	public final String ARGS_UNNREAD_FRIEND = "friend";
	public final String ARGS_UNNREAD_FRIEND_APPLY = "friend_apply";
	public final String ARGS_UNNREAD_NOTICE = "notice";
	
	/**
	 * Upper-case A, as in GFIT_SAVEPUSHTOKEN.
	 */
	public final String GFIT_GET_UNREAD = "Account/unread";//待办数
	
	/** 上次的待办数参数list  **/
	/** 好友列表变更时间 **/
	public final String GFIT_GET_UNREAD_FRIEND_TIME = "friend_time";	
	/** 我的列表变更时间 **/
	public final String GFIT_GET_UNREAD_MYLIST_TIME = "mylist_time";
	/** 好友申请变更时间 **/
	public final String GFIT_GET_UNREAD_FRIEND_APPLY_TIME = "friend_apply_time";
	/** 信息变更时间 **/
	public final String GFIT_GET_UNREAD_NOTICE_TIME = "notice_time";
	/** 所有任务变更时间 **/
	public final String GFIT_GET_UNREAD_ALLLIST_TIME = "alllist_time";
	/** 获取分享的url  **/
	public final String ARGS_GET_SHARE_URL = "share/upload";
	/**
	 * Key text "url", paired by name with the ARGS_GET_SHARE_URL path just above.
	 */
	public final String ARGS_GET_SHARE_ARGS_URL = "url";
	
	public final String KEY = "key";

	public final String key_versionCode = "";

	public final String key_versionName = "";

	/** 小时时间 */
	public final long HOUR = 60 * 60 * 1000;

	/** 分钟时间 */
	public final long MINUTE = 60 * 1000;

	/** 天的时间 */
	public final long DAY = 24 * 60 * 60 * 1000;

	/** 月的时间 */
	public final long MOUTH = 30 * DAY;

	/** 年的基础值 */
	public final int YEARBASE = 1900;
	
	
	/** 创建时间 */
	public final String GIFT_CREATE_TIME = "time";

	/** 上传注册返回头像信息 */
	public final String GIFT_NEW_INFO_AVATAR_URL = "avatar_url";

	/**
	 * Same text as ARGS_USERNAME and ARGS_TASK_USERNAME.
	 */
	public final String GIFT_USER_USERNAME = "username";
	/**
	 * "fuli_dian" also appears in GIFT_MEDAL_FULI_DIAN, GFIT_GOOD_ADD_ARGS_FULI_DIAN and
	 * GIFT_PRODUCT_FULI_DIAN.
	 */
	public final String GIFT_USER_FULI_DIAN = "fuli_dian";
	/** 好友 */
	public final String GIFT_USER_IS_FRIEND = "is_friend";
	
	/** 电话 */
	public final String GIFT_USER_PHONE = "phone";

	public final String GIFT_MID = "mid";

	/**
	 * The suffixes number the task statuses 0 to 5. The values are words, not digits, so a status
	 * is matched by its exact text, not by its number.
	 */
	public final String ARGS_TASK_STATUS_0 = "dairenling";

	public final String ARGS_TASK_STATUS_1 = "weiwancheng";

	public final String ARGS_TASK_STATUS_2 = "dengdaiqueren";

	public final String ARGS_TASK_STATUS_3 = "wancheng";

	public final String ARGS_TASK_STATUS_4 = "chakanjiangli";

	/** 无 */
	public final String ARGS_TASK_STATUS_5 = "wu";
	
	/**
	 * Same "tid" text as ARGS_TASK_TID.
	 */
	public final String ARGS_JL_TID = "tid";
	
	/** 封面 */
	public final String ARGS_JL_COVER = "cover";
	
	/** 封面宽 */
	public final String ARGS_JL_COVER_WIDTH = "cover_width";
	
	/** 封面的高 */
	public final String ARGS_JL_COVER_HEIGHT = "cover_height";

	/**
	 * Relative form of the path that PATH_ADD_JIANGLI prefixes with HOMEURL. GFIT_GOOD_ADD holds
	 * the same path without the trailing slash, so the two strings are not equal.
	 */
	public final String PATH_UPLOAD_JIANGLI = "shop/add/";

	/**
	 * Built at compile time from HOMEURL plus the same text as PATH_UPLOAD_JIANGLI.
	 */
	public final String PATH_ADD_JIANGLI = HOMEURL + "shop/add/";

	/** modifyPassword */
	public final String WF_MODIFYPASSWORD = "account/modifyPassword";

	/** 数字代码0 */
	public final int GENDER_UNKNOWN = 0;

	/** 数字代码2女 */
	public final int GENDER_FEMALE = 2;

	/** 数字代码1男 */
	public final int GENDER_MALE = 1;

	/** 验证手机号的请求 */
	public final String PATH_ACCOUNT_VALIDATEVCODE = "account/checkRegSMS/";

	/** 发送手机号验证码的请求 */
	public final String PATH_ACCOUNT_SENDSMSCODE = "account/sendSMSCode/";

	/** 验证用户名 */
	public final String PATH_ACCOUNT_CHECKUSERNAME = "account/checkUsername/";

	/** 验证用户名 */
	public final String PATH_CHECKUSERNAME = "account/checkUsername/";

	/** 旧密码 */
	public final String ARGS_CHANGE_PASS_OLD = "password";

	/** 新密码 */
	public final String ARGS_CHANGE_PASS_NEW = "new_password";

	/** 二次新密码 */
	public final String ARGS_CHANGE_PASS_RENEW = "re_new_password";

	/** 检测公司 的用户名 */
	public final String COMPANY_NAME = "sampleapp";

	
	
	/** 图片标识 */
	public final String TEMP_IMAGE_ATTCH = "attch";

	/**
	 * Friend paths all start with friend/, as do WF_FRIEND_NEARBYPEOPLE and WF_FRIEND_TASK further
	 * down.
	 */
	public final String GFIT_LISTMYFRIENDS = "friend/listMyFriends";
	
	public final String GFIT_AGREEAPPLY = "friend/agreeApply";
	
	public final String GFIT_LISTMYFRIENDAPPLY = "friend/listMyFriendApply";
	/**
	 * Sits with the other friend-apply paths, GFIT_AGREEAPPLY and GFIT_LISTMYFRIENDAPPLY.
	 */
	public final String GFIT_FRIEND_APPLYADD = "friend/applyAdd";
	
	public final String GFIT_FRIEND_SEARCH = "friend/search";
	
	
	// --------------奖励和积分------//
	public final String GFIT_LISTALL = "medal/listAll";

	/** 我的奖励列表 */
	public final String GFIT_MYLIST = "medal/myList";

	/** 我的奖励记录 */
	public final String GFIT_MYMEDALRECORD = "medal/myMedalRecord";

	/** 给人发奖励 */
	public final String GFIT_SEND_MEDAL = "medal/send";
	
	/**
	 * A file name rather than a method path. Like the relative paths, it carries no base address.
	 */
	public final String GFIT_ANDROIDVERSION = "androidVersion.json";

	public final String GIFT_DB_MEDAL_TYPE = "mtype";

	public final String GIFT_MEDAL_CREATE_TIME = "create_time";

	public final String GIFT_MEDAL_MDID = "mdid";

	/** 给你发奖励人的id */
	public final String GIFT_MEDAL_FROM_ID = "from_id";

	/** 给你发奖励人的名字 */
	public final String GIFT_MEDAL_FROM_USERNAME = "from_username";

	/**
	 * Key text "isme", matched exactly.
	 */
	public final String GIFT_MEDAL_ISME = "isme";

	public final String GIFT_MEDAL_SLID = "slid";

	public final String GIFT_MEDAL_MSGTYPE = "msgtype";

	/** 内容 */
	public final String GIFT_MEDAL_CONTENT = "content";

	/** 接受奖励的id */
	public final String GIFT_MEDAL_TO_ID = "to_id";

	/**
	 * Distinct from GIFT_MEDAL_TO_ID: "to_mid" and "to_id" are different keys.
	 */
	public final String GIFT_MEDAL_TO_MID = "to_mid";

	public final String GIFT_MEDAL_TO_USERNAME = "to_username";

	/**
	 * Key text "isall", matched exactly.
	 */
	public final String GIFT_MEDAL_ISALL = "isall";

	public final String GIFT_ARGS_MEDAL = "medal";

	/**
	 * One of six medal type values, from CHUANGXIN to ZIDINGYI, each compared by exact text.
	 */
	public final String GIFT_MEDAL_TYPR_CHUANGXIN = "chuangxin";

	public final String GIFT_MEDAL_TYPR_JINGYE = "jingye";

	public final String GIFT_MEDAL_TYPR_XIAOLV = "xiaolv";

	public final String GIFT_MEDAL_TYPR_XIEZUO = "xiezuo";

	public final String GIFT_MEDAL_TYPR_ZHILIANG = "zhiliang";

	public final String GIFT_MEDAL_TYPR_ZIDINGYI = "zidingyi";

	public final String GIFT_MEDAL_MEDAL_TITLE = "medal_title";

	public final String GIFT_MEDAL_FULI_DIAN = "fuli_dian";

	/** 发奖列表的图片 */
	public final String GIFT_MEDAL_MEDAL_PIC = "medal_pic";

	public final String GIFT_MEDAL_TOTAL = "medal_total";

	public final String GIFT_ARGS_MEDAL_NUM = "medal_num";

	/**
	 * The "status" key again, the same text as MESSAGE_STATUS.
	 */
	public final String GIFT_ARGS_HTTP_STATUS = "status";

	public final String GIFT_ARGS_FULIDIAN = "fulidian";

	public final String GIFT_ARGS_SEND_TIME = "sendtime";

	/**
	 * Same "info" text as INFO.
	 */
	public final String GIFT_ARGS_HTTP_INFO = "info";

	public final String GIFT_ARGS_TIME = "time";
	
	/**
	 * Key for a list time; GIFT_ARGS_TIME_MYLIST is its twin for the other list.
	 */
	public final String GIFT_ARGS_TIME_ALLLIST = "alllisttime";
	
	public final String GIFT_ARGS_TIME_MYLIST = "mylisttime";
	
	/** 内容 */
	public final String GIFT_ARGS_CONTENT = "content";

	/** 联系我们的联系方式 */
	public final String GIFT_ARGS_CONTACT = "contact";

	/** title */
	public final String GIFT_ARGS_TITLE = "title";
	
	/** 数目 */
	public final String GIFT_ARGS_NUM = "num";

	/** 增加时间 */
	public final String GIFT_ARGS_ADD_TIME = "add_time";
	
	
	/** feedback反馈 */
	public final String ARGS_GET_FEEDBACK = "Log/feedback";
	
	
	/** 获取邀请的链接 */
	public final String ARGS_GET_GETINVITEURL = "invite/getInviteUrl";
	
	/**
	 * A two-character separator paired by name with ADKEYREPLACE. Replacing one with the other
	 * through String.replace turns "a##b" into "a 或 b".
	 */
	public final String ADKEYSPLIT = "##";

	public final String ADKEYREPLACE = " 或 ";

	/**
	 * A plain comma. Passed to String.split it is taken as a regular expression, but a comma has
	 * no special meaning there, so it splits literally.
	 */
	public final String CHARSPLIT = ",";

	/**
	 * Each show key's text equals its constant suffix in lower case; ARGS_SHOW_S_1_2, for example,
	 * is "s_1_2".
	 */
	public final String ARGS_SHOW_S_0 = "s_0";

	public final String ARGS_SHOW_S_1_1 = "s_1_1";

	public final String ARGS_SHOW_S_1_2 = "s_1_2";

	public final String ARGS_SHOW_S_2_1 = "s_2_1";

	public final String ARGS_SHOW_S_3_1 = "s_3_1";

	public final String ARGS_SHOW_S_4_1 = "s_4_1";
	
	public final String ARGS_SHOW_S_4_2 = "s_4_2";
	
	/**
	 * Declared as a boxed Boolean, so unlike the String constants it is not a compile-time
	 * constant. It is read at run time and auto-unboxed wherever it is tested.
	 */
	public final Boolean isDeBug = false;//是否调试状态

	/**
	 * One of five reward category values, ending with ARGS_JL_TYPE_QT, each matched by exact text.
	 */
	public final String ARGS_JL_TYPE_MS = "meishi";//美食
	
	public final String ARGS_JL_TYPE_YD = "yundong";//运动

	public final String ARGS_JL_TYPE_YL = "yvle";//娱乐

	public final String ARGS_JL_TYPE_LW = "liwu";//礼物
	
	public final String ARGS_JL_TYPE_QT = "qita";//其他
	
	/**
	 * Same "medal" text as GIFT_ARGS_MEDAL.
	 */
	public final String ARGS_MEDAL_MEDAL = "medal";
	
	public final String ARGS_MEDAL_SALE = "sale";
	
	public final String ARGS_BINDING="binding";
	
	/**
	 * Includes the leading dot, so a name built as base plus sufname needs no extra separator.
	 */
	public final String sufname = ".bat";//后缀名
	public final String ARGS_FRIEND_SEARCH_NAME = "name";
	
	/**
	 * Relative form of the path that PATH_CHANGE_UICON prefixes with HOMEURL.
	 */
	public final String GFIT_UPLOADAVATAR = "account/uploadAvatar";
	
	
	public final String GFIT_SHOP_BUY = "shop/buy";
	
	/**
	 * Same path text as WF_DEL_SHOP_ITEM.
	 */
	public final String GFIT_SHOP_DELETE = "shop/delete";
	
	
	/**
	 * Relative path, without a base, in the friend/ group.
	 */
	public final String WF_FRIEND_NEARBYPEOPLE = "friend/nearByPeople";
	
	
	public final String WF_FRIEND_TASK = "friend/home";
	
	
	public final String WF_SHARE_URL = "share/add";
	
	
	/**
	 * Unlike PATH_UPLOAD_JIANGLI, it has no trailing slash.
	 */
	public final String GFIT_GOOD_ADD = "shop/add";

    /**
     * These shop keys repeat the GIFT_PRODUCT_* texts "type", "description" and "fuli_dian".
     */
    public final String GFIT_GOOD_ADD_ARGS_TYPE = "type";
    public final String GFIT_GOOD_ADD_ARGS_DES = "description";
    public final String GFIT_GOOD_ADD_ARGS_FULI_DIAN = "fuli_dian";
    /**
     * Width and height keys, named like WF_PRODUCT_DESCRIPTION.
     */
    public final String WF_PRODUCT_WIDTH = "width";
    public final String WF_PRODUCT_HEIGHT = "height";

    public final String GIFT_PRODUCT_TYPE = "type";
    /**
     * Key text "sid", matched exactly.
     */
    public final String GIFT_PRODUCT_SID = "sid";
    public final String GIFT_PRODUCT_DESCRIPTION = "description";
    public final String GIFT_PRODUCT_FULI_DIAN = "fuli_dian";
    public final String GIFT_PRODUCT_CREATE_TIME = "create_time";

    public final String WF_PRODUCT_DESCRIPTION = "description";
    
    public final String WF_DETAIL_TASK = "task/detail";
    public final String WF_RECEIVEAWARDS = "task/receiveAwards";
    public final String WF_VIEWREWARDS = "task/viewRewards";
    public final String WF_FINSH_TASK = "task/finsh";
    /**
     * Uses the same word as the WF_ARGS_RECEIVE key, but here it is the path "task/receive".
     */
    public final String WF_CLAIM_TASK = "task/receive";
    public final String WF_MY_SHOP_LIST = "shop/myList";//我发布的悬赏列表
    /**
     * Same path as GFIT_SHOP_DELETE.
     */
    public final String WF_DEL_SHOP_ITEM = "shop/delete";//删除我发布的悬赏
    public final String WF_NOTIFY_LIST = "notice/myList";

    /**
     * Key text "count", the same as the count field name in TabItem.
     */
    public final String ARGS_ACTION_COUNT = "count";
    public final String ARGS_COMMENTS = "comments";
    public final String ARGS_COMMENT_TCID = "tcid";
    /**
     * Key "push_token", used beside ARGS_LOGIN_UDID.
     */
    public final String ARGS_LOGIN_PUSH_TOKEN = "push_token";
    /**
     * Key "udid", which differs from ARGS_ACCOUNT_DEVICE_UDID ("device_udid").
     */
    public final String ARGS_LOGIN_UDID = "udid";
    public final String REPLY = "reply";
    /**
     * Key text "list", matched exactly.
     */
    public final String LIST = "list";

    /** 版本更新信息 */
    public final String ARGS_UPDATEINFO_DESC = "desc";
    /**
     * Key for a download entry beside the desc and version keys.
     */
    public final String ARGS_UPDATEINFO_DOWNLOAD = "download";
    public final String ARGS_UPDATEINFO_VERSION = "version";
    /**
     * Upper case with its dot. On a case-sensitive file system, a name ending ".APK" differs from
     * one ending ".apk".
     */
    public final String DOWNFILEEXT = ".APK";

    /**
     * Ten generic keys, dbf1 to dbf10; the number in each constant name matches its value, so
     * ARGS_DB_FILED_10 is "dbf10".
     */
    public final String ARGS_DB_FILED_1 = "dbf1";
    public final String ARGS_DB_FILED_2 = "dbf2";
    public final String ARGS_DB_FILED_3 = "dbf3";
    public final String ARGS_DB_FILED_4 = "dbf4";
    public final String ARGS_DB_FILED_5 = "dbf5";
    public final String ARGS_DB_FILED_6 = "dbf6";
    public final String ARGS_DB_FILED_7 = "dbf7";
    public final String ARGS_DB_FILED_8 = "dbf8";
    public final String ARGS_DB_FILED_9 = "dbf9";
    public final String ARGS_DB_FILED_10 = "dbf10";

}
