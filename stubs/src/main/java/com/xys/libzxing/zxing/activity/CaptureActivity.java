// Stand-in for libzxing's CaptureActivity, the QR scanner (a camera device): there is nothing to
// scan here, so it finishes at once with RESULT_CANCELED. A scan answers RESULT_OK with the text
// in the "result" extra.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
