/*
 * Inflates the classmate function panel and wires its two entries to navigation. The "created"
 * entry opens the mine-created activity with from=created, and the "cared" entry opens the follow
 * activity. Every constructor runs init, which inflates the layout first and only then finds the
 * two child views and attaches listeners, because the lookups need the inflated hierarchy.
 */
package com.baidu.voicesearch.user.classmate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.user.R;

public class UserClassmateFunctionView extends RelativeLayout {

    private View classmateCreatedView;
    private View classmateCaredView;

    public UserClassmateFunctionView(Context context) {
        super(context);
        init();
    }

    public UserClassmateFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserClassmateFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout to this view and returns this view, so the
        // lookups below search its new children.
        View view = inflate(getContext(), R.layout.user_classmate_function_layout, this);
        //我的创建
        classmateCreatedView = view.findViewById(R.id.ll_classmate_created);
        //我关注的
        classmateCaredView = view.findViewById(R.id.ll_classmate_cared);
        initListeners();
    }

    private void initListeners() {
        classmateCreatedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(),
                        "native://activity/com.baidu.voicesearch.user.classmate.activity.UserClassmateMineCreatedActivity?from=created");
            }
        });
        classmateCaredView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LaunchpadUtils.dealwithLaunchUrl(getContext(),
                        "native://activity/com.baidu.voicesearch.dudu.DuDuFollowActivity");
            }
        });
    }
}
