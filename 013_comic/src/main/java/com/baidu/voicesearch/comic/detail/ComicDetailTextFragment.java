/*
 * Full-screen fragment that shows the text passed in its "cur_text" argument as a numbered list
 * and closes on any touch its swipe layout reports. initView sets up the touch handler, then
 * handlerContent splits and numbers the text into the content view.
 */
package com.baidu.voicesearch.comic.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.voicesearch.comic.ComicBaseFragment;
import com.baidu.voicesearch.comic.R;
import com.baidu.voicesearch.common.ui.widget.SwipeBackRelativeLayout;
import com.baidu.voicesearch.utils.Console;

public class ComicDetailTextFragment extends ComicBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.comic_detail_text_layout;
    }

    @Override
    protected void initView(View rootView) {

        SwipeBackRelativeLayout swipeBackRelativeLayout = (SwipeBackRelativeLayout) rootView.findViewById(R.id.comic_swipe_layout);
        swipeBackRelativeLayout.setSBROnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch ends the fragment; returning false leaves the event unconsumed.
                finish();

                return false;
            }
        });

        handlerContent(rootView);

    }

    private void handlerContent(View rootView) {
        Bundle bundle = getArguments();
        String curText = null;
        if (null != bundle) {
            // With no bundle curText stays null, and with no key it is "". The isEmpty check below
            // skips both cases.
            curText = bundle.getString("cur_text", "");
        }

        Console.log.d("curText:"+curText);
        Console.log.d("curText ||:\\n");
        if (!TextUtils.isEmpty(curText)) {
            // Literal backslash-n pairs split the text, with ### as an in-between marker, so a ###
            // already in the text also splits it. For example "a\nb" becomes "1.a" and "2.b" on
            // two lines; split drops trailing empty pieces.
            String[] texts = curText.replace("\\n","###").split("###");
            if (texts.length > 0) {
                StringBuffer textContent = new StringBuffer();
                int N = texts.length;
                for (int i=0;i<N;i++) {
                    Console.log.d("text i:"+texts[i]);
                    textContent.append((i+1)).append(".").append(texts[i]);
                    // A newline goes only between entries, never after the last one.
                    if (i != N - 1) {
                        textContent.append("\n");
                    }
                }

                TextView contentTv = rootView.findViewById(R.id.comic_detail_text_content);
                contentTv.setText(textContent);


            }
        }
    }


}
