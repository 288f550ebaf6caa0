/*
 * Wraps a JSON object whose "books" array Gson turns into a list of BooksBean, each with an id, a
 * name and a link.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class XueBaBookBean implements Serializable {

    /**
     * This is null, not an empty list, when the "books" key is absent, so iterating it then throws
     * NullPointerException.
     */
    private List<BooksBean> books;

    public final List<BooksBean> getBooks() {
        return books;
    }

    public final void setBooks(List<BooksBean> books) {
        this.books = books;
    }

    @Metadata
    public static final class BooksBean {

        private String link;
        /**
         * This is a long here, unlike the int bookId in XueBaUserBean.LastPreviewBean, so ids
         * above 2147483647 still parse.
         */
        @SerializedName("book_id")
        private long bookId;
        @SerializedName("book_name")
        private String bookName;

        public final long getBookId() {
            return bookId;
        }

        public final void setBookId(long bookId) {
            this.bookId = bookId;
        }

        public final String getBookName() {
            return bookName;
        }

        public final void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public final String getLink() {
            return link;
        }

        public final void setLink(String linkX) {
            this.link = linkX;
        }
    }
}
