// Stand-in for Connect SDK.
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Connect SDK: finds the TVs on the network. There is no network search here: the
 * network is the list of TVs given to addDevice (by a test), and a started manager reports each of
 * them to its listeners.
 */
public class DiscoveryManager {

    public enum PairingLevel {
        OFF, ON
    }

    private static final List<ConnectableDevice> sNetwork = new CopyOnWriteArrayList<>();
    private static DiscoveryManager sInstance;

    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Class<? extends DeviceService>> deviceServices = new ArrayList<>();
    private PairingLevel pairingLevel = PairingLevel.OFF;
    private boolean started;

    private DiscoveryManager() {
    }

    public static synchronized void init(Context context) {
        sInstance = new DiscoveryManager();
    }

    public static synchronized DiscoveryManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call DiscoveryManager.init(Context) first");
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.started = false;
            sInstance.listeners.clear();
        }
        sInstance = null;
    }

    /** Puts a TV on the network; a started manager reports it at once. */
    public static void addDevice(ConnectableDevice device) {
        sNetwork.add(device);
        DiscoveryManager manager = sInstance;
        if (manager != null && manager.started) {
            for (DiscoveryManagerListener listener : manager.listeners) {
                listener.onDeviceAdded(manager, device);
            }
        }
    }

    /** Takes a TV off the network; a started manager reports it at once. */
    public static void removeDevice(ConnectableDevice device) {
        if (!sNetwork.remove(device)) {
            return;
        }
        DiscoveryManager manager = sInstance;
        if (manager != null && manager.started) {
            for (DiscoveryManagerListener listener : manager.listeners) {
                listener.onDeviceRemoved(manager, device);
            }
        }
    }

    public void registerDeviceService(Class<DeviceService> deviceClass, Class<DiscoveryProvider> discoveryClass) {
        deviceServices.add(deviceClass);
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public void addListener(DiscoveryManagerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (ConnectableDevice device : sNetwork) {
            for (DiscoveryManagerListener listener : listeners) {
                listener.onDeviceAdded(this, device);
            }
        }
    }
}
