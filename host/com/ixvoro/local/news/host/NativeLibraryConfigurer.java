package com.ixvoro.local.news.host;

import javax.inject.Inject;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's configurer (named in META-INF/services) plus one rule: the JVM lets a native library
 * belong to one class loader only, and every Robolectric sandbox has its own. The classes that load
 * the security library amber_security (and the Java side of its stand-in) are therefore taken from
 * the application class loader, which all sandboxes share, so tests in any sandbox can use it.
 */
public class NativeLibraryConfigurer extends AndroidConfigurer {
    @Inject
    public NativeLibraryConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("com.renrafen.lib.security.");
        builder.doNotAcquireClass("lanvitix.NativeSecurity");
    }
}
