/*
 * Welcome screen made of a single button; a tap stores a flag in its own preferences file, opens
 * the login screen and finishes, so Back does not return here.
 */
package com.jaldefen.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 首次启动的欢迎页,进入后不再显示.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button itself becomes the whole content view, so it fills the screen.
        Button go = new Button(this);
        go.setText(R.string.welcome_go);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag that LogoActivity reads to skip this screen from now on.
                getSharedPreferences("xinPlusWelcome", Context.MODE_PRIVATE).edit()
                        .putBoolean("isWelcomeTWENTYSEVEN", true).commit();
                startActivity(new Intent(WelcomeActivity.this, ThirdpartyActivity.class));
                finish();
            }
        });
        setContentView(go);
    }
}
