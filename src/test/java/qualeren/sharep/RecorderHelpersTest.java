/*
 * Runs the recorder's helper classes from their public entry points on a fresh app and server per
 * test. Each test seeds server.store().recorder with releases, logos, app info or whitelist
 * entries, then calls the helper. It waits with RecorderApp.await on a callback value or a file in
 * the app cache, because the work finishes off the test thread. Assertions then read the cached
 * files and the request strings the server recorded. The update tests put the device on wifi
 * first, and updateTo chains the check event and the reload event so that a newer release replaces
 * the loaded addon.
 */
package qualeren.sharep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.qualeren.protocols.SDcardUtils;
import net.qualeren.sdk.ApkUpdater;
import net.qualeren.sdk.CacheNames;
import net.qualeren.sdk.FileUtils2;
import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.RecorderApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import qualeren.sharep.device.UpdateManager;
import qualeren.sharep.logo.LogoFetcher;
import qualeren.sharep.request.AppInfoRequest;
import qualeren.sharep.storage.AssetInstaller;
import qualeren.sharep.support.DeviceSupportChecker;
import stubserver.StubServer;

/**
 * The recorder's helpers, each from its public entry, against the stand-in server: the addon
 * update (check, dialog, download, md5, install on next load), logo, app info, device support, and
 * the addon's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderHelpersTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        // RecorderApp.start returns the Application the helpers run in; its cache and files
        // directories hold everything the tests check.
        app = RecorderApp.start(server);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        RecorderApp.reset();
    }

    private String cache(String name) {
        // Names come from CacheNames so the test looks in the same places the helpers write.
        return new File(app.getCacheDir(), name).getPath();
    }

    /** The update downloads only on wifi. */
    private void onWifi() {
        // The shadow's active network becomes a connected, available wifi network with subtype 0.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void updateDialogDownloadsVerifiesAndTheNextLoadInstalls() throws Exception {
        byte[] apk = "addon release 2".getBytes(StandardCharsets.UTF_8);
        // Version code 2 and name 2.0, with these bytes as the apk the download must deliver.
        server.store().recorder.release("net.qualeren.addon", 2, "2.0", apk);
        onWifi();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> checked = new AtomicReference<>();

        // The first non-null answer wins: onStatusChanged would store false, so the true asserted
        // below means onUpdateChecked reported first.
        new UpdateManager(activity, server.url(), false, 1001).checkUpdate(new UpdateManager.UpdateCallback() {
            @Override
            public void onStatusChanged(int state) {
                checked.set(false);
            }

            @Override
            public void onUpdateChecked(boolean installed) {
                checked.set(true);
            }
        });
        // The check runs asynchronously; the dialog appears once the server lists a newer release.
        RecorderApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本！更新后请重启应用!", shadowOf(dialog).getMessage().toString());
        // Accepting the dialog starts the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecorderApp.await(() -> checked.get() != null);
        assertTrue(checked.get());
        assertEquals("更新成功!重启应用生效!", ShadowToast.getTextOfLatestToast());
        // The update record in the cache holds the release's version code.
        JSONObject update = FileUtils2.readJsonFile(cache(CacheNames.cacheFileName(".update.json")));
        assertEquals(2, update.getInt("versionCode"));
        // The most recent request was the apk download, marked format=apk.
        assertTrue(server.store().recorder.requests.get(server.store().recorder.requests.size() - 1).contains("format=apk"));

        // A separate ApkUpdater prepares the downloaded apk; its copy at the apk path must match
        // the published bytes exactly.
        ApkUpdater updater = new ApkUpdater(app, null);
        updater.prepare();
        assertTrue(updater.isReady());
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils2.dirPath(app, CacheNames.apkFileName(".apk"), 0)).toPath()));
    }

    @Test
    public void sharePlusUpdateCheckDownloadsSilently() throws Exception {
        server.store().recorder.release("net.qualeren.addon", 3, "3.0", new byte[] { 'P', 'K', 3 });
        onWifi();
        net.qualeren.sdk.shareplus.SharePlus.postEventFromNative(70, 0, 0, null); // the addon's "check update"
        File update = new File(cache(CacheNames.cacheFileName(".update.json")));
        // No dialog is involved here: the event alone leads to the update record.
        RecorderApp.await(update::exists);
        assertEquals(3, FileUtils2.readJsonFile(update.getPath()).getInt("versionCode"));
        // The check request asks for JSON and carries aid=1001.
        assertTrue(server.store().recorder.requests.stream().anyMatch(r -> r.contains("format=json") && r.contains("aid=1001")));
    }

    /** The bundled addon with a marker entry, as a release's apk. */
    private byte[] addonRelease(String marker) throws Exception {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // Reads the bundled addon zip from the app's assets and writes a new zip into memory.
        try (ZipInputStream in = new ZipInputStream(app.getAssets().open(CacheNames.assetName(".zip")));
                ZipOutputStream out = new ZipOutputStream(apk)) {
            out.putNextEntry(new ZipEntry(marker)); // each entry of the bundled addon moved
            // The condition reads the next entry, the body opens a matching output entry, and the
            // update step copies that entry's bytes; the marker entry written first stays empty.
            for (ZipEntry e; (e = in.getNextEntry()) != null; in.transferTo(out)) {
                out.putNextEntry(new ZipEntry(e.getName()));
            }
        }
        return apk.toByteArray();
    }

    /** Events 70 (check, download, md5) and 133 (reload), until the addon loaded holds the marker. */
    private void updateTo(String marker, int version) throws Exception {
        // Captured so the wait below can tell when a new dispatcher has replaced it.
        Object old = RecorderApp.dispatcher();
        net.qualeren.sdk.shareplus.SharePlus.postEventFromNative(70, 0, 0, null);
        File update = new File(cache(CacheNames.cacheFileName(".update.json")));
        // The record may already exist from an earlier update, so the wait also needs the expected
        // version: on the second call the file still says 2 until release 3 is recorded.
        RecorderApp.await(() -> update.exists() && FileUtils2.readJsonFile(update.getPath()).getInt("versionCode") == version);
        net.qualeren.sdk.shareplus.SharePlus.postEventFromNative(133, 0, 0, null); // UpdateCallback's reload
        // A new dispatcher with its host set means the reload has finished.
        RecorderApp.await(() -> RecorderApp.dispatcher() != old && RecorderApp.field(RecorderApp.dispatcher(), "host") != null);
        // The marker resource is found through the new addon's class loader, showing that this
        // release is the one loaded.
        assertNotNull(RecorderApp.dispatcher().getClass().getClassLoader().getResource(marker));
    }

    @Test
    public void reloadAfterAnUpdateUsesTheNewAddon() throws Exception {
        onWifi();
        server.store().recorder.release("net.qualeren.addon", 2, "2.0", addonRelease("release2"));
        updateTo("release2", 2);
        // with 2 installed and 2 still listed, the newest release is the one recorded and installed
        server.store().recorder.release("net.qualeren.addon", 3, "3.0", addonRelease("release3"));
        updateTo("release3", 3);
    }

    @Test
    public void logoAndAppInfoAreFetchedIntoTheCache() throws Exception {
        byte[] small = { 1, 2, 3 };
        // Two logo sizes stored under the key 1001; which one is saved depends on the screen.
        server.store().recorder.logos.put("1001", new byte[][] { small, { 4, 5, 6, 7 } });
        // App info is keyed by the addon's package name.
        server.store().recorder.appInfo.put("net.qualeren.addon", "{\"cpumark\":42}");

        new LogoFetcher(app, server.url()).fetchLogoInfo();
        new AppInfoRequest(app, server.url()).requestAppInfo();
        File logo = new File(cache(CacheNames.logoName(".png")));
        File info = new File(cache(CacheNames.appInfoName(".json")));
        // Both requests run in the background, so the wait needs both files.
        RecorderApp.await(() -> logo.exists() && info.exists());
        assertArrayEquals(small, Files.readAllBytes(logo.toPath())); // short screen edge < 540: small
        assertEquals(42, new JSONObject(new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8)).getInt("cpumark"));
    }

    @Test
    public void deviceSupportIsAskedThenCached() throws Exception {
        DeviceSupportChecker checker = new DeviceSupportChecker(app);
        // a cache left half written holds no answer, and the remote answer is saved over it
        File cached = new File(SDcardUtils.getRealDirPath(app, "shareplus/cache"), ".wl_cache");
        Files.write(cached.toPath(), "{\"support\":tr".getBytes(StandardCharsets.UTF_8));
        assertEquals(DeviceSupportChecker.NOT_CHECKED, checker.checkDeviceSupportFromCache());
        AtomicReference<Boolean> supported = new AtomicReference<>();
        checker.checkDeviceSupportFromRemote(supported::set);
        RecorderApp.await(() -> supported.get() != null);
        // With the model not on the whitelist, the remote answer is false, and it is cached as
        // NOT_SUPPORTED.
        assertFalse(supported.get());
        assertEquals(DeviceSupportChecker.NOT_SUPPORTED, checker.checkDeviceSupportFromCache());

        // Whitelisting this device's model makes the next remote answer true, which replaces the
        // cached one.
        server.store().recorder.whitelist.add(Build.MODEL);
        // Cleared so the wait sees the new answer rather than the old one.
        supported.set(null);
        checker.checkDeviceSupportFromRemote(supported::set);
        RecorderApp.await(() -> supported.get() != null);
        assertTrue(supported.get());
        assertEquals(DeviceSupportChecker.SUPPORTED, checker.checkDeviceSupportFromCache());
    }

    @Test
    public void addonAssetsAreInstalledUnderFilesShareplus() throws Exception {
        File whitelist = new File(app.getFilesDir(), "shareplus/whitelist2.json");
        // Deleted first so the check reads the file the installer writes.
        whitelist.delete();
        // Copies the assets of the addon's package context, taken from Invoker, into
        // files/shareplus.
        AssetInstaller.installAssets(app, Invoker.getInstance().getPackageContext());
        assertTrue(new String(Files.readAllBytes(whitelist.toPath()), StandardCharsets.UTF_8).contains("Robolectric"));
    }
}
