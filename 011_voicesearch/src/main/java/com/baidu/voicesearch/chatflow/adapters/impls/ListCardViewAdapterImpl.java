/*
 * Renders a list card as a vertical stack of two-column rows inside one RecyclerView item.
 * onBindViewHold clears the holder's container and walks the card list two items at a time, up to
 * maxCardBeanSize. For each pair it inflates a fresh row via initView, fills both halves with
 * showInfo, then appends the row. The row views live in instance fields that initView overwrites,
 * so each pair must be inflated before its showInfo calls. Tapping a filled half sends that card's
 * URL as a link-click event through DuerSdkManager.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.ListCardBean;
import com.baidu.voicesearch.chatflow.data.RenderCardBean;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.adapter.asbtracts.AbsClickViewAdapter;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.Console;

public class ListCardViewAdapterImpl extends AbsClickViewAdapter<ListCardBean, ListCardViewAdapterImpl.ListCardViewHold> {

    /**
     * Views of the row currently being built. They refer only to the most recently inflated row
     * and are replaced on each initView call.
     */
    private TextView cardTitleTv1;
    private TextView cardContentTv1;
    private TextView cardTitleTv2;
    private TextView cardContentTv2;
    private AutoLoadImageView cardIconIv1;
    private AutoLoadImageView cardIconIv2;
    private View cardInfo1;
    private View cardInfo2;
    private View cardLayout;
    /**
     * Caps how many cards are shown. With 20, at most 10 rows are added, whatever the list length.
     */
    private int maxCardBeanSize = 20;

    @Override
    protected ListCardViewHold onCreateViewHold(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatflow_item_list_card_layout, parent, false);
        return new ListCardViewHold(view);
    }

    @Override
    protected void onBindViewHold(@NonNull ListCardViewHold holder, ListCardBean listCardBean) {
        Console.log.d("onBindViewHold", "listCardBean = " + listCardBean);
        if (listCardBean.getCardBeanList() != null) {
            // Clearing first keeps rows from an earlier bind of this recycled holder from piling
            // up.
            holder.listCardLl.removeAllViews();
            int num = Math.min(listCardBean.getCardBeanList().size(), maxCardBeanSize);
            // Example: 5 cards give num 5, so i runs 0, 2, 4. The last row gets card 4 on the left
            // and null on the right.
            for (int i = 0; i < num; i += 2) {
                RenderCardBean.PayloadBean.CardBean cardBean1 = listCardBean.getCardBeanList().get(i);
                RenderCardBean.PayloadBean.CardBean cardBean2 = null;
                if (i+1 < num) {
                    cardBean2 = listCardBean.getCardBeanList().get(i + 1);
                }

                // Must run before the showInfo calls because it points the fields at a new row;
                // otherwise both halves would write into the row already added. With a null
                // context the fields keep the previous row.
                initView(holder.listCardLl.getContext());

                showInfo(cardInfo1, cardTitleTv1, cardContentTv1, cardIconIv1, cardBean1);
                showInfo(cardInfo2, cardTitleTv2, cardContentTv2, cardIconIv2, cardBean2);

                holder.listCardLl.addView(cardLayout);
            }

        }
    }

    private void showInfo(View cardInfo, TextView cardTitleTv, TextView cardContentTv, AutoLoadImageView cardIconIv,
                                 final RenderCardBean.PayloadBean.CardBean cardBean) {
        if (cardBean == null) {
            // INVISIBLE rather than GONE keeps the empty half occupying its space in the row.
            cardInfo.setVisibility(View.INVISIBLE);
        } else {
            cardInfo.setVisibility(View.VISIBLE);
            cardTitleTv.setText(cardBean.getTitle());
            cardContentTv.setText(cardBean.getContent());
            // With no image object, the icon view is left as inflated.
            if (cardBean.getImage() != null) {
                cardIconIv.setImageUrl(cardBean.getImage().getSrc());
            }
            cardInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A card without a URL does nothing when tapped.
                    if (!TextUtils.isEmpty(cardBean.getUrl())) {
                        // Query-style URLs stop the current speech output before the link event is
                        // sent. Other URLs are sent without stopping it.
                        if (cardBean.getUrl().startsWith("dueros://server.dueros.ai/query?q=")) {
                            DuerSdkManager.getDuerSdk().stopTts();
                        }
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(cardBean.getUrl(), null, null);
                    }
                }
            });
        }
    }

    protected void itemClick(RecyclerView.ViewHolder holder, int position, Object data) {

    }

    private void initView(Context context) {
        if (context != null) {
            // Inflated without a parent because the row is attached later through addView.
            cardLayout = LayoutInflater.from(context).inflate(R.layout.chatflow_item_card_layout, null, false);
            cardInfo1 = cardLayout.findViewById(R.id.card_info_1);
            cardIconIv1 = (AutoLoadImageView) cardLayout.findViewById(R.id.iv_card_icon1);
            cardTitleTv1 = (TextView) cardLayout.findViewById(R.id.tv_card_title1);
            cardContentTv1 = (TextView) cardLayout.findViewById(R.id.tv_card_content1);

            cardInfo2 = cardLayout.findViewById(R.id.card_info_2);
            cardIconIv2 = (AutoLoadImageView) cardLayout.findViewById(R.id.iv_card_icon2);
            cardTitleTv2 = (TextView) cardLayout.findViewById(R.id.tv_card_title2);
            cardContentTv2 = (TextView) cardLayout.findViewById(R.id.tv_card_content2);
        }
    }

    class ListCardViewHold extends RecyclerView.ViewHolder {
        private LinearLayout listCardLl;

        ListCardViewHold(View itemView) {
            super(itemView);
            listCardLl = (LinearLayout) itemView.findViewById(R.id.chat_ll_list_card);
        }
    }
}
