/*
 * Checks that InstantAppChecker reads the instant flag from the package manager and caches the
 * answer per application context, and that PackageUtils reports the same result.
 */
package app.instant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InstantAppTest {
    private static final int PRIVATE_FLAG_INSTANT = 1 << 7;
    private Application app;

    /**
     * The checker keeps its context and its result in static fields, so both are cleared before
     * every test.
     */
    @Before
    public void forgetCachedResult() {
        app = RuntimeEnvironment.getApplication();
        InstantAppChecker.appContext = null;
        InstantAppChecker.cachedResult = null;
    }

    private void markInstant() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // privateFlags is not public API, so it is read and written by reflection and the instant
        // bit is ORed in.
        int flags = ReflectionHelpers.getField(info.applicationInfo, "privateFlags");
        ReflectionHelpers.setField(info.applicationInfo, "privateFlags", flags | PRIVATE_FLAG_INSTANT);
    }

    @Test
    public void instantAppCheckAsksThePackageManagerOncePerApplication() {
        assertFalse(InstantAppChecker.isInstantApp(app));
        markInstant();
        // cached for the same application context
        assertFalse(InstantAppChecker.isInstantApp(app));

        // Clearing only the context forces a new lookup, which now sees the flag although a cached
        // false is still held.
        InstantAppChecker.appContext = null;
        assertTrue(InstantAppChecker.isInstantApp(app));
        assertTrue(new PackageUtils(app).isCallerInstantApp());
    }
}
