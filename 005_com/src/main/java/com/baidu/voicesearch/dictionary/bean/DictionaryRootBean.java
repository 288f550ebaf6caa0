/*
 * Pairs a Header with a DictionaryWordResultBean payload in public fields that are read and
 * written without accessors.
 */
package com.baidu.voicesearch.dictionary.bean;

import com.baidu.duer.dcs.util.message.Header;

import java.io.Serializable;

public class DictionaryRootBean implements Serializable {
    public Header header;
    public DictionaryWordResultBean payload;
}
