/*
 * Holds shared string constants for the ebook code: the log tag, event identifiers, an event field
 * name and a chapter text URL template.
 */
package com.baidu.voicesearch.comic.ebook;

public class EBookConstants {
    public static final String TAG = "ebook";

    public static final String EVENT_73705 = "73705";
    public static final String EVENT_73706 = "73706";
    public static final String EVENT_73707 = "73707";
    public static final String EVENT_BOOK_NAME = "书籍名字";

    public static final String READ_URL = "https://static.example/ebook/哈利波特系列之一：哈利波特和魔法石/第%s章.txt";
}
