/*
 * Shows an error screen whose message comes from the launching intent's "errormsg" extra.
 */
package com.telletec.xfgj.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.telletec.xfgj.R;
import com.telletec.xfgj.ui.base.BaseUI;
import com.telletec.xfgj.util.StringUtils;

public class ErrorUI extends BaseUI {
    String errorMsg = "";

    TextView errorTv;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        initParams();
        initViews();
    }

    public void initParams() {
        errorMsg = getIntent().getStringExtra("errormsg");
    }

    public void initViews() {
        errorTv = findViewById(R.id.error_tv);
        // When isNotBlank rejects the message, error_tv keeps the text the layout gives it.
        if(StringUtils.isNotBlank(errorMsg)){
            errorTv.setText(errorMsg);
        }
    }
}
