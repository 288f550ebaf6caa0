/*
 * Handwriting lookup screen: before the user can write, it makes sure a recognition model file is
 * present and matches the expected MD5, downloading or resuming it if not. checkLocalBin chooses
 * between three storage locations, opens the handwriting SDK on a valid file or calls
 * beginDownload, which arms a 15-second timeout and calls downloadBin; the download result arrives
 * as an EventBus event that cancels the timeout and opens the SDK on binFilePath. PanelView
 * reports strokes and recognized text, and onRecognized filters candidates to the current
 * radicalCount length. The confirm button passes the candidates and count to the result fragment
 * and resets the panel a second later.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hwsdkdemo.HwSDKInterface;
import com.baidu.voicesearch.common.ui.widget.SwipeBackRelativeLayout;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.http.DictionaryHttpImpl;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.HandWritingDownBinResultEvent;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.dictionary.ui.widget.panel.PanelView;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.FileUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.io.File;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手写查词界面
 */
public class DictionaryHandwritingFragment extends DuerBaseFragment implements View.OnClickListener,
        View.OnTouchListener, PanelView.PanelCallback {
    private SwipeBackRelativeLayout swipeLoadingRoot;
    private SwipeBackRelativeLayout swipeLoadingFail;
    private View loadingView;
    private TextView messageText;
    private RelativeLayout loadFailView;
    private FrameLayout handwritingContainer;
    private TextView handwritingHint;
    private TextView resultText;
    private PanelView panelView;
    private LinearLayout cancelButton;
    private LinearLayout refreshButton;
    private LinearLayout sureButton;

    /**
     * Set either when a valid local file is found or just before a download starts; the download
     * result handler opens the SDK on whatever path is stored here.
     */
    private String binFilePath = "";
    private Handler handler = new Handler();
    /**
     * Time allowed for a download to report back before timeoutTask shows the failure view.
     */
    private final int timeoutMillis = 15 * 1000;//15s
    /**
     * Number of characters expected in a candidate word; it starts at 0, grows by at most one per
     * recognition and is reset to 0 when the panel is cleared.
     */
    private int radicalCount = 0;
    private String expectedMd5 = "5e412f86c7d2ac7ccbcbd110c594f25b";//默认
    private long expectedLength = 3012895;//默认
    /**
     * Fires only if no download result cancels it in time; in the light version it also increments
     * the stored attempt counter, and downloadBin stops preferring external storage once that
     * counter reaches 5.
     */
    private Runnable timeoutTask=new Runnable() {
        @Override
        public void run() {
            //15s超时
            DictionaryHttpImpl.getInstance().release();
            //超出15s后尝试几次的次数+1
            if (BuildConfigUtils.isLightVersion()) {
                SharePreferenceUtil.put("dictionary_try_down_bin_time",
                        (Integer)SharePreferenceUtil.get("dictionary_try_down_bin_time", 0) + 1);
            }
            if(loadingView!=null) {
                loadingView.setVisibility(View.GONE);
            }
            if(loadFailView!=null) {
                loadFailView.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The config overrides the defaults, but an empty MD5 or a zero length keeps the built-in
        // values.
        WatchConfigBean.DictionaryBinBean config = WatchConfig.getDictionaryBin();
        if (config != null) {
            expectedMd5 = TextUtils.isEmpty(config.getHwBinMd5())?"5e412f86c7d2ac7ccbcbd110c594f25b":config.getHwBinMd5();
            expectedLength = config.getHwBinLength()==0?3012895:config.getHwBinLength();
        }
        checkLocalBin();
    }

    /**
     * Looks in external cache, then external files, then internal files, and takes the first
     * existing copy; if none exists it targets the external files path, which is then missing and
     * triggers a download from byte 0.
     */
    private void checkLocalBin() {
        File binFile = null;
        File binFileExternal = new File(getContext().getExternalCacheDir(), "hzmdl_dnn.bin");
        File binFileExternalFiles = new File(getContext().getExternalFilesDir(null), "hzmdl_dnn.bin");
        File binFileFiles = new File(getContext().getFilesDir(), "hzmdl_dnn.bin");
        if (binFileExternal.exists()) {
            MtjSdk.sendEventWithHWBinPath(getContext(), "sdcard的cache目录");
            binFile = binFileExternal;
        } else if (binFileExternalFiles.exists()) {
            MtjSdk.sendEventWithHWBinPath(getContext(), "sdcard的files目录");
            binFile = binFileExternalFiles;
        } else if (binFileFiles.exists()) {
            //手机内部存放bin
            MtjSdk.sendEventWithHWBinPath(getContext(), "data的files目录");
            binFile = binFileFiles;
        } else {
            binFile = binFileExternalFiles;
        }

        if (!binFile.exists()) {
            //此处说明不存在，则有需要下载
            //根据手机内部空间及sd卡存在与否，确定将bin下载至哪个路径
            beginDownload(0);
        } else if (expectedMd5.equalsIgnoreCase(FileUtils.getFileMD5(binFile))) {
            //若已存在bin文件且md5值验证通过则不需要下载直接使用
            handwritingContainer.setVisibility(View.VISIBLE);
            binFilePath = binFile.getAbsolutePath();
            //使用bin文件
            HwSDKInterface.open(getContext(), binFilePath);
            HwSDKInterface.setinputtype(2);
            swipeLoadingFail.setLongClickable(false);
            swipeLoadingRoot.setLongClickable(false);
        } else {
            // A wrong-MD5 file shorter than expected is treated as partial and resumed from its
            // current size, e.g. 1,000,000 bytes present resumes at offset 1,000,000; a file at or
            // above the expected length cannot be a partial download, so it is deleted and fetched
            // again from the start.
            if (binFile.length() < expectedLength) {
                //存在但文件长度不达标缺失，为bin提供是否继续下载
                beginDownload(binFile.length());
            } else {
                //若文件大小超出正确长度，说明下载过程可能出现错误
                binFile.delete();
                beginDownload(0);
            }

        }
    }

    /**
     * The parameter is the byte offset handed to downloadBin as startSize; it shadows the field of
     * the same name, which is not used here.
     */
    private void beginDownload(long expectedLength) {
        loadingView.setVisibility(View.VISIBLE);
        handwritingContainer.setVisibility(View.GONE);

        // Removing first keeps only one timeout pending when a download is restarted.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutMillis);
        downloadBin(expectedLength);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_handwriting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this class name in a static field of DictionaryWordDetailFragment whenever this
        // fragment is created.
        DictionaryWordDetailFragment.sourceFragment = DictionaryHandwritingFragment.class.getName();
        // Registration is needed for onHandWritingDownBinResultEvent to receive the download
        // result; it is undone in onDestroy.
        registerEventBus();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases everything this screen started: the event subscription, the panel, the SDK, any
     * pending timeout or delayed reset, and the running download.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        panelView.reset();
        HwSDKInterface.close();
        handler.removeCallbacksAndMessages(null);
        DictionaryHttpImpl.getInstance().release();
    }

    @Override
    protected void initView(View root) {
        swipeLoadingRoot = root.findViewById(R.id.sbrl_loading_root);
        swipeLoadingFail = root.findViewById(R.id.sbrl_loading_fail);
        loadingView = root.findViewById(R.id.ll_loading_root);
        messageText = root.findViewById(R.id.tv_message);
        messageText.setText(getString(R.string.dictionary_essential_component_downloading));
        loadFailView = root.findViewById(R.id.rl_loading_fail);
        handwritingContainer = root.findViewById(R.id.fl_handwriting);
        loadingView.setVisibility(View.GONE);
        handwritingHint = root.findViewById(R.id.tv_handwriting_hint);
        resultText = root.findViewById(R.id.tv_handwriting_result);
        panelView = root.findViewById(R.id.pv_handwriting);
        panelView.setCallback(this);

        cancelButton = root.findViewById(R.id.ll_handwriting_cancel);
        refreshButton = root.findViewById(R.id.ll_handwriting_refresh);
        sureButton = root.findViewById(R.id.ll_handwriting_sure);

        cancelButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        loadFailView.setOnClickListener(this);

        swipeLoadingRoot.setSBROnTouchListener(this);
        swipeLoadingFail.setSBROnTouchListener(this);
    }


    /**
     * Any touch reported by either swipe layout closes the whole activity; returning false leaves
     * the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // Clicks after detach or too close together are ignored, so the delayed reset and the
        // analytics events are not triggered twice.
        if (getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.ll_handwriting_refresh) {
            // 清除手写区里的文字
            radicalCount = 0;
            panelView.reset();
            resultText.setText("");
            resultText.setVisibility(View.GONE);
            handwritingHint.setVisibility(View.VISIBLE);

            MtjSdk.sendEvent(getContext(), "Du60608");
        } else if (v.getId() == R.id.ll_handwriting_cancel) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            MtjSdk.sendEvent(getContext(), "Du60609");

        } else if (v.getId() == R.id.ll_handwriting_sure) {
            // 结果展示
            if (TextUtils.isEmpty(resultText.getText().toString())) {
                SystemUtils.showToast(getContext(), getString(R.string.dictionary_need_write_word));
                return;
            }
            Bundle bundle = new Bundle();
            // The result fragment splits this text on commas and keeps only entries whose length
            // equals radicalNumber.
            bundle.putString("resultList", resultText.getText().toString());
            bundle.putInt("radicalNumber", radicalCount);
            DictionaryStart.startWithFragment(getContext(), DictionaryHandwritingResultFragment.class.getName(), bundle);
            //确定后手写界面恢复初始状态
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    radicalCount = 0;
                    panelView.reset();
                    resultText.setText("");
                    resultText.setVisibility(View.GONE);
                    handwritingHint.setVisibility(View.VISIBLE);
                }
            }, 1000);
            MtjSdk.sendEvent(getContext(), "Du60610");
        } else if (v.getId() == R.id.rl_loading_fail) {
            // bin包下载失败时，点此重新下载
            loadFailView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, timeoutMillis);
            checkLocalBin();
            MtjSdk.sendEvent(getContext(), "Du60611");
        }
    }

    @Override
    public void onStrokeStarted() {
        handwritingHint.setVisibility(View.GONE);
        sureButton.setClickable(false);
    }

    @Override
    public void onRecognized(String text) {
        if (getContext() == null) {
            return;
        }
        Console.log.i("DictionaryHandwritingFragment", "onFind text = " + text);

        // Candidates are comma-separated; the count is updated first and then only candidates of
        // exactly that length are kept, without duplicates and in order. For example, with
        // radicalCount 1 and text "中国,中", the count becomes 2 and only "中国" is kept.
        if (!TextUtils.isEmpty(text)) {
            String[] tempStr = text.split(",");
            updateRadicalCount(tempStr);
            LinkedHashSet<String> resultSet = new LinkedHashSet<>();
            for (int i = 0; i < tempStr.length; i++) {
                if (radicalCount == tempStr[i].length()) {
                    //结果为长度为1的汉字且应该可以在分隔表中找到的才做显示
                    if (1 < tempStr[i].length()) {
                        resultSet.add(tempStr[i]);
                    } else {
                        if (DictionaryUtil.isChinese(tempStr[i])) {
                            resultSet.add(tempStr[i]);
                        }
                    }
                }
            }
            // Confirm becomes clickable even when no candidate survives the filter; the empty-text
            // check in onClick then prevents navigation.
            sureButton.setClickable(true);
            if (resultSet.size() > 0) {
                resultText.setText(DictionaryUtil.setToString(resultSet));
                resultText.setVisibility(View.VISIBLE);
            } else {
                SystemUtils.showToast(getContext(), getString(R.string.dictionary_handwriting_failed));
            }
        } else {
            SystemUtils.showToast(getContext(), getString(R.string.dictionary_handwriting_failed));
        }

    }

    /**
     * 结果集中有长于当前字数的项时，字数加一
     */
    private void updateRadicalCount(String[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i].length() > radicalCount) {
                ++radicalCount;
                return;
            }
        }
    }

    /**
     * 下载bin包到指定路径
     * 根据手机内部空间及sd卡存在与否，确定将bin下载至哪个路径
     */
    private void downloadBin(final long startSize) {
        if (getContext() == null) {
            return;
        }
        try {
            // The attempt counter is read only in the light version; otherwise it stays 0 and
            // external storage is always tried first when space allows.
            int tryTime = 0;
            if (BuildConfigUtils.isLightVersion()) {
                tryTime = (Integer) SharePreferenceUtil.get("dictionary_try_down_bin_time", 0);
            }
            String appFilesPath = getContext().getExternalFilesDir(null).getPath();//sd
            String dataFilesPath = getContext().getFilesDir().getPath();//本地
            // The required space is the fixed size 3012895 minus the bytes already present, e.g.
            // 2,012,895 bytes when resuming at 1,000,000.
            if (FileUtils.existSDCard()
                    && FileUtils.checkStorageSpace(Environment.getExternalStorageDirectory().getPath(), 3012895 - startSize)
                    && tryTime < 5) {
                //sd卡存在，空间足够且尝试次数不足5次尝试存入sd(外部存储)的files下
                binFilePath = appFilesPath + "/" + "hzmdl_dnn.bin";
                DictionaryHttpImpl.getInstance().downLoadHandwritingBin(appFilesPath, "hzmdl_dnn.bin", startSize, expectedMd5);
            } else {
                //尝试存入本地files下
                if (FileUtils.checkStorageSpace(dataFilesPath, 3012895 - startSize)) {
                    //SD卡空间不足或sd卡不存在则删除原有sd卡路径下bin文件
                    FileUtils.deleteSingleFile(appFilesPath + "/" + "hzmdl_dnn.bin");
                    binFilePath = dataFilesPath + "/" + "hzmdl_dnn.bin";
                    DictionaryHttpImpl.getInstance().downLoadHandwritingBin(dataFilesPath, "hzmdl_dnn.bin", startSize, expectedMd5);
                } else {
                    // With no space anywhere, the failure view is shown at once and the timeout is
                    // cancelled, since no download will report back.
                    loadingView.setVisibility(View.GONE);
                    loadFailView.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(timeoutTask);
                    MtjSdk.sendEvent(getContext(), "Du60616");
                    SystemUtils.showToast(getContext(), getString(R.string.dictionary_no_space_left_for_essential));
                }
            }
        } catch (Exception e) {
            Console.log.d("DictionaryHandwritingFragment", "downloadBinFile exception = " + e.getMessage());
        }
    }

    /**
     * Delivered on the main thread, so the views can be changed directly; cancelling the timeout
     * first stops it from overriding the result shown here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandWritingDownBinResultEvent(HandWritingDownBinResultEvent event) {
        handler.removeCallbacks(timeoutTask);
        loadingView.setVisibility(View.GONE);
        if (!event.isSuccess) {
            loadFailView.setVisibility(View.VISIBLE);
            MtjSdk.sendEvent(getContext(), "Du60612");
        } else {
            handwritingContainer.setVisibility(View.VISIBLE);
            MtjSdk.sendEvent(getContext(), "Du60613", "是否断点", event.isBreakpoint?"是":"否");
            if (BuildConfigUtils.isLightVersion()) {
                SharePreferenceUtil.put("dictionary_try_down_bin_time", 0);
            }
            try {
                // Closing before opening releases any instance left from an earlier open of a
                // different or outdated file.
                HwSDKInterface.close();
                HwSDKInterface.open(getContext(), binFilePath);
                HwSDKInterface.setinputtype(2);
                swipeLoadingRoot.setLongClickable(false);
                swipeLoadingFail.setLongClickable(false);
            } catch (Exception e) {
                loadFailView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }
}
