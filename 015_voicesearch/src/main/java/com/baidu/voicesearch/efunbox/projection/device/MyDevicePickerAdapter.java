/*
 * Shows discovered cast devices in a list, one row per ConnectableDevice. Each row shows the
 * device name in white, plus a check icon on the row whose IP address matches the device given to
 * setCheckDevice. The shorter constructors chain to the four-argument one, filling in the default
 * row layout, the text view id and the icon id.
 */
package com.baidu.voicesearch.efunbox.projection.device;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.efunbox.R;
import com.connectsdk.device.ConnectableDevice;

public class MyDevicePickerAdapter extends ArrayAdapter<ConnectableDevice> {
	Context context;
	
	int resource;
	
	int textViewResourceId;
	
	int checkViewResourceId;
	
	/**
	 * When null, no row shows the check icon.
	 */
	private ConnectableDevice checkConnectableDevice;
	
	/**
	 * Package-private, so only classes in this package, such as MyDevicePickerListView, can create
	 * the adapter.
	 */
	MyDevicePickerAdapter (Context context) {
		this(context, R.layout.projection_device_list_item);
	}
	
	 MyDevicePickerAdapter(Context context,
			int resource) {
        this(context, resource, R.id.item_text1,R.id.item_icon);
	}
	 MyDevicePickerAdapter(Context context, int resource,
			int textViewResourceId,int viewCheckResourceId) {
		super(context, resource, textViewResourceId);
		
		this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        checkViewResourceId = viewCheckResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, and a new row is inflated only when convertView is null. That is why
		// the icon visibility below is set in both branches: otherwise a reused row would keep a
		// stale check mark.
		if (convertView == null) {
			convertView = View.inflate(getContext(), resource, null);
		}
		ConnectableDevice device = getItem(position);
		if (device == null)
			return convertView;
		String name;
		// The friendly name is used when present, and the model name is the fallback when the
		// friendly name is null.
		if (device.getFriendlyName() != null)
			name = device.getFriendlyName();
		else
			name = device.getModelName();
		TextView textVew = (TextView) convertView
				.findViewById(textViewResourceId);
		textVew.setText(name);
		textVew.setTextColor(Color.WHITE);
		ImageView iconVew = (ImageView) convertView
				.findViewById(checkViewResourceId);
		// Devices are matched by IP address, not by object identity, so a new object for the same
		// address still shows as checked. The checked device must have a non-null IP address.
		if (checkConnectableDevice != null
				&& checkConnectableDevice.getIpAddress().equals(
						device.getIpAddress())) {
			iconVew.setVisibility(View.VISIBLE);
		} else {
			iconVew.setVisibility(View.GONE);
		}
		return convertView;
	}

    public void setCheckDevice(ConnectableDevice device) {
		this.checkConnectableDevice = device;
	}
}
