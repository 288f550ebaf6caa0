/*
 * Remembers the activity and the device picked last. getListView makes a new
 * MyDevicePickerListView for the activity on each call. cancelPicker cancels pairing on the picked
 * device and forgets it.
 */
package com.baidu.voicesearch.efunbox.projection.device;

import android.app.Activity;

import com.connectsdk.device.ConnectableDevice;

/**
   * A light weight DevicePicker, used scanner to get the devices. 
   */
public class MyDevicePicker {
	Activity activity;
	
	ConnectableDevice device;
	
	public MyDevicePicker(Activity activity) {
        this.activity = activity;
    }

	public MyDevicePickerListView getListView(){
		return new MyDevicePickerListView(activity);
	}

    public void pickDevice(ConnectableDevice device){
		this.device = device;
	}
	/**
	 * With no device picked, this only leaves device as null.
	 */
	public void cancelPicker(){
		if(device!=null){
			device.cancelPairing();
		}
		device = null;
	}
}
