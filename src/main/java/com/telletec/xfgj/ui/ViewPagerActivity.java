/*
 * Shows a swipeable guide of four zoomable full-screen images; tapping the last page records that
 * the guide was seen and moves on to MainUI.
 */
package com.telletec.xfgj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.ui.base.BaseUI;
import com.telletec.xfgj.util.SharedPreferencesUtil;

public class ViewPagerActivity extends BaseUI {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        ViewPager viewPager = findViewById(
                R.id.view_pager);
        viewPager.setAdapter(new SamplePagerAdapter());
    }

    class SamplePagerAdapter extends PagerAdapter {
        /**
         * Four entries that all use the same drawable; the page count comes from this array's
         * length.
         */
        private final int[] sDrawables = {R.drawable.welcome, R.drawable.welcome, R.drawable.welcome, R.drawable.welcome};

        @Override
        public int getCount() {
            return sDrawables.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page is a new PhotoView that is added to the container and returned as its own
            // key, so isViewFromObject compares by identity and destroyItem removes that same
            // view.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageResource(sDrawables[position]);
            // Only the last page gets the click listener: with four drawables, position 3 passes
            // because 3 + 1 == 4.
            if ((position + 1) == sDrawables.length) {
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // GUIDE_FLAG is stored as "1" before MainUI starts, and this activity
                        // finishes so the back button does not return to the guide.
                        SharedPreferencesUtil.putString("GUIDE_FLAG", "1");
                        startActivity(new Intent(ViewPagerActivity.this,
                                MainUI.class));
                        ViewPagerActivity.this.finish();
                    }
                });
            }
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
