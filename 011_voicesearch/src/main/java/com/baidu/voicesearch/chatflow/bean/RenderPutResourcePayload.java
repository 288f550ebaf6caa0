/*
 * Two-level resource payload: a list of templates, each with a type string and items carrying
 * text, an image, a link, navigation and login flags, a name and an id.
 */
package com.baidu.voicesearch.chatflow.bean;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.List;

public class RenderPutResourcePayload extends Payload {
    public List<TemplateStructure> list;

    public static class TemplateStructure implements Serializable {
        public String templateType;
        public List<TemplateItemStructure> list;
    }

    public static class TemplateItemStructure implements Serializable {
        public String text;
        public String imageUrl;
        public String linkUrl;
        /**
         * Primitive flags default to false unless they are set.
         */
        public boolean isLinkToNewPage;
        public boolean isNeedLogin;
        public String name;
        public String id;
    }
}
