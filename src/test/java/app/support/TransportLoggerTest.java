/*
 * Checks the logger's tag prefix, formatted logging, and a self-permission check that returns -1
 * when the permission is denied, 0 when it is granted and -2 when the matching app op is ignored.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TransportLoggerTest {

    @Test
    public void logsUnderTheTransportRuntimeTag() {
        assertEquals("TransportRuntime.Uploader", TransportLogger.tag("Uploader"));
        // Without a tag, the info message goes under TransportRuntime.CctTransportBackend.
        TransportLogger.logInfo("sent");
        // Arguments are formatted into the message, so %d with 3 gives "3 events", logged at
        // DEBUG.
        TransportLogger.logDebug("Uploader", "%d events", 3);
        assertEquals("sent", ShadowLog.getLogsForTag("TransportRuntime.CctTransportBackend").get(0).msg);
        ShadowLog.LogItem debug = ShadowLog.getLogsForTag("TransportRuntime.Uploader").get(0);
        assertEquals(Log.DEBUG, debug.type);
        assertEquals("3 events", debug.msg);
    }

    @Test
    public void selfPermissionCheckHonoursPermissionAndAppOp() {
        Application app = RuntimeEnvironment.getApplication();
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        assertEquals(-1, TransportLogger.checkPermissionGranted(app, permission));

        shadowOf(app).grantPermissions(permission);
        assertEquals(0, TransportLogger.checkPermissionGranted(app, permission));

        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // The permission stays granted; only the fine-location app op is set to ignored for this
        // app's uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_FINE_LOCATION, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        assertEquals(-2, TransportLogger.checkPermissionGranted(app, permission));
    }
}
