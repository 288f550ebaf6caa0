/*
 * Package-private string keys for song details, play state and control intents, plus two distinct
 * play-state values.
 */
package com.brirevan.system.music.notification;

interface MusicNotificationConstants {
    String SONG_NAME = "SONG_NAME";
    String SINGER_NAME = "SINGER_NAME";
    String ALBUM_COVER_URL = "ALBUM_COVER_URL";
    String PLAY_STATE = "PLAY_STATE";
    String IS_MUSIC = "IS_MUSIC";
    String PREVIOUS_INTENT = "PREVIOUS_INTENT";
    String PLAY_PAUSE_INTENT = "PLAY_PAUSE_INTENT";
    String NEXT_INTENT = "NEXT_INTENT";
    String SONG_NAME_INTENT = "SONG_NAME_INTENT";
    /**
     * PAUSED and PLAYING are separate bits, 0x20 and 0x10.
     */
    int PAUSED = 0x20;
    int PLAYING = 0x10;

}
