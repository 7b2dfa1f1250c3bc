/*
 * Base for started services: onCreate fetches the shared preference manager into prefMan, and
 * onBind returns null, so clients cannot bind. Subclasses that override onCreate call super first
 * so that prefMan is set.
 */
package com.zalralor.framework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalralor.helpers.PreferenceManager;

/**
 * A started service with the app's preferences.
 */
public abstract class AbstractService extends Service {

    protected PreferenceManager prefMan;

    @Override
    public void onCreate() {
        super.onCreate();
        prefMan = PreferenceManager.get();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
