/*
 * Abstract subclass of DuerBaseFragment that declares no members of its own.
 */
package com.baidu.voicesearch.discovery.base;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

public abstract class DiscoveryBaseFragment extends DuerBaseFragment {
}
