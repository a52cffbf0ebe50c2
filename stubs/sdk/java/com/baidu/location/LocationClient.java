/*
 * Stands in for Baidu positioning by re-reading stubs.properties for every fix and posting it to
 * the listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Baidu location client (the device's positioning): delivers the fix from
 * stubs.properties to its listeners on the main thread, at start() and then every scanSpan ms
 * until stop().
 */
public class LocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(settings());
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            // This repeats for any positive scanSpan, and 0, the default, gives exactly one fix
            // per start().
            if (started && option.scanSpan > 0) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(fix);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(fix);
    }

    private static Properties settings() {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(
                LocationClient.class.getClassLoader().getResourceAsStream("stubs.properties"), "UTF-8")) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }
}
