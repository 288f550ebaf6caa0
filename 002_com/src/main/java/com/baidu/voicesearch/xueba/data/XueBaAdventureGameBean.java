package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

/**
 * Payload of an adventure game directive.
 */
public class XueBaAdventureGameBean implements Serializable {
}
