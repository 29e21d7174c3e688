/*
 * Receives ad results from the Omotenashi SDK and hands them to the ActionScript side.
 * onRequestSuccess stores the delivered ads in mAdInfoList and fires a status event whose level
 * says whether any ads arrived. Later, getFREAdInfo reads that stored list and converts each entry
 * into an ActionScript object. The list is the only state the two paths share, and each callback
 * replaces it whole.
 */
package jp.zenvanex.OmotenashiANE;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.zenvanex.omotenashi.AdApiListener;
import jp.zenvanex.omotenashi.AdInfo;
import jp.zenvanex.omotenashi.OmoteLog;
import jp.zenvanex.omotenashi.Omotenashi;

public class AdDownloadListener implements AdApiListener {

    private static final String OMOTE_EVENT_CODE = "OmoteAdEvent";
    private static final String OMOTE_EVENT_LEVEL_SUCCESS = "OmoteAdEventSuccess";
    private static final String OMOTE_EVENT_LEVEL_FAIL = "OmoteAdEventFail";
    /**
     * Class name of the ActionScript object built for each ad. FREObject.newObject instantiates it
     * with the four constructor arguments from createFREAdInfoElement.
     */
    private static final String OMOTE_ADINFO_SIGNATURE = "jp.zenvanex.OmotenashiANE.AdInfo";

    @NonNull
    private final FREContext mContext;

    private List<AdInfo> mAdInfoList = new ArrayList<>();

    public AdDownloadListener(@NonNull FREContext context) {
        mContext = context;
    }

    @Override
    public void onRequestSuccess(AdInfo[] adInfos) {
        // Copies the array into a fresh list, replacing any earlier result. A null array would
        // make Arrays.asList throw.
        mAdInfoList = new ArrayList<>(Arrays.asList(adInfos));

        String eventLevel;
        // An empty result counts as a failure: zero ads gives OmoteAdEventFail, while two ads give
        // OmoteAdEventSuccess.
        if (adInfos.length > 0) {
            // Succeeded to download images.
            eventLevel = OMOTE_EVENT_LEVEL_SUCCESS;
        } else {
            // Failed to download images.
            eventLevel = OMOTE_EVENT_LEVEL_FAIL;
        }
        OmoteLog.d("Image data obtained. (EventCode: %s, EventLevel: %s)",
                OMOTE_EVENT_CODE, eventLevel);
        mContext.dispatchStatusEventAsync(OMOTE_EVENT_CODE, eventLevel);
    }

    @Nullable
    public FREObject getFREAdInfo() throws FRETypeMismatchException, FREWrongThreadException,
            FREASErrorException, FRENoSuchNameException, FREInvalidObjectException {
        // Before the first onRequestSuccess the list is empty, so an empty array is returned.
        FREArray freInfo = FREArray.newArray(mAdInfoList.size());
        for (int index = 0; index < mAdInfoList.size(); index++) {
            try {
                AdInfo info = mAdInfoList.get(index);
                FREObject element = createFREAdInfoElement(info);
                freInfo.setObjectAt(index, element);
            } catch (FRETypeMismatchException | FREWrongThreadException | FREASErrorException
                    | FRENoSuchNameException | FREInvalidObjectException e) {
                // A failing element only prints its stack trace and the loop goes on. Its slot
                // stays unset, so with three ads where the second fails, the array still has
                // length 3.
                e.printStackTrace();
            }
        }

        return freInfo;
    }

    @Nullable
    private FREObject createFREAdInfoElement(@NonNull AdInfo info) throws FRETypeMismatchException,
            FREWrongThreadException, FREASErrorException, FRENoSuchNameException,
            FREInvalidObjectException {
        // Local path of the image downloaded by the Omotenashi SDK.
        String localPath = Omotenashi.getImageFileFullPath(info.getUrl());
        FREObject freId = FREObject.newObject(info.getId());
        FREObject freType = FREObject.newObject(info.getType());
        FREObject frePath = FREObject.newObject(localPath);
        FREObject frePriority = FREObject.newObject(info.getPriority());

        // Constructor arguments are positional (id, type, local path, priority), so the
        // ActionScript class must take them in this order.
        return FREObject.newObject(OMOTE_ADINFO_SIGNATURE,
                new FREObject[]{freId, freType, frePath, frePriority});
    }
}
