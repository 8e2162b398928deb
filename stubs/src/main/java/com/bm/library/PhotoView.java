// Stand-in for com.bm.library PhotoView (zoomable image view library): a plain ImageView, without
// the zoom gestures.
package com.bm.library;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
