// Stand-in for Connect SDK.
package com.connectsdk.device;

import android.os.SystemClock;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Connect SDK: one TV. It connects at once (or asks for pairing when made with a
 * pairing type), keeps every media played on it in order, and plays it as a clock: the position
 * runs while playing, up to the duration the TV was given (0: unknown).
 */
public class ConnectableDevice {

    private final String ipAddress;
    private final String friendlyName;
    private final String modelName;
    private final DeviceService.PairingType requiredPairing;
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final List<MediaInfo> playedMedia = new ArrayList<>();
    private final TvMedia tvMedia = new TvMedia();
    private DeviceService.PairingType pairingType;
    private boolean connected;
    private long mediaDuration;

    public ConnectableDevice(String ipAddress, String friendlyName, String modelName) {
        this(ipAddress, friendlyName, modelName, DeviceService.PairingType.NONE);
    }

    public ConnectableDevice(String ipAddress, String friendlyName, String modelName,
                             DeviceService.PairingType requiredPairing) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.requiredPairing = requiredPairing;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public void setPairingType(DeviceService.PairingType pairingType) {
        this.pairingType = pairingType;
    }

    /**
     * Listeners get onDeviceReady or onPairingRequired before connect returns, with no network
     * step, whereas Connect SDK first connects each of the device's services.
     */
    public void connect() {
        if (connected) {
            return;
        }
        if (requiredPairing != DeviceService.PairingType.NONE) {
            for (ConnectableDeviceListener listener : listeners) {
                listener.onPairingRequired(this, new DeviceService(), requiredPairing);
            }
            return;
        }
        becomeReady();
    }

    /** Any key completes the pairing. */
    public void sendPairingKey(String pairingKey) {
        if (!connected) {
            becomeReady();
        }
    }

    public void cancelPairing() {
        for (ConnectableDeviceListener listener : listeners) {
            listener.onConnectionFailed(this, new ServiceCommandError(0, "pairing cancelled"));
        }
    }

    private void becomeReady() {
        connected = true;
        for (ConnectableDeviceListener listener : listeners) {
            listener.onDeviceReady(this);
        }
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        tvMedia.stop();
        for (ConnectableDeviceListener listener : listeners) {
            listener.onDeviceDisconnected(this);
        }
    }

    /**
     * Only seeking, duration and position count as supported in this stub, while Connect SDK
     * answers from the capabilities of the device's connected services.
     */
    public boolean hasCapability(String capability) {
        return MediaControl.Seek.equals(capability) || MediaControl.Duration.equals(capability)
                || MediaControl.Position.equals(capability);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCapability(Class<T> controllerClass) {
        // One shared TvMedia answers all three controller types here, and any other class gives
        // null, whereas Connect SDK returns the connected service that provides the capability.
        if (controllerClass == MediaPlayer.class || controllerClass == MediaControl.class
                || controllerClass == VolumeControl.class) {
            return (T) tvMedia;
        }
        return null;
    }

    /** The media played on this TV, in order. */
    public List<MediaInfo> getPlayedMedia() {
        return new ArrayList<>(playedMedia);
    }

    public boolean isPlaying() {
        return tvMedia.playing;
    }

    /** The duration, in milliseconds, of the media this TV plays. */
    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    private class TvMedia implements MediaPlayer, MediaControl, VolumeControl {
        private boolean playing;
        private long position;
        private long playingSince;

        @Override
        public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
            if (!connected) {
                listener.onError(new ServiceCommandError(0, "not connected"));
                return;
            }
            playedMedia.add(mediaInfo);
            position = 0;
            playing = true;
            playingSince = SystemClock.elapsedRealtime();
            // The listener hears the launch at once on the calling thread, whereas Connect SDK
            // posts listener results to the UI thread.
            listener.onSuccess(new MediaLaunchObject(new LaunchSession(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            }), this));
        }

        void stop() {
            position = currentPosition();
            playing = false;
        }

        private long currentPosition() {
            long current = position;
            if (playing) {
                current += SystemClock.elapsedRealtime() - playingSince;
            }
            return mediaDuration > 0 ? Math.min(current, mediaDuration) : current;
        }

        @Override
        public void play(ResponseListener<Object> listener) {
            if (!playing) {
                playingSince = SystemClock.elapsedRealtime();
                playing = true;
            }
            if (listener != null) {
                listener.onSuccess(null);
            }
        }

        @Override
        public void pause(ResponseListener<Object> listener) {
            stop();
            if (listener != null) {
                listener.onSuccess(null);
            }
        }

        @Override
        public void seek(long newPosition, ResponseListener<Object> listener) {
            position = Math.max(0, newPosition);
            playingSince = SystemClock.elapsedRealtime();
            if (listener != null) {
                listener.onSuccess(null);
            }
        }

        @Override
        public void getDuration(DurationListener listener) {
            // The duration is whatever setMediaDuration stored (0 until then), not a value asked
            // of a TV as in Connect SDK.
            listener.onSuccess(mediaDuration);
        }

        @Override
        public void getPosition(PositionListener listener) {
            listener.onSuccess(currentPosition());
        }
    }
}
