package com.baidu.voicesearch.discovery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A plugin a skill needs: the plugin's apk name and the MD5 values of the apk builds it accepts.
 */
public class SkillSupportRequirement implements Serializable {
    private String pluginName;
    private List<String> pluginMd5List;

    public String getPluginName() {
        return pluginName;
    }

    public List<String> getPluginMd5List() {
        return pluginMd5List;
    }
}
