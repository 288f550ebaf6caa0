package com.baidu.voicesearch.discovery.comic;

public class ComicLink {
    public static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.watch.comic";
    public static final String COMIC_BOT_HOST = "dueros://COMIC_BOT_ID/";
    public static final String COMIC_LIST_URL = COMIC_BOT_HOST + "listComics";
    /**
     * The %d placeholders are meant for String.format, with the comic id first and then the
     * chapter.
     */
    public static final String COMIC_READ_URL = COMIC_BOT_HOST + "readComic?comicId=%d&chapter=%d";
    public static final String COMIC_FAVORITE_URL = COMIC_BOT_HOST + "favorite?comicId=%d";
    public static final String COMIC_NON_FAVORITE_URL = COMIC_BOT_HOST + "nonFavorite?comicId=%d";
    public static final String COMIC_LIKE_URL = COMIC_BOT_HOST + "like?comicId=%d";
    public static final String COMIC_NON_LIKE_URL = COMIC_BOT_HOST + "dislike?comicId=%d";
    public static final String COMIC_CHAPTER_DETAIL = "detail";
    public static final String COMIC_LIST_CHAPTER = "listChapters";
    public static final String COMIC_FAVORITE = "favoriteComic";
    public static final String COMIC_LIKE = "likeComic";
    /**
     * The same text as the path segments of COMIC_LIST_URL and COMIC_READ_URL.
     */
    public static final String COMIC_LIST_NAME = "listComics";
    public static final String COMIC_READ_NAME = "readComic";
}
