// Stand-in for the DCS SDK: the media player contract that the host's players implement.
package com.baidu.duer.dcs.api.player;

public interface IMediaPlayer {

    enum PlayState {
        ERROR,
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSED,
        STOPPED,
        COMPLETED
    }

    enum ErrorType {
        MEDIA_ERROR_UNKNOWN,
        MEDIA_ERROR_INVALID_REQUEST,
        MEDIA_ERROR_SERVICE_UNAVAILABLE,
        MEDIA_ERROR_INTERNAL_SERVER_ERROR,
        MEDIA_ERROR_INTERNAL_DEVICE_ERROR
    }

    interface IMediaPlayerListener {
        void onInit();

        void onPrepared();

        void onRelease();

        void onPlaying();

        void onPaused();

        void onResume();

        void onStopped();

        void onCompletion();

        void onError(String error, ErrorType errorType);

        void onBufferingUpdate(int percent);

        void onBufferingStart();

        void onBufferingEnd();

        void onUpdateProgress(int percent);

        void onDuration(long milliseconds);
    }

    class SimpleMediaPlayerListener implements IMediaPlayerListener {
        @Override
        public void onInit() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onError(String error, ErrorType errorType) {
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onUpdateProgress(int percent) {
        }

        @Override
        public void onDuration(long milliseconds) {
        }
    }

    class MediaResource {
        public String url;
        public boolean isStream;

        public MediaResource(String url) {
            this.url = url;
        }
    }

    void play(MediaResource mediaResource);

    default void play(String url) {
        play(new MediaResource(url));
    }

    default boolean isPlaying() {
        return getPlayState() == PlayState.PLAYING;
    }

    // Players that keep a url to start again from remember it here; the others need none.
    default void setCurrentUrl(String url) {
    }

    void pause();

    void resume();

    void stop();

    void reset();

    void release();

    void seekTo(int milliseconds);

    void setVolume(float volume);

    float getVolume();

    void setMute(boolean mute);

    boolean getMute();

    PlayState getPlayState();

    long getCurrentPosition();

    long getDuration();

    float getBufferPercentage();

    void addMediaPlayerListener(IMediaPlayerListener listener);

    void removeMediaPlayerListener(IMediaPlayerListener listener);
}
