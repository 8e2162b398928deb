/*
 * Splash screen that opens IndexUI with isLoadAd set to "0" three seconds after creation, unless
 * the user acts first. A skip label counts down each second and, when tapped, opens IndexUI the
 * same way. Tapping the image opens it with isLoadAd "1" instead. The image and the label colour
 * come from SplashTools, and the image is read from a file already saved in the download folder.
 */
package com.telletec.xfgj.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.leaf.library.StatusBarUtil;
import com.telletec.xfgj.R;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.net.HttpPostClient;
import com.telletec.xfgj.service.SplashTools;
import com.telletec.xfgj.service.UpdateService;
import com.telletec.xfgj.ui.base.BaseUI;
import com.telletec.xfgj.util.FileUtils;
import com.telletec.xfgj.util.StringUtils;
import com.telletec.xfgj.util.TaskExecutor;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeUI extends BaseUI {
    private long stayTime = 3 * 1000;
    private boolean jumpAdPage = false;
    private ImageView welcomeImg;
    private TextView tv;
    private int recLen = 3;    //跳过倒计时秒数
    /**
     * The task fires every second, starting one second after initViews schedules it; it runs on
     * the Timer's own thread, so it posts its work to the UI thread before touching views.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {    // UI thread
                @Override
                public void run() {
                    // Starting from 3, the label shows 2, 1 and 0 on the first three ticks; the
                    // fourth tick drops recLen to -1, cancels the timer and hides the label.
                    recLen--;
                    tv.setText("跳过 " + recLen);
                    if (recLen < 0) {
                        timer.cancel();
                        tv.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForWindow(this);
        setContentView(R.layout.activity_welcome);
        initViews();
        fillContent();
        TaskExecutor.scheduleTaskOnUiThread(stayTime, new Runnable() {
            @Override
            public void run() {
                // jumpAdPage covers a tap on the image and isFinishing covers a tap on the skip
                // label, so IndexUI is not started a second time.
                if (!jumpAdPage && !isFinishing()) {
                    Intent intent = new Intent(WelcomeUI.this, IndexUI.class);
                    intent.putExtra("isLoadAd", "0");
                    startActivity(intent);
                    finish();
                }

            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeUI.this, IndexUI.class);
                intent.putExtra("isLoadAd", "0");
                startActivity(intent);
                finish();
            }
        });
        welcomeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpAdPage = true;
                Intent intent = new Intent(WelcomeUI.this, IndexUI.class);
                intent.putExtra("isLoadAd", "1");
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Starts UpdateService with the checkversion extra set to "1".
     */
    public void checkVersion() {
        Intent downloadintent = new Intent(WelcomeUI.this, UpdateService.class);
        downloadintent.putExtra("checkversion", "1");
        startService(downloadintent);
    }


    public void initViews() {
        welcomeImg = findViewById(R.id.welcome_img);
        tv = findViewById(R.id.tv);
        tv.setText("跳过 " + recLen);
        // Scheduled here, after tv is bound, because each tick writes to it.
        timer.schedule(task, 1000, 1000);

    }


    public void fillContent() {
        String imageUrl = SplashTools.getImageUrl();
        if (StringUtils.isNotBlank(imageUrl)) {
            try {
                // The file name is derived from the image URL, so the splash image appears only if
                // a file with that name is already in the download folder; any error is printed
                // and the image is left unchanged.
                String root = FileUtils.getPath(WsApplication.getInstance(), FileUtils.FolderType.DOWNLOAD);
                String nameFromUrl = HttpPostClient.getNameFromUrl(imageUrl);
                //存储文件名称
                File file = new File(root + "/" + nameFromUrl);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(root + "/" + nameFromUrl);
                    welcomeImg.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String loadTxtColor = SplashTools.getTxtColor();
        // Only seven-character values such as "#1A2B3C" are applied; longer forms such as
        // "#FF1A2B3C" are skipped.
        if (StringUtils.isNotBlank(loadTxtColor) && loadTxtColor.trim().length() == 7) {
            tv.setTextColor(Color.parseColor(loadTxtColor.trim()));
        }
    }

}
