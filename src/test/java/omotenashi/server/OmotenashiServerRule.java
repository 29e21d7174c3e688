package omotenashi.server;

import android.app.Application;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import air.example.AirHost;
import jp.zenvanex.omotenashi.Omotenashi;

/**
 * Starts the Omotenashi server stand-in on a device with an ANDROID_ID; afterwards stops the
 * server and undoes the SDK's setUp, request mode and debug mode.
 */
public class OmotenashiServerRule extends ExternalResource {

    public OmotenashiServer server;

    public Application app;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        server = AirHost.startOmotenashiServer();
        // Every test starts in debug mode, so requests go to the local server URL.
        Omotenashi.setDebugMode(true);
    }

    @Override
    protected void after() {
        server.stop();
        try {
            // Request mode is restored first because tearDown may throw. It throws when the test
            // has already torn the SDK down.
            Omotenashi.setRequestEnabled(true);
            Omotenashi.tearDown();
        } catch (IllegalStateException notSetUp) {
            // The test tore the SDK down itself.
        }
        Omotenashi.setDebugMode(false);
    }

    /**
     * Waits until the server has received this many requests at the endpoint.
     */
    public OmotenashiServer.Received await(String endpoint, int count) throws InterruptedException {
        AirHost.runUntil(() -> server.received(endpoint).size() >= count);
        // count is 1-based. The count-th request is returned, and earlier ones stay in received.
        return server.received(endpoint).get(count - 1);
    }
}
