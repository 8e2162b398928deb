/*
 * Opens ChildUI on the host plus a path and calls its web view's chrome client directly to check
 * title parsing, the progress bar, the right-hand button and closing. open is also used by
 * WebPagesTest.
 */
package com.telletec.xfgj.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telletec.xfgj.R;
import com.telletec.xfgj.net.Net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ChildUITest {

    static ChildUI open(String path) {
        return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", Net.getHost() + path)).setup().get();
    }

    // Job 6: url loaded; "title_right" title; progress; right button calls rightBtnClick(); back closes.
    @Test
    public void childPage() {
        ChildUI ui = open("/app/d.htm");
        assertEquals(Net.getHost() + "/app/d.htm", shadowOf(ui.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ui.topPanel.getVisibility());
        // The part after the last underscore becomes the right-hand label, and the rest,
        // underscores included, stays as the title.
        ui.webView.chromeClient.onReceivedTitle(ui.webView, "订单_详情_编辑");
        assertEquals("订单_详情", ui.titleTv.getText().toString());
        assertEquals("编辑", ui.rightTv.getText().toString());
        ui.webView.chromeClient.onProgressChanged(ui.webView, 40);
        assertEquals(View.VISIBLE, ui.progressBar.getVisibility());
        assertEquals(40, ui.progressBar.getProgress());
        // At 100 the bar is hidden instead of filled.
        ui.webView.chromeClient.onProgressChanged(ui.webView, 100);
        assertEquals(View.GONE, ui.progressBar.getVisibility());
        ui.rightTv.performClick();
        // The right button runs the page's rightBtnClick through a javascript: URL, which shows up
        // as the last loaded URL.
        assertEquals("javascript:rightBtnClick()", shadowOf(ui.webView).getLastLoadedUrl());
        ui.findViewById(R.id.return_btn).performClick();
        assertTrue(ui.isFinishing());
    }

    // Rule: no-title pages hide the bar; "_searchicon" shows the search icon; the image back closes.
    @Test
    public void noTitleAndSearchIcon() {
        // The toSearch.htm path opens without the top bar.
        ChildUI ui = open("/app/toSearch.htm?k=1");
        assertEquals(View.GONE, ui.topPanel.getVisibility());
        // The "_searchicon" suffix shows the search image in place of a text label.
        ui.webView.chromeClient.onReceivedTitle(ui.webView, "搜索_searchicon");
        assertEquals(R.drawable.icon_header_search, shadowOf(ui.rightImg.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, ui.rightImg.getVisibility());
        ui.rightImg.performClick();
        assertEquals("javascript:rightBtnClick()", shadowOf(ui.webView).getLastLoadedUrl());
        ui.findViewById(R.id.return_img).performClick();
        assertTrue(ui.isFinishing());
    }
}
