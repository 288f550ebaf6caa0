// Stand-in for Connect SDK.
package com.connectsdk.core;

/**
 * Stand-in for Connect SDK: the media sent to a TV.
 */
public class MediaInfo {
    private final String url;
    private final String mimeType;
    private final String title;
    private final String description;
    private final String icon;

    private MediaInfo(Builder builder) {
        url = builder.url;
        mimeType = builder.mimeType;
        title = builder.title;
        description = builder.description;
        icon = builder.icon;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public static class Builder {
        private final String url;
        private final String mimeType;
        private String title;
        private String description;
        private String icon;

        public Builder(String url, String mimeType) {
            this.url = url;
            this.mimeType = mimeType;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
