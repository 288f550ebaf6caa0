/*
 * Renders one chat turn as a RecyclerView row. Type 0 shows the user's query on the right, and
 * type 1 shows the reply on the left with image, like, dislike and share controls. onBindViewHold
 * first uses the reply's directive JSON to decide whether the extra feature area is shown, then
 * fills the side for the type. Last, it wires click listeners that post animation events over
 * EventBus, send MtjSdk events, or open the share screen with a Bundle built from the bound data.
 * Row clicks go through itemClick, which adds whether the reply text is clipped, measured by
 * isTooLong on the laid-out TextView.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.chatflow.ChatFlowStart;
import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.data.AuthPayBean;
import com.baidu.voicesearch.chatflow.data.InformationData;
import com.baidu.voicesearch.chatflow.ui.fragment.ChatFlowShareFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.activity.ShareActivity;
import com.baidu.voicesearch.core.adapter.ViewAdapterInterface;
import com.baidu.voicesearch.core.adapter.asbtracts.AbsClickViewAdapter;
import com.baidu.voicesearch.core.bean.ConversationData;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.baidu.voicesearch.core.share.XTCExtQueryInfoBean;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TextContentItemViewAdapterImpl extends AbsClickViewAdapter<ConversationData,
        TextContentItemViewAdapterImpl.ViewHolder> {
    @Override
    public ViewHolder onCreateViewHold(@NonNull ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view =layoutInflater.inflate(R.layout.chatflow_speak_item_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHold(@NonNull ViewHolder viewHolder, ConversationData conversationData) {
        Console.log.d("updateData","onBindViewHold: "+conversationData.toString());
        /*
         * 百科或资讯类回复时显示更多功能区
         */
        try {
            // With no directive string, the feature area keeps whatever visibility a recycled
            // holder last had. Malformed JSON is caught and likewise leaves it unchanged.
            if (!TextUtils.isEmpty(conversationData.getDirectiveString())) {
                JSONObject temp = new JSONObject(conversationData.getDirectiveString());
                JSONObject property = temp.optJSONObject("property");
                JSONObject header = temp.optJSONObject("header");
                // A header named RenderBaike, or a property serviceCategory equal to INFOMATION in
                // any letter case, shows the area. Any other parsed directive hides it.
                if (header != null && "RenderBaike".equals(header.optString(
                        "name"))) {
                    viewHolder.chatLeftMoreFeatureRl.setVisibility(View.VISIBLE);
                } else if (property != null
                        && "INFOMATION".equalsIgnoreCase(property.optString(
                        "serviceCategory", ""))) {
                    viewHolder.chatLeftMoreFeatureRl.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.chatLeftMoreFeatureRl.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both are filled only for InformationData with an image URL and are carried into the
        // share click. For every other row they stay null.
        Bitmap bitmap = null;
        String title = null;
        // Types other than 0 and 1 fall through without touching any visibility, so such rows keep
        // the state of the holder they reuse.
        switch (conversationData.getType()){
            case 0:
                viewHolder.queryView.setText(conversationData.getContent());
                viewHolder.leftView.setVisibility(View.GONE);
                viewHolder.leftDecoView.setVisibility(View.GONE);
                viewHolder.rightView.setVisibility(View.VISIBLE);
                viewHolder.chatLeftReportRl.setVisibility(View.GONE);
                break;
            case 1:
                if(conversationData instanceof AuthPayBean){
                    viewHolder.rightView.setVisibility(View.GONE);
                    viewHolder.leftView.setVisibility(View.VISIBLE);
                    viewHolder.leftDecoView.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.contentView.setText(conversationData.getContent());
                } else if(conversationData instanceof InformationData){
                    InformationData data = (InformationData) conversationData;
                    if(TextUtils.isEmpty(data.getImgUrl())){
                        viewHolder.imageView.setVisibility(View.GONE);
                    } else{
                        viewHolder.imageView.setVisibility(View.VISIBLE);
                        viewHolder.imageView.setImageUrl(data.getImgUrl());
                        // The bitmap is read from whatever drawable the view holds right after
                        // setImageUrl. If that drawable is missing or not a BitmapDrawable, the
                        // cast or getBitmap throws and the icon resource's bitmap is used instead.
                        try {
                            //只是用来分享使用，所以无需考虑加载是否成功
                            bitmap = ((BitmapDrawable) viewHolder.imageView.getDrawable()).getBitmap();
                        } catch (Exception e) {
                            Drawable drawable = viewHolder.imageView.getResources()
                                    .getDrawable(R.drawable.ic_dumi_icon);
                            bitmap = ((BitmapDrawable) drawable).getBitmap();
                        }
                        title = data.getTitle();
                    }
                    viewHolder.contentView.setText(conversationData.getContent());
                    viewHolder.rightView.setVisibility(View.GONE);
                    viewHolder.leftView.setVisibility(View.VISIBLE);
                    viewHolder.leftDecoView.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.rightView.setVisibility(View.GONE);
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.leftView.setVisibility(View.VISIBLE);
                    viewHolder.leftDecoView.setVisibility(View.VISIBLE);
                    viewHolder.contentView.setText(conversationData.getContent());
                }

                break;
        }
        // The field holds the content view of the most recently bound row, shared by the whole
        // adapter.
        cotentView = viewHolder.contentView;
        viewHolder.chatLeftReportRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SystemUtils.isFastDoubleClick()) {
                }
            }
        });
        // A count that arrives empty or as the literal text null leaves the view's previous text
        // in place.
        if (!TextUtils.isEmpty(conversationData.getLikeCount()) && !TextUtils.equals(
                conversationData.getLikeCount(), "null")) {
            viewHolder.chatLeftLikeTv.setText(conversationData.getLikeCount());
        }
        viewHolder.chatLeftLikeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SystemUtils.isFastDoubleClick()) {
                    // Each like click that passes the fast double click guard sends event 71504
                    // and posts an animation event carrying this row's directive string.
                    MtjSdk.sendEvent(viewHolder.chatLeftLikeTv.getContext(), "71504");
                    EventBus.getDefault().post(new CommonEvent.HomeAnimationEvent(
                            "https://static.example/imgs/app/\u52a8\u6548-\u8d5e.gif",
                            "file:///android_asset/audio_like.mp3", conversationData.getDirectiveString(),
                            1));
                }
            }
        });
        if (!TextUtils.isEmpty(conversationData.getDegradeCount()) && !TextUtils.equals(
                conversationData.getDegradeCount(), "null")) {
            viewHolder.chatLeftUnlikeTv.setText(conversationData.getDegradeCount());
        }
        // Mirrors the like button with event 71505, its own animation and sound assets, and 3 as
        // the last argument.
        viewHolder.chatLeftUnlikeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SystemUtils.isFastDoubleClick()) {
                    MtjSdk.sendEvent(viewHolder.chatLeftUnlikeTv.getContext(), "71505");
                    EventBus.getDefault().post(new CommonEvent.HomeAnimationEvent(
                            "https://static.example/imgs/app/\u52a8\u6548-\u8e29.gif",
                            "file:///android_asset/audio_dislike.mp3", conversationData.getDirectiveString(),
                            3));
                }
            }
        });
        // INVISIBLE rather than GONE keeps the share slot's space in the row when sharing isn't
        // supported.
        viewHolder.chatLeftShareLl.setVisibility(XTCShareManager.getInstance().isSupport(viewHolder.chatLeftShareTv.getContext()) ? View.VISIBLE : View.INVISIBLE);
        if (!TextUtils.isEmpty(conversationData.getShareCount()) && !TextUtils.equals(
                conversationData.getShareCount(), "null")) {
            viewHolder.chatLeftShareTv.setText(conversationData.getShareCount());
        }
        // These are effectively final copies, so the anonymous listener below can capture them.
        Bitmap finalBitmap = bitmap;
        String finalTitle = title;
        viewHolder.chatLeftShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SystemUtils.isFastDoubleClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", conversationData.getContent());
                    bundle.putString("directiveStr",
                            conversationData.getDirectiveString());
                        // The image and ExtInfo are added only when both bitmap and title were set
                        // during this bind. ExtInfo is the JSON of an XTCExtInfoBean built with 2
                        // and the JSON of a query bean whose query is the title.
                        if(finalBitmap != null && !TextUtils.isEmpty(finalTitle)){
                            bundle.putParcelable("bitmap", finalBitmap);
                            XTCExtQueryInfoBean shareBean = makeShareBean(finalTitle);
                            bundle.putString("ExtInfo", new Gson().toJson(new XTCExtInfoBean(2,new Gson().toJson(shareBean))));
                        }
                    // Opens ShareActivity hosting ChatFlowShareFragment from the application
                    // context with the bundle, then sends event 71506.
                    ChatFlowStart.startWithActivity(
                            SystemServiceManager.getAppContext(),
                            ShareActivity.class,
                            ChatFlowShareFragment.class.getName(), bundle);
                    MtjSdk.sendEvent(viewHolder.chatLeftShareTv.getContext(), "71506");
                }
            }
        });
    }

    private String getReportTypePrefix(ConversationData tag) {
        return "chat";
    }

    /**
     * Wraps the given text as the query field of a new share bean.
     */
    private XTCExtQueryInfoBean makeShareBean(String content){
        XTCExtQueryInfoBean shareBean = new XTCExtQueryInfoBean();
        shareBean.query = content;
        return shareBean;
    }

    /**
     * Returns the image's bitmap when its drawable is a BitmapDrawable holding a bitmap. Otherwise
     * it decodes the icon resource instead.
     */
    private Bitmap makeShareBitmap(ImageView imageView){
        Drawable drawable = imageView.getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            if(bitmap == null){
                bitmap = BitmapFactory.decodeResource(imageView.getResources(),
                        R.drawable.ic_dumi_icon);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(imageView.getResources(),
                    R.drawable.ic_dumi_icon);
        }
        return bitmap;
    }

    //itemview事件
    public interface TextItemViewClickListener{
        /**
         * 点击事件
         * @param position
         * @param tag
         * @param isMore 文本是否显示不全
         */
        void onItemClick(int position, Object tag,boolean isMore);
    }
    private TextItemViewClickListener outItemClick;
    /**
     * Returns the adapter as a ViewAdapterInterface so the call can be chained.
     */
    public ViewAdapterInterface  setOutItemClick(TextItemViewClickListener itemClick) {
        this.outItemClick = itemClick;
        return this;
    }


    private TextView cotentView;
    /**
     * Returns false without a layout or on any exception. It returns true when the last line is
     * ellipsized or when the lines end before the text does; for example, 95 characters whose two
     * lines end at 40 and 80 give sum 80 < 95.
     */
    private boolean isTooLong(TextView tv){
        try {
            Layout l =tv.getLayout();
            if ( l != null ) {
                int lines = l.getLineCount();
                if ( lines > 0 && l.getEllipsisCount(lines-1) > 0 ) {
                    return true;
                }
                String str = tv.getText().toString();
                int len = str.length();
                int sum = 0,end = 0,start = 0;
                for (int i = 0; i < lines; i++) {
                    end = l.getLineEnd(i);
                    String substring = tv.getText().toString()
                            .substring(start, end);
                    sum += substring.length();
                    start = end;
                }
                return sum < len;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * The clipping flag is read from this holder's content view at click time, so it reflects the
     * current layout. Without a listener, or for another holder type, the click is dropped.
     */
    protected void itemClick(RecyclerView.ViewHolder holder, int position, Object tag) {
        if (holder instanceof ViewHolder && outItemClick != null) {
            outItemClick.onItemClick(position, tag,isTooLong(((ViewHolder) holder).contentView));
        }
    }

    /**
     * Holds the left-hand reply views and the right-hand query views of one row; each bind of type
     * 0 or 1 makes only one side visible.
     */
    final static   class ViewHolder extends RecyclerView.ViewHolder {
        //left--start
        View leftView;
        AutoLoadImageView imageView;
        TextView contentView;
        View leftDecoView;
        RelativeLayout chatLeftReportRl;
        RelativeLayout chatLeftMoreFeatureRl;
        LinearLayout chatLeftLikeLl;
        LinearLayout chatLeftUnlikeLl;
        LinearLayout chatLeftShareLl;
        TextView chatLeftLikeTv;
        TextView chatLeftUnlikeTv;
        TextView chatLeftShareTv;
        //left--end
        //right--start

        View rightView;
        /**
         * Right-hand text for the user's own query, set only for type 0.
         */
        TextView queryView;
        //right--end
        ViewHolder(View itemView) {
            super(itemView);
            leftView = itemView.findViewById(R.id.speak_item_left_view);
            imageView = itemView.findViewById(R.id.item_image);
            contentView = itemView.findViewById(R.id.item_content);
            rightView = itemView.findViewById(R.id.speak_item_right_view);
            queryView = itemView.findViewById(R.id.query_item_title);
            leftDecoView = itemView.findViewById(R.id.iv_chat_left_deco);
            chatLeftReportRl= itemView.findViewById(R.id.rl_chat_left_report);
            chatLeftMoreFeatureRl= itemView.findViewById(R.id.id_rl_morefeature);
            chatLeftLikeLl= itemView.findViewById(R.id.ll_item_like);
            chatLeftUnlikeLl= itemView.findViewById(R.id.ll_item_unlike);
            chatLeftShareLl= itemView.findViewById(R.id.ll_item_share);
            chatLeftLikeTv= itemView.findViewById(R.id.id_tv_likes);
            chatLeftUnlikeTv= itemView.findViewById(R.id.id_tv_unlikes);
            chatLeftShareTv= itemView.findViewById(R.id.id_tv_share);
        }
    }
}
