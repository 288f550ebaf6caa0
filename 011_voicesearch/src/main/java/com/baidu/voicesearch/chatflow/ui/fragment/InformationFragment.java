/*
 * Shows an article card. startFragment packs a url, title, body text and image URL into a Bundle
 * and asks ChatFlowStart to open this fragment by class name. onCreate reads the three display
 * strings back, onCreateView adds the article layout into the base view's content container, and
 * onViewCreated fills in the title, body and image. The fields title, contentText and imageUrl
 * carry state from onCreate to onViewCreated, so onCreate must run first.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.common.ui.widget.AlignTextView;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.BuildConfigUtils;

public class InformationFragment extends DisplayFragment {

    /**
     * These bundle keys are shared by newBundle, which writes them, and onCreate, which reads
     * them; changing only one side makes onCreate fall back to empty strings.
     */
    private static final String ARG_PARAM1 = "title";
    private static final String ARG_PARAM2 = "contentText";
    private static final String ARG_PARAM3 = "imageUrl";
    private String title;
    private String contentText;
    private AutoLoadImageView imageView;
    private String imageUrl;

    /**
     * @param context     context
     * @param url         url
     * @param imageUrl    文章ImageUrl
     * @param title       文章标题
     * @param contentText 文章内容
     */
    public static void startFragment(@NonNull Context context, @NonNull String url, @NonNull String imageUrl, @NonNull String title, @NonNull String contentText) {
        ChatFlowStart.startWithFragment(context, InformationFragment.class.getName(),
                newBundle(url, imageUrl, title, contentText));
    }

    private static Bundle newBundle(@NonNull String url, @NonNull String imageUrl, @NonNull String title, @NonNull String contentText) {
        Bundle args = new Bundle();
        // The "URL" entry is written here but not read anywhere in this class.
        args.putString("URL", url);
        args.putString(ARG_PARAM1, title);
        args.putString(ARG_PARAM2, contentText);
        args.putString(ARG_PARAM3, imageUrl);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys default to "", so the TextUtils.isEmpty checks later treat absent and
            // empty values alike.
            title = bundle.getString(ARG_PARAM1, "");
            contentText = bundle.getString(ARG_PARAM2, "");
            imageUrl = bundle.getString(ARG_PARAM3, "");
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup viewGroup = parentView.findViewById(R.id.chatflow_content_View);
        // Inflated with a null parent, then attached below with explicit MATCH_PARENT params so
        // the article fills the content container.
        View mView = View.inflate(getContext(), R.layout.chatflow_fragment_information,null);
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(mView,layoutParams);
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView titleTextView = view.findViewById(R.id.chatflow_kg_title);
        // On drip screens the title's top padding grows by du_xiaoxun_drip_height, while the other
        // three paddings keep their current values.
        if (BuildConfigUtils.isDripScreen()) {
            int dripTop = getResources().getDimensionPixelSize(R.dimen.du_xiaoxun_drip_height);
            titleTextView.setPadding(titleTextView.getPaddingLeft(), titleTextView.getPaddingTop()
                    + dripTop, titleTextView.getPaddingRight(), titleTextView.getPaddingBottom());
        }
        final AlignTextView contentTextView = (AlignTextView)view.findViewById(R.id.chatflow_kg_body);
        imageView = view.findViewById(R.id.chatflow_kg_image);
        if (!TextUtils.isEmpty(contentText)) {
            // Each blank-line break "\n\n" becomes a single "\r\n" break; both are two characters
            // long, so the length check below sees the same count.
            contentText = contentText.replaceAll("\n\n", "\r\n");
        }
        contentTextView.setText(contentText);
        // Short texts get a large font: a 12-character body is shown at size 24 (scaled pixels for
        // this TextView overload), while a 19-character one is shown at 14.
        if (contentText.length() <= 18) {
            contentTextView.setTextSize(24);
        }else {
            contentTextView.setTextSize(14);
        }
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
        }
        // The image view is made visible only when a URL exists; otherwise it keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setImageUrl(imageUrl);
            imageView.setVisibility(View.VISIBLE);
        }
        // The base class handling runs only after the title, body and image have been filled in.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
