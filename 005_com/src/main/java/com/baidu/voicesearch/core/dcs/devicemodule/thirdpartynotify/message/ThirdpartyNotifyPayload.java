package com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.List;

/**
 * An activity or lucky-draw notice (Activity, Luckydraw): its look, links and attachment.
 */
public class ThirdpartyNotifyPayload extends Payload implements Serializable {
    public String type;
    public String title;
    public String image;
    public String url;
    public String background;
    public String backgroundColor;
    public List<Link> link;
    public Attach attach;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getBackground() {
        return background;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public List<Link> getLink() {
        return link;
    }

    public Attach getAttach() {
        return attach;
    }

    public static class Link implements Serializable {
        public String type;
        public String title;
        public String url;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Attach implements Serializable {
        public String drawGif;
        public String drawResultImage;

        public String getDrawGif() {
            return drawGif;
        }

        public String getDrawResultImage() {
            return drawResultImage;
        }
    }
}
