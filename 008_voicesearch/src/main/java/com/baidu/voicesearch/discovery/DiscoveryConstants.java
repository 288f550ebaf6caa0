/*
 * Fixed string and integer values for the discovery plugin: its name, its VERION_CODE, two type
 * keys, and two event codes for first and daily use.
 */
package com.baidu.voicesearch.discovery;

public class DiscoveryConstants {
    public static final String AGGREGATION_TYPE_AUDIO_UNICAST = "audio_unicast";
    public static final String OPEN_VIP_SOURCE_UNICAST_BANNER = "unicast_banner";
    public static final String PLUGIN_NAME = "discovery";
    public static final int VERION_CODE = 1005;
    public static final String MTJ_PLUGIN_VERSION_FIRST_USE = "Du69200";
    public static final String MTJ_PLUGIN_VERSION_USE_DAILY = "Du69201";

    public DiscoveryConstants() {
    }
}
