/*
 * Runs a two-photo "guess who" flow. A step counter moves from an intro screen to a template shot
 * and then to a person shot, and each shot is taken by a camera activity whose result comes back
 * through onActivityResult. Both photos are shrunk with Luban into the app's external "faceshow"
 * folder, and the template file is held until the person photo arrives. Both photos are then
 * Base64-encoded, sent as JSON to the merge URL on an IO thread, and deleted. A good reply is
 * decoded into the static result bitmap that the share screen reads, and failures and redraws go
 * back through a Handler so UI work runs on its looper.
 */
package com.baidu.voicesearch.faceshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.faceshow.FaceShowConstants;
import com.baidu.voicesearch.faceshow.FaceShowStart;
import com.baidu.voicesearch.faceshow.FaceUtil;
import com.baidu.voicesearch.faceshow.R;
import com.baidu.voicesearch.faceshow.bean.FaceGuessData;
import com.baidu.voicesearch.faceshow.mtj.FaceMtj;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.BitmapUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.bumptech.glide.Glide;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FaceShowGuessFragment extends ShowBaseFragment {

    private static final String TAG = "faceshow";
    private static final boolean IS_DEBUG = DebugUtils.isDebugMode();

    /**
     * Request codes tell the two camera results apart in onActivityResult: ONE carries the
     * template photo and TWO carries the person photo.
     */
    private static final int REQUEST_CODE_ONE = 10407;  //模板拍照
    private static final int REQUEST_CODE_TWO = 10408;  //人物拍照

    /**
     * Steps follow the order of the flow: START shows the intro, ONE waits for the template photo
     * and TWO waits for the person photo.
     */
    private static final int STEP_START = 1;
    private static final int STEP_ONE = 2;
    private static final int STEP_TWO = 3;
    private static final int STEP_THREE = 4;

    /**
     * Read by both the button handler and updateImageShow. It is reset to START after a merge
     * succeeds and to ONE after any failure.
     */
    private int mCurrentStep; // 当前步骤
    private View tipsView;
    private ImageView showView;
    private Button startButton;
    private View resultView;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. Background callbacks use it to get UI work back onto that thread.
     */
    private Handler mHandler = new GuessHandler();
    /**
     * Compressed template photo from step one. It must be set before the person photo is merged,
     * because startTwoCompress reads its path.
     */
    private File mTemplatePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports that the guess screen opened, both as a statistics event and as a user trigger
        // event whose face parameters are built from "1".
        MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74100);
        LinkClickData.FaceData params = FaceMtj.getFaceParams("1");
        Log.d(TAG, "onCreate: " + params);
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                "dueros://YOUR_DUEROS_BOT_ID/watchEventStatistics?source=vis_face", null, params, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faceshow_guess_layout;
    }

    @Override
    protected void initView(View rootView) {
        tipsView = rootView.findViewById(R.id.faceshow_tips_icon);
        showView = (ImageView) rootView.findViewById(R.id.faceshow_show_icon);
        startButton = (Button) rootView.findViewById(R.id.faceshow_start_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCameraWithType();
            }
        });

        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74108);
                FaceShowAboutFragment.start(FaceShowGuessFragment.this.getContext(), FaceShowAboutFragment.SHOW_TYPE_GUESS);
            }
        });

        resultView = rootView.findViewById(R.id.faceshow_result_view);

        // Every freshly built view starts at the intro step, whatever step was reached before.
        mCurrentStep = STEP_START;
        updateImageShow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful captures are handled, and the bundle's "output" string is the saved
        // photo path. A cancelled capture leaves the step unchanged, so the user can press the
        // button again.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (requestCode == REQUEST_CODE_ONE) {
                if (bundle != null) {
                    String photoPath = bundle.getString("output", null);
                    startCompress(photoPath);
                }
            } else if (requestCode == REQUEST_CODE_TWO) {
                if (bundle != null) {
                    String photoPath = bundle.getString("output", null);
                    startTwoCompress(photoPath);
                }
            }
        }
    }

    /**
     * A press on START only advances to ONE and redraws. The camera opens on later presses, with
     * the request code that matches the current step, and the step moves on only after compression
     * succeeds.
     */
    private void startCameraWithType() {
        switch (mCurrentStep) {
            case STEP_START:
                mCurrentStep = STEP_ONE;
                updateImageShow();

                break;
            case STEP_ONE:
                startXTCCamera(REQUEST_CODE_ONE);
                MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74102);
                break;
            case STEP_TWO:
                startXTCCamera(REQUEST_CODE_TWO);
                MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74103);
                break;
            default:
                break;
        }
    }

    private void updateImageShow() {
        switch (mCurrentStep) {

            // The intro GIF is loaded only while the fragment is attached, because Glide is bound
            // to the activity. The button text and background are set either way.
            case STEP_START:
                if (getActivity() != null) {
                    Glide.with(getActivity()).asGif()
                            .load("https://static.example/imgs/operate/faceshow_guess_me.gif")
                            .into(showView);
                }
                startButton.setText(R.string.faceshow_guess_start);
                startButton.setBackgroundResource(R.drawable.faceshow_start_shape);
                break;
            // Steps one and two show a camera-icon button with no text, over a hint image for the
            // photo expected next.
            case STEP_ONE:
                showView.setImageResource(R.drawable.faceshow_guess_self_icon);
                startButton.setText("");
                startButton.setBackgroundResource(R.drawable.faceshow_guess_camera_icon);
                break;
            case STEP_TWO:
                showView.setImageResource(R.drawable.faceshow_guess_student_icon);
                startButton.setText("");
                startButton.setBackgroundResource(R.drawable.faceshow_guess_camera_icon);

                break;
            default:
                break;
        }
    }

    /**
     * 压缩模板照片
     */

    private void startCompress(String filePath) {
        // Without a context the photo is dropped and the step stays at ONE. ignoreBy(100) makes
        // Luban leave files under 100 KB uncompressed, and its output goes to the external
        // "faceshow" files folder.
        if (getContext() != null) {
            Luban.with(getContext())
                    .load(filePath)
                    .ignoreBy(100)
                    .setTargetDir(getContext().getExternalFilesDir("faceshow").getAbsolutePath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // A blocking progress dialog is shown while compressing. It is hidden
                            // again on both success and error.
                            postEvent(new CommonEvent.DialogEvent("处理中...", true));
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The file is stored before the step moves to TWO, so step two always
                            // has a template path to merge with.
                            mTemplatePath = file;
                            postEvent(new CommonEvent.DialogEvent("", false));
                            mCurrentStep = STEP_TWO;
                            updateImageShow();
                        }

                        @Override
                        public void onError(Throwable e) {
                            postEvent(new CommonEvent.DialogEvent("", false));
                            // On error the step stays at ONE, so the template shot can be retaken.
                            SystemUtils.showToast(getContext(), "拍照失败了，再试试吧");
                        }
                    }).launch();
        }
    }

    /**
     * 压缩人物照片后合成
     */

    private void startTwoCompress(String filePath) {
        // Uses the same compression as the template photo, but success goes straight to merging
        // instead of changing the step. The progress dialog stays up until the merge ends.
        if (getContext() != null) {
            Luban.with(getContext())
                    .load(filePath)
                    .ignoreBy(100)
                    .setTargetDir(getContext().getExternalFilesDir("faceshow").getAbsolutePath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            postEvent(new CommonEvent.DialogEvent("生成中...", true));

                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.d(TAG, "onSuccess: " + file.getPath());
                            mergeFaceWithWaiting(file.getAbsolutePath(), mTemplatePath.getAbsolutePath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure takes the same path as a failed merge, so the
                            // user is sent back to the template step.
                            mHandler.sendMessage(mHandler.obtainMessage(GuessHandler.MSG_MERGE_FAIL));
                        }
                    }).launch();
        }
    }

    /**
     * 合成
     *
     * @param targetPath   用户图片
     * @param templatePath 模板图片
     */
    private void mergeFaceWithWaiting(final String targetPath, final String templatePath) {
        // Encoding, deleting and starting the upload all run on the IO executor, so the file reads
        // stay off the UI thread.
        ThreadTool.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FaceGuessData faceData = new FaceGuessData();
                // Both files are read into Base64 before they are deleted, and swapping that order
                // would encode missing files. The template is deleted too, so any retry must start
                // again from step one.
                faceData.imgTemplate = FaceUtil.getBase64Bitmap(templatePath);
                faceData.imageTarget = FaceUtil.getBase64Bitmap(targetPath);
                faceData.watermarkId = "1,1-a";
                //删除缓存文件
                deleteTempFile(targetPath);
                deleteTempFile(templatePath);

                Gson gson = new Gson();
                // Gson serialises the object into the JSON body, and the field names come from
                // FaceGuessData.
                String postBody = gson.toJson(faceData, FaceGuessData.class);
                OkHttpUtils.postString()
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .url(FaceShowConstants.FACE_MERGE_URL)
                        .tag(TAG)
                        .content(postBody)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onError: " + e.getMessage());
                                // Network errors end in the same failure message as bad replies.
                                mHandler.sendMessage(mHandler.obtainMessage(GuessHandler.MSG_MERGE_FAIL));
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Console.log.i(TAG, "onResponse: " + response);
                                Console.log.i(TAG, "isMainThread: " + isMainThread());
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The reply is read as a "code" plus a Base64 image in "data".
                                    // optInt gives 0 when "code" is missing.
                                    String base64Data = jsonObject.optString("data");
                                    int code = jsonObject.optInt("code");
                                    Log.d(TAG, "onResponse: code ->" + code);
                                    if (code == 0) {
                                        // optString returns a JSON null in "data" as the text
                                        // "null", so that text is rejected along with an empty
                                        // string.
                                        if (!TextUtils.isEmpty(base64Data) && !"null".equals(base64Data)) {
                                            FaceShowGuessFragment.this.decodeBitmap(base64Data);
                                        } else {
                                            mHandler.sendMessage(mHandler.obtainMessage(GuessHandler.MSG_MERGE_FAIL));
                                        }

                                    } else {
                                        mHandler.sendMessage(mHandler.obtainMessage(GuessHandler.MSG_MERGE_FAIL));

                                    }
                                } catch (Exception e) {
                                    // Malformed JSON also ends in the failure message.
                                    mHandler.sendMessage(mHandler.obtainMessage(GuessHandler.MSG_MERGE_FAIL));
                                }
                            }
                        });


            }
        });
    }


    /**
     * Runs on the handler's thread after any failure. It hides the progress dialog and shows the
     * result overlay, whose restart button only hides the overlay. It returns to step one because
     * the template file has already been deleted.
     */
    private void updateMergeView() {
        postEvent(new CommonEvent.DialogEvent("", false));
        resultView.setVisibility(View.VISIBLE);
        Button restartButton = (Button) resultView.findViewById(R.id.faceshow_restart_button);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultView.setVisibility(View.GONE);
            }
        });
        mCurrentStep = STEP_ONE;
        updateImageShow();

    }

    /**
     * Decoding runs on the IO executor, away from the thread that delivered the response. The
     * bitmap goes into the static field shared with the share screen, which closes itself if
     * decodeByteArray returned null.
     */
    private void decodeBitmap(final String base64Data) {
        ThreadTool.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: isMainThread->" + isMainThread());
                byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
                FaceShowConstants.mTempResultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                // In debug builds the merged image is also written to storage as merge_face.png.
                if (IS_DEBUG) {
                    //将合成图存入sd卡
                    BitmapUtil.saveBitmapAsFile(getContext(), "faceshow", "merge_face.png", FaceShowConstants.mTempResultBitmap);
                }
                // 启动结果界面
                mCurrentStep = STEP_START;
                // The step is reset to START just above, but the redraw is posted as
                // MSG_UPDATE_VIEW so it runs on the handler's looper instead of this worker
                // thread.
                postEvent(new CommonEvent.DialogEvent("", false));
                FaceShowStart.startShareActivity(FaceShowGuessFragment.this.getContext());
                mHandler.sendMessage(mHandler.obtainMessage(GuessHandler.MSG_UPDATE_VIEW));
            }
        });
    }

    /**
     * Maps the two message codes to UI work: UPDATE_VIEW redraws for the current step and
     * MERGE_FAIL shows the retry overlay. Other codes are ignored.
     */
    private final class GuessHandler extends Handler {

        private static final int MSG_UPDATE_VIEW = 4001;
        private static final int MSG_MERGE_FAIL = 4002;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_VIEW:
                    updateImageShow();
                    break;
                case MSG_MERGE_FAIL:
                    updateMergeView();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Used only in log lines, to show which thread a callback ran on.
     */
    private boolean isMainThread() {
        return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared show name, so a later share screen falls back to its default title.
        FaceShowConstants.mTempShowName = null;
    }
}
