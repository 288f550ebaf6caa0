package com.baidu.voicesearch.comic;

public class ComicLink {
    /**
     * 命名空间
     */
    public static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.watch.comic";

    // 协议
    public static final String COMIC_BOT_HOST = "dueros://YOUR-COMIC-BOT-ID/";

    public static final String COMIC_LIST_NAME = "listComics";

    public static final String COMIC_READ_NAME = "readComic";

    public static final String COMIC_FAVORITE = "favoriteComic";

    public static final String COMIC_LIKE = "likeComic";

    public static final String COMIC_LIST_URL = COMIC_BOT_HOST + COMIC_LIST_NAME;

    /**
     * Takes two integers in this order: comic id, then chapter. format(COMIC_READ_URL, 5, 2) ends
     * in "readComic?comicId=5&chapter=2".
     */
    public static final String COMIC_READ_URL = COMIC_BOT_HOST + COMIC_READ_NAME + "?comicId=%d&chapter=%d";

    public static final String COMIC_LIKE_URL = COMIC_BOT_HOST + "like?comicId=%d";

    public static final String COMIC_NON_LIKE_URL = COMIC_BOT_HOST + "dislike?comicId=%d";

    public static final String COMIC_FAVORITE_URL = COMIC_BOT_HOST + "favorite?comicId=%d";

    public static final String COMIC_NON_FAVORITE_URL = COMIC_BOT_HOST + "nonFavorite?comicId=%d";

    public static final String COMIC_LIST_CHAPTER = "listChapters";

    public static final String COMIC_CHAPTER_DETAIL = "detail";
}
