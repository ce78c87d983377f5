package com.xiaomi.children.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.LiveData;

import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.MainThreadUtils;
import com.mi.pay.bean.response.VipData;
import com.mi.pay.viewmodel.PayViewModel;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.app.debug.DebugSettings;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.commonlib.http.HttpResource;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.netmanager.http.AliasRegistry;
import com.xiaomi.netmanager.http.AliasRequestHandler;
import com.xiaomi.netmanager.http.ResponseBodyWrapper;
import com.xiaomi.netmanager.http.ResponseConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import contentserver.ContentServer;

/**
 * The member state the VIP tab and home show, asked of the server: nobody is a member unless the
 * server says so, and the VIP card gets the products of its product code with that state.
 */
@RunWith(RobolectricTestRunner.class)
public class VipStatusTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // the network as App sets it up (App.initSdk and initNetwork)
        DebugSettings.INSTANCE.init(app);
        AppConfig.setApplication(app);
        AppContext.init(app, false);
        AliasRegistry.init(app, UrlConfig.host("https://api.example/"), UrlConfig.host("https://orders.example/"),
                UrlConfig.host("https://assets.example/"));
        RetrofitManager.getInstance().init(UrlConfig.host("https://api.example/"), false,
                Arrays.asList(new ResponseBodyWrapper(new ResponseConfig(200, "code")), new AliasRequestHandler()));
        HttpResource.init(MainThreadUtils.getMainExecutor(), MainThreadUtils.getIoExecutor(), new HttpResource.HttpConfigListener() {
            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String[] getIgnoreKeys() {
                return new String[]{"opaque", "timestamp", "ts"};
            }
        }, app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStatusSaysNotAMemberByDefault() throws Exception {
        Resource<VipStatus> status = awaitResult(new VipViewModel().getVipStatus());

        assertTrue(status.isSuccess());
        assertFalse(status.data.hasMituVip);
        assertFalse(status.data.hasChildVip);
        assertNotNull(server.lastCall("/api/vip/status").param("deviceId"));
    }

    @Test
    public void theVipCardGetsTheProductsOfItsCodeWithTheMemberState() throws Exception {
        Resource<VipData> result = awaitResult(new PayViewModel().getProductInfo("com.gitv.xiaomiertong.vip"));

        assertTrue(result.isSuccess());
        assertEquals(2, result.data.data.size());
        assertEquals(69014, result.data.data.get(0).productId);
        assertTrue(result.data.data.get(0).isMonthlyPayType());
        assertFalse(result.data.vipStatus.hasChildVip);
        assertFalse(result.data.signStatus.success());
    }

    private static <T> Resource<T> awaitResult(LiveData<Resource<T>> liveData) throws InterruptedException {
        liveData.observeForever(resource -> {
        });
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Resource<T> resource = liveData.getValue();
            if (resource != null && !resource.isLoading()) {
                return resource;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer");
    }
}
