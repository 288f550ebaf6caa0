/*
 * Lets the user pick a face template from a server-fetched grid, photograph their own face, and
 * send both to a merge service, then opens a share screen with the merged picture. requestShowData
 * fills the grid; a tile click stores templateUrl and starts the camera through the base class;
 * onActivityResult passes the photo path to startCompress, which hands the compressed file to
 * mergeFaceWithWaiting, whose successful response goes to decodeBitmapWithShare. templateUrl is
 * the state carried from the click to the later upload, while the merged bitmap and the template
 * title reach the share screen through static fields on FaceShowConstants. A progress dialog opens
 * when compression starts and is closed when compression fails, when the merge fails, or after
 * decoding.
 */
package com.baidu.voicesearch.faceshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.faceshow.FaceShowConstants;
import com.baidu.voicesearch.faceshow.FaceShowStart;
import com.baidu.voicesearch.faceshow.FaceUtil;
import com.baidu.voicesearch.faceshow.R;
import com.baidu.voicesearch.faceshow.adapter.FaceShowAdapter;
import com.baidu.voicesearch.faceshow.bean.FaceGuessData;
import com.baidu.voicesearch.faceshow.bean.FaceShowData;
import com.baidu.voicesearch.faceshow.mtj.FaceMtj;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.utils.BitmapUtil;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FaceShowShowFragment extends ShowBaseFragment implements OnItemClickListener<FaceShowData.ShowData> {
    private static final String TAG = "faceshow";
    /**
     * Request code that ties the camera launch in startXTCCamera to its result in
     * onActivityResult; it is the only code handled there, and the retry button reuses it.
     */
    private static final int REQUEST_CODE_ONE = 40009;
    private RecyclerView recyclerView;
    private FaceShowAdapter faceShowAdapter;
    /**
     * URL of the template on the most recently clicked tile. It is read later on a worker thread
     * when the merge request is built, so the upload uses whichever template was clicked before
     * the photo was taken.
     */
    private String templateUrl;
    private View resultView;
    private View loadingView;
    private View supportView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a page-view statistic and a user-trigger event before the template list is
        // requested.
        MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74101);
        LinkClickData.FaceData faceData = FaceMtj.getFaceParams("2");
        Log.d(TAG, "onCreate: " + faceData);
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                "dueros://YOUR_BOT_ID/watchEventStatistics?source=vis_face", null, faceData, null);
        // Loading starts here in onCreate, but the response handler writes into faceShowAdapter
        // and loadingView, which are only assigned in initView.
        requestShowData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faceshow_show_layout;
    }

    @Override
    protected void initView(View parentView) {
        loadingView = parentView.findViewById(R.id.ll_loading_root);
        recyclerView = parentView.findViewById(R.id.faceshow_show_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with no data; setNewData in requestShowData fills it later, and the
        // load-failed layout is registered on it.
        faceShowAdapter = new FaceShowAdapter(getContext(), null);
        recyclerView.setAdapter(faceShowAdapter);
        faceShowAdapter.setLoadFailedView(R.layout.load_failed_layout);
        // Two-column grid. The span lookup gives every item one span, so each row holds two tiles,
        // including the appended "more" tile.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        faceShowAdapter.setOnItemClickListener(this);
        resultView = parentView.findViewById(R.id.faceshow_result_view);
        supportView = parentView.findViewById(R.id.faceshow_support);
        // The support entry opens a native activity through a launch URL instead of starting the
        // fragment directly.
        supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "native://activity/com.baidu.voicesearch.user.UserSupportActivity";
                LaunchpadUtils.dealwithLaunchUrl(getContext(), url);
            }
        });
        View tipsIcon = parentView.findViewById(R.id.faceshow_tips_icon);
        tipsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a statistic before opening the about page in its "show" mode.
                MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74109);
                FaceShowAboutFragment.start(getContext(), FaceShowAboutFragment.SHOW_TYPE_SHOW);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled capture changes nothing. The photo path is
        // read from the "output" extra, and a missing bundle skips compression.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case REQUEST_CODE_ONE:
                    if (bundle != null) {
                        String imagePath = bundle.getString("output", null);
                        startCompress(imagePath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compresses the captured photo with Luban into the app-specific external "faceshow"
     * directory. Files under the ignoreBy(100) threshold are left uncompressed. The resulting file
     * path goes on to the merge upload.
     */
    private void startCompress(String imagePath) {
        Luban.with(getContext())
                .load(imagePath)
                .ignoreBy(100)
                .setTargetDir(getContext().getExternalFilesDir("faceshow").getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // The dialog shown here stays open through compression, upload and
                        // decoding until one of the paths that posts a false DialogEvent closes
                        // it.
                        postEvent(new CommonEvent.DialogEvent("处理中...", true));
                    }

                    @Override
                    public void onSuccess(File file) {
                        mergeFaceWithWaiting(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        postEvent(new CommonEvent.DialogEvent("",false));
                        SystemUtils.showToast(getContext(), "拍照失败了，再试试吧");
                    }
                }).launch();
    }

    /**
     * Failure handler shared by every merge error: it closes the dialog and shows the result
     * panel. The retry button hides the panel and reopens the camera, and the new photo is merged
     * with the same templateUrl.
     */
    private void mergeFaceFailView() {
        postEvent(new CommonEvent.DialogEvent("",false));
        resultView.setVisibility(View.VISIBLE);
        Button reTryBtn = resultView.findViewById(R.id.faceshow_restart_button);
        reTryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultView.setVisibility(View.GONE);
                startXTCCamera(REQUEST_CODE_ONE);
            }
        });

    }

    private void mergeFaceWithWaiting(final String targetPath) {
        // Runs on the IO executor because Base64-encoding the image reads the file from disk
        // before the network call.
        ThreadTool.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FaceGuessData faceGuessData = new FaceGuessData();
                faceGuessData.imgTemplateUrl = templateUrl;
                faceGuessData.imageTarget = FaceUtil.getBase64Bitmap(targetPath);
                faceGuessData.watermarkId = "2";
                // The file can be deleted here because its bytes are already encoded into
                // imageTarget; in debug mode deleteTempFile keeps it.
                deleteTempFile(targetPath);
                Gson gson = new Gson();
                String content = gson.toJson(faceGuessData, FaceGuessData.class);
                // Posts the request body as JSON. The TAG set on the request is the same tag used
                // for log output.
                OkHttpUtils.postString()
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .url(FaceShowConstants.FACE_MERGE_URL)
                        .tag(TAG)
                        .content(content)
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onError: " + e.getMessage());
                                mergeFaceFailView();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Console.log.i(TAG, "onResponse: " + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String bitmapStr = jsonObject.optString("data");
                                    int code = jsonObject.optInt("code");
                                    Log.d(TAG, "onResponse: code ->" + code);
                                    // Success needs code 0 and a data field that is neither empty
                                    // nor the literal text "null". For example,
                                    // {"code":0,"data":"null"} shows the failure panel, as does
                                    // any non-zero code or a response that fails to parse.
                                    if (code == 0) {
                                        if (!TextUtils.isEmpty(bitmapStr)
                                                && !"null".equals(bitmapStr)) {
                                            decodeBitmapWithShare(bitmapStr);
                                        } else {
                                            mergeFaceFailView();
                                        }
                                    } else {
                                        mergeFaceFailView();
                                    }
                                } catch (Exception e) {
                                    mergeFaceFailView();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Decodes the Base64 image on the IO executor and stores the bitmap in the static
     * FaceShowConstants.mTempResultBitmap, where the share screen can pick it up. Debug builds
     * also save a copy as merge_face.png.
     */
    private void decodeBitmapWithShare(final String bitmapStr) {
        ThreadTool.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                byte[] bitmapBytes = Base64.decode(bitmapStr, Base64.DEFAULT);
                FaceShowConstants.mTempResultBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                if (IS_DEBUG) {
                    BitmapUtil.saveBitmapAsFile(getContext(), "faceshow", "merge_face.png", FaceShowConstants.mTempResultBitmap);
                }
                // The dialog is closed only after the bitmap is stored, just before the share
                // activity starts.
                postEvent(new CommonEvent.DialogEvent("",false));
                FaceShowStart.startShareActivity(getContext());
            }
        });
    }

    private void requestShowData() {
        // Requests page 1 with a page size of 200, so the whole template list must fit in that
        // single page.
        String faceShowUrl = FaceShowConstants.FACE_LIST_URL
                + "?deviceUuid="
                + DeviceIdUtils.getStandbyDeviceId()
                + "&clientId="
                + BuildConfigUtils.getClientId()
                + "&page=1"
                + "&pageSize=200";
        OkHttpUtils.get().url(faceShowUrl).build().execute(new StringCallback(){

            @Override
            public void onError(Call call, Exception e, int id) {
                SystemUtils.showToast(getContext(), "加载失败，稍后再试试吧");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.optJSONArray("data");
                    // The "data" key is checked as an array first; only then does Gson parse the
                    // whole response into FaceShowData.
                    if (array != null) {
                        Gson gson = new Gson();
                        FaceShowData faceShowData = gson.fromJson(response, FaceShowData.class);
                        List<FaceShowData.ShowData> showDataList = faceShowData.getShowDataList();
                        if (showDataList != null && showDataList.size() > 0) {
                            // trailing "more" tile appended after the real templates
                            FaceShowData.ShowData showData = new FaceShowData.ShowData();
                            String lastUri = "https://cdn.example/imgs/operate/faceshow_show_more.png";
                            showData.setCompressUrl(lastUri);
                            // The tile added here sets only its compress URL, which is what the
                            // grid shows as the last tile.
                            showDataList.add(showData);
                            faceShowAdapter.setNewData(showDataList);
                            // The loading view is hidden only on success; each failure leaves it
                            // visible and shows a toast.
                            loadingView.setVisibility(View.GONE);
                        } else {
                            SystemUtils.showToast(getContext(), "加载失败，稍后再试试吧");
                        }
                    } else {
                        SystemUtils.showToast(getContext(), "加载失败，稍后再试试吧");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.showToast(getContext(), "加载失败，稍后再试试吧");
                }
            }
        });
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, FaceShowData.ShowData showData, int position) {
        // templateUrl is overwritten on every click, even with an empty value, but the camera
        // starts only for tiles with a non-empty URL, such as the real templates.
        templateUrl = showData.getUrl();
        Log.d(TAG, "onItemClick: " + templateUrl);
        if (!TextUtils.isEmpty(templateUrl)) {
            startXTCCamera(REQUEST_CODE_ONE);
            // The title is kept in a static field so the share screen can name the chosen
            // template.
            FaceShowConstants.mTempShowName = showData.getTitle();
            MtjSdk.sendEvent(getContext(), FaceMtj.EVENT_74104, FaceMtj.SHOW_ARG_KEY, showData.getTitle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static title so a later session does not show a stale template name.
        FaceShowConstants.mTempShowName = null;
    }
}
