/*
 * Lets the player join a match room by entering a six-character room number on an in-app keypad
 * instead of the system keyboard. initView loads the backgrounds, prepares the slide-in and
 * slide-out animations, suppresses the soft keyboard on the input field and wires up the keypad
 * grid. Tapping the field slides the keypad in. Keypad taps append, delete or submit: a valid
 * submit sends a match_status link event with the room number and opens the race screen, while an
 * invalid one makes the assistant speak a prompt.
 */
package com.baidu.voicesearch.xueba.ui;

import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.duer.dcs.api.IResponseListener;
import com.baidu.duer.dcs.util.DcsErrorCode;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.XueBaStart;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;
import com.baidu.voicesearch.xueba.view.VirtualKeyboardView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class MatchRoomFragment extends DuerBaseFragment implements View.OnClickListener {
    private String TAG = "MatchRoomFragment";

    private ImageButton mBackRoomBtn;
    private RelativeLayout mMatchRoomLayout;
    private VirtualKeyboardView virtualKeyboardView;
    private GridView gridView;
    /**
     * The room-number field; the keypad listener caps it at six characters.
     */
    private EditText textAmount;
    private EditText mEtRandom;
    /**
     * Key labels from the keypad view, indexed by grid position; each entry's "name" value is the
     * text appended on a tap.
     */
    private ArrayList<Map<String, String>> valueList;
    private Animation enterAnim;
    private Animation exitAnim;

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_match_room_layout;
    }

    @Override
    protected void initView(View rootView) {
        mMatchRoomLayout = (RelativeLayout) rootView.findViewById(R.id.match_room_layout);
        mEtRandom = (EditText) rootView.findViewById(R.id.et_random);
        mBackRoomBtn = (ImageButton) rootView.findViewById(R.id.back_room_imgBtn);
        mBackRoomBtn.setOnClickListener(this);

        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/cha.png",
                    mBackRoomBtn);
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/di_2.png",
                    mMatchRoomLayout);
        }

        // The animations must exist before initBoardView wires the field's click listener, which
        // starts enterAnim.
        initAnim();

        initBoardView(rootView);
        // Read after initBoardView because virtualKeyboardView is only assigned there.
        valueList = virtualKeyboardView.getValueList();
    }

    private void initBoardView(View rootView){
        textAmount = (EditText) rootView.findViewById(R.id.et_random);
        // On API 10 and below, TYPE_NULL stops the input method from editing the field. Newer
        // levels keep the input type and instead hide the soft keyboard for the window and turn
        // off showing it when the field gets focus.
        if (Build.VERSION.SDK_INT <= 10) {
            textAmount.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                // The call goes through reflection; if the method is missing or the call throws,
                // the trace is printed and setup continues, and the system keyboard may still
                // appear on focus.
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(textAmount, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        virtualKeyboardView = (VirtualKeyboardView) rootView.findViewById(R.id.virtualKeyboardView);
        ImageLoaderUtil.loadImageView(getActivity(),
                "https://dumi-bot-sz-lcskill.cdn.bcebos.com/petSchool/cocosstudio/new_common/di_2.png",
                virtualKeyboardView);
        gridView = virtualKeyboardView.getGridView();
        // All key handling goes through onItemClickListener, which reads valueList; valueList is
        // only set after this method returns.
        gridView.setOnItemClickListener(onItemClickListener);
        //点击输入框时弹出虚拟键盘
        textAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                virtualKeyboardView.setFocusable(true);
                virtualKeyboardView.setFocusableInTouchMode(true);
                // The animation starts before the view becomes visible, and a second tap replays
                // enterAnim even when the keypad is already shown.
                virtualKeyboardView.startAnimation(enterAnim);
                virtualKeyboardView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initAnim(){
        enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }

    /**
     * send link clicked event
     */
    private void sendLinkClick(String link) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(link, null, new IResponseListener() {
            @Override
            public void onSucceed(int statusCode) {
                Console.log.d(TAG, "onSucceed: " + statusCode);
            }

            @Override
            public void onFailed(DcsErrorCode error) {
                Console.log.d(TAG, "onFailed: " + error.errorMsg);
            }


            @Override
            public void onCancel(String error) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before the back button is handled.
        if (SystemUtils.isFastDoubleClick()){
            return;
        }
        if (view.getId() == R.id.back_room_imgBtn) {
            finish();
        }
    }

    /**
     * Grid positions 0 to 8 and 10 append their label, 9 submits and 11 deletes the last
     * character; any position above 11 is ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            if (position < 11 && position != 9) { //点击0~9按钮
                String amount = textAmount.getText().toString().trim();
                // Appending stops at six characters. For example, "12345" plus a key labelled "6"
                // gives "123456", and the next digit press is ignored.
                if (textAmount.getText().length() < 6) {
                    amount = amount + valueList.get(position).get("name");
                    textAmount.setText(amount);
                    Editable ea = textAmount.getText();
                    // Moves the cursor back to the end after setText has replaced the text.
                    textAmount.setSelection(ea.length());
                }
            }
            if (position == 9) {      //提交房间号并进入房间
                String amount = textAmount.getText().toString().trim();
                // Only input of exactly six characters is submitted; for example, "12345" makes
                // the assistant speak the prompt instead.
                if (!TextUtils.isEmpty(amount) && amount.length() == 6) {
                    String url = "dueros" +
                            "://30e925d4-5fea-ab1a-f268-c06e9ed6bf80/whiz?action=match_status&room=" + amount;
                    sendLinkClick(url);
                    // The race screen starts right after the event is sent, without waiting for
                    // its response, and the keypad then slides out.
                    XueBaStart.startWithFragment(getContext(), RaceFragment.class.getName());
                    virtualKeyboardView.startAnimation(exitAnim);
                    virtualKeyboardView.setVisibility(View.GONE);
                } else {
                    DuerSdkManager.getDuerSdk().speakRequest("请输入正确的房间号");
                }
            }
            if (position == 11) {      //点击退格键
                String amount = textAmount.getText().toString().trim();
                if (amount.length() > 0) {
                    // Drops the last character, so "123" becomes "12"; on an empty field nothing
                    // happens.
                    amount = amount.substring(0, amount.length() - 1);
                    textAmount.setText(amount);
                    Editable ea = textAmount.getText();
                    textAmount.setSelection(ea.length());
                }
            }
        }
    };
}
