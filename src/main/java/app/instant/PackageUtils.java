/*
 * Thin wrapper over the context's PackageManager for looking up application and package info, plus
 * a check on whether the current Binder caller is an instant app.
 */
package app.instant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.annotation.NonNull;

import com.google.android.gms.common.util.PlatformVersion;

public final class PackageUtils {
  public final Context context;

  public PackageUtils(@NonNull Context context) {
    this.context = context;
  }

  @NonNull
  public final ApplicationInfo getApplicationInfo(@NonNull String packageName, int flags)
      throws PackageManager.NameNotFoundException {
    // Throws NameNotFoundException when no package with that name is installed; the same holds for
    // getPackageInfo below.
    return this.context.getPackageManager().getApplicationInfo(packageName, flags);
  }

  @NonNull
  public final PackageInfo getPackageInfo(@NonNull String packageName, int flags)
      throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
   * A call from this process's own uid reuses the cached self check. Other callers are checked
   * only on Android O and later. An unresolvable uid gives false.
   */
  public final boolean isCallerInstantApp() {
    // Outside a Binder transaction the calling uid is this process's own uid, so plain local calls
    // always take this path.
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return InstantAppChecker.isInstantApp(this.context);
    }
    // isInstantApp(String) exists only from Android O, so before that any other caller counts as
    // not instant.
    if (PlatformVersion.isAtLeastO()) {
      String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
      if (nameForUid != null) {
        return this.context.getPackageManager().isInstantApp(nameForUid);
      }
    }
    return false;
  }
}
