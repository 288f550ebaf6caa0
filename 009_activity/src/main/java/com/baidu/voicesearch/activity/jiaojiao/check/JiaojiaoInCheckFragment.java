/*
 * Shows the photo-under-review screen, whose single button closes it.
 */
package com.baidu.voicesearch.activity.jiaojiao.check;

import android.view.View;

import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.SystemUtils;

/**
 * 图片正在审核中
 */
public class JiaojiaoInCheckFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiaojiao_frag_in_check;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected void initView(View view) {
        View knowTv = view.findViewById(R.id.know_tv);
        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that SystemUtils.isFastDoubleClick flags as too soon after the previous
                // one is dropped, so finish is not triggered twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                finish();
            }
        });
    }
}
