// Stand-in for the Baidu location SDK, which can't be had here. It hands on to Android's own
// location service: a result is LocationManager's last known location with Geocoder's address for
// it, delivered on the main thread at start, on request, and again each scan span while started.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!started) {
                return;
            }
            // The next scan is queued first, so a request made from a listener joins it.
            if (option.scanSpan >= 1000) {
                schedule(option.scanSpan);
            }
            BDLocation location = locate();
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        pending = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (started && !pending) {
            schedule(0);
        }
        return started ? 0 : 1;
    }

    private void schedule(long delay) {
        pending = true;
        handler.postDelayed(fix, delay);
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location candidate = manager.getLastKnownLocation(provider);
            if (candidate != null && (last == null || candidate.getTime() > last.getTime())) {
                last = candidate;
            }
        }
        if (last == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.locType = LocationManager.GPS_PROVIDER.equals(last.getProvider()) ? 61 : 161;
        location.latitude = last.getLatitude();
        location.longitude = last.getLongitude();
        location.radius = last.getAccuracy();
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                location.province = address.getAdminArea();
                location.city = address.getLocality();
                location.district = address.getSubLocality();
                location.street = address.getThoroughfare();
                location.addrStr = address.getAddressLine(0);
            }
        } catch (Exception e) {
            // no address: the fix goes on without one
        }
        return location;
    }
}
