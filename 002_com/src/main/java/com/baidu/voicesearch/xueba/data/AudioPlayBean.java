/*
 * A bean with one nested ContentBean holding three strings, each null until its setter runs.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

/**
 * Payload of Whiz.AudioPlay: the text read aloud in a preview.
 */
public class AudioPlayBean implements Serializable {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static and Serializable, since Java serialization of the outer bean needs every contained
     * object to be Serializable too.
     */
    public static class ContentBean implements Serializable {

        private String url;
        private String image;
        /**
         * The snake_case spelling is kept in the field and its accessors, so serializers that go
         * by field names see resource_name.
         */
        private String resource_name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getResource_name() {
            return resource_name;
        }

        public void setResource_name(String resource_name) {
            this.resource_name = resource_name;
        }

    }

}
