/*
 * Receives one float array of FFT data per capture.
 */
package com.baidu.voicesearch.activity.aigcstory;

public interface VisualizeCallback {
	void onFftDataCapture(float[] bytes);
}
