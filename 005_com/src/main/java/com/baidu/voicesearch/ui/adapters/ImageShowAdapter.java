/*
 * Builds one ImageShowView for each file found in the preview folder on external storage, and
 * serves those views as pages to a ViewPager. All views are created in the constructor. A view
 * loads its image only when its page is instantiated. Each page is keyed by its own view object.
 */
package com.baidu.voicesearch.ui.adapters;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.ui.widget.ImageShowView;

import java.util.ArrayList;

public class ImageShowAdapter extends PagerAdapter {
    private ArrayList<ImageShowView> imageViews = new ArrayList<ImageShowView>();
    private int[] imageSizes = new int[0];
    private static final String previewPath = Environment.getExternalStorageDirectory() + "/duer/preview/";

    public ImageShowAdapter(Context context) {
        ArrayList<String> files = FileUtils.getFiles(previewPath, false);
        Console.log.d("ImageShowAdapter", "IMAGES_PATH = " + previewPath);
        for (String imagePath : files) {
            Console.log.d("ImageShowAdapter", "imagePath = " + imagePath);
            ImageShowView imageView = new ImageShowView(context);
            imageView.setImagePath(imagePath);
            imageViews.add(imageView);
        }
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a page matches only its own
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageShowView view = imageViews.get(position);
        view.loadImage();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached from the container and stays in imageViews, so instantiating
        // the same position again re-adds and reloads that same instance.
        container.removeView(imageViews.get(position));
    }
}
