/*
 * Holds one book's preview list: its id, the last resource id and a list of resources, each with a
 * link, an id and a name. toString prints the resources through List.toString, which calls each
 * ResourcesBean.toString in turn.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;
import java.util.List;

public class PreviewListBean implements Serializable {

    /**
     * Ids are longs here, so values beyond int range are kept whole.
     */
    private long book_id;
    private long last_resource_id;
    /**
     * Null when not set; setResources keeps the caller's list itself, so later edits to that list
     * show through getResources.
     */
    private List<ResourcesBean> resources;

    public long getBook_id() {
        return book_id;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public long getLast_resource_id() {
        return last_resource_id;
    }

    public void setLast_resource_id(long last_resource_id) {
        this.last_resource_id = last_resource_id;
    }

    public List<ResourcesBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourcesBean> resources) {
        this.resources = resources;
    }

    @Override
    public String toString() {
        // A null list prints as resources=null and an empty one as resources=[].
        return "PreviewListBean{" +
                "book_id=" + book_id +
                ", last_resource_id=" + last_resource_id +
                ", resources=" + resources +
                '}';
    }

    public static class ResourcesBean implements Serializable {

        private String link;
        private long resource_id;
        private String resource_name;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public long getResource_id() {
            return resource_id;
        }

        public void setResource_id(long resource_id) {
            this.resource_id = resource_id;
        }

        public String getResource_name() {
            return resource_name;
        }

        public void setResource_name(String resource_name) {
            this.resource_name = resource_name;
        }

        @Override
        public String toString() {
            // Quotes link and resource_name, so a missing name prints as resource_name='null'.
            return "ResourcesBean{" +
                    "link='" + link + '\'' +
                    ", resource_id=" + resource_id +
                    ", resource_name='" + resource_name + '\'' +
                    '}';
        }
    }
}
