/*
 * Menu screen with two image buttons. Each tap sends its own statistics event and opens the host
 * with either FaceShowShowFragment or FaceShowGuessFragment, passed by class name.
 */
package com.baidu.voicesearch.faceshow.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.faceshow.FaceShowStart;
import com.baidu.voicesearch.faceshow.R;
import com.baidu.voicesearch.faceshow.mtj.FaceMtj;
import com.lorvara.mtj.MtjSdk;

public class FaceShowMainFragment extends ShowBaseFragment {

    private static final String TAG = "faceshow";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faceshow_main_layout;
    }

    @Override
    protected void initView(View rootView) {
        ImageView showView = (ImageView) rootView.findViewById(R.id.faceshow_main_show);
        showView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74101);
                // Passing getName() instead of a string literal keeps the target in step with the
                // class if it is renamed or moved.
                FaceShowStart.startWithFragment(getContext(), FaceShowShowFragment.class.getName());
            }
        });

        ImageView guessView = (ImageView) rootView.findViewById(R.id.faceshow_main_guess);
        guessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74100);
                FaceShowStart.startWithFragment(getContext(), FaceShowGuessFragment.class.getName());
            }
        });

    }
}
