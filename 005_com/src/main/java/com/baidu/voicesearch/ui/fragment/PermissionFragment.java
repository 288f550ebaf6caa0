/*
 * Shows a permission notice whose text is built from a string-array resource as a bulleted list,
 * with agree and cancel buttons. Agreeing stores showpermission=false in the private firstguide
 * preferences, posts a permission event, shows the default image in the root layout and sets the
 * agreed flag. onPause reads that flag and hides the system-permission root only once it is set.
 * Cancelling finishes the fragment and ends the process.
 */
package com.baidu.voicesearch.ui.fragment;

import android.content.Context;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

public class PermissionFragment extends DuerBaseFragment {

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_permission;
    }

    @Override
    protected void initView(View view) {

        TextView tvContent = view.findViewById(R.id.id_tv_PermissionContent);
        view.findViewById(R.id.id_btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = true;
                getContext()
                        .getSharedPreferences("firstguide", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("showpermission", false)
                        .apply();
                postEvent(new CommonEvent.PermissionEvent());
                getRootLayout().findViewById(R.id.id_iv_default).setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.id_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    // Ends the current process right after finishing; any exception from these
                    // calls is swallowed, so the tap never throws.
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                } catch (Exception e) {

                }
            }
        });
        tvContent.setAlpha(0.5f);
        String[] permissionList = getResources().getStringArray(R.array.permission_list);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < permissionList.length; i++) {
            builder.append("  •  ").append(permissionList[i]);
            // Adds no newline after the last entry, so three entries give exactly three lines and
            // an empty array leaves the text empty.
            if(i != permissionList.length - 1){
                builder.append("\n");
            }
        }
        tvContent.setText(builder.toString());
    }

    private boolean agreed = false;

    @Override
    public void onPause() {
        super.onPause();
        // A pause before the agree tap leaves the permission root visible.
        if (agreed) getRootLayout().findViewById(R.id.id_rl_SystemPermissionRoot).setVisibility(View.GONE);
    }
}
