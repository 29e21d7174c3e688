/*
 * Calls the social extension's post through AirHost with two share targets installed for
 * image/jpeg. post picks the target matching its first argument, puts the image in the media
 * store, and opens a chooser holding a share intent limited to that target's package, then
 * dispatches complete. With no match it starts nothing and dispatches error.
 */
package zenvanex.ane.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import air.example.AirHost;
import device.MediaStoreProvider;

/**
 * The social extension's post function, on a device with two share targets for image/jpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

    private MediaStoreProvider mediaStore;

    private AirHost air;

    private File jpeg;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned provider lets the test read back the media store row that an image URI
        // points at.
        mediaStore = AirHost.installShareTargets(
                "com.example.chirp/.ShareActivity", "com.example.mail/.ComposeActivity");
        jpeg = new File(app.getCacheDir(), "shot.jpg");
        Files.write(jpeg.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        air = new AirHost(new Extension());
    }

    @Test
    public void postOpensAChooserOfTheMatchingTargets() throws Exception {
        // The arguments are the target to look for, the text, and the image file path.
        air.call("post", "chirp", "Stage 5!", jpeg.getPath());
        Intent chooser = shadowOf(air.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.chirp", share.getPackage());
        assertEquals("Stage 5!", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is a media store entry whose DATA column holds the file's path.
        assertEquals(jpeg.getPath(), mediaStore.row(image).getAsString(MediaStore.Images.Media.DATA));
        // The chooser offers no extra targets beyond the share intent.
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // The complete event carries an empty level.
        assertArrayEquals(new String[]{"complete", ""}, air.nextEvent());
    }

    @Test
    public void postWithNoMatchingTargetGivesError() throws Exception {
        air.call("post", "nothing-matches", "Stage 5!", jpeg.getPath());
        // With no matching target, no chooser is started.
        assertNull(shadowOf(air.activity).getNextStartedActivity());
        assertEquals("error", air.nextEvent()[0]);
    }
}
