package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;
import java.util.List;

/**
 * The adventure entries of the Whiz.Main directive: each kind of battle with the link that starts it.
 */
public class XueBaAdventureBean implements Serializable {

    private List<TypesBean> types;

    public List<TypesBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypesBean> types) {
        this.types = types;
    }

    public static class TypesBean implements Serializable {

        private String text;
        private String link;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

    }

}
