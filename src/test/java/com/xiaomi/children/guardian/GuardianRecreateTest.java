/*
 * Signs in, opens the parent center by its route and recreates the page, as a rotation would. It
 * then taps the blacklist tab on the new instance and checks that the blacklist fragment is
 * showing.
 */
package com.xiaomi.children.guardian;

import static org.junit.Assert.assertFalse;

import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.guardian.fragment.BlackListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The parent center recreated (e.g. on a rotation): its blacklist tab still shows the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class GuardianRecreateTest extends GuardianTestBase {

    @Test
    public void theBlacklistTabShowsTheBlacklistAfterThePageIsRecreated() throws Exception {
        signIn();
        Router.getInstance().newBuilder("/guardian").go();
        // The page is built from the intent the router started, so it gets the route's extras, and
        // it is made visible so that taps reach its views.
        ActivityController<GuardianActivity> page = Robolectric.buildActivity(GuardianActivity.class, nextStarted()).setup().visible();
        page.recreate();
        // The activity is taken only after the recreate, because the controller then holds the
        // rebuilt instance and the earlier one is destroyed.
        GuardianActivity activity = page.get();

        tap(activity.findViewById(R.id.rbBlackList));
        assertFalse(activity.findFragment(BlackListFragment.class).isHidden());
    }
}
