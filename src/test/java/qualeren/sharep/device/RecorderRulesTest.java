/*
 * Robolectric tests check two things: that a media format built from the application context for
 * the fluency quality has positive video dimensions that are multiples of MediaFormat.kAlign, and
 * that file hashing gives a full lowercase hex md5 and treats a missing file as matching nothing.
 */
package qualeren.sharep.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privetix.recnow.media.MediaFormat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import qualeren.sharep.util.HashUtils;

/**
 * The runner supplies the Application context that createMediaFormat needs without a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecorderRulesTest {

    /** A screen that already fits the quality limit keeps its (aligned) size. */
    @Test
    public void videoSizeIsNotZero() {
        MediaFormat format = MediaFormat.createMediaFormat(RuntimeEnvironment.getApplication(), MediaFormat.kVideoQualityFluency);
        assertNotNull(format);
        assertTrue(format.mVideoWidth > 0 && format.mVideoHeight > 0);
        assertEquals(0, format.mVideoWidth % MediaFormat.kAlign);
        assertEquals(0, format.mVideoHeight % MediaFormat.kAlign);
    }

    /** A file's md5 keeps its leading zero, and a missing file matches no other. */
    @Test
    public void fileHashesKeepAllDigitsAndAMissingFileMatchesNothing() throws Exception {
        File file = File.createTempFile("hash", ".txt");
        Files.write(file.toPath(), "test".getBytes(StandardCharsets.UTF_8));
        // The expected digest starts with '0', so hex conversion that drops leading zeros would
        // give 31 characters and fail here.
        assertEquals("098f6bcd4621d373cade4e832627b4f6", HashUtils.fileHashHex(file));
        // The ".missing" path is never created, so this checks that a nonexistent file compares
        // unequal instead of throwing or matching.
        assertFalse(HashUtils.sameFileHash(new File(file.getPath() + ".missing"), file));
        // The temp file is left behind if an assertion above fails.
        file.delete();
    }
}
