/*
 * Shows a lesson's word group in a list, taken from a serializable List of WordContent stored
 * under "word_group_list", and lets the user open a word, hear it spoken, or toggle pinyin for all
 * words. Speech goes through the DuerOS SDK: tapping a row's speaker marks that row selected and
 * sends a speak request. The fragment is registered as a voice-output listener from onCreate until
 * onDestroy, and it clears every selection when output finishes. The selection and pinyin flags
 * live on the WordContent objects themselves, so the adapter redraws from the same list that the
 * handlers change.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.voicesearch.common.ui.adapter.AudioItemDecoration;
import com.baidu.voicesearch.common.ui.adapter.OnItemChildClickListener;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.adapter.DictionaryWordGroupAdapter;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.dictionary.payload.DictionaryLessonWordPayload;
import com.baidu.voicesearch.dictionary.ui.widget.TextSwitchView;
import com.baidu.voicesearch.utils.SystemUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 生词组
 */
public class DictionaryWordGroupFragment extends DuerBaseFragment implements VoiceOutputDeviceModule.IVoiceOutputListener {
    private TextView mWordGroupName;
    private RecyclerView mRecycler;
    private DictionaryWordGroupAdapter mAdapter;
    private Button mNextButton;
    /**
     * The same list object is handed to the adapter. Click handlers change its items' select and
     * pinyin flags in place and then ask the adapter to redraw.
     */
    private List<DictionaryLessonWordPayload.WordContent> mWordGroupList;
    private TextSwitchView mPinyinSwitch;
    /**
     * Fetched from the SDK in onCreate and used again in onDestroy to unregister this listener, so
     * both calls act on the same module.
     */
    private VoiceOutputDeviceModule voiceOutputDeviceModule;

    /**
     * Opens this fragment through DictionaryStart. The data must be a List of WordContent,
     * because onCreate casts the "word_group_list" argument to that type.
     */
    public static void start(Context ctx, Serializable data) {
        DictionaryStart.startWithFragment(ctx,
                DictionaryWordGroupFragment.class.getName(),
                createArguments(data));
    }

    /**
     * Stores the data under the key that onCreate reads back, so the two keys must stay equal.
     */
    private static Bundle createArguments(Serializable data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("word_group_list", data);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Stays null when there are no arguments. The cast is unchecked, so the element type
            // is not verified here.
            mWordGroupList = (List<DictionaryLessonWordPayload.WordContent>) arguments.getSerializable("word_group_list");
        }
        // Looks up the voice output module by its DuerOS interface name and registers this
        // fragment, so onVoiceOutputFinished is called when spoken output ends.
        voiceOutputDeviceModule = (VoiceOutputDeviceModule) DuerSdkManager.getDuerSdk()
                .getDeviceModule("ai.dueros.device_interface.voice_output");
        voiceOutputDeviceModule.addVoiceOutputListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_word_group;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the module and stops any TTS still playing, so speech does not outlive
        // the screen.
        voiceOutputDeviceModule.removeVoiceOutputListener(this);
        DictionaryUtil.stopSpeakTts();
    }

    @Override
    protected void initView(View view) {
        mWordGroupName = view.findViewById(R.id.word_group_name);
        // The title comes from the shared static DictionaryConstant.sDictionaryWordName, not from the
        // arguments.
        mWordGroupName.setText(DictionaryConstant.sDictionaryWordName);

        mRecycler = view.findViewById(R.id.word_group_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.addItemDecoration(new AudioItemDecoration(getContext()));
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(false);

        // The adapter is given mWordGroupList itself rather than a copy made here.
        mAdapter = new DictionaryWordGroupAdapter(getContext(), mWordGroupList);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object item, int position) {
                handleItemClick(holder, (DictionaryLessonWordPayload.WordContent) item, position);
            }

            public void handleItemClick(ViewHolder holder, DictionaryLessonWordPayload.WordContent item, int position) {
                // A rapid repeat tap, as judged by SystemUtils.isFastDoubleClick, is dropped so
                // the detail screen is not opened twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Records in a static field that the detail screen was reached from this fragment,
                // then launches handling for the word's name.
                DictionaryWordDetailFragment.sourceFragment =
                        DictionaryWordGroupFragment.class.getName();
                DictionaryUtil.startHandleActivity(getContext(), item.getName());
            }
        });

        mAdapter.setOnItemChildClickListener(
                R.id.word_group_speak, new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(ViewHolder holder, Object item, int position) {
                        handleSpeakClick(holder, (DictionaryLessonWordPayload.WordContent) item, position);
                    }

                    public void handleSpeakClick(ViewHolder holder, DictionaryLessonWordPayload.WordContent item, int position) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }

                        // Afterwards only the tapped row is selected: for position 2 in a list of
                        // 4, items 0, 1 and 3 get false and item 2 gets true.
                        for (int i = 0; i < mWordGroupList.size(); i++) {
                            mWordGroupList.get(i).setSelect(position == i);
                        }

                        mAdapter.setNewData(mWordGroupList);
                        // Any speech already running is stopped before the new request, so tapping
                        // a second word cuts off the first.
                        DictionaryUtil.stopSpeakTts();
                        DuerSdkManager.getDuerSdk().speakRequest(DictionaryUtil.getSpeakText(item));
                    }
                });

        mRecycler.setAdapter(mAdapter);

        mNextButton = view.findViewById(R.id.word_group_next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPinyinSwitch = view.findViewById(R.id.word_group_switch);
        mPinyinSwitch.setOnCheckedChangeListener(new TextSwitchView.CheckedChangeListener() {
            @Override
            public void onChecked(boolean checked) {
                // Applies the switch state to every word, then redraws all rows because any of
                // them may change.
                for (DictionaryLessonWordPayload.WordContent wordContent : mWordGroupList) {
                    wordContent.setShowPinyin(checked);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onVoiceOutputStarted() {

    }

    @Override
    public void onVoiceOutputResume() {

    }

    @Override
    public void onVoiceOutputFinished() {
        // Clears every selection when any spoken output ends, so the speaking highlight goes away
        // whichever row started it.
        for (int i = 0; i < mWordGroupList.size(); i++) {
            mWordGroupList.get(i).setSelect(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVoiceOutputStop() {

    }

    @Override
    public String getDidpVersion() {
        return "9";
    }
}
