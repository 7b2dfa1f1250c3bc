/*
 * Stand-in for the advertising-id service of Google Play services, a program on a phone that is
 * not here: a Robolectric shadow of AdvertisingIdClient.getAdvertisingIdInfo. The id is made once
 * and kept; the limit-ad-tracking flag is the secure setting "limit_ad_tracking".
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {

    private static final String ID = UUID.randomUUID().toString();

    @Implementation
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        boolean isLimited = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1;
        return new AdvertisingIdClient.Info(ID, isLimited);
    }
}
