// Stand-in for Connect SDK.
package com.connectsdk.discovery;

/**
 * Stand-in for Connect SDK: a way of finding TVs on the network.
 */
public interface DiscoveryProvider {
}
