/*
 * Shows the app's label, read from the package manager, and the version name that DeviceUtils
 * reports.
 */
package com.soldalix.flowershop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldalix.flowershop.util.DeviceUtils;

/**
 * The app's name and version, opened from the "me" page.
 */
public class AboutAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        ((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.about_app_version)).setText("版本号 " + DeviceUtils.getVersionName(this));
        // Back only finishes this screen and returns nothing.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
