/*
 * Hosts the VIP purchase screen, showing either a phone or a tablet product fragment in one
 * container with the title bar hidden. onCreate reuses a fragment restored from saved state, or
 * else picks the type with the pad check. onActivityResult forwards results to whichever fragment
 * is set. finish turns that fragment's payment flag into RESULT_OK or RESULT_CANCELED.
 */
package com.xiaomi.children.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.fragment.VipProductFragment;
import com.xiaomi.children.vip.fragment.VipTabletProductFragment;
import com.xiaomi.library.thread.RefStore;

import router.api.annotation.Route;

@Route(path = "/vip")
public class VipProductActivity extends AppActivity {
    /**
     * onCreate assigns only one of these two fields, so at most one is non-null.
     */
    VipProductFragment productFragment;
    VipTabletProductFragment tabletProductFragment;
    protected boolean autoTrackPageView() {
        return false;
    }

    @Override
    public void finish() {
        // Only one branch can apply, because only one fragment field is set; if neither is set, no
        // result is set here.
        if(productFragment !=null){
            if(productFragment.isPaySucceeded()){
                this.setResult(Activity.RESULT_OK);
            }else {
                this.setResult(Activity.RESULT_CANCELED);
            }
        }
        if(tabletProductFragment !=null){
            if(tabletProductFragment.isPaySuccess()){
                this.setResult(Activity.RESULT_OK);

            }else {
                this.setResult(Activity.RESULT_CANCELED);
            }
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the single hosted fragment; if neither field is set, only the base
        // class sees it.
        if(productFragment !=null){
            productFragment.onActivityResult(requestCode, resultCode, data);
        }else if(tabletProductFragment !=null){
            tabletProductFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_produnct);
        setTitleBarVisibility(View.GONE);
        // A fragment restored from saved state is reused; otherwise the device check decides the
        // fragment type once, when the activity is created.
        Object restored = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.fl_vip_content);
        if (restored instanceof VipTabletProductFragment) {
            tabletProductFragment = (VipTabletProductFragment) restored;
        } else if (restored instanceof VipProductFragment) {
            productFragment = (VipProductFragment) restored;
        } else if (RefStore.isPad(this)) {
            tabletProductFragment = new VipTabletProductFragment();
            addFragment(R.id.fl_vip_content, tabletProductFragment);
        } else {
            productFragment = new VipProductFragment();
            addFragment(R.id.fl_vip_content, productFragment);
        }
    }
}
