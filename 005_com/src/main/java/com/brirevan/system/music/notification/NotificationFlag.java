package com.brirevan.system.music.notification;

/**
 * @description 自定义通知 flag
 */

public interface NotificationFlag {
    /**
     * 掩码 flag
     */
    int NOTIFICATION_FLAG_MASK = 0xff000000;

    /**
     * 音乐通知
     */
    int NOTIFICATION_FLAG_MUSIC = 0x01000000;

    /**
     * 报时通知
     */
    int NOTIFICATION_FLAG_REAL_TIME_CLOCK = 0x02000000;

    /**
     * 通知不存放进通知列表
     */
    int NOTIFICATION_FLAG_NOT_IN_MAIN = 0x04000000;

    /**
     * 展示header
     */
    int NOTIFICATION_FLAG_HEADER = 0x08000000;

    /**
     * 自定义通知
     */
    int NOTIFICATION_FLAG_CUSTOM = 0x10000000;

    /**
     * 开机使用不能清除
     */
    int NOTIFICATION_FLAG_BOOT_USE = 0x20000000;

    /**
     * 启动程序不能删除
     */
    int NOTIFICATION_FLAG_START_NOT_DELETE = 0x40000000;

}
