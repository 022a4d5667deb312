package app.support;

import callbacks.BaseCallback;

import flags.ServiceFlags;
import flags.ServiceFlagsSupplier;

import java.util.List;

import measurement.DeviceChecker;
import measurement.FlagDefinitions;

import app.request2.ProgressCallback;

public final class ConfigSource implements BaseCallback,DeviceChecker,ProgressCallback
{
    public final static ConfigSource INSTANCE=new ConfigSource();

    /**
     * The callbacks and onEnd do nothing.
     */
    @Override
    public void onBegin () {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public Object getConfigValue() {
        List flags = FlagDefinitions.ALL;
        // Returns the ServiceFlags limit cast to int and boxed.
        return (int) ((ServiceFlags) ServiceFlagsSupplier.INSTANCE.get()).getLimit();
    }
}
