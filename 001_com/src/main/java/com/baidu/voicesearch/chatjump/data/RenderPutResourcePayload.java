/*
 * Payload for a resource-rendering message: a list of templates. Each template has a type string
 * and its own list of items. Each item carries a name, an image, an id, a link with new-page and
 * login flags, and a text.
 */
package com.baidu.voicesearch.chatjump.data;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.List;

public class RenderPutResourcePayload extends Payload {

    public List<TemplateStructure> list;

    public static class TemplateItemStructure implements Serializable{
        public String name;
        public String imageUrl;
        public String id;
        public String linkUrl;
        public boolean isLinkToNewPage;
        public boolean isNeedLogin;
        public String text;
    }

    /**
     * Serializable, like its items, so the whole template tree can be passed inside a Bundle.
     */
    public static class TemplateStructure implements Serializable{
        public List<TemplateItemStructure> list;
        public String templateType;
    }

}
