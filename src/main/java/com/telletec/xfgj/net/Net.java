/*
 * Holds URL suffixes and builds full URLs by adding them to getHost(), which always returns
 * API_FHOST. getHost(String) is a separate lookup that picks a host by matching the uppercased
 * account against regex keys in a JSON map stored in preferences. isNoJumpUrl checks a URL against
 * the built-in noJumpMap fragments and a whitelist JSON array kept in preferences. checkAppendHost
 * adds the API host to relative paths.
 */
package com.telletec.xfgj.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telletec.xfgj.util.SharedPreferencesUtil;
import com.telletec.xfgj.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Net {

	private static final String FHOST = "https://app.portal.example";
	public static final String VERIFY_SUFFIX = "/app/sendMsgByUser.do";
	public static final String LOGINSUFFIX2 = "/index.jsp";
	public static final String LOGINSUFFIX = "/app/tologin.do";
	public static final String TAB1SUFFIX = "/#/index";
	public static final String TAB2SUFFIX = "/#/discuss";
	public static final String TAB3SUFFIX = "/#/user";
	public static final String TAB4SUFFIX = "/index/index.do";
	public static final String TAB5SUFFIX = "/index/index.do";
	public static final String DOWNLOADSUFFIX = "/index/index.do";
	/** 忘记账号地址 */
	public static final String FORGET_ACCOUNT_SUFFIX = "/";
	/** 注册地址 */
	public static final String REGISTER_SUFFIX = "/mobile/app/register.jsp";
	public static final String BIND_PHONE_SUFFIX = "/mobile/app/bindPhoneNew.jsp";
	public static final String API_FHOST = "https://app.portal.example";
	public static final String ERROR_MSG = "网络异常";
	public static final String CRASH_LOG = "/api/common/base/save_app_splash_log";
	/**
	 * Not final, so it can be reassigned at run time and getAdUrl picks up the new value.
	 */
	public static String AD_URL = "/";
	/**
	 * Used as a set: the keys are URL fragments and every value is null.
	 */
	public static final Map<String, String> noTitleListMap = new HashMap<>();
	static {
		noTitleListMap.put("app/goodsActivity.htm", null);
		noTitleListMap.put("app/myMatrix.htm", null);
		noTitleListMap.put("account/forgetpwd.htm", null);
		noTitleListMap.put("app/toSearch.htm", null);
	}
	/**
	 * Used as a set of URL fragments; isNoJumpUrl matches them as substrings.
	 */
	public static final Map<String, String> noJumpMap = new HashMap<>();
	static {
		noJumpMap.put("address/addressListForSelect.do", null);
		noJumpMap.put("mobile/user/set.jsp", null);
		noJumpMap.put("addAddress.jsp", null);
		noJumpMap.put("addCard.jsp", null);
		noJumpMap.put("modifyPassword.jsp", null);
		noJumpMap.put("modifySecondPassword.jsp", null);
		noJumpMap.put("addPassword2.jsp", null);
		noJumpMap.put("resetPassword.jsp", null);
		noJumpMap.put("resetPassword2.jsp", null);
		noJumpMap.put("user-infor.jsp", null);
	}

	/**
	 * 获取对应域名：根据用户名匹配获取
	 */
	public static String getHost(String account) {
		if (account == null) {
			return FHOST;
		}
		// The stored keys are regular expressions matched against the whole uppercased account.
		// The first match in the JSON object's iteration order wins, and its value is returned as
		// the host.
		String key = account.toUpperCase();
		String apps = SharedPreferencesUtil.getString("RESOURCE_APP_MAP", "");
		if (StringUtils.isNotBlank(apps)) {
			JSONObject json = JSONObject.parseObject(apps);
			for (Map.Entry<String, Object> en : json.entrySet()) {
				String n = en.getKey();
				if (key.matches(n)) { //匹配正则
					return (String) en.getValue();
				}
			}
		}
		return FHOST;
	}

	public static String getLoginUrl() {
		return getHost() + LOGINSUFFIX;
	}

	public static String getUploadServerUrl() {
		//上传文件接口
		return getHost() + "/api/common/base/upload";
	}

	public static String getIndexUrl() {
		return getHost() + TAB1SUFFIX;
	}

	public static String getSendVerifyUrl() {
		//发送验证码
		return getHost() + VERIFY_SUFFIX;
	}

	public static String getCrashLog() {
		return getHost() + CRASH_LOG;
	}

	public static String getRegisterUrl() {
		//注册
		return getHost() + REGISTER_SUFFIX;
	}

	public static String getBindPhoneUrl() {
		//绑定手机号码
		return getHost() + BIND_PHONE_SUFFIX;
	}

	public static String getUserAgreementUrl() {
		//用户协议
		return getHost() + "/mobile/user/userht.jsp";
	}

	public static String getUserPrivacyUrl() {
		//隐私政策
		return getHost() + "/mobile/user/secret.jsp";
	}

	public static String getUserRegisterUrl() {
		return getHost() + BIND_PHONE_SUFFIX ;
	}

	public static String getForgetAccountUrl() {
		//忘记账号
		return getHost() + FORGET_ACCOUNT_SUFFIX;
	}

	public static String getTab1Url() {
		return getHost() + TAB1SUFFIX;
	}

	public static String getTab2Url() {
		return getHost() + TAB2SUFFIX;
	}

	public static String getTab3Url() {
		return getHost() + TAB3SUFFIX;
	}

	public static String getDownloadHbUrl() {
		return getHost() + DOWNLOADSUFFIX;
	}

	public static String getTab4Url() {
		return getHost() + TAB4SUFFIX;
	}

	public static String getTab5Url() {
		return getHost() + TAB5SUFFIX;
	}

	public static String getAdUrl() {
		return getHost() + AD_URL;
	}

	public static boolean isNoJumpUrl(String url) {
		boolean noJump = false;
		for(Iterator<String> it = noJumpMap.keySet().iterator(); it.hasNext();) {
			String s = it.next();
			if (url.contains(s)) {
				noJump = true; break;
			}
		}

		//白名单的url
		String listjson = SharedPreferencesUtil.getString("WHITEURL_LIST_JSON", "");
		// A built-in match with no stored whitelist returns true at once, without parsing
		// anything.
		if (noJump && !StringUtils.isNotBlank(listjson)) {
			return noJump;
		}

		// A parse failure is printed, and the result from the built-in list is returned unchanged.
		try {
			JSONArray jsonArray = JSONArray.parseArray(listjson);
			for (int i = 0; i < jsonArray.size(); i++) {
				String n = jsonArray.getString(i);

				if (url.contains(n)) {
					noJump = true; break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return noJump;
	}

	/**
	 * Blank or null input is returned as is. Absolute http or https URLs pass through unchanged;
	 * any other value gets the API host prefixed, so "a/b.do" becomes API_FHOST + "/a/b.do".
	 */
	public static String checkAppendHost(String actionUrl){
		if(StringUtils.isNotBlank(actionUrl)){
			if(actionUrl.startsWith("http://")){
				return actionUrl;
			}else if(actionUrl.startsWith("https://")){
				return actionUrl;
			}

			actionUrl=API_FHOST+"/"+actionUrl;
		}

		return actionUrl;
	}

	/**
	 * 获取全局域名
	 */
	public static String getHost() {
		return API_FHOST;
	}
}
