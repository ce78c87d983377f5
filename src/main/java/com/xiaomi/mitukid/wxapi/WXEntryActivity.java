/*
 * Turns WeChat open SDK responses for this app's shares into AccountEvent.Share events on
 * LiveEventBus. A successful send-message response posts one event and finishes the activity
 * itself. A user cancel posts a different event and then, like every other response, goes on to
 * BaseWXEntryActivity.onResp.
 */
package com.xiaomi.mitukid.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.thirdparty.wxapi.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object pkg = bundle.get(PACKAGE_KEY);
        }
    }

    private static final String PACKAGE_KEY = "_mmessage_appPackage";

    @Override
    public void onResp(BaseResp resp) {
        // Success counts only for a SendMessageToWX.Resp; successful responses of other types fall
        // through to the base handler.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendMessageToWX.Resp) {
            LiveEventBus.get(AccountEvent.Share.class).postOrderly(new AccountEvent.Share(800));
            finish();
            // Returning here skips super.onResp, so the base class never sees a successful share.
            return;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            LiveEventBus.get(AccountEvent.Share.class).postOrderly(new AccountEvent.Share(801));
        }
        super.onResp(resp);
    }
}
