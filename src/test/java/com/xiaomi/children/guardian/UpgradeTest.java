package com.xiaomi.children.guardian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xiaomi.children.R;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.upgrade.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The more page's "检查更新": with no upgrade in the server's settings it says the version is the
 * latest; with one it shows the upgrade dialog, whose "立即升级" hands the server's download address
 * to the system download service.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends GuardianTestBase {

    @Test
    public void checkUpdateShowsTheServersUpgradeAndDownloadsIt() throws Exception {
        agreedBefore();
        waitForAppStart();
        GuardianMoreActivity more = open(GuardianMoreActivity.class, "/guardian_more").get();
        tap(more.findViewById(R.id.tv_update_btn));
        waitFor(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("upgradeCode", 1);
        upgrade.addProperty("latestVersion", "9.9.0");
        upgrade.addProperty("title", "新版本上线啦");
        upgrade.addProperty("packageSize", "35.2M");
        upgrade.addProperty("downloadUrl", "http://files.example/media/children-9.9.0.apk");
        server.content().object("settings").add("upgradeSettings", upgrade);
        // the check reads the settings kept since their last fetch (home fetches them at its start)
        SettingManager.getInstance().fetchSetting(null);
        waitFor(() -> SettingManager.getInstance().getSetting().upgradeSettings != null);
        tap(more.findViewById(R.id.tv_update_btn));

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本上线啦", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("安装包大小：35.2M", ((TextView) dialog.findViewById(R.id.tv_packagesize)).getText().toString());
        tap(dialog.findViewById(R.id.ensure));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://files.example/media/children-9.9.0.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
