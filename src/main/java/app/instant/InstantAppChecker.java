/*
 * Decides whether the app runs as an instant app and caches the answer for one application
 * context. The method is synchronized, so concurrent callers do not race on the shared fields.
 */
package app.instant;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.util.PlatformVersion;

public final class InstantAppChecker {
  public static Context appContext;
  public static Boolean cachedResult;

  public static synchronized boolean isInstantApp(@NonNull Context context) {
    Context applicationContext = context.getApplicationContext();
    // The cache counts only for the very same application context object; any other context
    // recomputes the answer and replaces the cache.
    if (appContext != null && cachedResult != null && appContext == applicationContext) {
      return cachedResult;
    }
    cachedResult = null;
    // Before Android O, the presence of the instant-apps runtime class on the class loader
    // decides the result.
    if (PlatformVersion.isAtLeastO()) {
      // From Android O the PackageManager answers directly for this app's own package.
      cachedResult = applicationContext.getPackageManager().isInstantApp();
    } else {
      try {
        context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
        cachedResult = Boolean.TRUE;
      } catch (ClassNotFoundException unused) {
        cachedResult = Boolean.FALSE;
      }
    }
    appContext = applicationContext;
    return cachedResult;
  }

}
