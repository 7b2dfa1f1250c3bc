/*
 * Fetches the device's advertising ID and limit-ad-tracking flag from Google Play services on a
 * background thread, then passes them to an optional callback. The results are cached in static
 * fields shared by every instance, so once an id is obtained, later tasks skip the lookup. If the
 * lookup fails, the callback receives whatever is cached, which is null and false after a first
 * failure.
 */
package io.rover;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {
    private Callback mCallback;
    private Context mContext;

    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    public AdvertisingIdTask(Context context) {
        mContext = context;
    }

    /**
     * Static so one successful fetch serves every later task; isLAT is only meaningful once id is
     * set.
     */
    private static String id;
    private static boolean isLAT;

    @Override
    protected Void doInBackground(Void... args) {
        // Only a null id triggers a fetch, so a failed attempt leaves it null and the next task
        // tries again.
        if (null == id) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                // This call blocks on Play services, which is why it runs in doInBackground.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                // Advertising id could not be fetched; leave it unset.
            }
            if (adInfo != null) {
                id = adInfo.getId();
                isLAT = adInfo.isLimitAdTrackingEnabled();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        if (null != mCallback) {
            // Without a callback the values are still cached for later tasks.
            mCallback.onFinished(id, isLAT);
        }
    }

    public interface Callback {
        void onFinished(String id, boolean isLAT);
    }

}
