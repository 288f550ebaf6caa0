/*
 * Shows an information card with an optional image, an optional title and body text inside the
 * DisplayFragment layout. show packs the link, image URL, title and content into arguments, and
 * onCreate reads them back. onCreateView inflates the information layout into the base layout's
 * content container. onViewCreated then fills those views before calling the base class.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.FragmentLauncher;
import com.baidu.voicesearch.chatflow.ChatFlowStyleIds;
import com.baidu.voicesearch.common.ui.widget.AlignTextView;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

public class InformationFragment extends DisplayFragment {

    /**
     * Starts the fragment through FragmentLauncher with arguments built by createArguments.
     */
    public static void show(Context context, String url, String imageUrl, String title, String content) {
        FragmentLauncher.launch(context, InformationFragment.class.getName(), createArguments(url, imageUrl, title, content));
    }

    /**
     * These keys must match the ones read in onCreate below, and "URL" must match the key read in
     * DisplayFragment.onCreate.
     */
    private static Bundle createArguments(String url, String imageUrl, String title, String content) {
        Bundle args = new Bundle();
        args.putString("URL", url);
        args.putString("title", title);
        args.putString("contentText", content);
        args.putString("imageUrl", imageUrl);
        return args;
    }

    private String title;
    private String contentText;
    private String imageUrl;

    private AutoLoadImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString with a default returns "" both when the key is missing and when it maps to
            // null, so null values passed to show arrive as "".
            title = bundle.getString("title", "");
            contentText = bundle.getString("contentText", "");
            imageUrl = bundle.getString("imageUrl", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The information layout is added to the base layout's content container and fills it in
        // both directions.
        ViewGroup contentVG = view.findViewById(ChatFlowStyleIds.IdIds.chatflow_content_View);
        View iView = View.inflate(getContext(), ChatFlowStyleIds.LayoutIds.chatflow_fragment_information, null);
        contentVG.addView(iView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView tvTitle = view.findViewById(ChatFlowStyleIds.IdIds.chatflow_kg_title);
        AlignTextView tvBody = view.findViewById(ChatFlowStyleIds.IdIds.chatflow_kg_body);
        imageView = view.findViewById(ChatFlowStyleIds.IdIds.chatflow_kg_image);
        if (!TextUtils.isEmpty(contentText)) {
            // Replaces each blank-line gap with a single line break, so "a\n\nb" becomes "a\r\nb".
            contentText = contentText.replaceAll("\n\n", "\r\n");
        }
        tvBody.setText(contentText);
        // The length is counted after the replacement above. Bodies of 18 characters or fewer get
        // 24sp text, so a 12-character body is large, and bodies of 19 or more get 14sp.
        if (contentText.length() <= 18){
            tvBody.setTextSize(24);
        } else {
            tvBody.setTextSize(14);
        }
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        // The image is shown only when a URL was given; otherwise its visibility stays as the
        // layout defines it.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setImageUrl(imageUrl);
            imageView.setVisibility(View.VISIBLE);
        }
        // The base class is called after the views are filled in.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
