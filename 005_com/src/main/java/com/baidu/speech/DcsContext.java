/*
 * Pairs a directive header with a Property carrying its serviceCategory;
 * DirectiveBuilder.setClientContext builds one for each recorded directive and keeps the latest
 * per namespace.
 */
package com.baidu.speech;

import com.baidu.duer.dcs.util.message.Header;

import java.io.Serializable;

public class DcsContext implements Serializable {
    public Header header;
    public Property property;

    public DcsContext(Header header, Property property) {
        this.header = header;
        this.property = property;
    }

    public static class Property implements Serializable {
        public String serviceCategory;

        public Property(String serviceCategory) {
            this.serviceCategory = serviceCategory;
        }
    }
}
