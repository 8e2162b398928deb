/*
 * A static bridge through which pages in a WebView reach native features: closing screens, code
 * scanning, status-bar styling, map navigation, UnionPay, WeChat and Alipay payments, location,
 * sharing, photo upload, key-value storage, and a set of echo and debug calls. Most methods take
 * the calling WebView first and branch on its context's activity type (ChildUI, IndexUI, otherwise
 * MainUI), then delegate to those screens' singletons or to WsApplication. Results reach the page
 * through JsCallback.apply or through WsWebView.callFunction with a JS function name, and are
 * usually posted to the UI thread via TaskExecutor. The photo pickers pass the upload URL, params
 * and callback through static WsApplication fields, which must be set before the picker sheet
 * opens.
 */
package com.telletec.xfgj.ui.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.leaf.library.StatusBarUtil;
import com.telletec.common.ui.web.WsWebView;
import com.telletec.common.ui.widget.ActionSheet;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.map.NavMapEnums;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.pay.PayApiUtils;
import com.telletec.xfgj.ui.ChildUI;
import com.telletec.xfgj.ui.IndexUI;
import com.telletec.xfgj.ui.MainUI;
import com.telletec.xfgj.ui.WebUI;
import com.telletec.xfgj.ui.base.BaseFragmentUI;
import com.telletec.xfgj.ui.base.BaseUI;
import com.telletec.xfgj.ui.base.ILoginCallback;
import com.telletec.xfgj.ui.base.IPayCallback;
import com.telletec.xfgj.util.DeviceUtils;
import com.telletec.xfgj.util.FastJsonUtils;
import com.telletec.xfgj.util.PhotoUtils;
import com.telletec.xfgj.util.ShareSdkUtil;
import com.telletec.xfgj.util.SharedPreferencesUtil;
import com.telletec.xfgj.util.StringUtils;
import com.telletec.xfgj.util.TLog;
import com.telletec.xfgj.util.TaskExecutor;
import com.telletec.xfgj.util.ToastUtil;
import com.unionpay.UPPayAssistEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSBrideScope {

	/**
	 * Written by close and closeAndRefresh; held weakly so this static field does not keep the
	 * WebView, and through its context the activity, from being collected.
	 */
	private static WeakReference<WebView> webView;

	/********************ChildUI JS 接口******************************/

	public static void toast(WebView view, String contextStr) {
		// Shows a short toast on the calling view's context; alertMsg below does exactly the same
		// with its message.
		Toast.makeText(view.getContext(), contextStr, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 弹出框提示
	 *
	 * @param view
	 * @param msg
	 */
	public static void alertMsg(WebView view, String msg) {
		Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}

	public static void close(WebView view) {
		webView = new WeakReference<WebView>(view);
		// Only a ChildUI host is finished; in any other activity the call has no visible effect
		// apart from updating the webView field.
		if (view.getContext() instanceof ChildUI) {
			// 说明是子界面调用了关闭
			((ChildUI) view.getContext()).finish();
		}
	}

	/**
	 * 退出当前界面并且刷新上个界面的列表数据
	 *
	 * @param view
	 */
	public static void closeAndRefresh(WebView view) {

		webView = new WeakReference<WebView>(view);
		if (view.getContext() instanceof ChildUI) {
			// 说明是子界面调用了关闭
			ChildUI ui = (ChildUI) view.getContext();
			// The result intent carries refresh=1 with RESULT_OK so the screen that opened this
			// ChildUI for a result can reload its list; setResult has to precede finish or the
			// result is not delivered.
			Intent data = new Intent();
			data.putExtra("refresh", 1);
			ui.setResult(Activity.RESULT_OK, data);
			ui.finish();
		}

	}

	/**
	 * 调用首页的摄像头诊断
	 *
	 * @param webView
	 * @param fn
	 *            回调函数
	 */
	@JavascriptInterface
	public static void diagnosisCamera(WebView webView, String fn) {

		// Forwards to the IndexUI singleton whichever activity hosts the caller; fn is the name of
		// the JS function the index screen reports back to.
		IndexUI.getInstance().diagnosisCamera(fn);
	}

	/**
	 * 调用首页的后置摄像头诊断
	 *
	 * @param webView
	 * @param fn
	 *            回调函数
	 */
	@JavascriptInterface
	public static void diagnosisBackCamera(WebView webView, String fn) {

		IndexUI.getInstance().diagnosisBackCamera(fn);
	}

	public static void getCurUi(final WebView view, final JsCallback c) {

		// Toasts the host activity's class name, then passes the same string, for example
		// "com.telletec.xfgj.ui.ChildUI", to the callback on the UI thread.
		Toast.makeText(view.getContext(), view.getContext().getClass().getName(),
				Toast.LENGTH_SHORT).show();
		TaskExecutor.runTaskOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (c != null) {

					try {
						c.apply(view.getContext().getClass().getName());
					} catch (JsCallback.JsCallbackException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 启动地图导航
	 *
	 * @param view
	 * @param lat
	 *            验证过的百度地图lat
	 * @param lng
	 *            验证过的百度地图lng
	 */
	@JavascriptInterface
	public static void toNav(final WebView view, final String lat, final String lng) {
		// Names are copied into an array in list order, so a button index from the sheet maps
		// straight back to the same enumsList entry.
		final List<NavMapEnums> enumsList = WsApplication.getInstance().getInstallNavApp();
		final String[] names = new String[enumsList.size()];
		for (int i = 0; i < enumsList.size(); i++) {
			names[i] = enumsList.get(i).getName();
		}
		// The cast requires a BaseFragmentUI host, because the ActionSheet needs its support
		// fragment manager.
		BaseFragmentUI ui = (BaseFragmentUI) view.getContext();
		ActionSheet.createBuilder(ui, ui.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(names)
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						NavMapEnums enums = enumsList.get(index);
						Intent intent = new Intent();
						// formatNav builds the URI from the package name and the given
						// coordinates; that URI alone decides which installed map app handles the
						// intent.
						intent.setData(Uri.parse(enums.formatNav("com.telletec.xfgj", lat, lng)));
						view.getContext().startActivity(intent);
					}
				})
				.show();
	}

	/**
	 * 请求相机权限
	 *
	 * @param view
	 */
	@JavascriptInterface
	public static void requestCameraPermission(final WebView view) {

		// Permission requests run only when the host is IndexUI, and are posted to the UI thread
		// because JavaScript interface calls arrive on a WebView background thread.
		if (view.getContext() instanceof IndexUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					IndexUI.getInstance().requestPermissions();
				}
			});
		}

	}

	/**
	 * 请求本地存储权限
	 *
	 * @param view
	 */
	@JavascriptInterface
	public static void requestStoragePermission(final WebView view) {

		if (view.getContext() instanceof IndexUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					IndexUI.getInstance().requestStoragePermissions();
				}
			});
		}

	}

	/**
	 * 进行手机摄像机扫描二维码
	 *
	 * @param webView
	 * @param jsCallback
	 *            扫描二维码结束后的回调函数
	 */
	@JavascriptInterface
	public static void scan(final WebView webView, final JsCallback jsCallback) {

		// Three-way dispatch: ChildUI and IndexUI handle their own scan, any other host falls
		// through to the MainUI singleton; each branch uses the class's singleton, not the context
		// object itself.
		if (webView.getContext() instanceof ChildUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					ChildUI.getInstance().scan(jsCallback);
				}
			});
		} else if (webView.getContext() instanceof IndexUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					IndexUI.getInstance().scan(jsCallback);
				}
			});
		} else {
			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainUI.getInstance().scan(jsCallback);
				}
			});
		}

	}

	/**
	 * 设置状态栏颜色
	 *
	 * @param webView
	 * @param color
	 */
	@JavascriptInterface
	public static void getTitleColor(final WebView webView,final String color) {

		// Only an IndexUI host applies the color through setTopColor; in a ChildUI the posted task
		// does nothing, and other hosts post nothing.
		if (webView.getContext() instanceof ChildUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		} else if (webView.getContext() instanceof IndexUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					IndexUI.getInstance().setTopColor(color);
				}
			});
		}

	}

	/**
	 * 黑色图标
	 *
	 * @param view
	 */
	@JavascriptInterface
	public static void setLightMode(final WebView view) {

		// Same dispatch as getTitleColor: only IndexUI switches its status bar to light mode.
		if (view.getContext() instanceof ChildUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		} else if (view.getContext() instanceof IndexUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					StatusBarUtil.setLightMode(IndexUI.getInstance());
				}
			});
		}

	}
	/**
	 * 浅色图标
	 *
	 *
	 */
	@JavascriptInterface
	public static void setDarkMode(final WebView view) {
		// Only IndexUI switches its status bar to dark mode.
		if (view.getContext() instanceof ChildUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		} else if (view.getContext() instanceof IndexUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					StatusBarUtil.setDarkMode(IndexUI.getInstance());
				}
			});
		}
	}

	/**
	 * 沉浸式全屏
	 *
	 * @param view
	 */
	@JavascriptInterface
	public static void setTransparentForWindow(final WebView view) {

		// Only IndexUI makes its window transparent for immersive full screen.
		if (view.getContext() instanceof ChildUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		} else if (view.getContext() instanceof IndexUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					StatusBarUtil.setTransparentForWindow(IndexUI.getInstance());
				}
			});
		}

	}

	/**
	 * 进行手机摄像机扫描二维码
	 *
	 * @param jsCallbackFnStr
	 *            扫描二维码结束后的回调函数
	 */
	@JavascriptInterface
	public static void scanStr(final WebView webView, final String jsCallbackFnStr) {

		// String form of scan: the callback arrives as a JS function name instead of a JsCallback,
		// with the same ChildUI / IndexUI / MainUI dispatch.
		if (webView.getContext() instanceof ChildUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					ChildUI.getInstance().scanStr(jsCallbackFnStr);
				}
			});
		} else if (webView.getContext() instanceof IndexUI) {

			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					IndexUI.getInstance().scanStr(jsCallbackFnStr);
				}
			});
		} else {
			TaskExecutor.runTaskOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainUI.getInstance().scanStr(jsCallbackFnStr);
				}
			});
		}

	}

	@JavascriptInterface
	public static void jumpSchemes(final WebView webView, final String url) {

		// A blank URL returns without opening anything.
		if (StringUtils.isBlank(url)) {
			return;
		}

		// If some activity can view the URL it is opened directly; otherwise the browser is sent
		// to the download page from Net.getDownloadHbUrl.
		if (checkInstalled(webView.getContext(), url)) {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			webView.getContext().startActivity(intent);
		} else {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(Net.getDownloadHbUrl()));
			webView.getContext().startActivity(intent);
		}

	}

	/**
	 * 运行银联支付
	 *
	 * @param webView
	 * @param tn
	 *            交易流水号
	 */
	@JavascriptInterface
	public static void unionPay(final WebView webView, final String tn,final String jsCallbackFnStr) {

		// 发起交易
		boolean isInstall = UPPayAssistEx.checkWalletInstalled(webView
				.getContext());
		// Without the wallet installed the user gets a toast and the JS callback is never called.
		if (!isInstall) {
			ToastUtil.show("用户还未安装云闪付!");
			return;
		}

		UPPayAssistEx.startPay(webView.getContext(), null, null, tn, "00");

		// The callback name is handed to the ChildUI singleton instead of being called here, so
		// the page hears of the outcome only through ChildUI, and a ChildUI instance must exist.
		TaskExecutor.runTaskOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChildUI.getInstance().setUnionPay(jsCallbackFnStr);
			}
		});
	}

	/**
	 * Returns true when resolveActivity finds at least one activity that can handle ACTION_VIEW
	 * for the URL; jumpSchemes uses it to choose between opening the URL and the download page.
	 */
	public static boolean checkInstalled(Context context, String url) {

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	/**
	 * 显示抢红包按钮
	 *
	 * @param webView
	 *            不用管此参数
	 */
	@JavascriptInterface
	public static void showRedbagBtn(final WebView webView) {
		// Goes to the MainUI singleton regardless of which screen calls.
		MainUI.getInstance().showRedbagBtn();
	}

	@JavascriptInterface
	public static void getLocation(final WebView webView, final String jsCallbackStr) {

		BDLocation location = WsApplication.getInstance().getLocation();
		// Stays null when the application has no cached location, so the JS function then receives
		// null instead of a JSON string; the cast assumes the host view is a WsWebView.
		String locationStr = null;
		if (location != null) {
			locationStr = FastJsonUtils.toJsonString(location);
		}
		((WsWebView) webView).callFunction(jsCallbackStr, locationStr);
	}

	/**
	 * 发起微信支付
	 *
	 * @param webView
	 *            不用管此参数
	 * @param jsonparams
	 *            参数json
	 * @param jsCallbackStr
	 *            js回调方法
	 */
	@JavascriptInterface
	public static void wxpay(final WebView webView, final JSONObject jsonparams,
			final String jsCallbackStr) {

		// Only cmd is passed to the page, as a string (cmd 0 becomes "0"); code is dropped. The
		// call is posted to the UI thread because callFunction touches the WebView, and a null
		// callback name skips it.
		WsApplication.getInstance().sendWxpay(jsonparams, new IPayCallback() {
			@Override
			public void result(int cmd, String code) {
				TaskExecutor.runTaskOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (jsCallbackStr != null) {
							((WsWebView) webView)
									.callFunction(jsCallbackStr, ""
											+ cmd);
						}
					}
				});
			}
		});
	}

	@JavascriptInterface
	public static String getJPushID(final WebView webView) {

		// Returned synchronously to the page; the id comes from the application context, so it
		// does not depend on which screen asks.
		return JPushInterface.getRegistrationID(WsApplication.getInstance()
					.getApplicationContext());
	}

	@JavascriptInterface
	public static void lauchMiniWxProgram(final WebView webView, final String params,final String jsCallbackStr) {

		Toast.makeText(webView.getContext(), "lauchMiniWxProgram内收到:" + params,
                Toast.LENGTH_SHORT).show();
		// Same reply pattern as wxpay: status is sent to the named JS function as a string.
		WsApplication.getInstance().lauchMiniWxProgram(params, new IPayCallback() {
			@Override
			public void result(int status, String code) {
				TaskExecutor.runTaskOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (jsCallbackStr != null) {
							((WsWebView) webView)
									.callFunction(jsCallbackStr, ""
											+ status);
						}
					}
				});
			}
		});
	}

	@JavascriptInterface
	public static void wxpay2(final WebView webView, final String jsonStr, final String jsCallbackStr) {
		// Unlike wxpay, the JSON arrives as a string and is parsed here; malformed JSON makes
		// fastjson throw before any payment starts.
		JSONObject json = JSONObject.parseObject(jsonStr);

			Toast.makeText(webView.getContext(), "wxpay2内收到2:"+json.toJSONString(), Toast.LENGTH_SHORT).show();
			WsApplication.getInstance().sendWxpay(json, new IPayCallback() {
				@Override
				public void result(int cmd, String code) {
					TaskExecutor.runTaskOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (jsCallbackStr != null) {
								((WsWebView) webView)
										.callFunction(jsCallbackStr, ""
												+ cmd);
							}
						}
					});
				}
			});

	}

	/**
	 * 登出
	 *
	 * @param webView
	 */
	public static void logout(WebView webView) {

		// Stored preferences are cleared before toLogin(true) runs, so the login screen starts
		// from an empty store.
		SharedPreferencesUtil.clearSharedPreferences(webView.getContext());
		WsApplication.getInstance().toLogin(true);
	}

	/**
	 * 进入新的页面
	 *
	 * @param webView
	 *            不用管此参数
	 * @param url
	 *            新页面的url
	 * @param params
	 *            传递的参数
	 */
	public static void startNewPage(WebView view, String url, String params) {

		// Opens a new WebUI activity; url and params are passed as raw string extras under "url"
		// and "params".
		Intent intent = new Intent(view.getContext(), WebUI.class);
		intent.putExtra("url", url);
		intent.putExtra("params", params);

		view.getContext().startActivity(intent);
	}

	private static void showCustomDialog(WebView webView) {

		// BaseFragmentUI is checked before BaseUI; a host of neither type shows no dialog, and
		// hideCustomDialog mirrors this check.
		Context context = webView.getContext();
		if (context instanceof BaseFragmentUI) {
			BaseFragmentUI baseUI = (BaseFragmentUI) context;
			if (baseUI != null) {
				baseUI.showCustomDialog();
			}
		} else if (context instanceof BaseUI) {

			BaseUI baseUI = (BaseUI) context;
			if (baseUI != null) {
				baseUI.showCustomDialog();
			}
		}
	}

	private static void hideCustomDialog(WebView webView) {

		Context context = webView.getContext();
		if (context instanceof BaseFragmentUI) {
			BaseFragmentUI baseUI = (BaseFragmentUI) context;
			if (baseUI != null) {
				baseUI.dismissCustomDialog();
			}
		} else if (context instanceof BaseUI) {

			BaseUI baseUI = (BaseUI) context;
			if (baseUI != null) {
				baseUI.dismissCustomDialog();
			}
		}
	}

	/**
	 * 微信登陆
	 *
	 * @param webView
	 *            不用管此参数
	 * @param jsCallbackStr
	 *            js回调方法
	 */
	public static void wxlogin(final WebView webView,
			final String jsCallbackStr) {
		// The dialog is shown before the asynchronous login and hidden in its callback on the UI
		// thread, so each call is paired with one hide.
		showCustomDialog(webView);
		WsApplication.getInstance().toWxLogin(new ILoginCallback() {
			@Override
			public void result(int cmd, final String code) {
				TLog.i("cmd:" + cmd + ",code:" + code);
				TaskExecutor.runTaskOnUiThread(new Runnable() {
					@Override
					public void run() {

						hideCustomDialog(webView);
						TLog.i("code:" + code);

						DeviceUtils.getDeviceId();
					}
				});
			}
		});

	}

	@JavascriptInterface
	public static void shareSdk(WebView webView, String title,
			String description, String url, String shareI,
			String sharecallbackStr) {
		TLog.i("分享!");
		// The cast to WsWebView lets ShareSdkUtil report the share result to the page through
		// sharecallbackStr.
		ShareSdkUtil.showShareV2((WsWebView) webView, webView.getContext(),
				title, description, url, shareI, sharecallbackStr);
	}

	public static void alipay(final WebView webview, final String orderNo,
			final String fee, final String title, final String desc,
			final String notifyurl, final JsCallback callfn) {

		// orderNo, fee, title and notifyurl must be non-blank, desc may be blank; otherwise the
		// callback gets "-1" with the empty-parameter message and no payment starts.
		if (StringUtils.hasBlank(orderNo, fee, title, notifyurl)) {
			TaskExecutor.runTaskOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (callfn != null) {
						try {
							callfn.apply("-1", "参数为空");
						} catch (JsCallback.JsCallbackException e) {
							e.printStackTrace();
						}
					}
				}
			});

			return;
		}
		TaskExecutor.runTaskOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread and casts the host to Activity, which the Alipay helper
				// needs.
				PayApiUtils.payByAlipay((Activity) webview.getContext(), orderNo, fee, title, desc,
						notifyurl, new IWebCallback() {
							@Override
							public void callback(Object... obj) {
								// A null or empty result is reported as "-1"; otherwise only the
								// first element's toString reaches the page and any further
								// elements are ignored.
								if (obj == null || obj.length <= 0) {
									if (callfn != null) {
										try {
											callfn.apply("-1");
										} catch (JsCallback.JsCallbackException e) {
											e.printStackTrace();
										}
									}
									return;
								}

								if (callfn != null) {
									try {
										callfn.apply(obj[0].toString());
									} catch (JsCallback.JsCallbackException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}

		});
	}

	public static void getDevInfo(WebView webView,final JsCallback jsCallback) {

		// After a 10 ms delay on the UI thread, the callback receives the device id plus the fixed
		// second argument "2".
		TaskExecutor.scheduleTaskOnUiThread(10, new Runnable() {
			@Override
			public void run() {
				try {
					jsCallback.apply(DeviceUtils.getDeviceId(), "2");
				} catch (JsCallback.JsCallbackException e) {
					e.printStackTrace();
				}
			}
		});

	}

	public static void toMain(WebView dom) {

		// Delegates straight to WsApplication.toMain; the view argument is not consulted.
		WsApplication.getInstance().toMain();
	}

	/*************************************************************************/

	/********************调试方法************************ */

	public static void toast(WebView dom, String contextStr, int isShowLong) {

		// isShowLong goes to Toast unchanged as the duration, so the page passes
		// Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
		Toast.makeText(dom.getContext(), contextStr, isShowLong).show();
	}

	public static void testLossTime(WebView dom, long timeStamp) {

		// Shows the elapsed milliseconds between a page timestamp and now; a timeStamp taken 250
		// ms earlier shows "250", assuming the page uses epoch milliseconds.
		alert(dom, String.valueOf(System.currentTimeMillis() - timeStamp));
	}

	/**
	 * 测试弹窗
	 *
	 * @param msg
	 */
	public static void alert(WebView dom, String msg) {

		// The dialog cannot be cancelled by back or outside touch, so only the OK button closes
		// it.
		AlertDialog.Builder builder = new AlertDialog.Builder(dom.getContext());
		builder.setTitle("what app");
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	public static void alert(WebView dom, int msg) {

		// The int and boolean overloads convert to a string and reuse the String version.
		alert(dom, String.valueOf(msg));
	}

	public static void alert(WebView dom, boolean msg) {

		alert(dom, String.valueOf(msg));
	}

	public static int getOsSdk(WebView dom) {

		// Returns the device's API level to the page.
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 测试js传值到java
	 *
	 * @param jsonStr
	 * @return
	 */
	public static JSONObject retBackPassJson(WebView dom, JSONObject jsonStr) {

		// Echoes the object so the page can check the JSON round trip.
		return jsonStr;
	}

	/*************************************************************************/

	/********************js和本地交互************************ */


	public static int setKeyValue(WebView dom, String key, String val) {

		// Writes under the caller's key and always reports 0.
		SharedPreferencesUtil.putString(key, val);
		return 0;
	}

	public static int setWhiteList(WebView dom, String val) {

		// Stored under the fixed key "WHITEURL_LIST_JSON"; getValueByKey with that key reads it
		// back.
		SharedPreferencesUtil.putString("WHITEURL_LIST_JSON", val);
		return 0;
	}

	public static void getValueByKey(WebView dom, final String key,
			final JsCallback callfn) {

		TaskExecutor.runTaskOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// A missing key yields the empty-string default, not null.
					String value = SharedPreferencesUtil.getString(key, "");
					callfn.apply(value);
				} catch (JsCallback.JsCallbackException e) {
					e.printStackTrace();
				}
			}

		});
	}

	public static void goBack(WebView dom) {

		// Finishes any hosting Activity, unlike close, which finishes only a ChildUI.
		if (dom.getContext() instanceof Activity) {
			((Activity) dom.getContext()).finish();
		}
	}

	public static void back(final WebView dom) {

		TLog.i("webview goback!:"+dom.canGoBack());
		// Moves back through the WebView's own history; on the first page nothing happens.
		if (dom.canGoBack()) {
			dom.goBack();// 返回上一页面
		}

	}

	/*************************************************************************/

	/********************java和js交互************************ */
	public static String passJson2Java(WebView dom, JSONObject jo) {

		String pushMsg = null;
		// Only the first key in iteration order is used and the loop breaks at once; an empty
		// object returns null, and {"a":"1"} returns "a: 1".
		for (Iterator<String> iterator = jo.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			pushMsg = key + ": " + jo.getString(key);
			break;
		}
		return pushMsg;
	}

	public static List<RetJavaObj> retJavaObject(WebView dom) {

		// Builds a fixed sample object and returns it in a one-element list to test returning Java
		// objects.
		RetJavaObj obj = new RetJavaObj();
		obj.intField = 1;
		obj.strField = "mine str";
		obj.boolField = true;

		List<RetJavaObj> list = new ArrayList<JSBrideScope.RetJavaObj>();
		list.add(obj);

		return list;
	}

	/**
	 * Plain holder with public fields for the sample returned by retJavaObject.
	 */
	public static class RetJavaObj {
		public int intField;
		public String strField;
		public boolean boolField;
	}

	/**
	 * Overloads are chosen by argument type; both echo their value to test overload resolution.
	 */
	public static int overloadMethod(WebView dom, int val) {

		return val;
	}

	public static String overloadMethod(WebView dom, String val) {

		return val;
	}

	/**
	 * Echoes a long to test passing that type across the bridge.
	 */
	public static long passLongType(WebView dom, long i) {

		return i;
	}

	/**
	 * 延时执行js回调
	 *
	 * @param second
	 *            单位:秒
	 * @param backMsg
	 * @param jsCallback
	 */
	public static void delayJsCallBack(WebView dom, int second,
			final String backMsg, final JsCallback jsCallback) {

		// Seconds are turned into milliseconds with int arithmetic: 3 gives 3000, while values
		// above about 2147483 seconds overflow.
		TaskExecutor.scheduleTaskOnUiThread(second * 1000, new Runnable() {

			@Override
			public void run() {
				try {
					jsCallback.apply(backMsg);
				} catch (JsCallback.JsCallbackException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * 选择照片
	 *
	 * @param webView
	 *            不用管此参数
	 * @param uploadurl
	 *            上传照片的接口url
	 * @param params
	 *            参数
	 * @param fn
	 *            回调方法
	 */
	@JavascriptInterface
	public static void pickAndCamera(final WebView webView, String uploadurl, String params,
									 String fn) {
		// 设置全局参数
		WsApplication.uploadFileUrl = uploadurl;
		// These static fields are read when the chosen photo is uploaded, so a second picker call
		// before that overwrites the pending URL, params and callback.
		WsApplication.uploadParams = params;
		WsApplication.uploadCallback = fn;
		// The cast requires a BaseFragmentUI host, because the ActionSheet needs its fragment
		// manager.
		BaseFragmentUI ui = (BaseFragmentUI) webView.getContext();
		uploadCameraAndPick(ui);
	}

	private static void uploadCameraAndPick(final BaseFragmentUI activity) {
		ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照上传","从相册选择")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						// Index 0 is the camera, and its returned file path is kept in
						// WsApplication.cameraPath for later use; index 1 opens the gallery. Each
						// branch checks permissions first.
						if (index == 0) { // 开启摄像
							PhotoUtils.checkPermission(activity);
							WsApplication.cameraPath = PhotoUtils.takePicture(activity);
						} else if (index == 1) { // 开启图库
							PhotoUtils.checkPermission(activity);
							PhotoUtils.selectPhoto(activity);
						}
					}
				})
				.show();
	}

	/**
	 * 选择照片
	 *
	 * @param webView
	 *            不用管此参数
	 * @param uploadurl
	 *            上传照片的接口url
	 * @param params
	 *            参数
	 * @param fn
	 *            回调方法
	 */
	@JavascriptInterface
	public static void pickPhoto(final WebView webView, String uploadurl, String params,
			String fn) {
		// 设置全局参数
		WsApplication.uploadFileUrl = uploadurl;
		WsApplication.uploadParams = params;
		WsApplication.uploadCallback = fn;
		BaseFragmentUI ui = (BaseFragmentUI) webView.getContext();

		uploadImg(ui);
	}

	/**
	 * 调用摄影机
	 *
	 * @param webView
	 *            不用管此参数
	 * @param uploadurl
	 *            上传照片的接口url
	 * @param params
	 *            参数
	 * @param fn
	 *            回调方法
	 */
	@JavascriptInterface
	public static void pickCamera(final WebView webView, String uploadurl, String params,
			String fn) {
		// 设置全局参数
		WsApplication.uploadFileUrl = uploadurl;
		WsApplication.uploadParams = params;
		WsApplication.uploadCallback = fn;
		BaseFragmentUI ui = (BaseFragmentUI) webView.getContext();

		uploadCamera(ui);

	}

	/**
	 * A single-option sheet, so index 0 is the only choice and opens the gallery.
	 */
	private static void uploadImg(final BaseFragmentUI activity){
		ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("从相册选择")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						if (index == 0) {
							// 开启图库
							PhotoUtils.checkPermission(activity);
							PhotoUtils.selectPhoto(activity);
						}
					}
				})
				.show();
	}

	/**
	 * A single-option sheet, where index 0 starts the camera and stores the photo path in
	 * WsApplication.cameraPath.
	 */
	private static void uploadCamera(final BaseFragmentUI activity){
		ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照上传")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						if (index == 0) { // 开启摄像
							PhotoUtils.checkPermission(activity);
							WsApplication.cameraPath = PhotoUtils.takePicture(activity);
						}
					}
				})
				.show();
	}
}
