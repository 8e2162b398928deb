// Stand-in for the Baidu location SDK's client: start() hands the device's last known location (LocationManager) to the listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerNotifyLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Hands the last known gps fix (TypeGpsLocation), else the last known network fix
     * (TypeNetWorkLocation), to each listener. Without a fix or without location permission
     * nothing is delivered. A listener may unregister itself or stop the client in its callback;
     * stop() ends the delivery to the listeners after it.
     */
    public void start() {
        started = true;
        BDLocation fix = lastKnownFix();
        if (fix == null) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            if (!started) {
                break;
            }
            listener.onReceiveLocation(fix);
        }
    }

    public void stop() {
        started = false;
    }

    private BDLocation lastKnownFix() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gps != null) {
                return new BDLocation(gps, BDLocation.TypeGpsLocation);
            }
            Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (network != null) {
                return new BDLocation(network, BDLocation.TypeNetWorkLocation);
            }
        } catch (SecurityException e) {
            // 没有定位权限，不回调
        }
        return null;
    }
}
