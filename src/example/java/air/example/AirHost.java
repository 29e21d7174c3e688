package air.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import device.MediaStoreProvider;
import omotenashi.server.OmotenashiServer;

/**
 * Does the AIR runtime's part under Robolectric, which is the Android host: loads an extension as
 * AIR does (initialize, createContext, getFunctions), calls its functions with FREObject
 * arguments, keeps the main looper running while background work goes on, as Android's main
 * thread does, and starts the activities that a function asks Android to start.
 */
public final class AirHost {

    /**
     * Upper bound for runUntil, so a condition that is still false after 15 seconds fails the test
     * instead of hanging it.
     */
    private static final long TIMEOUT_MS = 15000;

    public final Activity activity;

    public final FREContext context;

    private final Map<String, FREFunction> mFunctions;

    /**
     * Count of status events that nextEvent has already returned; the next call returns the event
     * at this index.
     */
    private int mSeenEvents;

    public AirHost(FREExtension extension) {
        // setup() takes the activity through create, start and resume, so it is running before the
        // extension gets it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Same order as AIR: initialize, then createContext, then getFunctions. The context gets
        // the activity before any function can run.
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
        mFunctions = context.getFunctions();
    }

    /**
     * Gives the device an ANDROID_ID, as a device has one, and starts the Omotenashi server
     * stand-in at the address that the manifest's DEV_OMOTENASHI_SDK_SERVER_URL names.
     */
    public static OmotenashiServer startOmotenashiServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fixed value, so every run sees the same ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a0e21b7d468");
        // metaData is null when the manifest has no meta-data, and then this throws
        // NullPointerException.
        String url = app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("DEV_OMOTENASHI_SDK_SERVER_URL");
        return new OmotenashiServer(url);
    }

    /**
     * Calls a function as ActionScript does; each argument becomes an FREObject (null stays null).
     */
    public FREObject call(String name, Object... args) throws Exception {
        FREObject[] params = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Only String, Integer, Double and Boolean are converted. Any other type, such as a
            // Long, is passed as a null FREObject, just like a null argument.
            params[i] = arg instanceof String ? FREObject.newObject((String) arg)
                    : arg instanceof Integer ? FREObject.newObject((int) (Integer) arg)
                    : arg instanceof Double ? FREObject.newObject((double) (Double) arg)
                    : arg instanceof Boolean ? FREObject.newObject((boolean) (Boolean) arg)
                    : null;
        }
        // An unregistered name makes get return null, and this line then throws
        // NullPointerException.
        FREObject result = mFunctions.get(name).call(context, params);
        System.out.println("[AIR] " + name + Arrays.toString(params) + " returned " + result);
        return result;
    }

    /**
     * Runs the main looper until the condition holds.
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // idle runs every task queued on the main looper so far. Background threads keep
            // posting work, so the loop idles again after each sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked after idling, so a condition that already holds returns
            // without sleeping.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting on the main looper");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the next status event that the extension dispatches: {code, level}.
     */
    public String[] nextEvent() throws InterruptedException {
        runUntil(() -> context.getStatusEvents().size() > mSeenEvents);
        // Each event is returned once, because the index moves past it.
        String[] event = context.getStatusEvents().get(mSeenEvents++);
        System.out.println("[AIR] status event code=" + event[0] + " level=" + event[1]);
        return event;
    }

    /**
     * Starts the activity that the AIR activity last asked Android to start.
     */
    public Activity startRequestedActivity() throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent, so each requested activity starts once. With
        // none pending it returns null, and the next line throws NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("[Android] starts " + intent);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Installs apps whose activities take a JPEG by ACTION_SEND, as Android knows its installed
     * apps, and the device's MediaStore, which the share function writes to.
     */
    public static MediaStoreProvider installShareTargets(String... components) throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        for (String target : components) {
            // Reads "package/.Class"; for example "com.example.mail/.ComposeActivity" gives the
            // class com.example.mail.ComposeActivity.
            ComponentName component = ComponentName.unflattenFromString(target);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("image/jpeg");
            shadowOf(packageManager).addActivityIfNotPresent(component);
            shadowOf(packageManager).addIntentFilterForActivity(component, filter);
        }
        MediaStoreProvider mediaStore = new MediaStoreProvider();
        // Registered under MediaStore.AUTHORITY, so MediaStore content URIs resolve to this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        return mediaStore;
    }
}
