package qualeren.sharep.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privetix.recnow.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecorderRulesTest {

    /** A screen that already fits the quality limit keeps its (aligned) size. */
    @Test
    public void videoSizeIsNotZero() {
        // Fluency quality in the test's default screen.
        MediaFormat format = MediaFormat.createMediaFormat(RuntimeEnvironment.getApplication(), MediaFormat.kVideoQualityFluency);
        assertNotNull(format);
        assertTrue(format.mVideoWidth > 0 && format.mVideoHeight > 0);
        // Zero is also a multiple of kAlign, so it is the > 0 check above that rules out an empty
        // size.
        assertEquals(0, format.mVideoWidth % MediaFormat.kAlign);
        assertEquals(0, format.mVideoHeight % MediaFormat.kAlign);
    }
}
