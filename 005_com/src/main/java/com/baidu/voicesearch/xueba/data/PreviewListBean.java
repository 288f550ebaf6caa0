/*
 * Serializable preview list for one book read from JSON: the book id, the last resource id, and a
 * list of resources, each with a link, id and name. Ids are longs, so values past the int range
 * parse without overflow. toString on the list nests each resource's own toString, giving one
 * readable line.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class PreviewListBean implements Serializable {

    @SerializedName("book_id")
    private long bookId;

    @SerializedName("last_resource_id")
    private long lastResourceId;

    private List<ResourcesBean> resources;

    public final long getBookId() {
        return bookId;
    }

    public final void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public final long getLastResourceId() {
        return lastResourceId;
    }

    public final void setLastResourceId(long lastResourceId) {
        this.lastResourceId = lastResourceId;
    }

    public final List<ResourcesBean> getResources() {
        return resources;
    }

    public final void setResources(List<ResourcesBean> resources) {
        this.resources = resources;
    }

    @Override
    public String toString() {
        // List.toString calls each ResourcesBean.toString. bookId 5, lastResourceId 7 and one
        // resource give PreviewListBean{book_id=5, last_resource_id=7,
        // resources=[ResourcesBean{link='a', resource_id=7, resource_name='b'}]}, and a null list
        // prints resources=null.
        return "PreviewListBean{" +
                "book_id=" + bookId +
                ", last_resource_id=" + lastResourceId +
                ", resources=" + resources +
                '}';
    }

    @Metadata
    public static final class ResourcesBean implements Serializable {

        private String link;

        @SerializedName("resource_id")
        private long resourceId;

        @SerializedName("resource_name")
        private String resourceName;

        public final String getLink() {
            return link;
        }

        public final void setLink(String link) {
            this.link = link;
        }

        public final long getResourceId() {
            return resourceId;
        }

        public final void setResourceId(long resourceId) {
            this.resourceId = resourceId;
        }

        public final String getResourceName() {
            return resourceName;
        }

        public final void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        @Override
        public String toString() {
            // Labels reuse the JSON keys. link and name are quoted, so a null link prints
            // link='null'.
            return "ResourcesBean{" +
                    "link='" + link + '\'' +
                    ", resource_id=" + resourceId +
                    ", resource_name='" + resourceName + '\'' +
                    '}';
        }
    }
}
