/*
 * Bridges ActionScript calls to the static Omotenashi SDK. The constructor runs Omotenashi.setUp
 * with the host activity and then creates the AdDownloadListener that collects ad results. Every
 * public method except getAdInfo posts its SDK call to the activity's UI thread with runOnUiThread
 * and returns at once, so those calls finish asynchronously. getAdInfo instead reads the
 * listener's stored ads synchronously on the caller's thread.
 */
package jp.zenvanex.OmotenashiANE;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import jp.zenvanex.OmotenashiANE.fre.AbstractContext;
import jp.zenvanex.OmotenashiANE.fre.AbstractController;
import jp.zenvanex.omotenashi.Omotenashi;

public class OmotenashiController extends AbstractController {

    private final AdDownloadListener mAdDownloadListener;

    public OmotenashiController(@NonNull AbstractContext context) {
        super(context);
        // setUp runs before any other SDK call made through this controller.
        Omotenashi.setUp(getContext().getActivity());
        // The same listener instance is passed to showAd and read by getAdInfo, so ads delivered
        // after a showAd request are what getAdInfo later returns.
        mAdDownloadListener = new AdDownloadListener(context);
    }

    public void sendConversion(@NonNull final String appViewerId) {
        // The parameters are final so that the anonymous Runnable can capture them.
        getContext().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Omotenashi.sendConversion(appViewerId);
            }
        });
    }

    public void sendSession() {
        getContext().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Omotenashi.sendSession();
            }
        });
    }

    public void sendLtv(final int cvPoint) {
        getContext().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Omotenashi.sendLtv(cvPoint);
            }
        });
    }

    public void addParameter(@NonNull final String key, @NonNull final String value) {
        getContext().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Omotenashi.addParameter(key, value);
            }
        });
    }

    public void sendEvent(final int eventId,
                          @Nullable final String action,
                          @Nullable final String label,
                          @Nullable final String orderId,
                          @Nullable final String sku,
                          @Nullable final String itemName,
                          final double price,
                          final int quantity,
                          @Nullable final String currency) {
        getContext().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Omotenashi.sendEvent(
                        eventId, action, label, orderId, sku, itemName, price, quantity, currency
                );
            }
        });
    }

    public void showAd(@NonNull final String type, final int showId) {
        getContext().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registers mAdDownloadListener as the callback; its onRequestSuccess stores the
                // ads and fires the status event.
                Omotenashi.showAd(type, "", showId, mAdDownloadListener);
            }
        });
    }

    /**
     * Returns null when conversion throws. Failures of single elements are already absorbed inside
     * getFREAdInfo's loop, so only errors outside that loop reach this catch.
     */
    @Nullable
    public FREObject getAdInfo() {
        FREObject freAdInfo = null;
        try {
            freAdInfo = mAdDownloadListener.getFREAdInfo();
        } catch (FRETypeMismatchException | FREWrongThreadException | FREASErrorException |
                FRENoSuchNameException | FREInvalidObjectException e) {
            e.printStackTrace();
        }

        return freAdInfo;
    }

    public void measurementAd(final int adId) {
        getContext().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the application context, which is looked up again when the Runnable runs.
                Omotenashi.measurementAd(getContext().getActivity().getApplicationContext(),
                        adId, null);
            }
        });
    }

    public void setDebugMode(final boolean isDebug) {
        getContext().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like the other setters, this takes effect only once the posted Runnable runs on
                // the UI thread, not when the method returns.
                Omotenashi.setDebugMode(isDebug);
            }
        });
    }

    public void setDebugLogEnabled(final boolean isEnabled) {
        getContext().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Omotenashi.setDebugLogEnabled(isEnabled);
            }
        });
    }
}
