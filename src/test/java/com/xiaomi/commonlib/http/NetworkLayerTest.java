/*
 * Builds the app's network stack by hand against a fresh ContentServer for each test, repeating
 * the steps App takes before and during initNetwork. setUp first waits for the app's own
 * background start-up, so that this configuration is the one left in place. Tests then call the
 * Retrofit services either directly with blockingFirst or through ValidatedHttpResource.
 * ValidatedHttpResource results are read by await, which runs the main looper until a value that
 * is not LOADING arrives. Two tests stop the server early and point the HTTP proxy at its closed
 * port, to produce a network failure and a read from the cache.
 */
package com.xiaomi.commonlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.LiveData;

import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.app.debug.DebugSettings;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.HomeBean;
import com.xiaomi.businesslib.beans.ParentCenterInfo;
import com.xiaomi.children.guardian.api.ChildInfoApi;
import com.xiaomi.children.home.HomeApi;
import com.xiaomi.feature.account.AccountTest;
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

import java.util.ArrayList;
import java.util.List;

import contentserver.Call;
import contentserver.ContentServer;
import io.reactivex.Observable;
import okhttp3.Interceptor;

/**
 * The app's Retrofit services, set up as App.initNetwork does, against the local content server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    /**
     * Started in setUp and stopped in tearDown; two tests also stop it part-way through to cut off
     * the network.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        // the Application's own network set-up runs on the IO thread: it ends first, so this one stands
        AccountTest.waitForAppStart();
        Application app = RuntimeEnvironment.getApplication();
        // a device has an id; Robolectric's has none until it is set
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // what App does before initNetwork
        DebugSettings.INSTANCE.init(app);
        AppConfig.setApplication(app);
        AppContext.init(app, false);
        // App.initNetwork
        AliasRegistry.init(app, UrlConfig.host("https://api.example/"), UrlConfig.host("https://orders.example/"),
                UrlConfig.host("https://assets.example/"));
        // The two interceptors are added in this order, the response wrapper and then the alias
        // handler; the capacity of 2 matches what is added.
        List<Interceptor> interceptors = new ArrayList<>(2);
        interceptors.add(new ResponseBodyWrapper(new ResponseConfig(200, "code")));
        interceptors.add(new AliasRequestHandler());
        RetrofitManager.getInstance().init(UrlConfig.host("https://api.example/"), AppConfig.isDebugMode(), interceptors);
        // getUserId returns an empty string, so the requests here carry no user.
        HttpResource.init(MainThreadUtils.getMainExecutor(), MainThreadUtils.getIoExecutor(), new HttpResource.HttpConfigListener() {
            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String[] getIgnoreKeys() {
                // Of these keys, opaque and ts are the parameters the alias test finds on cms
                // calls, and timestamp is the one it finds on business calls.
                return new String[]{"opaque", "timestamp", "ts"};
            }
        }, app);
        // NetworkBoundResource gets the same main and IO executors as HttpResource.
        NetworkBoundResource.init(MainThreadUtils.getMainExecutor(), MainThreadUtils.getIoExecutor());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeTabsComeFromTheCmsAsBeans() {
        // blockingFirst waits on the test thread for the first emission, so no looper has to run
        // for these direct calls.
        NetResponse<HomeBean> response = RetrofitManager.getInstance().createService(HomeApi.class)
                .fetchHomeInfo().blockingFirst();

        assertTrue(response.success());
        List<BlockBean> tabs = response.getData().blocks;
        // The home answer holds six tab blocks, and the first tab is the featured one.
        assertEquals(6, tabs.size());
        BlockBean featured = tabs.get(0);
        assertEquals("mituAPP-feature", featured.fragment);
        assertEquals("http://files.example/media/tab_icon_focus.png", featured.images.focus_icon.url);
        // the featured tab carries the first page of its rows, and the address of the next
        assertEquals(2, featured.blocks.size());
        // meta.more is a relative path to page 2 of the featured tab's rows.
        assertEquals("/tv/mbmitu/aio/block?id=featured&pageno=2", featured.meta.more);
        assertEquals("1001", featured.blocks.get(0).items.get(0).id);
        assertEquals("/tv/lean/v?id=1001", featured.blocks.get(0).items.get(0).target.url);
        assertEquals("/tv/mbmitu/aio/block?id=cartoon", tabs.get(1).src);
    }

    @Test
    public void theAliasHeaderSendsTheRequestToItsServiceWithThatServicesParameters() {
        RetrofitManager.getInstance().createService(HomeApi.class).fetchHomeInfo().blockingFirst();

        // lastCall finds the newest recorded call for a path; service records which of the
        // server's hosts answered it.
        Call cms = server.lastCall("/tv/mbmitu/aio/home");
        assertEquals("cms", cms.service);
        // The baseUrlAlias header is used to pick the host and does not reach the server.
        assertNull(cms.header("baseUrlAlias"));
        // cms calls carry bizChannel plus the ts and opaque parameters.
        assertEquals("MI_SUPERMAN", cms.param("bizChannel"));
        assertNotNull(cms.param("ts"));
        assertNotNull(cms.param("opaque"));

        // without the header, a request goes to the base URL, the business host, with its headers
        RetrofitManager.getInstance().createService(ChildInfoApi.class).fetchParentCenterInfo().blockingFirst();
        Call business = server.lastCall("/api/parents/center/home");
        assertEquals("business", business.service);
        // The package header is the application's own package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), business.header("package"));
        assertNotNull(business.param("timestamp"));
        // bizChannel is sent only to the cms service.
        assertNull(business.param("bizChannel"));
    }

    @Test
    public void anErrorEnvelopeReachesTheCallerAsAnError() {
        // The server answers this path with an error envelope; its code and message surface as the
        // Resource's exception rather than as data.
        Resource<ParentCenterInfo> result = await(parentCenter().asLiveData());

        assertTrue(result.isError());
        assertEquals(401, result.getException().getErrCode());
        assertEquals("not signed in", result.getException().getMessage());
    }

    @Test
    public void aNetworkFailureGivesTheErrorState() {
        // The port is saved before stopping, so the proxy can point at the now-closed port.
        int port = server.port();
        server.stop();
        // the proxy stays the closed port, so nothing answers and nothing else is asked
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));

        Resource<ParentCenterInfo> result = await(parentCenter().asLiveData());

        assertTrue(result.isError());
        // A failed call carries no data.
        assertNull(result.data);
        // the failed call became the failure answer of ResponseBodyWrapper
        assertEquals(100, result.getException().getErrCode());
    }

    @Test
    public void aSavedAnswerIsShownFirstWhenAskedForEvenThoughEachCallIsSignedAnew() {
        // This first load has to succeed so there is a saved answer to read once the server is
        // down.
        Resource<HomeBean> fresh = await(home().asLiveData());
        assertTrue(fresh.isSuccess());
        int port = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));

        // With setLoadCache(true) and the server closed, the result comes back marked as local
        // data and still holds the six tabs from the first load.
        Resource<HomeBean> cached = await(home().setLoadCache(true).asLiveData());

        assertTrue(cached.isLocalData());
        assertEquals(6, cached.data.blocks.size());
    }

    /**
     * Each call makes a new resource whose createCall issues a fresh request, so no state is
     * carried between the two loads.
     */
    private static ValidatedHttpResource<HomeBean, HomeBean> home() {
        return new ValidatedHttpResource<HomeBean, HomeBean>() {
            @Override
            protected Observable<NetResponse<HomeBean>> createCall() {
                return RetrofitManager.getInstance().createService(HomeApi.class).fetchHomeInfo();
            }
        };
    }

    private static ValidatedHttpResource<ParentCenterInfo, ParentCenterInfo> parentCenter() {
        return new ValidatedHttpResource<ParentCenterInfo, ParentCenterInfo>() {
            @Override
            protected Observable<NetResponse<ParentCenterInfo>> createCall() {
                return RetrofitManager.getInstance().createService(ChildInfoApi.class).fetchParentCenterInfo();
            }
        };
    }

    /** The first result that is not LOADING, running the main looper meanwhile. */
    private static <T> Resource<T> await(LiveData<Resource<T>> liveData) {
        // Every emission is kept, so a value that is not LOADING is not lost when a later one
        // replaces it; the list is scanned in order, so the earliest such value is returned.
        List<Resource<T>> seen = new ArrayList<>();
        liveData.observeForever(seen::add);
        // The limit is ten seconds of wall-clock time, with a 10 ms sleep between rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Resource<T> resource : seen) {
                if (!resource.isLoading()) {
                    return resource;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the sleep is turned into a test failure.
                throw new AssertionError(e);
            }
        }
        fail("no result: " + seen);
        // Never reached, because fail throws, but the compiler still needs a return value.
        return null;
    }
}
