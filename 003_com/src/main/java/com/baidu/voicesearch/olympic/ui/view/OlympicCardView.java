/*
 * A card container that inflates a fixed layout into itself, sets its own background, and exposes
 * the title, a refresh text view and a content frame so callers can fill in the card.
 */
package com.baidu.voicesearch.olympic.ui.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.olympic.R;

public class OlympicCardView extends RelativeLayout {
    private TextView titleView;
    private TextView refreshView;
    private FrameLayout contentView;

    public OlympicCardView(@NonNull Context context) {
        this(context, null);
    }

    public OlympicCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OlympicCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains to this one, so the layout is inflated exactly once per
        // instance.
        initView();
    }

    private void initView() {
        // Inflation must come before the lookups below, because these ids only exist once the
        // layout is attached to this view.
        inflate(getContext(), R.layout.olympic_card_layout, this);
        titleView = (TextView) findViewById(R.id.olympic_card_title);
        refreshView = (TextView) findViewById(R.id.olympic_card_refresh);
        contentView = (FrameLayout) findViewById(R.id.olympic_card_content);
        setBackgroundResource(R.drawable.olympic_card_layer);
    }

    public void setTitle(CharSequence charSequence) {
        titleView.setText(charSequence);
    }

    public TextView getRefreshView() {
        return refreshView;
    }

    /**
     * Callers add their card body into this frame.
     */
    public FrameLayout getContentView() {
        return contentView;
    }
}
