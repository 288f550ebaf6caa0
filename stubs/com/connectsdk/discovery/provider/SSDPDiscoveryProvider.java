// Stand-in for Connect SDK.
package com.connectsdk.discovery.provider;

import com.connectsdk.discovery.DiscoveryProvider;

/**
 * Stand-in for Connect SDK: SSDP, the way the casting screen finds DLNA TVs (registered by class
 * name); the TVs come from DiscoveryManager.addDevice.
 */
public class SSDPDiscoveryProvider implements DiscoveryProvider {
}
