/*
 * Collects bot link templates and directive names for the ebook and comic features. The URL
 * templates share one host prefix and take their ids through %d placeholders, so they are filled
 * with String.format using integer arguments.
 */
package com.baidu.voicesearch.comic.ebook;

public class EBookLink {
    public static final String EBOOK_BOT_HOST = "dueros://YOUR_BOT_ID/";
    public static final String EBOOK_LIST_URL = EBOOK_BOT_HOST + "listNovels";

    public static final String COMIC_NON_FAVORITE_URL = EBOOK_BOT_HOST + "nonFavorite?comicId=%d";
    public static final String COMIC_FAVORITE_URL = EBOOK_BOT_HOST + "favorite?comicId=%d";
    public static final String COMIC_NON_LIKE_URL = EBOOK_BOT_HOST + "dislike?comicId=%d";
    public static final String COMIC_LIKE_URL = EBOOK_BOT_HOST + "like?comicId=%d";
    /**
     * Takes two integers in order: the comic id, then the chapter.
     */
    public static final String COMIC_READ_URL = EBOOK_BOT_HOST + "readComic?comicId=%d&chapter=%d";


    public static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.watch.comic";

    public static final String EBOOK_LIST_NAME = "listNovels";
    public static final String EBOOK_LIST_CHAPTER = "listChapters";
    public static final String EBOOK_READ_NAME = "readNovel";

    public static final String COMIC_CHAPTER_DETAIL = "detail";

    public static final String COMIC_FAVORITE = "favoriteComic";
    public static final String COMIC_LIKE = "likeComic";
}
