/*
 * Splash screen that fades the splash image in over two seconds and then moves on to MainActivity.
 * When the animation ends, the listener calls redirectTo, which starts MainActivity and finishes
 * this screen. A static field exposes the current instance.
 */
package jgsc.dianchi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import jgsc.dianchi.BaseActivity;
import jgsc.dianchi.MainActivity;
import jgsc.dianchi.R;

/**
 * 启动界面
 */
public class AppStartActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mSplash;
    private AlphaAnimation mAlphaAnimation;
    private String token;
    private Intent intent;
    /**
     * Set in onCreate to the most recently created splash activity; null before that.
     */
    private static AppStartActivity instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);

        instance = this;

        mSplash = findViewById(R.id.iv_splash);
        // Opacity rises from 40% to 100%, so the image is already partly visible when the screen
        // opens.
        mAlphaAnimation = new AlphaAnimation(0.4f, 1.0f);
        mAlphaAnimation.setDuration(2000);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Navigation waits on the animation, so its 2000 ms duration is also how long the
                // splash stays on screen.
                redirectTo();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSplash.startAnimation(mAlphaAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void redirectTo() {
        intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops the animation if the screen is closed before it ends. The
        // listener goes first, because cancelling fires the end callback that opens the main screen.
        if (mAlphaAnimation != null) {
            mAlphaAnimation.setAnimationListener(null);
            mAlphaAnimation.cancel();
        }
    }

    public static AppStartActivity getInstance() {
        return instance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
