/*
 * Supplies a shared DeviceChecker whose config value is the ServiceFlags default and a Clock
 * reading wall time, plus static helpers that log under tags prefixed "TransportRuntime." and a
 * permission check. checkPermissionGranted first asks the Context whether this process holds the
 * permission. Where the permission maps to an app op, it then checks or notes that op for the
 * package. It folds the outcome into 0, -1 or -2.
 */
package app.support;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.util.ObjectsCompat;

import flags.ServiceFlags;
import flags.ServiceFlagsSupplier;

import java.util.List;

import measurement.DeviceChecker;

import com.google.android.datatransport.runtime.time.Clock;

public class TransportLogger implements DeviceChecker, Clock
{
    /**
     * Two distinct instances with the same behaviour; the class keeps no per-instance state, so
     * either can be used.
     */
    public static final TransportLogger DEFAULT_INSTANCE = new TransportLogger();
    public static final TransportLogger SECONDARY_INSTANCE = new TransportLogger();



    @Override
    public Object getConfigValue()
    {
        return ((ServiceFlags) ServiceFlagsSupplier.INSTANCE.get()).getDefault();
    }

    @Override
    public long getTime()
    {
        // Wall-clock milliseconds since the epoch, so successive readings can go backwards if the
        // device clock is changed.
        long time = System.currentTimeMillis();
        return time;
    }

    /**
     * For example, tag("CctTransportBackend") gives "TransportRuntime.CctTransportBackend", the
     * tag that logInfo always uses.
     */
    public static String tag(String component) {
        return "TransportRuntime." + component;
    }

    public static void logInfo(String logMessage) {
        Log.i(tag("CctTransportBackend"), logMessage);
    }

    /**
     * The message is formatted before Log.d is called, whatever the log level, and a format with
     * more placeholders than the one arg throws MissingFormatArgumentException.
     */
    public static void logDebug(String component, String format, Object arg) {
        String tag = tag(component);
        String msg = String.format(format, arg);
        Log.d(tag, msg);
    }

    public static void logDebugMulti(String component, String format, Object... arg) {
        String tag = tag(component);
        String msg = String.format(format, arg);
        Log.d(tag, msg);
    }

    public static void logError(String component, String logMessage, Throwable exception) {
        Log.e(tag(component), logMessage, exception);
    }


    /**
     * Check if the permission is granted.
     *
     * @param context    Context.
     * @param permission Permission.
     * @return Permission result. {@code 0} if it was granted, {@code -1} if the permission is denied
     *         and {@code -2} if the matching app op is not allowed.
     */
    public static int checkPermissionGranted(Context context, String permission) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int permissionGranted = context.checkPermission(permission, myPid, myUid);
        // -1 is PackageManager.PERMISSION_DENIED; a denied permission is returned at once, without
        // consulting app ops.
        if (permissionGranted == -1) {
            return -1;
        } else {
            int apiLevel = Build.VERSION.SDK_INT;
            String permissionToOp;
            // Permission-to-op mapping is only looked up on API 23 and later; below that no op is
            // used.
            if (apiLevel >= 23) {
                permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
            } else {
                permissionToOp = null;
            }
            // A permission with no matching app op counts as granted once checkPermission has
            // passed.
            if (permissionToOp == null) {
                return 0;
            } else {
                String[] packageNames;
                // With no package name, the first package sharing this uid stands in; a uid with
                // no packages is reported as denied.
                if (packageName == null) {
                    packageNames = context.getPackageManager().getPackagesForUid(myUid);
                    if (packageNames == null || packageNames.length <= 0) {
                        return -1;
                    }

                    packageName = packageNames[0];
                }

                // This uid is read from the same process as myUid, so the test only hinges on
                // packageName still being the context's own name; it differs when the null
                // fallback picked another package.
                int currentUid = android.os.Process.myUid();
                String currentPackageName = context.getPackageName();
                boolean currentPackage = currentUid == myUid && ObjectsCompat.equals(currentPackageName, packageName);
                int opMode;
                if (currentPackage) {
                    // On API 29 and later the op is checked for the calling uid and, if allowed,
                    // again for this uid with the op package name, so both must allow it;
                    // checkOpNoThrow does not record the access.
                    if (apiLevel >= 29) {
                        AppOpsManager appOpsMgr = context.getSystemService(AppOpsManager.class);
                        opMode = appOpsMgr.checkOpNoThrow(permissionToOp, Binder.getCallingUid(), packageName);
                        if (opMode == 0) {
                            opMode = appOpsMgr.checkOpNoThrow(permissionToOp, myUid, context.getOpPackageName());
                        }
                    } else {
                        // Below API 29, and for a package other than the context's own, the access
                        // is noted as a proxy op, which records it with the system.
                        opMode = AppOpsManagerCompat.noteProxyOpNoThrow(context, permissionToOp, packageName);
                    }
                } else {
                    opMode = AppOpsManagerCompat.noteProxyOpNoThrow(context, permissionToOp, packageName);
                }

                // Mode 0 is AppOpsManager.MODE_ALLOWED; any other mode, such as ignored or
                // errored, maps to -2.
                if (opMode == 0) {
                    return 0;
                } else {
                    return -2;
                }
            }
        }
    }

}
