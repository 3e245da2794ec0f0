package android.infititeks.com.linkmonster;

import android.app.Application;
import android.content.Intent;
import android.infititeks.com.linkmonster.recivers.ClipboardMonitorService;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs, from a copied link to the download.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkMonsterTest {

    Application app = RuntimeEnvironment.getApplication();

    /** Launches the app as a person does, and creates the service that it starts. */
    private void launch() {
        Robolectric.buildActivity(MainActivity.class).create();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClipboardMonitorService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ClipboardMonitorService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void launchAndBootStartTheClipboardService() {
        launch();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClipboardMonitorService.class.getName(),
                     shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
