package com.xiaomi.feature.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.mitukid.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The messenger's answer to a share (VideoSettingView's share sends it there): WXEntryActivity posts
 * a successful one as the share event 800 and ends; a failed one posts nothing and ends too.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAnswerTest extends StartTestBase {

    @Test
    public void aSuccessfulShareIsPostedAndAFailedOneIsNot() throws Exception {
        agreedBefore();
        waitForAppStart();
        List<Integer> shares = new ArrayList<>();
        LiveEventBus.get(AccountEvent.Share.class).observeForever(share -> shares.add(share.getStatus()));

        assertTrue(answer(BaseResp.ErrCode.ERR_OK).isFinishing());
        assertTrue(answer(BaseResp.ErrCode.ERR_SENT_FAILED).isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(800), shares);
    }

    /** The answer as the messenger sends it, through its SDK's channel to the app's entry page. */
    private WXEntryActivity answer(int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        return Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup().get();
    }
}
