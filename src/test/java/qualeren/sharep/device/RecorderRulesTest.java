package qualeren.sharep.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.privetix.recnow.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import net.qualeren.sdk.ApkUpdater;
import net.qualeren.sdk.CacheNames;
import net.qualeren.sdk.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecorderRulesTest {

    /** The apk the updater downloads is the one ApkUpdater installs as the addon. */
    @Test
    public void downloadedUpdateIsInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String downloaded = new UpdateManager(app, "http://update.example/", true).getFilePath(".apk");
        new File(downloaded).getParentFile().mkdirs();
        byte[] apk = { 'P', 'K', 3, 4, 42 };
        FileOutputStream out = new FileOutputStream(downloaded);
        out.write(apk);
        out.close();

        ApkUpdater updater = new ApkUpdater(app, null);
        updater.installApk();

        assertTrue(updater.isReady());
        File installed = new File(FileUtils2.dirPath(app, CacheNames.apkFileName(".apk"), 0));
        assertArrayEquals(apk, Files.readAllBytes(installed.toPath()));
        // the bundled addon the update check looks for is the asset ApkUpdater ships
        assertEquals(CacheNames.assetName(".zip"), CacheNames.assetFileName(".apk"));
    }

    /** A screen that already fits the quality limit keeps its (aligned) size. */
    @Test
    public void videoSizeIsNotZero() {
        MediaFormat format = MediaFormat.createMediaFormat(RuntimeEnvironment.getApplication(), MediaFormat.kVideoQualityFluency);
        assertNotNull(format);
        assertTrue(format.mVideoWidth > 0 && format.mVideoHeight > 0);
        assertEquals(0, format.mVideoWidth % MediaFormat.kAlign);
        assertEquals(0, format.mVideoHeight % MediaFormat.kAlign);
    }
}
