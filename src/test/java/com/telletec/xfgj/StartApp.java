package com.telletec.xfgj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telletec.xfgj.ui.IndexUI;
import com.telletec.xfgj.ui.WelcomeUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host as the launcher does: WelcomeUI, the 3 s splash, then the screen it
 * lands on. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        IndexUI screen = Robolectric.buildActivity(IndexUI.class, next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName()
                + " (isLoadAd=" + next.getStringExtra("isLoadAd") + ")");
        System.out.println("URL: " + shadowOf(screen.webview).getLastLoadedUrl());
    }
}
