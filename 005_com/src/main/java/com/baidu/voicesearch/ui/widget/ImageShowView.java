/*
 * ImageView that stores a file path and loads it with Glide only when loadImage is called, so
 * decoding waits until the owner asks for it.
 */
package com.baidu.voicesearch.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * One picture of the image preview pager, loaded from its file when its page is shown.
 */
public class ImageShowView extends AppCompatImageView {

    private String mImagePath;

    public ImageShowView(Context context) {
        this(context, null);
    }

    public ImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER scales the whole picture to fit the view and keeps its aspect ratio.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void loadImage() {
        // With no path set, loadImage does nothing and any earlier image stays shown.
        if (mImagePath != null) {
            Glide.with(getContext()).load(new File(mImagePath)).into(this);
        }
    }
}
