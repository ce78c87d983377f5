/*
 * Base for activities sharing one base layout: onCreate applies the status bar style, sets
 * getLayoutId's layout and finds the optional view stub, after which a subclass's setContentView
 * calls place its layout inside the base layout's content container instead of replacing it.
 * Subclasses tune behaviour through the protected hooks: light status bar, navigation bar colour,
 * stub visibility and colour, and a double-back exit with its hint.
 */
package com.lanmera.baseapp.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmera.baseapp.R;
import com.lanmera.baseapp.base.leak.ApplicationInitializer;
import com.lanmera.baseapp.base.leak.AudioContextWrapper;
import com.lanmera.baseapp.base.leak.InputMethodLeakFixer;
import com.lanmera.baseutil.device.ToastUtils;
import com.lanmera.baseutil.statusbar.StatusBarHelper;

/**
 * Base activity that places its content inside a shared base layout.
 */

public class BaseActivity extends AppCompatActivity{

    @Nullable protected View viewStub;
    /**
     * Milliseconds, 2000 by default, in which a second back press finishes the activity when
     * enableDoubleBackExit returns true.
     */
    protected long              exitIntervalMillis = 2 * 1000;

    private long lastBackPressTime;

    public void setViewAlpha(float alpha) {
        if(viewStub!=null) {
            viewStub.setAlpha(alpha);
        }
    }

    public void setViewBackgroundColor(int color) {
        if(viewStub!=null) {
            viewStub.setBackgroundColor(color);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AudioContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        if(enableDoubleBackExit()){
            long currentTimeMillis = System.currentTimeMillis();
            // E.g. presses at 0 and 1500 ms finish; at 0 and 2500 ms the second press only
            // restarts the window and toasts again. The first press compares against 0, so it
            // always shows the hint.
            if(currentTimeMillis - lastBackPressTime <= exitIntervalMillis){
                super.onStateNotSaved();

                onExitConfirmed();

                finish();
            }else{
                lastBackPressTime = currentTimeMillis;

                ToastUtils.showToast(this, getExitHint());
            }

        }else{
            super.onStateNotSaved();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        applyStatusBarStyle();
        super.onCreate(savedInstanceState);
        ApplicationInitializer.init(getApplication());

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // -1, which as an int colour equals opaque white, means keep the window's default
            // navigation bar colour.
            if(getNavigationBarColor()!=-1){
                getWindow().setNavigationBarColor(getNavigationBarColor());
            }
        }
        // Goes to super directly, bypassing this class's override and its container lookup.
        super.setContentView(getLayoutId());

        // Must follow the base layout, since the stub is looked up in it.
        setupViewStub();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        InputMethodLeakFixer.clearInputMethodLeak(this);
    }

    @Override
    public void setContentView(int layoutResID){
        // The container exists only after onCreate has set the base layout; before that, or when
        // getLayoutId's layout lacks it, the layout replaces the whole content. Inflating appends,
        // so a second call adds beside the first.
        ViewGroup container = (ViewGroup) findViewById(R.id.rl_content_base_act_3723);
        if(container == null) {
            super.setContentView(layoutResID);
        }else {
            // Inflate into the base layout's content container
            LayoutInflater.from(this).inflate(layoutResID, container, true);
        }
    }

    public void applyStatusBarStyle() {
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        if(shouldUseLightStatusBar()) {
            StatusBarHelper.applyLightStatusBar(this, true);
        }else{
            StatusBarHelper.applyLightStatusBar(this, false);
        }
    }

    protected int getLayoutId(){
        return R.layout.act_base;
    }

    protected int getContentBackgroundColor() {
        return Color.parseColor("#ffffff");
    }

    protected void setupViewStub() {
        viewStub = findViewById(R.id.view_stub_base_act_3723);
        // Layouts without the stub leave viewStub null, which setViewAlpha and
        // setViewBackgroundColor check.
        if(viewStub == null){
            return;
        }
        if(shouldShowViewStub()) {
            viewStub.setVisibility(View.VISIBLE);
            viewStub.setBackgroundColor(getContentBackgroundColor());
        }else{
            viewStub.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(View view){
        ViewGroup container = (ViewGroup) findViewById(R.id.rl_content_base_act_3723);
        if(container == null) {
            super.setContentView(view);
        }else {
            // Unlike the resource overload, this clears the container first, so the view replaces
            // earlier content.
            container.removeAllViews();
            container.addView(view);
        }
    }

    protected boolean shouldUseLightStatusBar(){
        return true;
    }

    protected boolean enableDoubleBackExit() {
        return false;
    }

    protected void onExitConfirmed() {

    }

    protected boolean shouldShowViewStub(){
        return true;
    }

    protected int getNavigationBarColor() {
        return -1;
    }

    protected String getExitHint() {
        // Toast text for the first back press when double-back exit is on.
        return "再按一次退出";
    }

}
