/*
 * Stand-in for the Google Maps renderer, which is not here (under Robolectric MapView never calls
 * back): a GoogleMap over a Proxy of IGoogleMapDelegate. Its markers keep their options' fields,
 * and the info-window adapter that the map is given is handed back through infoWindow.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzh;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class MapRendererStandIn {

    public final List<zzt> markers = new ArrayList<>();
    private zzh infoWindowAdapter;
    public final GoogleMap map = new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                if (method.getName().equals("addMarker"))
                    return newMarker((MarkerOptions) args[0], "m" + markers.size());
                if (method.getName().equals("setInfoWindowAdapter"))
                    infoWindowAdapter = (zzh) args[0];
                return null;
            }));

    private zzt newMarker(MarkerOptions options, String id) {
        zzt marker = (zzt) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{zzt.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getId": return id;
                        case "getTitle": return options.getTitle();
                        case "getSnippet": return options.getSnippet();
                        case "getPosition": return options.getPosition();
                        case "zzj": return args == null ? id.hashCode() : proxy == args[0];
                        default: return null;
                    }
                });
        markers.add(marker);
        return marker;
    }

    /** The view that the map's info-window adapter gives for the marker at that index. */
    public View infoWindow(int index) throws Exception {
        return (View) ObjectWrapper.unwrap(infoWindowAdapter.zzh(markers.get(index)));
    }
}
