/*
 * Renders a single music player payload as a card with artwork, title, subtitle and like, unlike
 * and share controls. onBindViewHold fills the views and installs click handlers. Like and unlike
 * report an event id and post a HomeAnimationEvent on the default EventBus. Share builds a link
 * bean with makeShareBean and a cover bitmap with makeShareBitmap, then starts ShareActivity
 * hosting ChatFlowShareFragment. Whole-item taps are forwarded by itemClick to the listener set
 * through setClickListener, and each control handler first checks SystemUtils.isFastDoubleClick to
 * ignore repeated taps.
 */
package com.baidu.voicesearch.chatflow.adapters.impls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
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
import com.baidu.voicesearch.chatflow.ui.fragment.ChatFlowShareFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.activity.ShareActivity;
import com.baidu.voicesearch.core.adapter.asbtracts.AbsClickViewAdapter;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.baidu.voicesearch.core.share.XTCExtLinkedUrlBean;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class MusicViewAdapterImpl extends AbsClickViewAdapter<RenderPlayerInfoPayload, MusicViewAdapterImpl.MusicViewHold> {

    private MusicItemClickListener clickListener;

    @Override
    protected void onBindViewHold(@NonNull final MusicViewHold holder, final RenderPlayerInfoPayload music) {
        // Payloads with no content are skipped, leaving the holder's views as they were from any
        // earlier bind.
        if (music == null || music.getContent() == null) {
            return;
        }
        Console.log.i("MusicViewAdapterImpl", "music = " + music.getLikeCount());
        // Artwork is loaded only when a non-empty source exists; otherwise the image view keeps
        // whatever it already shows.
        if (music.getContent().getArt() != null && !TextUtils.isEmpty(music.getContent().getArt().getSrc())) {
            holder.playThum.setImageUrl(music.getContent().getArt().getSrc());
        }

        holder.musicTitle.setText(music.getContent().getTitle());
        // The subtitle prefers titleSubtext1 and falls back to titleSubtext2 when the first is
        // null or empty.
        holder.musicSub.setText(
            TextUtils.isEmpty(music.getContent().getTitleSubtext1()) ? music.getContent().getTitleSubtext2() : music
                .getContent().getTitleSubtext1());

        holder.musicleftReportRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) { return;}
            }
        });

        // A count is shown only when it is non-empty and not the literal text "null"; the check
        // treats that text as absent.
        if (!TextUtils.isEmpty(music.getLikeCount())
                && !TextUtils.equals(music.getLikeCount(), "null")) {
            holder.chatLeftLikeTv.setText(music.getLikeCount());
        }
        holder.chatLeftLikeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {return;}
                MtjSdk.sendEvent(holder.chatLeftLikeTv.getContext(), "71504");
                // The last argument differs between like (1) and unlike (3), and each control
                // passes its own gif and asset sound path, along with the item's directive string.
                EventBus.getDefault().post(new CommonEvent.HomeAnimationEvent("https://cdn.example/imgs/app/\u52a8\u6548-\u8d5e.gif",
                        "file:///android_asset/audio_like.mp3", music.getDirectiveStr(), 1));
            }
        });

        if (!TextUtils.isEmpty(music.getDegradeCount())
                && !TextUtils.equals(music.getDegradeCount(), "null")) {
            holder.chatLeftUnlikeTv.setText(music.getDegradeCount());
        }
        holder.chatLeftUnlikeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {return;}
                MtjSdk.sendEvent(holder.chatLeftUnlikeTv.getContext(), "71505");
                EventBus.getDefault().post(new CommonEvent.HomeAnimationEvent("https://cdn.example/imgs/app/\u52a8\u6548-\u8e29.gif",
                        "file:///android_asset/audio_dislike.mp3", music.getDirectiveStr(), 3));
            }
        });

        // The share control is INVISIBLE rather than GONE when sharing is unsupported, so it still
        // occupies its space in the row.
        holder.chatLeftShareLl.setVisibility(XTCShareManager.getInstance().isSupport(holder.chatLeftShareTv.getContext()) ? View.VISIBLE:View.INVISIBLE);
        if (!TextUtils.isEmpty(music.getShareCount())
                && !TextUtils.equals(music.getShareCount(), "null")) {
            holder.chatLeftShareTv.setText(music.getShareCount());
        }
        holder.chatLeftShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {return;}
                MtjSdk.sendEvent(holder.chatLeftShareTv.getContext(), "71506");
                // The bean is serialised to JSON, wrapped as a string inside an XTCExtInfoBean,
                // and serialised again, so ExtInfo holds nested JSON.
                XTCExtLinkedUrlBean bean = makeShareBean(music);
                Bundle args = new Bundle();
                args.putString("text", music.getContent().getTitle());
                args.putString("directiveStr", music.getDirectiveStr());
                // The bitmap comes from whatever the artwork view draws at tap time, not from the
                // payload.
                args.putParcelable("bitmap", makeShareBitmap(holder.playThum));
                args.putString("ExtInfo", new Gson().toJson(new XTCExtInfoBean(1, new Gson().toJson(bean))));
                // The share fragment receives text, directiveStr, bitmap and ExtInfo as its
                // arguments, and the start call uses the application context.
                ChatFlowStart.startWithActivity(SystemServiceManager.getAppContext(), ShareActivity.class,
                        ChatFlowShareFragment.class.getName(), args);
            }
        });
    }

    /**
     * Returns the artwork's bitmap when the drawable is a BitmapDrawable holding a bitmap. Any
     * other drawable type, or no drawable, falls back to decoding the ic_dumi_icon resource.
     */
    private Bitmap makeShareBitmap(ImageView imgView) {
        Drawable drawable = imgView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }

        return BitmapFactory.decodeResource(imgView.getResources(), R.drawable.ic_dumi_icon);
    }

    /**
     * An explicit linkClickedUrl always wins. Otherwise the URL is built from the item type: MUSIC
     * and MUSIC_MV use the item id as the token, and UNICAST combines the album id with the item
     * id. Any other type leaves linkedUrl at the bean's default.
     */
    private XTCExtLinkedUrlBean makeShareBean(RenderPlayerInfoPayload music) {
        final XTCExtLinkedUrlBean bean = new XTCExtLinkedUrlBean();
        RenderPlayerInfoPayload.ContentBean contentBean = music.getContent();
        if (TextUtils.isEmpty(contentBean.getLinkClickedUrl())){
            if("MUSIC".equals(contentBean.getAudioItemType())
                    || "MUSIC_MV".equals(contentBean.getAudioItemType())){
                bean.linkedUrl = "dueros://audio_music/linkclicked/play?token=" + music.getAudioItemId();
            }else if("UNICAST".equals(contentBean.getAudioItemType())){
                // Example: UNICAST with album id "a1" and item id "i9" yields
                // list_id=a1&playtoken=i9.
                bean.linkedUrl = "dueros://audio_unicast/play?list_id=" + music.getAudioAlbumId() + "&playtoken=" + music.getAudioItemId();
            }
        }else{
            bean.linkedUrl = contentBean.getLinkClickedUrl();
        }
        return bean;
    }

    @Override
    protected MusicViewHold onCreateViewHold(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatflow_item_music_layout, parent, false);
        return new MusicViewHold(view);
    }

    public MusicViewAdapterImpl setClickListener(MusicItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Forwards whole-item taps from the base adapter; nothing happens when no listener is set.
     */
    protected void itemClick(RecyclerView.ViewHolder holder, int position, Object data) {
        if (clickListener != null) {clickListener.musicItemClick(position, data);}
    }

    /**
     * Looks up every view once at creation, so each bind only sets values and listeners.
     */
    static class MusicViewHold extends RecyclerView.ViewHolder {
        private AutoLoadImageView playThum;
        private ImageView playView;
        private TextView musicTitle;
        private TextView musicSub;
        private RelativeLayout musicleftReportRl;
        RelativeLayout chatLeftMoreFeatureRl;
        TextView chatLeftLikeTv;
        TextView chatLeftUnlikeTv;
        TextView chatLeftShareTv;
        LinearLayout chatLeftLikeLl;
        LinearLayout chatLeftUnlikeLl;
        LinearLayout chatLeftShareLl;

        MusicViewHold(View itemView) {
            super(itemView);
            playThum = (AutoLoadImageView)itemView.findViewById(R.id.music_play_thum);
            playView = (ImageView)itemView.findViewById(R.id.music_play_flag);
            musicTitle = (TextView)itemView.findViewById(R.id.music_title);
            musicSub = (TextView)itemView.findViewById(R.id.music_sub);
            musicleftReportRl = (RelativeLayout) itemView.findViewById(R.id.rl_music_left_report);
            chatLeftMoreFeatureRl = (RelativeLayout) itemView.findViewById(R.id.id_rl_morefeature);
            chatLeftLikeTv = (TextView) itemView.findViewById(R.id.id_tv_likes);
            chatLeftUnlikeTv = (TextView) itemView.findViewById(R.id.id_tv_unlikes);
            chatLeftShareTv = (TextView) itemView.findViewById(R.id.id_tv_share);
            chatLeftLikeLl = (LinearLayout) itemView.findViewById(R.id.ll_item_like);
            chatLeftUnlikeLl = (LinearLayout) itemView.findViewById(R.id.ll_item_unlike);
            chatLeftShareLl = (LinearLayout) itemView.findViewById(R.id.ll_item_share);
        }
    }

    public interface MusicItemClickListener {
        void musicItemClick(int position, Object data);
    }
}
