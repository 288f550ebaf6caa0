/*
 * Shows the Chinese settings page: each creation sends a DuerOS link event requesting grade
 * information, and the modify-grade button launches CompositionGradeFragment.
 */
package com.baidu.voicesearch.composition.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.composition.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

/**
 * 语文设置
 */

public class CompositionSettingFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.composition_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent in onCreate rather than initView, so the request goes out once per fragment
        // instance, before its view exists.
        StringBuilder dipBuilder = new StringBuilder();
        dipBuilder.append("dueros://a10d5bed-a5c2-304b-fde9-6ffd6f6b86bd/scene?action=getGradeInfo");
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(dipBuilder.toString(), null, null);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.composition_modify_grade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The true flag is passed unchanged to CompositionGradeFragment.launch, which
                // decides its effect.
                CompositionGradeFragment.launch(getContext(), true);
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return "8";
    }
}
