/*
 * Robolectric tests of the splash screen WelcomeUI. The first test seeds a downloaded picture
 * through FileUtils and a picture URL and text colour through SharedPreferencesUtil, starts the
 * activity, then moves the main looper's clock to check the countdown label, the shown image and
 * the IndexUI launch that ends the wait. The second test checks the two tap paths and the isLoadAd
 * extra each one sends.
 */
package com.telletec.xfgj.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.*;

import com.telletec.xfgj.*;
import com.telletec.xfgj.service.SplashTools;
import com.telletec.xfgj.util.*;

import java.io.*;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WelcomeUITest {

    // Job 2: no action bar; stored picture and colour shown, "跳过 3" counts down, after 3 s IndexUI with isLoadAd=0.
    @Test
    public void splash() throws Exception {
        // The picture is written as ad.png in the download folder, the same name as the last
        // segment of the URL stored below.
        File dir = new File(FileUtils.getPath(WsApplication.getInstance(), FileUtils.FolderType.DOWNLOAD));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ad.png"))) {
            // A 7x5 PNG is used so its width of 7 can be read back from the ImageView, which shows
            // the stored file was loaded and not some built-in image.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SharedPreferencesUtil.putString(SplashTools.SPLASH_IMAGE_URL, "https://cdn.example/s/ad.png");
        // The colour has spaces around it, yet the assertion expects the colour of "#123456", so
        // the screen must trim the value before parsing it.
        SharedPreferencesUtil.putString(SplashTools.SPLASH_TXT_COLOR, " #123456 ");
        WelcomeUI ui = Robolectric.buildActivity(WelcomeUI.class).setup().get();
        TextView tv = ui.findViewById(R.id.tv);
        assertNull(ui.getActionBar());
        assertTrue(tv.isShown());
        assertEquals("跳过 3", tv.getText().toString());
        assertEquals(Color.parseColor("#123456"), tv.getCurrentTextColor());
        ImageView img = ui.findViewById(R.id.welcome_img);
        assertEquals(7, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        // waitFor polls until the label has counted down once; no activity may have started by
        // then.
        TestSupport.waitFor(() -> "跳过 2".equals(tv.getText().toString()));
        assertNull(shadowOf(ui).getNextStartedActivity());
        // Moving the paused main looper on 3 seconds lets the countdown run out, which starts
        // IndexUI with isLoadAd "0" and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(ui).getNextStartedActivity();
        assertEquals(IndexUI.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("isLoadAd"));
        assertTrue(ui.isFinishing());
    }

    // Rule: a picture tap opens IndexUI once with isLoadAd=1; "跳过" opens it with isLoadAd=0.
    @Test
    public void tapPictureOrSkip() {
        WelcomeUI ui = Robolectric.buildActivity(WelcomeUI.class).setup().get();
        // The picture tap sends isLoadAd "1". Idling 3 seconds afterwards lets the countdown run
        // out too, and the null check that follows shows that no second launch came from it.
        ui.findViewById(R.id.welcome_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1", shadowOf(ui).getNextStartedActivity().getStringExtra("isLoadAd"));
        assertNull(shadowOf(ui).getNextStartedActivity());
        // A new WelcomeUI is built because the first one has already gone to IndexUI.
        ui = Robolectric.buildActivity(WelcomeUI.class).setup().get();
        // No idling is needed here: the skip tap starts IndexUI at once.
        ui.findViewById(R.id.tv).performClick();
        assertEquals("0", shadowOf(ui).getNextStartedActivity().getStringExtra("isLoadAd"));
    }
}
