/*
 * Shows the end-of-race result screen, filling "win" and "lose" columns with pet names, arena
 * class, right/wrong counts, coins, score and gained stones. onCreate reads a JSON
 * FightProgressBean from the arguments and sends a link-click event with the battle id through
 * DuerSdkManager. The results come back later as EventBus events. A FightResultEvent directive is
 * parsed into a RaceFightResultBean and combined with the MatchStatusBean read from XueBaSpUtil to
 * fill the views found in initView. An ImageMessage event opens a reusable dialog; the bus is
 * registered in onCreate and unregistered in onDestroy, which also stops any TTS still playing.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.DirectiveFormat;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaEvent;
import com.baidu.voicesearch.xueba.data.FightProgressBean;
import com.baidu.voicesearch.xueba.data.ImageMessageBean;
import com.baidu.voicesearch.xueba.data.MatchStatusBean;
import com.baidu.voicesearch.xueba.data.RaceFightResultBean;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.util.ViewUtils;
import com.baidu.voicesearch.xueba.util.XueBaSpUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RaceResultFragment extends DuerBaseFragment implements View.OnClickListener {
    /**
     * Log tag passed to Console.log in onCreate and in the SDK response callbacks.
     */
    private String TAG = "RaceResultFragment";


    /**
     * Argument key whose value is a FightProgressBean serialized as JSON; onCreate reads it with
     * an empty-string default.
     */
    private static final String RESULT_BEAN = "result_bean";

    /**
     * Replaced on each FightResultEvent; if parsing yields null, the screen keeps whatever it
     * showed before.
     */
    private RaceFightResultBean fightResultBean;
    private FightProgressBean fightProgressBean;
    /**
     * Reloaded from stored match data on every initResultView call; it supplies names and arena
     * class, while fightResultBean supplies the per-battle numbers.
     */
    private MatchStatusBean matchStatusBean;
    private RelativeLayout mResultLayout;
    private ImageButton mWinStoneCountImgBtn;
    private ImageButton mLoseStoneCountImgBtn;
    private ImageView mWinLevelImg;
    private ImageView mLoseLevelImg;
    private ImageButton mNextPlayImgBtn;
    private ImageButton mPlayAgainImgBtn;
    /**
     * Created lazily on the first qualifying image message and reused for later ones; the content
     * view is swapped in each time it is shown.
     */
    private AlertDialog alertDialog;

    /**
     * The Win* views always show the winner of the race, whichever side that is, and the Lose*
     * views show the loser.
     */
    private TextView mWinStoneCountTv;
    private TextView mWinCoinCountTv;
    private TextView mWinLevelValueTv;
    private TextView mWinRightCountTv;
    private TextView mWinErrorCountTv;
    private TextView mWinPetNameTv;
    private TextView mWinLevelNameTv;
    private TextView mLosePetNameTv;
    private TextView mLoseRightCountTv;
    private TextView mLoseErrorCountTv;
    private TextView mLoseLevelValueTv;
    private TextView mLoseLevelNameTv;
    private TextView mLoseStoneCountTv;
    private TextView mLoseCoinCountTv;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists; the matching unregister is in onDestroy.
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The empty default makes a missing key and an empty value take the same path: both
            // are skipped and fightProgressBean stays null.
            String bean = bundle.getString(RESULT_BEAN,"");
            if(!TextUtils.isEmpty(bean)){
                Console.log.d(TAG, "bean" + bean);
                fightProgressBean = DirectiveFormat.fromJson(bean, FightProgressBean.class);
            }
        }
        // With no parsed bean or an empty battle id, no link-click event is sent, so this screen
        // only reacts to events sent by other code.
        if (fightProgressBean != null) {
            String id = fightProgressBean.getBattleId();
            if (!TextUtils.isEmpty(id)) {
                // The battle id is appended as the id query parameter of the fight_result action,
                // e.g. id 42 ends the query with "&id=42".
                sendLinkClick("dueros://YOUR_BOT_ID/whiz?action=fight_result&id=" + id);
            }
        }
    }


    protected int getLayoutId() {
        return R.layout.xueba_race_result_layout;
    }


    /**
     * Looks up every view this fragment later writes to; initResultView and the click handler
     * depend on these fields, so results arriving before this runs would find them null.
     */
    protected void initView(View view) {
        mResultLayout = view.findViewById(R.id.race_result_layout);
        mNextPlayImgBtn = view.findViewById(R.id.next_play_imgBtn);
        mPlayAgainImgBtn = view.findViewById(R.id.play_again_imgBtn);
        mWinLevelImg = view.findViewById(R.id.win_level_img);
        mLoseLevelImg = view.findViewById(R.id.lose_level_img);
        mWinPetNameTv = view.findViewById(R.id.win_pet_name_tv);
        mWinRightCountTv = view.findViewById(R.id.win_right_count_tv);
        mWinErrorCountTv = view.findViewById(R.id.win_error_count_tv);
        mWinLevelValueTv = view.findViewById(R.id.win_level_value_tv);
        mWinLevelNameTv = view.findViewById(R.id.win_level_name_tv);
        mWinStoneCountTv = view.findViewById(R.id.win_stone_count_tv);
        mWinStoneCountImgBtn = view.findViewById(R.id.win_stone_count_imgBtn);
        mWinCoinCountTv = view.findViewById(R.id.win_coin_count_tv);
        mLosePetNameTv = view.findViewById(R.id.lose_pet_name_tv);
        mLoseRightCountTv = view.findViewById(R.id.lose_right_count_tv);
        mLoseErrorCountTv = view.findViewById(R.id.lose_error_count_tv);
        mLoseLevelValueTv = view.findViewById(R.id.lose_level_value_tv);
        mLoseLevelNameTv = view.findViewById(R.id.lose_level_name_tv);
        mLoseStoneCountTv = view.findViewById(R.id.lose_stone_count_tv);
        mLoseStoneCountImgBtn = view.findViewById(R.id.lose_stone_count_imgBtn);
        mLoseCoinCountTv = view.findViewById(R.id.lose_coin_count_tv);

        // Only the next-play and play-again buttons get this fragment as listener; the stone image
        // buttons are display only.
        mNextPlayImgBtn.setOnClickListener(this);
        mPlayAgainImgBtn.setOnClickListener(this);

        // The image loader is given the activity, so the background and button images load only
        // while the fragment is attached.
        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/race/result.png", mResultLayout);

            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/race/next_play.png", mNextPlayImgBtn);
            ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/race/play_again.png", mPlayAgainImgBtn);

        }
    }

    public String getDidpVersion() {
        return "15";
    }

    /**
     * Sends the query as a link-click event through the shared SDK instance; the outcome is only
     * logged and a cancel is ignored, so callers get no result back.
     */
    private void sendLinkClick(String query) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(query, null, new IResponseListener() {
            @Override
            public void onSucceed(int i) {
                Console.log.d(TAG, "onSucceed: " + i);
            }

            @Override
            public void onFailed(DcsErrorCode dcsErrorCode) {
                Console.log.d(TAG, "onFailed: " + dcsErrorCode.errorMsg);
            }

            @Override
            public void onCancel(String s) {
            }
        });
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which initResultView needs because it
     * sets view text and images.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBattleResultEvent(XueBaEvent.FightResultEvent event) {
        Directive directive = event.directive;
        // The directive is turned back into text with toString and reparsed into the result bean.
        fightResultBean =
                DirectiveFormat.fireRaceFightResultBean(directive.toString());
        if (fightResultBean != null) {
            initResultView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageMessageEvent(XueBaEvent.ImageMessage event) {
        Directive directive = event.directive;
        ImageMessageBean imageMessageBean =
                DirectiveFormat.fireImageMesage(directive.toString());
        showDialog(imageMessageBean);
    }


    /**
     * Places each side into the win or lose column by the fight result code. Nothing is changed
     * when no stored match data exists or when the code is neither 1 nor 2.
     */
    private void initResultView() {
        matchStatusBean = XueBaSpUtil.getMatchData(getContext());
        if (matchStatusBean != null) {
            // Code 1 puts the local player in the win column and the opponent in the lose column;
            // code 2 swaps them.
            int result = fightResultBean.getFight_result().getResult();
            Console.log.d("initResultView fightResultBean:" + fightResultBean);

            if (result == 1) {
                MatchStatusBean.PlayerBeanXX winPlayer = matchStatusBean.getPlayer();
                MatchStatusBean.OpponentBean lossPlayer = matchStatusBean.getOpponent();
                // Names and arena class text come from the stored match data, not from the fight
                // result bean.
                mWinPetNameTv.setText(winPlayer.getPet().getName());
                mLosePetNameTv.setText(lossPlayer.getPet().getName());

                mWinLevelNameTv.setText(winPlayer.getArena().getClass_text());
                mLoseLevelNameTv.setText(lossPlayer.getArena().getClass_text());

                String winLevel = winPlayer.getArena().getClassX();
                String loseLevel = lossPlayer.getArena().getClassX();
                // The level badge image is chosen by the arena class string, which becomes the
                // file name, e.g. class "gold" loads gold.png from the race asset folder.
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/race/" + winLevel + ".png", mWinLevelImg);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/race/" + loseLevel + ".png", mLoseLevelImg);

                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/race/" + loseLevel + ".png", mWinStoneCountImgBtn);

                // Right and wrong answer counts are prefixed with the labels 对 and 错; for player
                // data 7 right and 3 wrong the texts are "对：7" and "错：3".
                mWinRightCountTv.setText("对：" + fightResultBean.getPlayer().getArena().getQuestion_right());
                mWinErrorCountTv.setText("错：" + fightResultBean.getPlayer().getArena().getQuestion_wrong());
                mLoseRightCountTv.setText("对：" + fightResultBean.getOpponent().getArena().getQuestion_right());
                mLoseErrorCountTv.setText("错：" + fightResultBean.getOpponent().getArena().getQuestion_wrong());
                // Coins are shown with a leading "+", e.g. money 20 gives "+20". Scores are turned
                // into plain strings by concatenating them with "".
                mWinCoinCountTv.setText("+" + fightResultBean.getPlayer().getPlayer().getMoney());
                mLoseCoinCountTv.setText("+" + fightResultBean.getOpponent().getPlayer().getMoney());
                mWinLevelValueTv.setText("" + fightResultBean.getPlayer().getArena().getScore());
                mLoseLevelValueTv.setText("" + fightResultBean.getOpponent().getArena().getScore());

                //赢家宝石
                if (fightResultBean.getPlayer().getGain_items().getBlueNum() > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_blue.png", mWinStoneCountImgBtn);
                    mWinStoneCountTv.setText("+" + fightResultBean.getPlayer().getGain_items().getBlueNum());
                } else if (fightResultBean.getPlayer().getGain_items().getRedNum() > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_red.png", mWinStoneCountImgBtn);
                    mWinStoneCountTv.setText("+" + fightResultBean.getPlayer().getGain_items().getRedNum());
                } else if (fightResultBean.getPlayer().getGain_items().getGreedNum() > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_greed.png", mWinStoneCountImgBtn);
                    mWinStoneCountTv.setText("+" + fightResultBean.getPlayer().getGain_items().getGreedNum());
                }else{
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_blue.png", mWinStoneCountImgBtn);
                    mWinStoneCountTv.setText("+0");
                }

                //输家宝石
                if (fightResultBean.getOpponent().getGain_items().getBlueNum() > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_blue.png", mLoseStoneCountImgBtn);
                    mLoseStoneCountTv.setText("+" + fightResultBean.getOpponent().getGain_items().getBlueNum());
                } else if (fightResultBean.getOpponent().getGain_items().getRedNum() > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_red.png", mLoseStoneCountImgBtn);
                    mLoseStoneCountTv.setText("+" + fightResultBean.getOpponent().getGain_items().getRedNum());
                } else if (fightResultBean.getOpponent().getGain_items().getGreedNum() > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_greed.png", mLoseStoneCountImgBtn);
                    mLoseStoneCountTv.setText("+" + fightResultBean.getOpponent().getGain_items().getGreedNum());
                }else{
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_blue.png", mLoseStoneCountImgBtn);
                    mLoseStoneCountTv.setText("+0");
                }


            } else if (result == 2) {
                // Mirror of the code 1 branch: the opponent's data fills the win column and the
                // player's data fills the lose column.
                MatchStatusBean.OpponentBean winPlayer = matchStatusBean.getOpponent();
                MatchStatusBean.PlayerBeanXX lossPlayer = matchStatusBean.getPlayer();
                mWinPetNameTv.setText(winPlayer.getPet().getName());
                mLosePetNameTv.setText(lossPlayer.getPet().getName());

                mWinLevelNameTv.setText(winPlayer.getArena().getClass_text());
                mLoseLevelNameTv.setText(lossPlayer.getArena().getClass_text());
                String winLevel = winPlayer.getArena().getClassX();
                String loseLevel = lossPlayer.getArena().getClassX();
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/race/" + winLevel + ".png", mWinLevelImg);
                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/race/" + loseLevel + ".png", mLoseLevelImg);

                mWinRightCountTv.setText("对：" + fightResultBean.getOpponent().getArena().getQuestion_right());
                mWinErrorCountTv.setText("错：" + fightResultBean.getOpponent().getArena().getQuestion_wrong());
                mLoseRightCountTv.setText("对：" + fightResultBean.getPlayer().getArena().getQuestion_right());
                mLoseErrorCountTv.setText("错：" + fightResultBean.getPlayer().getArena().getQuestion_wrong());
                mWinCoinCountTv.setText("+" + fightResultBean.getOpponent().getPlayer().getMoney());
                mLoseCoinCountTv.setText("+" + fightResultBean.getPlayer().getPlayer().getMoney());
                mWinLevelValueTv.setText("" + fightResultBean.getOpponent().getArena().getScore());
                mLoseLevelValueTv.setText("" + fightResultBean.getPlayer().getArena().getScore());
                //输家宝石
                if (fightResultBean.getPlayer().getGain_items().getBlueNum() > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_blue.png", mLoseStoneCountImgBtn);
                    mLoseStoneCountTv.setText("+" + fightResultBean.getPlayer().getGain_items().getBlueNum());
                } else if (fightResultBean.getPlayer().getGain_items().getRedNum() > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_red.png", mLoseStoneCountImgBtn);
                    mLoseStoneCountTv.setText("+" + fightResultBean.getPlayer().getGain_items().getRedNum());
                } else {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_greed.png", mLoseStoneCountImgBtn);
                    mLoseStoneCountTv.setText("+" + fightResultBean.getPlayer().getGain_items().getGreedNum());
                }


                //赢家宝石
                if (fightResultBean.getOpponent().getGain_items().getBlueNum() > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_blue.png", mWinStoneCountImgBtn);
                    mWinStoneCountTv.setText("+" + fightResultBean.getOpponent().getGain_items().getBlueNum());
                } else if (fightResultBean.getOpponent().getGain_items().getRedNum() > 0) {
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_red.png", mWinStoneCountImgBtn);
                    mWinStoneCountTv.setText("+" + fightResultBean.getOpponent().getGain_items().getRedNum());
                }else{
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/enchant/enchant_m_greed.png", mWinStoneCountImgBtn);
                    mWinStoneCountTv.setText("+" + fightResultBean.getOpponent().getGain_items().getGreedNum());
                }
            }
        }

    }


    /**
     * Shows a dialog for an image message. The outer check accepts texts or an image, but the
     * inner check also needs a non-empty texts list and a context, so an image with no texts shows
     * nothing.
     */
    private void showDialog(ImageMessageBean imageMessageBean) {
        if (imageMessageBean != null && (imageMessageBean.getTexts() != null || !TextUtils.isEmpty(imageMessageBean.getImage()))) {
            if (imageMessageBean.getTexts() != null && imageMessageBean.getTexts().size() > 0 && getContext() != null) {
                // A new content view is inflated on every call with no parent, so each message
                // gets fresh views that are then set on the reused dialog.
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.xueba_race_result_dialog, null, false);
                if (alertDialog == null) {
                    // Built once with the fragment's dialog style; later messages reuse this
                    // instance instead of stacking new dialogs.
                    alertDialog = new AlertDialog.Builder(getActivity(), R.style.xueba_dialog).create();
                }

                RelativeLayout exitBackImg = dialogView.findViewById(R.id.exit_back_img);
                ImageView bgImg = dialogView.findViewById(R.id.bg_img);
                ImageButton sureBtn = dialogView.findViewById(R.id.tip_sure_btn);
                TextView titleTv = dialogView.findViewById(R.id.title);
                TextView contentTv = dialogView.findViewById(R.id.content);
                ImageButton imageBtn = dialogView.findViewById(R.id.content_img);

                // The confirm button closes the dialog through dismissDialog.
                sureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
                sureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });

                // When the message has an image, that image replaces the joined text and the text
                // view is hidden; otherwise only the text is shown.
                titleTv.setText(imageMessageBean.getTitle());
                if (!TextUtils.isEmpty(imageMessageBean.getImage())) {
                    // The message's image value is a path relative to the shared asset folder and
                    // is appended to it.
                    ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/" + imageMessageBean.getImage(), imageBtn);
                    contentTv.setVisibility(View.GONE);
                    imageBtn.setVisibility(View.VISIBLE);
                } else {
                    contentTv.setText(getDialogContent(imageMessageBean.getTexts()));
                    contentTv.setVisibility(View.VISIBLE);
                    imageBtn.setVisibility(View.GONE);
                }

                // The background and confirm button images are loaded on every call because the
                // views are newly inflated.
                ImageLoaderUtil.loadImageViewResource(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/comm_pop.png", bgImg);

                ImageLoaderUtil.loadImageView(getActivity(), "https://assets.example/petSchool/cocosstudio/new_common/qd.png", sureBtn);

                // While the dialog is already open, a newer message's view is not applied, so the
                // open content stays until it is dismissed. Otherwise the dialog is shown, made
                // full screen, and only then given its content view.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                    ViewUtils.makeDialogFullScreen(alertDialog);
                    alertDialog.setContentView(dialogView);
                }

            }

        }

    }


    /**
     * Joins the lines, each followed by a newline, e.g. ["a", "b"] gives "a\nb\n". An empty list
     * gives "", and the only caller passes a non-empty list.
     */
    private String getDialogContent(List<String> texts) {
        String txt = "";

        for (String text : texts) {
            txt += text + "\n";
        }
        Console.log.d("text:" + txt);

        return txt;
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so repeated confirm
     * taps are harmless.
     */
    private void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    /**
     * Both buttons end this screen with finish(). Taps that isFastDoubleClick reports as too quick
     * are ignored, so a double tap acts only once.
     */
    @Override
    public void onClick(View v) {
        if (!SystemUtils.isFastDoubleClick()) {
            if (v.getId() == R.id.next_play_imgBtn) {
                finish();
            } else if (v.getId() == R.id.play_again_imgBtn) {
                finish();
            }
        }
    }

    /**
     * Unregisters from the bus so no more result or dialog events reach this destroyed fragment,
     * and stops speech still playing so it does not outlast the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }

    }


}
