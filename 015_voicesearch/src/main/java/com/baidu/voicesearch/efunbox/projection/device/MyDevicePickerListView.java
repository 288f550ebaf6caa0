/*
 * Lists devices found by the Connect SDK DiscoveryManager. The constructor creates the adapter and
 * registers this view as a discovery listener. Each callback posts its work through Util.runOnUI,
 * so the adapter changes it makes run on the UI thread. Added devices are kept sorted by name,
 * ignoring case, and a device whose IP address is already listed replaces the entry found there.
 * Updates only redraw, removals drop the entry, and a discovery failure empties the list.
 */
package com.baidu.voicesearch.efunbox.projection.device;

import android.content.Context;
import android.widget.ListView;

import com.baidu.voicesearch.utils.Console;
import com.connectsdk.core.Util;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.service.command.ServiceCommandError;

public class MyDevicePickerListView extends ListView implements
		DiscoveryManagerListener {
	public static final String TAG="MyDevicePickerListView";

	MyDevicePickerAdapter pickerAdapter;
	
	public MyDevicePickerListView(Context context) {
		super(context);
		this.setDivider(null);
		pickerAdapter = new MyDevicePickerAdapter(context);
		setAdapter(pickerAdapter);
		// A listener is added once for each view created, so each list built by
		// MyDevicePicker.getListView gets its own callbacks.
		DiscoveryManager.getInstance().addListener(this);

	}

	@Override
	public void onDeviceAdded(DiscoveryManager manager,
			final ConnectableDevice device) {
		Util.runOnUI(new Runnable() {
			@Override
			public void run() {
				Console.log.d(TAG, "onDeviceAdded:" + device.getIpAddress());
				// Stays -1 when no saved name sorts after the new one, and in that case the device
				// is appended at the end.
				int addPosition = -1;
				for (int i = 0; i < pickerAdapter.getCount(); i++) {
					ConnectableDevice savedDevice = pickerAdapter.getItem(i);
					
					String newName = 
							(device.getFriendlyName() != null) ?
									device.getFriendlyName() :
									device.getModelName();
								
					String savedName =
							(savedDevice.getFriendlyName() != null) ?
								savedDevice.getFriendlyName() :
								savedDevice.getModelName();
								
					// On a matching IP address, the saved entry is replaced at the same index and
					// the method returns, so the row keeps its place and no second row is added.
					if (savedDevice.getIpAddress().equals(device.getIpAddress())) {
						pickerAdapter.remove(savedDevice);
						pickerAdapter.insert(device, i);
						return;
					} else {
						// Worked case: with saved names ["Bedroom", "Living"] and a new device
						// "kitchen", the comparison with "Bedroom" is above 0 and the comparison
						// with "Living" is below 0, so the device is inserted at index 1.
						if (newName.compareToIgnoreCase(savedName) < 0) {
							pickerAdapter.insert(device, i);
							addPosition = i;
							break;
						}
					}
				}
				
				if (addPosition == -1) {
					pickerAdapter.add(device);
				}
			}
		});
	}

	@Override
	public void onDeviceUpdated(DiscoveryManager manager,
			final ConnectableDevice device) {
		Util.runOnUI(new Runnable() {
			@Override
			public void run() {
				Console.log.d(TAG, "onDeviceUpdated:" + device.getIpAddress());
				// Only redraws the rows, so if a name changes, the entry is not moved to a new
				// sorted place.
				pickerAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDeviceRemoved(DiscoveryManager manager,
			final ConnectableDevice device) {
		Util.runOnUI(new Runnable() {
			@Override
			public void run() {
				Console.log.d(TAG, "onDeviceUpdated:" + device.getIpAddress());
				// ArrayAdapter.remove finds the entry with equals, so this device must be equal to
				// the object stored at insertion.
				pickerAdapter.remove(device);
			}
		});
	}

	@Override
	public void onDiscoveryFailed(DiscoveryManager manager,
			ServiceCommandError error) {
		Util.runOnUI(new Runnable() {
			@Override
			public void run() {
				Console.log.d(TAG, "onDiscoveryFailed");
				pickerAdapter.clear();
			}
		});
	}

	public MyDevicePickerAdapter getPickerAdapter() {
		return pickerAdapter;
	}
	
}
