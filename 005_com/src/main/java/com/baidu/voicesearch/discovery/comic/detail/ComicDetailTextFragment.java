/*
 * Shows a chapter's text, passed in the "cur_text" argument, as a numbered list with one entry per
 * line. Any touch that the swipe layout passes on closes the fragment.
 */
package com.baidu.voicesearch.discovery.comic.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.widget.SwipeBackRelativeLayout;
import com.baidu.voicesearch.discovery.DiscoveryResources;
import com.baidu.voicesearch.discovery.comic.ComicBaseFragment;
import com.baidu.voicesearch.utils.Console;

public class ComicDetailTextFragment extends ComicBaseFragment {

    @Override
    protected int getLayoutId() {
        return DiscoveryResources.LayoutRes.comic_detail_text_layout;
    }

    @Override
    protected void initView(View view) {
        SwipeBackRelativeLayout mSwipeBack = view.findViewById(DiscoveryResources.IdRes.comic_swipe_layout);
        // Any reported touch finishes the fragment. Returning false leaves the event unconsumed,
        // so the layout still handles it.
        mSwipeBack.setSBROnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
        handlerContent(view);
    }

    private void handlerContent(View view) {
        Bundle bundle = getArguments();
        String curText = null;
        if (bundle != null) {
            curText = bundle.getString("cur_text", "");
        }
        Console.log.d("curText:" + curText);
        Console.log.d("curText ||:\\n");
        // With no arguments or an empty text, the content view keeps its layout text.
        if (TextUtils.isEmpty(curText)) return;
        // Literal backslash-n pairs become "###" before the split, so a "###" already in the text
        // also splits. String.split drops trailing empty parts, so "a\n" gives one entry, while
        // "\na" gives "1." and "2.a".
        curText = curText.replace("\\n", "###");
        String[] textList = curText.split("###");
        if (textList.length <= 0) return;
        StringBuffer buffer = new StringBuffer();
        int length = textList.length;
        for (int i = 0; i < length; i++) {
            Console.log.d("text i:" + textList[i]);
            buffer.append((i + 1)).append(".").append(textList[i]);
            // Puts a line break between entries but not after the last one, for example
            // "1.a\n2.b".
            if (i != length - 1) {
                buffer.append("\n");
            }
        }
        ((TextView) view.findViewById(DiscoveryResources.IdRes.comic_detail_text_content)).setText(buffer);
    }
}
