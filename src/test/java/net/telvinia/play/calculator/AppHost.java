/*
 * Helpers shared by every test class. serve points the JVM's HTTP and HTTPS proxy properties and
 * its SSL trust store at a local stub server, or at no server; launch starts the manifest's
 * launcher activity through Robolectric; await drives the main looper while polling a condition.
 * Tests call serve in their @Before before launch, so the launched app's connections go through
 * the chosen proxy settings.
 */
package net.telvinia.play.calculator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Does the host's part for the tests: the stub server, a signed package, the launcher intent. */
public final class AppHost {
    /**
     * The single running server, kept in a static field across tests; serve stops it first, so at
     * most one is ever listening.
     */
    private static StubServer server;

    /**
     * Serves root through the proxy settings, or nothing at all when root is null. The stub
     * server's certificate is trusted, as a device trusts a real server's.
     */
    public static void serve(File root) throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        // Without a root, no server starts and the proxy port keeps this fixed value.
        int port = 9;
        if (root != null) {
            // The actual port is read back from the server after it starts.
            server = StubServer.start(0, root);
            port = server.getPort();
        }
        // The trust store properties are set on every call, even without a server, so HTTPS
        // connections check certificates against the stub server's key store.
        System.setProperty("javax.net.ssl.trustStore", StubServer.keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.PASSWORD);
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    public static ActivityController<MainUI> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName());
        // Gives the package a signature, so code that reads the package's signatures finds one.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainUI> start = (Class<MainUI>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(start, intent).setup();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idle plus a 20 ms sleep make the ten seconds. The condition is checked
        // after each idle, so one that is already true returns after a single idle with no sleep;
        // tests use await(() -> true) for exactly that.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws an AssertionError, so a timeout fails the test instead of returning.
        fail("timed out");
    }
}
