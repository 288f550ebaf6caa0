/*
 * Getter-only nested holders: status and a data object with a total and a list, each item giving a
 * name, a url and a cover object wrapping the image URL.
 */
package com.baidu.voicesearch.discovery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the favourite unicast list: one page of items and the total count under "data".
 */
public class FavoriteUnicastResultBean implements Serializable {
    private int status;
    private FavoriteUnicastData data;

    public int getStatus() {
        return status;
    }

    public FavoriteUnicastData getData() {
        return data;
    }

    public static class FavoriteUnicastData implements Serializable {
        private int total;
        private List<FavoriteUnicastBean> list;

        public int getTotal() {
            return total;
        }

        public List<FavoriteUnicastBean> getList() {
            return list;
        }

        public static class FavoriteUnicastBean implements Serializable {
            private String name;
            private String url;
            /**
             * The cover is its own object, so reading an image goes through
             * getCoverUrl().getImageUrl(), and the cover can be null while the item is not.
             */
            private CoverUrl coverUrl;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public CoverUrl getCoverUrl() {
                return coverUrl;
            }
        }

        /**
         * CoverUrl is nested in FavoriteUnicastData beside the item class, not inside it.
         */
        public static class CoverUrl implements Serializable {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
