/*
 * Shows an about page whose background color and tips image depend on a type. start stores that
 * type in a static field and then launches this fragment in the default host. initView reads the
 * field back, so every instance shares it and the most recent start call decides what is shown.
 */
package com.baidu.voicesearch.faceshow.fragment;

import android.content.Context;
import android.view.View;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.faceshow.FaceShowConstants;
import com.baidu.voicesearch.faceshow.FaceShowStart;
import com.baidu.voicesearch.faceshow.R;

public class FaceShowAboutFragment extends ShowBaseFragment{
    public static final int SHOW_TYPE_GUESS = 4009;
    public static final int SHOW_TYPE_SHOW = 4010;
    private static int mType;

    public static void start(Context context, int type){
        mType = type;
        FaceShowStart.startWithFragment(context, FaceShowAboutFragment.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faceshow_about_layout;
    }

    @Override
    protected void initView(View rootView) {
        View mAboutView = rootView.findViewById(R.id.faceshow_about_view);
        // Any type other than SHOW_TYPE_GUESS, including 0 when start was never called, gets the
        // show color and the show tips image.
        mAboutView.setBackgroundColor(mType == SHOW_TYPE_GUESS ? getResources().getColor(R.color.faceshow_guess_color) : getResources().getColor(R.color.faceshow_show_color));

        AutoLoadImageView mAboutImage = (AutoLoadImageView) rootView.findViewById(R.id.faceshow_tips_view);
        String imgUrl = mType == SHOW_TYPE_GUESS ? FaceShowConstants.FACE_SHOW_GUESS_TIPS_URL : FaceShowConstants.FACE_SHOW_SHOW_TIPS_URL;
        mAboutImage.setImageUrlWithoutCorner(imgUrl);
    }
}
