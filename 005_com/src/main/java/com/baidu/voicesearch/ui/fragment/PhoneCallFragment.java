/*
 * Shows the contact about to be called and places the call when the cancel button reports it has
 * finished, or closes without calling if the button is clicked. The name and number arrive through
 * the Bundle built by newArguments. They are read in onCreate, which also keeps the screen on.
 */
package com.baidu.voicesearch.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.utils.ContactsUtil;
import com.baidu.voicesearch.ui.widget.CancelButton;
import com.baidu.voicesearch.utils.BuildConfigUtils;

public class PhoneCallFragment extends PhoneCallBaseFragment {
    private static final String ARG_NAME = "name";
    private static final String ARG_PHONE = "phone";

    private String contactName;
    private String contactPhone;


    /**
     * These keys match the ones read in onCreate; build the arguments with this before attaching
     * the fragment.
     */
    public static Bundle newArguments(String name, String phone) {
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_PHONE, phone);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contactName = getArguments().getString(ARG_NAME);
            contactPhone = getArguments().getString(ARG_PHONE);
        }
        keepScreenOn();
    }



    /**
     * The call layout is inflated here because the inherited getLayoutId returns 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return  inflater.inflate(R.layout.activity_makecall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = (TextView) view.findViewById(R.id.tv_contact);
        TextView contactTextView = (TextView) view.findViewById(R.id.tv_contact_phone);
        textView.setText(getString(R.string.about_to_call) + contactName);
        contactTextView.setText(contactPhone);

        CancelButton cancelButton = (CancelButton) view.findViewById(R.id.btn_call_cancel);
        // When the button finishes, the call is placed, and the screen is closed afterwards
        // whether the call succeeded or threw.
        cancelButton.setFinishedListener(new CancelButton.OnFinishedListener() {
            @Override
            public void onFinished() {
                try {
                    // 小讯机型使用特殊方式打电话
                    if (BuildConfigUtils.getDevice().equals("XIAOXUN")) {
                        ContactsUtil.startXiaoxunPhoneCall(getContext(), contactName);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // ACTION_CALL dials at once and needs the CALL_PHONE permission; the
                        // SecurityException thrown when it is missing is caught below.
                        intent.setData(Uri.parse("tel:" + contactPhone));
                        startActivity(intent);
                        if (getContext() != null) {
                            StatService.onEvent(getContext(), getString(R.string.phone), "打电话");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        // A click cancels: it logs the cancel event and closes only while attached to an activity,
        // since getString needs one.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    StatService.onEvent(activity, getString(R.string.phone_cancel), "取消打电话");
                    finish();
                }
            }
        });
    }
}
