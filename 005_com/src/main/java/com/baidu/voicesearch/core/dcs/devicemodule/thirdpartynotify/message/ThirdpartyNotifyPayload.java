/*
 * Holds an activity or lucky-draw notice: its type, template, image, link and background, a list
 * of Link buttons and an Attach with the draw images and the showing rule. Every field has a
 * getter and a setter, so code can build the object as well as read it from a directive. Link and
 * Attach each have a constructor that takes a notice, but it ignores its argument and leaves every
 * field unset, as the no-argument constructor does.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.List;

/**
 * An activity or lucky-draw notice (Activity, Luckydraw): its template and look, its buttons (links)
 * and how often it may be shown (attach).
 */
public class ThirdpartyNotifyPayload extends Payload implements Serializable {
    public String type;
    public String templateType;
    public String image;
    public String url;
    public String background;
    public String backgroundImage;
    public String backgroundColor;
    /**
     * The list of buttons is stored as given; setLink replaces it without copying.
     */
    public List<Link> link;
    /**
     * Null until it is set, so getAttach can return null and callers reading its fields need to
     * check for that.
     */
    public Attach attach;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<Link> getLink() {
        return link;
    }

    public void setLink(List<Link> link) {
        this.link = link;
    }

    public Attach getAttach() {
        return attach;
    }

    public void setAttach(Attach attach) {
        this.attach = attach;
    }

    /**
     * A button of the notice.
     */
    public static class Link implements Serializable {
        /**
         * Every field of the button stays null until it is set.
         */
        public String type;
        public String title;
        public String url;
        public String color;
        public String backgroundColor;

        /**
         * Leaves all fields null; they are filled through the setters.
         */
        public Link() {
        }

        /**
         * Made for the notice given; the notice itself is not kept.
         */
        public Link(ThirdpartyNotifyPayload notify) {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
    }

    /**
     * The draw images and the showing rule (id, period, limit) of the notice.
     */
    public static class Attach implements Serializable {
        public String drawGif;
        public String drawResultImage;
        public String notifyId;
        /**
         * The period is kept as a string, so it is neither parsed nor checked here.
         */
        public String notifyCircle;
        /**
         * A primitive int, so a notice without a limit reads 0 and a caller cannot tell a missing
         * limit from an explicit 0.
         */
        public int notifyLimit;

        /**
         * Leaves every field at its default: null strings and a notifyLimit of 0.
         */
        public Attach() {
        }

        /**
         * Made for the notice given; the notice itself is not kept.
         */
        public Attach(ThirdpartyNotifyPayload notify) {
        }

        public String getDrawGif() {
            return drawGif;
        }

        public void setDrawGif(String drawGif) {
            this.drawGif = drawGif;
        }

        public String getDrawResultImage() {
            return drawResultImage;
        }

        public void setDrawResultImage(String drawResultImage) {
            this.drawResultImage = drawResultImage;
        }

        public String getNotifyId() {
            return notifyId;
        }

        public void setNotifyId(String notifyId) {
            this.notifyId = notifyId;
        }

        public String getNotifyCircle() {
            return notifyCircle;
        }

        public void setNotifyCircle(String notifyCircle) {
            this.notifyCircle = notifyCircle;
        }

        public int getNotifyLimit() {
            return notifyLimit;
        }

        /**
         * Stores the limit as given, with no range check, so a negative value is kept.
         */
        public void setNotifyLimit(int notifyLimit) {
            this.notifyLimit = notifyLimit;
        }
    }
}
