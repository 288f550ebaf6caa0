package com.brirevan.system.music.notification;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int selector_action_pause_song = 0x7f07011e;

        public static final int selector_action_play_song = 0x7f07011f;

        public static final int xtc_music_notification = 0x7f07014d;

        private drawable() {
        }

        public static final int ic_action_pause_song_normal = 0x7f0700c8;
        public static final int ic_action_pause_song_pressed = 0x7f0700c9;
        public static final int ic_action_play_song_normal = 0x7f0700ca;
        public static final int ic_action_play_song_pressed = 0x7f0700cb;
    }
}
