/*
 * Makes every app test class share one portal server by stopping Robolectric from instrumenting
 * the stubs packages.
 */
package com.cyvotra.fast.recharge;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner of the app's tests: the portal stand-in's classes (stubs.portal) are loaded
 * once for the whole JVM, outside Robolectric's sandboxes, so every test class shares the one
 * server (ports 80/443) and its data. Every app test class runs with it, also those that do not
 * use the portal: Robolectric reuses a sandbox across classes whatever runner made it.
 */
public class PortalTestRunner extends RobolectricTestRunner {

    public PortalTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration and excludes every package whose name begins with
        // "stubs.", so those classes are loaded by the ordinary class loader and their static
        // state is shared across sandboxes.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.")
                .build();
    }
}
