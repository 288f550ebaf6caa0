package com.baidu.voicesearch.comic.ebook.data;

/**
 * One chapter to read, from the data object of the readNovel directive; its text is fetched from
 * readUrl.
 */
public class EBookReadData {

    private int bookId;
    private int chapter;
    private String readUrl;
    private String nextUrl;
    private boolean needBuy;
    private int leftChapters;

    public int getBookId() {
        return bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public String getReadUrl() {
        return readUrl;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public boolean isNeedBuy() {
        return needBuy;
    }

    public int getLeftChapters() {
        return leftChapters;
    }

    /**
     * One line of the chapter text, with its index in the chapter.
     */
    public static class ContentData {
        private String content;
        private int index;
        private int chapter;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getChapter() {
            return chapter;
        }

        public void setChapter(int chapter) {
            this.chapter = chapter;
        }
    }
}
