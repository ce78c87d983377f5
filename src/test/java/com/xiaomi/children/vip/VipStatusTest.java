/*
 * Tests two view-model requests against the content server that StartTestBase provides, reading
 * each answer through awaitResult. awaitResult subscribes to the LiveData and runs the Robolectric
 * main looper until a value that is not LOADING appears. Before each test the inherited start-up
 * wait runs, so no request is sent while the app's start-up work is still going. The first test
 * checks the default member flags and that the status request carried a device id. The second
 * checks the product list returned for a product code, together with the member state and sign
 * state that come with it.
 */
package com.xiaomi.children.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.mi.pay.bean.response.VipData;
import com.mi.pay.viewmodel.PayViewModel;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.children.vip.viewmodel.VipViewModel;
import com.xiaomi.commonlib.http.Resource;

import com.xiaomi.children.StartTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



/**
 * The member state the VIP tab and home show, asked of the server: nobody is a member unless the
 * server says so, and the VIP card gets the products of its product code with that state.
 */
@RunWith(RobolectricTestRunner.class)
public class VipStatusTest extends StartTestBase {
    @Before
    public void waitForTheNetwork() throws Exception {
        // Runs before every test, so both view-model requests start only after the inherited
        // start-up wait has returned.
        waitForAppStart();
    }

    @Test
    public void theStatusSaysNotAMemberByDefault() throws Exception {
        Resource<VipStatus> status = awaitResult(new VipViewModel().getVipStatus());

        assertTrue(status.isSuccess());
        assertFalse(status.data.hasMituVip);
        assertFalse(status.data.hasChildVip);
        // The server records each call by path, and the status request must carry a deviceId
        // parameter; only its presence is checked, not its value.
        assertNotNull(server.lastCall("/api/vip/status").param("deviceId"));
    }

    @Test
    public void theVipCardGetsTheProductsOfItsCodeWithTheMemberState() throws Exception {
        // The product code is passed as it stands; the answer bundles the product list with the
        // member and sign state in one VipData.
        Resource<VipData> result = awaitResult(new PayViewModel().getProductInfo("com.gitv.xiaomiertong.vip"));

        assertTrue(result.isSuccess());
        // Two products come back, and the first (id 69014) is the one paid monthly.
        assertEquals(2, result.data.data.size());
        assertEquals(69014, result.data.data.get(0).productId);
        assertTrue(result.data.data.get(0).isMonthlyPayType());
        assertFalse(result.data.vipStatus.hasChildVip);
        assertFalse(result.data.signStatus.success());
    }

    private static <T> Resource<T> awaitResult(LiveData<Resource<T>> liveData) throws InterruptedException {
        // LiveData counts as active only while it has an observer; this empty observer makes it
        // active, so a source that starts its work on activation runs, and getValue below reads
        // whatever was last set.
        liveData.observeForever(resource -> {
        });
        // 200 rounds, each with a 20 ms sleep, give roughly four seconds before the AssertionError
        // is thrown.
        for (int i = 0; i < 200; i++) {
            // Values posted to the main thread are delivered only when the looper runs, so idle is
            // called before every read.
            shadowOf(Looper.getMainLooper()).idle();
            Resource<T> resource = liveData.getValue();
            // A null value means nothing has been set yet, and a LOADING value is skipped; the
            // first success or error is returned.
            if (resource != null && !resource.isLoading()) {
                return resource;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer");
    }
}
