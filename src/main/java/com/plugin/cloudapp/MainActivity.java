/*
 * Shows the main layout and, when the tvcount view is tapped, opens InIt's dialog with
 * InIt.bmCloudBean.
 */
package com.plugin.cloudapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.tvcount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity.this is needed because a plain this here would be the anonymous
                // listener.
                InIt.showDialog(MainActivity.this,InIt.bmCloudBean);
            }
        });
    }

}
