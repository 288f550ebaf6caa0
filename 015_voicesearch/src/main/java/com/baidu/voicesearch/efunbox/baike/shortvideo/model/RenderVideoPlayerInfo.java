/*
 * Holds what the player screen shows for the current video. That covers content details, the
 * control buttons, on-screen texts, promos and relations, plus the tab and album indexes. Controls
 * defines value equality so two control lists can be compared element by element.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of the RenderVideoPlayerInfo directive: what the screen shows about the video that
 * plays (title, image, the control buttons, texts placed on the screen, related lists).
 */
public class RenderVideoPlayerInfo implements Serializable {
    public String token;
    public String videoItemId;
    public Content content;
    public List<Controls> controls;
    public List<PlayerTextStructure> screenText;
    public List<PromoStructure> promo;
    public List<Relations> relations;
    /**
     * Plain ints, so a payload without these keys gives 0 rather than "unset".
     */
    public int tabIndex;
    public int albumIndex;

    public static class Content implements Serializable {
        public String title;
        public String resourceType;
        /**
         * Length in milliseconds, like freePlayInMs below.
         */
        public long mediaLengthInMilliseconds;
        public String iconUrl;
        public ImagePayload image;
        public boolean isVipResource;
        public long freePlayInMs;
    }

    public static class Controls implements Serializable {
        public String type;
        public String name;
        public boolean enabled;
        public boolean selected;

        @Override
        public boolean equals(Object o) {
            // Two controls are equal only when type, name, enabled and selected all match;
            // TextUtils.equals treats two nulls as equal.
            if (this == o) {
                return true;
            }
            if (!(o instanceof Controls)) {
                return false;
            }
            Controls other = (Controls) o;
            return enabled == other.enabled && selected == other.selected
                    && android.text.TextUtils.equals(type, other.type)
                    && android.text.TextUtils.equals(name, other.name);
        }

        @Override
        public int hashCode() {
            // Hashes the name alone; equal controls always share a name, so the equals/hashCode
            // contract holds, while controls that differ only in state fall into the same bucket.
            return name == null ? 0 : name.hashCode();
        }
    }

    public static class PlayerTextStructure implements Serializable {
        public String type;
        public String pos;
        public String content;
    }

    public static class PromoStructure implements Serializable {
        public String type;
    }

    public static class Relations implements Serializable {
        public String type;
    }
}
