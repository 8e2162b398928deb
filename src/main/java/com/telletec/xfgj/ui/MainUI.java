/*
 * Runs the app's five-tab main screen. Each tab panel's click handler hides every created
 * fragment, then shows that tab's fragment or adds it on first use, and the tab bar is restyled
 * with the tab's WebView recorded in webview. Deep links arriving through onCreate or onNewIntent
 * must carry an MD5 sign over token, mobile and an optional goodsCode; a matching link with a
 * mobile starts an AutoLoginTask, which stores the returned token and opens either a ChildUI page
 * or the home tab. Scan and camera requests from web code keep their callback until
 * onActivityResult answers request code 1003, 1004 or 1005.
 */
package com.telletec.xfgj.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.net.HttpPostClient;
import com.telletec.xfgj.net.MyAsyncTask;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.service.SplashTools;
import com.telletec.xfgj.service.UpdateService;
import com.telletec.xfgj.ui.base.BaseFragment;
import com.telletec.xfgj.ui.base.BaseFragmentUI;
import com.telletec.xfgj.ui.camera.CameraXActivity;
import com.telletec.xfgj.ui.fragment.HomeFragment;
import com.telletec.xfgj.ui.fragment.Tab2Fragment;
import com.telletec.xfgj.ui.fragment.Tab3Fragment;
import com.telletec.xfgj.ui.fragment.Tab4Fragment;
import com.telletec.xfgj.ui.fragment.Tab5Fragment;
import com.telletec.xfgj.ui.web.JsCallback;
import com.telletec.xfgj.util.DeviceUtils;
import com.telletec.xfgj.util.MD5;
import com.telletec.xfgj.util.SharedPreferencesUtil;
import com.telletec.xfgj.util.StringUtils;
import com.telletec.xfgj.util.TLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MainUI extends BaseFragmentUI {

    /**
     * Set to the newest activity in onCreate and never cleared here, so it can outlive the
     * activity it points to.
     */
    static public MainUI instance;
    /**
     * True only between onResume and onPause of this activity.
     */
    public static boolean isFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TLog.i("MainUI create!!");
        MainUI.instance = this;

        // The order matters: initEvents and setSelectItem use the views initViews looks up, and
        // the tab 1 handler shows the fragmentHome that fillContent creates.
        checkLocationPermission();
        this.initViews();
        this.initEvents();
        fillContent();
        checkPermission();

        // Deferred by 500 ms so the version check and the optional ad page start after the first
        // layout; initParam may open a ChildUI on top of this screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVersion();
                initParam();
            }
        }, 500);

        // Handled last, so an auto-login that selects tab 1 finds the tab handlers and
        // fragmentHome already in place.
        jumpScheme(this.getIntent());
    }

    /**
     * Parses a deep link and checks its sign before any login. Example: token "t1", mobile "138"
     * and a blank goodsCode give the key "t1138", whose UTF-8 MD5 must equal sign, ignoring case.
     * A missing token or mobile adds the text "null" to the key, and a missing sign never matches,
     * so it ends at the toast.
     */
    public void jumpScheme(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String token = data.getQueryParameter("token");
            String sign = data.getQueryParameter("sign");
            String mobile = data.getQueryParameter("mobile");
            String goodsCode = data.getQueryParameter("goodsCode");
            String flag = data.getQueryParameter("flag");
            String key = token + mobile + (StringUtils.isNotBlank(goodsCode) ? goodsCode : "");
            try {
                String realSign = MD5.getMessageDigest(key.getBytes("utf-8"));
                if (!realSign.equalsIgnoreCase(sign)) {
                    showToastMsg("签名不正确");
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Only a non-empty mobile starts a login; goodsCode and flag may be null and are sent
            // as empty strings by the task.
            if (StringUtils.isNotEmpty(mobile)) {
                new AutoLoginTask(mobile, goodsCode, flag).execute();
            }
        }
    }

    /**
     * Kept until the next scan call replaces it; only the 1003 result reads it.
     */
    JsCallback jsCallback;
    /**
     * The permission request is not awaited: the scan starts at once with code 1003, and its text
     * reaches this callback in onActivityResult.
     */
    public void scan(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
        requestPermissions();
        startScan(1003);
    }

    /**
     * Shared by scanStr and diagnosisCamera, so the later caller's function name receives
     * whichever 1004 or 1005 result arrives next.
     */
    String jsCallbackFn;
    public void scanStr(String jsCallbackFn) {
        this.jsCallbackFn = jsCallbackFn;
        requestPermissions();
        startScan(1004);
    }

    /**
     * The CameraXActivity result comes back under code 1005 and is passed to the named JavaScript
     * function.
     */
    public void diagnosisCamera(String jsCallbackFn) {
        this.jsCallbackFn = jsCallbackFn;
        requestPermissions();
        Intent openCameraIntent = new Intent(this, CameraXActivity.class);
        startActivityForResult(openCameraIntent, 1005);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //二维码
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            if (this.jsCallback != null) {
                try {
                    this.jsCallback.apply(result);
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1004 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String result = extras.getString("result");
            if (jsCallbackFn != null) {
                // webview stays null until a tab is selected through setSelectItem(TextView), so
                // the home tab's WebView is used as a fallback.
                if (webview == null) {
                    webview = this.fragmentHome.getWebView();
                }
                // The cast needs the current tab's WebView to be a WsWebView, because callFunction
                // is what runs the named script function with the result.
                WsWebView webView = (WsWebView) this.webview;
                if (webView != null)
                    webView.callFunction(jsCallbackFn, result);
            }
        } else if (requestCode == 1005 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String result = extras.getString("result");
            if (jsCallbackFn != null) {
                if (webview == null) {
                    webview = this.fragmentHome.getWebView();
                }
                WsWebView webView = (WsWebView) this.webview;
                if (webView != null)
                    webView.callFunction(jsCallbackFn, result);
            }
        } else {
            // 选图/拍照 (0/1) were started by the activity: hand them to the shown tab's fragment
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Only fragments that are not hidden get the result, so a hidden tab that started
                // a request is skipped.
                if (!fragment.isHidden()) fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Request code 100 gets no handling of its own in onRequestPermissionsResult.
     */
    public void requestPermissions() {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.VIBRATE
        };
        ActivityCompat.requestPermissions(this, permissions, 100);
    }

    /**
     * Acts only when the launching intent carries isLoadAd "1": the splash screen's click link is
     * preferred and the ad URL is used when that link is null or empty.
     */
    protected void initParam() {
        String isLoadAd = getIntent().getStringExtra("isLoadAd");
        if ("1".equals(isLoadAd)) {
            String startUrl = SplashTools.getClickLinkUrl();
            String adUrl = Net.getAdUrl();
            if (!StringUtils.isNotEmpty(startUrl)) {
                startUrl = adUrl;
            }
            Intent i = new Intent(MainUI.this, ChildUI.class);
            i.putExtra("url", startUrl);
            this.startActivity(i);
        }
    }

    /**
     * Before API 23 nothing is asked; afterwards only the storage and camera permissions not yet
     * granted are requested, under code 123, and an empty list skips the request.
     */
    public void checkPermission() {
        String[] permissions = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            permissions = permissionsList.toArray(new String[permissionsList.size()]);
            if (permissionsList.size() > 0) {
                requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    public static int AD_REQUEST_CODE = 14;
    private static final int LOCATION_CODE = 202;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;


    /**
     * Both location permissions are requested together when either one is missing.
     */
    public void checkLocationPermission() {
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int coarseLocationResult = grantResults[1];
            }
        }
    }

    /**
     * Created with no looper argument while the activity is constructed, so it posts to the main
     * thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TLog.i("MainUI onNewIntent!!");
        // A missing index gives -1 and zero is also ignored, so only positive indexes switch tabs;
        // url becomes the panel's tag.
        int index = intent.getIntExtra("index", -1);
        String url = intent.getStringExtra("url");
        if (index > 0) {
            setSelectItem(index, url);
        }
        // The tab switch is applied before the deep link, so an auto-login started here works on
        // the newly selected tab.
        jumpScheme(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    /**
     * The tab 3 panel is both this button and a tab, so hiding it also removes tab 3 from the bar.
     */
    public void showRedbagBtn() {
        findViewById(R.id.tab3_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.tab3_panel).postInvalidate();
    }

    public void hideRedbagBtn() {
        findViewById(R.id.tab3_panel).setVisibility(View.GONE);
        findViewById(R.id.tab3_panel).postInvalidate();
    }


    /**
     * The checkversion extra "1" asks UpdateService for a version check.
     */
    public void checkVersion() {
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra("checkversion", "1");
        startService(intent);
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; zero before the first
     * one.
     */
    long pressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Two presses within 800 ms exit. Example: a press at 10000 stores pressTime and
                // shows the hint; a press at 10500 is 500 ms later and exits; a press at 11000
                // instead would be 1000 ms later and only shows the hint again.
                if (System.currentTimeMillis() - pressTime > 800) {
                    pressTime = System.currentTimeMillis();
                    showToastMsg("再按一次, 退出程序");
                } else {
                    this.finish();
                    // The process is killed right after finish, so no later lifecycle callbacks of
                    // this activity can be relied on.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
            // Returning true consumes every back press, so the default handling never pops the
            // fragment back stack.
            return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must run before any tab is selected, because setSelectItem(TextView) recolors these views
     * without null checks.
     */
    public void initViews() {
        tab1Tv = this.findViewById(R.id.tab1_tv);
        tab2Tv = this.findViewById(R.id.tab2_tv);
        tab3Tv = this.findViewById(R.id.tab3_tv);
        tab4Tv = this.findViewById(R.id.tab4_tv);
        tab5Tv = this.findViewById(R.id.tab5_tv);

        tab1Img = this.findViewById(R.id.tab1_img);
        tab2Img = this.findViewById(R.id.tab2_img);
        tab3Img = this.findViewById(R.id.tab3_img);
        tab4Img = this.findViewById(R.id.tab4_img);
        tab5Img = this.findViewById(R.id.tab5_img);
    }

    TextView tab1Tv;
    TextView tab2Tv;
    TextView tab3Tv;
    TextView tab4Tv;
    TextView tab5Tv;

    ImageView tab1Img;
    ImageView tab2Img;
    ImageView tab3Img;
    ImageView tab4Img;
    ImageView tab5Img;

    /**
     * The WebView of the last selected tab, null until a tab is selected; onActivityResult sends
     * script results to it.
     */
    public WebView webview;

    /**
     * fragmentHome is created by fillContent; the other four stay null until their tab is first
     * clicked, and hideFragment skips nulls.
     */
    BaseFragment fragmentHome;
    BaseFragment fragmentTwo;
    BaseFragment fragmentThree;
    BaseFragment fragmentFour;
    BaseFragment fragmentFive;


    /**
     * Adds a hide for every created tab fragment to the caller's transaction, so after the
     * caller's show exactly one tab is visible once it commits.
     */
    private void hideFragment(FragmentTransaction transaction) {
        TLog.i("fragmentCnt :" + this.getSupportFragmentManager().getBackStackEntryCount());
        if (this.fragmentHome != null) {
            transaction.hide(this.fragmentHome);
        }
        if (this.fragmentTwo != null) {
            transaction.hide(this.fragmentTwo);
        }
        if (this.fragmentThree != null) {
            transaction.hide(this.fragmentThree);
        }
        if (this.fragmentFour != null) {
            transaction.hide(this.fragmentFour);
        }
        if (this.fragmentFive != null) {
            transaction.hide(this.fragmentFive);
        }
    }


    /**
     * Selects a tab by number by clicking its panel. The click runs only when index differs from
     * currentIndex or tab 4 is current. Example: with tab 1 current, index 1 does nothing; with
     * tab 4 current, index 4 clicks again and reloads that tab with url. An index outside 1 to 5
     * only changes the bar's visibility.
     */
    public void setSelectItem(int index, String url) {
        if (index != 2) {
            findViewById(R.id.tablayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tablayout).setVisibility(View.GONE);
        }

        if (currentIndex != index || currentIndex == 4) {
            if (index == 1) {
                // The tag is set before performClick because the click handler reads the URL from
                // the tag; the tag remains until the next call sets it.
                findViewById(R.id.tab1_panel).setTag(url);
                findViewById(R.id.tab1_panel).performClick();
            } else if (index == 2) {
                findViewById(R.id.tab2_panel).setTag(url);
                findViewById(R.id.tab2_panel).performClick();
            } else if (index == 3) {
                findViewById(R.id.tab3_panel).setTag(url);
                findViewById(R.id.tab3_panel).performClick();
            } else if (index == 4) {
                findViewById(R.id.tab4_panel).setTag(url);
                findViewById(R.id.tab4_panel).performClick();
            } else if (index == 5) {
                findViewById(R.id.tab5_panel).setTag(url);
                findViewById(R.id.tab5_panel).performClick();
            }
        }
    }

    /**
     * Zero until the first tab is selected, so the first setSelectItem(int, String) with a tab
     * from 1 to 5 always clicks.
     */
    int currentIndex;

    /**
     * Restyles the bar for the tab whose label was given: every label turns black, the given one
     * takes the active color, and each icon is set for that tab. It also records currentIndex and
     * the tab's WebView for later script callbacks.
     */
    public void setSelectItem(TextView textView) {
        if (textView == null) {
            return;
        }

        if (textView != null) {
            // The bar is shown first so that only the tab 2 branch below hides it again.
            this.findViewById(R.id.tablayout).setVisibility(View.VISIBLE);
            this.tab1Tv.setTextColor(getResources().getColor(R.color.black));
            this.tab2Tv.setTextColor(getResources().getColor(R.color.black));
            this.tab3Tv.setTextColor(getResources().getColor(R.color.black));
            this.tab4Tv.setTextColor(getResources().getColor(R.color.black));
            this.tab5Tv.setTextColor(getResources().getColor(R.color.black));

            textView.setTextColor(getResources().getColor(R.color.tab_menu_active));

            if (this.tab1Tv == textView) {
                this.currentIndex = 1;
                this.tab1Img.setImageResource(R.drawable.menu_home_active);
                this.tab2Img.setImageResource(R.drawable.menu_discover);
                this.tab3Img.setImageResource(R.drawable.menu_red_bag);
                this.tab4Img.setImageResource(R.drawable.menu_shopcart);
                this.tab5Img.setImageResource(R.drawable.menu_user);
                // The home tab is chosen by comparing references, so only the five label views
                // from initViews can match.
                this.webview = this.fragmentHome.getWebView();
            } else if (this.tab2Tv == textView) {
                this.currentIndex = 2;
                this.tab1Img.setImageResource(R.drawable.menu_home);
                this.tab2Img.setImageResource(R.drawable.menu_discover_active);
                this.tab3Img.setImageResource(R.drawable.menu_red_bag);
                this.tab4Img.setImageResource(R.drawable.menu_shopcart);
                this.tab5Img.setImageResource(R.drawable.menu_user);
                this.findViewById(R.id.tablayout).setVisibility(View.GONE);
                this.webview = this.fragmentTwo.getWebView();
            } else if (this.tab3Tv == textView) {
                this.currentIndex = 3;
                this.tab1Img.setImageResource(R.drawable.menu_home);
                this.tab2Img.setImageResource(R.drawable.menu_store);
                this.tab3Img.setImageResource(R.drawable.menu_red_bag);
                this.tab4Img.setImageResource(R.drawable.menu_shopcart);
                this.tab5Img.setImageResource(R.drawable.menu_user);
                this.webview = this.fragmentThree.getWebView();
            } else if (this.tab4Tv == textView) {
                this.currentIndex = 4;
                this.tab1Img.setImageResource(R.drawable.menu_home);
                this.tab2Img.setImageResource(R.drawable.menu_discover);
                this.tab3Img.setImageResource(R.drawable.menu_red_bag);
                this.tab4Img.setImageResource(R.drawable.menu_shopcart_active);
                this.tab5Img.setImageResource(R.drawable.menu_user);
                this.webview = this.fragmentFour.getWebView();
            } else if (this.tab5Tv == textView) {
                this.currentIndex = 5;
                this.tab1Img.setImageResource(R.drawable.menu_home);
                this.tab2Img.setImageResource(R.drawable.menu_discover);
                this.tab3Img.setImageResource(R.drawable.menu_red_bag);
                this.tab4Img.setImageResource(R.drawable.menu_shopcart);
                this.tab5Img.setImageResource(R.drawable.menu_user_active);
                this.webview = this.fragmentFive.getWebView();
            }

        }
    }

    public void initEvents() {
        this.findViewById(R.id.tab1_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 1 never adds a fragment: fragmentHome always exists after fillContent, so it
                // is only shown and given the tag's URL.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                hideFragment(ft);
                ft.show(fragmentHome);
                String url = (String) v.getTag();
                fragmentHome.fillContent(url);
                // Allowing state loss keeps a click that arrives after the state is saved from
                // throwing; the transaction is applied later, after setSelectItem has already run.
                ft.commitAllowingStateLoss();
                setSelectItem(tab1Tv);
            }
        });
        this.findViewById(R.id.tab2_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                hideFragment(ft);
                String url = (String) v.getTag();

                // The first click adds and back-stacks the fragment without passing the URL; later
                // clicks show it and load the tag's URL.
                if (fragmentTwo == null) {
                    fragmentTwo = new Tab2Fragment();
                    ft.add(R.id.fragment_content_main, fragmentTwo);
                    ft.addToBackStack(null);
                } else {
                    ft.show(fragmentTwo);
                    fragmentTwo.fillContent(url);
                }

                ft.commitAllowingStateLoss();
                setSelectItem(tab2Tv);
            }
        });
        this.findViewById(R.id.tab3_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                hideFragment(ft);
                if (fragmentThree == null) {
                    fragmentThree = new Tab3Fragment();
                    ft.add(R.id.fragment_content_main, fragmentThree);
                    ft.addToBackStack(null);
                } else {
                    ft.show(fragmentThree);
                    String url = (String) v.getTag();
                    fragmentThree.fillContent(url);
                }
                ft.commitAllowingStateLoss();
                setSelectItem(tab3Tv);
            }
        });
        this.findViewById(R.id.tab4_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                hideFragment(ft);
                String url = (String) v.getTag();
                if (fragmentFour == null) {
                    // Unlike tabs 2, 3 and 5, tab 4 receives the URL when it is first created
                    // through getInstance.
                    fragmentFour = Tab4Fragment.getInstance(url);
                    ft.add(R.id.fragment_content_main, fragmentFour);
                    ft.addToBackStack(null);
                } else {
                    ft.show(fragmentFour);
                    fragmentFour.fillContent(url);
                }
                ft.commitAllowingStateLoss();
                setSelectItem(tab4Tv);
            }
        });
        this.findViewById(R.id.tab5_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                hideFragment(ft);
                if (fragmentFive == null) {
                    fragmentFive = new Tab5Fragment();
                    ft.add(R.id.fragment_content_main, fragmentFive);
                    ft.addToBackStack(null);
                } else {
                    ft.show(fragmentFive);
                    String url = (String) v.getTag();
                    fragmentFive.fillContent(url);
                }
                ft.commitAllowingStateLoss();
                setSelectItem(tab5Tv);
            }
        });
    }

    /**
     * A non-empty back stack at startup means fragments survived from an earlier instance: their
     * views are removed and the stack is popped before a new home fragment is added. Popping with
     * a null name and POP_BACK_STACK_INCLUSIVE clears the whole stack, and
     * executePendingTransactions applies each pop at once. The new HomeFragment is then added and
     * back-stacked, so after startup the count is one.
     */
    public void fillContent() {
        int bkCnt = this.getSupportFragmentManager().getBackStackEntryCount();
        if (bkCnt == 0) {
            TLog.i("fragment正常!" + bkCnt);
        } else {
            FrameLayout contentMain = this.findViewById(R.id.fragment_content_main);
            TLog.i("fragment异常!" + bkCnt + ",开始清除!" + contentMain.getChildCount());
            contentMain.removeAllViews();
            FragmentManager fm = this.getSupportFragmentManager();
            for (int i = 0; i < bkCnt; i++) {
                try {
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fm.executePendingTransactions();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        this.fragmentHome = new HomeFragment();
        ft.add(R.id.fragment_content_main, fragmentHome);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sends the auto-login request on a background thread and handles the reply on the main thread
     * through MyAsyncTask's result, isOk and getMsg.
     */
    class AutoLoginTask extends MyAsyncTask<Void, Void, Void> {

        private String account;
        private String goodsCode;
        private String flag;


        public AutoLoginTask(String account,  String goodsCode,  String flag) {
            this.account = account;
            this.goodsCode = goodsCode;
            this.flag = flag;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the reply is read, whether the login succeeded or
            // not.
            MainUI.this.dismissCustomDialog();
            // A reply counts only when it is OK and has a result; a missing data object does
            // nothing, and a failed reply shows the task's message.
            if (isOk() && this.result != null) {
                JSONObject jsonObject = this.result.getJSONObject("data");
                if (jsonObject != null) {
                    String token = jsonObject.getString("token");
                    String jumpPage = jsonObject.getString("jumpPage");
                    // The new token and the account are saved before any navigation, so the page
                    // opened next can use them.
                    SharedPreferencesUtil.putString("USER_APP_TOKEN", token);
                    SharedPreferencesUtil.putString("LAST_LOGIN_ACCOUNT", account);

                    // Example: jumpPage "/goods/detail.do" opens ChildUI at Net.getHost() plus
                    // that path; a blank value or one containing index.do selects the home tab
                    // instead.
                    if (StringUtils.isNotBlank(jumpPage) && !jumpPage.contains("index.do")) {
                        Intent intent = new Intent(MainUI.this, ChildUI.class);
                        intent.putExtra("url", Net.getHost() + jumpPage);
                        MainUI.this.startActivity(intent);
                    } else {
                        // This does nothing when tab 1 is already current, because
                        // setSelectItem(int, String) skips a repeat of the same tab.
                        MainUI.this.setSelectItem(1, null);
                    }
                }
            } else {
                MainUI.this.showToastMsg(this.getMsg());
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String deviceId = DeviceUtils.getUniquePsuedoID();
            // The login host is chosen from the account through Net.getHost(account), while the
            // later jump page uses Net.getHost() with no argument.
            String url = Net.getHost(this.account) + "/app/autoLogin.do";
            // Names and values pair up by position; null fields are sent as empty strings and os
            // is always "1".
            String[] names = {"cellphone", "deviceid", "os", "goodsCode", "flag"};
            String[] values = {
                    this.account == null ? "" : this.account,
                    deviceId,
                    "1",
                    this.goodsCode == null ? "" : this.goodsCode,
                    this.flag == null ? "" : this.flag
            };
            this.setResult(HttpPostClient.sendReqJson(url, names, values));
            return null;
        }
    }

    /**
     * Returns the last created MainUI, or null if onCreate has not run yet.
     */
    public static MainUI getInstance() {
        return instance;
    }
}
