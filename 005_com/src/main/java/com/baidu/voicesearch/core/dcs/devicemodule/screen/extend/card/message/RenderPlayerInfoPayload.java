/*
 * Describes the player card of the item now playing: ids of the item and album, a ContentBean with
 * titles, length, art, provider, lyric, payment and popup, and a list of ControlsBean buttons. The
 * public fields come from the directive, while the private fields url, directiveStr, the three
 * counts and keepStatus are reached only through their getters and setters by the code that keeps
 * the card. Each nested bean exposes its fields through getters.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message;

import com.baidu.voicesearch.core.dcs.devicemodule.screen.TokenPayload;

import java.io.Serializable;
import java.util.List;

/**
 * The player card of what is playing (RenderPlayerInfo): its content and buttons. url, directiveStr
 * and the counts are kept by the program with the card.
 */
public class RenderPlayerInfoPayload extends TokenPayload implements Serializable {
    public String audioItemId;
    public String audioAlbumId;
    public ContentBean content;
    public List<ControlsBean> controls;

    /**
     * Unlike the public directive fields above, these private fields are reached only through the
     * getters and setters below.
     */
    private String url;
    private String directiveStr;
    /**
     * The counts are kept as strings, so nothing here parses or checks them as numbers.
     */
    private String likeCount;
    private String shareCount;
    private String degradeCount;
    /**
     * A boolean field, so it is false until setKeepStatus(true) is called.
     */
    private boolean keepStatus;

    public String getAudioItemId() {
        return audioItemId;
    }

    public String getAudioAlbumId() {
        return audioAlbumId;
    }

    public ContentBean getContent() {
        return content;
    }

    public List<ControlsBean> getControls() {
        return controls;
    }

    /**
     * Replaces the whole controls list with the list given, without copying it.
     */
    public void setControls(List<ControlsBean> controls) {
        this.controls = controls;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirectiveStr() {
        return directiveStr;
    }

    public void setDirectiveStr(String directiveStr) {
        this.directiveStr = directiveStr;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getDegradeCount() {
        return degradeCount;
    }

    public void setDegradeCount(String degradeCount) {
        this.degradeCount = degradeCount;
    }

    public boolean isKeepStatus() {
        return keepStatus;
    }

    public void setKeepStatus(boolean keepStatus) {
        this.keepStatus = keepStatus;
    }

    public static class ContentBean implements Serializable {
        public String title;
        public String titleSubtext1;
        public String titleSubtext2;
        public String audioItemType;
        /**
         * Length of the media in milliseconds, for example 180000 for three minutes; 0 when the
         * directive leaves it out.
         */
        public long mediaLengthInMilliseconds;
        public ImageBean art;
        public ProviderBean provider;
        public LyricBean lyric;
        public PaymentBean payment;
        public PopupInfoBean popupInfo;
        public String linkClickedUrl;

        public String getLinkClickedUrl() {
            return linkClickedUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public String getTitleSubtext2() {
            return titleSubtext2;
        }

        public String getAudioItemType() {
            return audioItemType;
        }

        public long getMediaLengthInMilliseconds() {
            return mediaLengthInMilliseconds;
        }

        public ImageBean getArt() {
            return art;
        }

        public ProviderBean getProvider() {
            return provider;
        }

        public LyricBean getLyric() {
            return lyric;
        }

        public PaymentBean getPayment() {
            return payment;
        }

        public PopupInfoBean getPopupInfo() {
            return popupInfo;
        }

        /**
         * Image source used for the art and for the provider logo.
         */
        public static class ImageBean implements Serializable {
            public String src;

            public String getSrc() {
                return src;
            }
        }

        public static class ProviderBean implements Serializable {
            public String name;
            /**
             * The logo uses ContentBean.ImageBean, not the ImageBean nested in PopupInfoBean.
             */
            public ImageBean logo;

            public String getName() {
                return name;
            }

            public ImageBean getLogo() {
                return logo;
            }
        }

        public static class LyricBean implements Serializable {
            public String url;
            public String format;

            public String getUrl() {
                return url;
            }

            public String getFormat() {
                return format;
            }
        }

        public static class PaymentBean implements Serializable {
            public String membershipType;

            public String getMembershipType() {
                return membershipType;
            }
        }

        public static class PopupInfoBean implements Serializable {
            public String url;
            public List<ImageBean> images;

            public String getUrl() {
                return url;
            }

            public List<ImageBean> getImages() {
                return images;
            }

            /**
             * A separate ImageBean for popup images; it has the same shape as
             * ContentBean.ImageBean but is a distinct type, so the two cannot be passed for each
             * other.
             */
            public static class ImageBean implements Serializable {
                public String src;

                public String getSrc() {
                    return src;
                }
            }
        }
    }

    /**
     * One button of the player. Only selected has a setter, so the card can change it locally
     * while type, name and enabled stay as received.
     */
    public static class ControlsBean implements Serializable {
        public String type;
        public String name;
        public boolean enabled;
        public boolean selected;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
