/*
 * Serves as a shared DeviceChecker and ProgressCallback whose progress hooks do nothing and whose
 * config value is the ServiceFlags limit, cast from its supplier and narrowed to an int.
 */
package app.support;

import flags.ServiceFlags;
import flags.ServiceFlagsSupplier;

import java.util.List;

import measurement.DeviceChecker;

import app.request2.ProgressCallback;

public final class ConfigSource implements DeviceChecker,ProgressCallback
{
    public final static ConfigSource INSTANCE=new ConfigSource();

    @Override
    public void showProgress () {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public Object getConfigValue() {
        return (int) ((ServiceFlags) ServiceFlagsSupplier.INSTANCE.get()).getLimit();
    }
}
