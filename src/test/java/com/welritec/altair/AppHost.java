package com.welritec.altair;

import altairserver.AltairServer;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;

import java.io.IOException;

/**
 * Plays the host's part that Robolectric leaves out: starts the app's stub server (stubs/server)
 * once for this JVM, and creates the merged manifest's FacebookInitProvider as Android does when
 * the app's process starts.
 */
final class AppHost {
    private static boolean serverStarted;

    static synchronized void boot() throws IOException {
        if (!serverStarted) {
            AltairServer.start(AltairServer.DEFAULT_PORT);
            serverStarted = true;
        }
        Robolectric.setupContentProvider(FacebookInitProvider.class, BuildConfig.APPLICATION_ID + ".FacebookInitProvider");
    }
}
