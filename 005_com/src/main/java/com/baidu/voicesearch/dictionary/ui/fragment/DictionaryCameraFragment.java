/*
 * Photo word lookup: tapping the translate area makes the focus frame blink and takes a picture
 * when the camera is open, and onPictureSavePre swaps the blink for the searching animation.
 * photoResult crops a fixed region from the saved photo, writes it to camera/temp.png, starts the
 * DictionaryHttpImpl query and schedules timeoutRunnable after 10 s. The PictureResultEvent
 * arrives on the main thread through the event bus registered in onCreate and cancels that
 * timeout. It then opens the detail screen for a single word or shows a selectable word list,
 * which blocks camera start and switching until onScrollExit.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.camera.cameraview.Camera1;
import com.baidu.voicesearch.camera.cameraview.CameraView;
import com.baidu.voicesearch.camera.utils.CameraUtil;
import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.NewSlideBackLayout;
import com.baidu.voicesearch.core.camera.CameraBaseFragment;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.adapter.DictionaryCameraWordAdapter;
import com.baidu.voicesearch.dictionary.bean.DictionaryCameraWordBean;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.PictureResultEvent;
import com.baidu.voicesearch.dictionary.http.DictionaryHttpImpl;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.utils.AnimationUtil;
import com.baidu.voicesearch.utils.BitmapUtil;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 字典-拍照查词
 */
public class DictionaryCameraFragment extends CameraBaseFragment
        implements View.OnClickListener, OnItemClickListener, NewSlideBackLayout.ISlideStateListener {
    private LinearLayout translateLayout;
    private AlphaAnimation focusAnimation;
    private ImageView photoFocusImage;
    private ImageView focusBorderImage;
    /**
     * Words from the last PictureResultEvent; selectWord changes the select flags of these beans
     * in place, and a no-result event clears the list.
     */
    private List<DictionaryCameraWordBean> cameraWords;

    /**
     * Toast text for the next timeoutHandle; a non-empty errorString from a no-result event
     * replaces it, and timeoutHandle restores the default after showing it.
     */
    private String noResultText;
    private DictionaryCameraWordAdapter wordAdapter;
    private RecyclerView wordRecyclerView;
    private NewSlideBackLayout slideBackLayout;
    private ImageView searchingImage;

    @Override
    public void onItemClick(ViewHolder holder, Object data, int position) {
        // data is cast without a check, so the adapter must hold only DictionaryCameraWordBean
        // items.
        onWordSelected(holder, (DictionaryCameraWordBean) data, position);
    }

    public static DictionaryCameraFragment newInstance() {
        return new DictionaryCameraFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_camera_layout;
    }

    @Override
    protected void initView(View view) {
        loadingRootLl = view.findViewById(R.id.ll_loading_root);
        cameraPromptIv = (ImageView) view.findViewById(R.id.iv_camera_prompt);
        translateLayout = (LinearLayout) view.findViewById(R.id.ll_translate);
        mCameraView = (CameraView) view.findViewById(R.id.cv_camera);
        photoFocusImage = (ImageView) view.findViewById(R.id.iv_photo_focus);
        focusBorderImage = (ImageView) view.findViewById(R.id.iv_photo_focus_border);

        translateLayout.setOnClickListener(this);
        mCameraView.setOnClickListener(this);
        searchingImage = (ImageView) view.findViewById(R.id.iv_dictionary_searching);
        searchingImage.setVisibility(View.GONE);
        mCameraView.addCallback(callback);
        initWordList(view);
        //创建聚焦动画
        focusAnimation = new AlphaAnimation(0.0f, 1.0f);
        focusAnimation.setDuration(500);
        // Fading from 0 to 1 over 500 ms and repeating forever, the animation keeps the focus
        // frame blinking until onPictureSavePre clears it.
        focusAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        noResultText = getString(R.string.dictionary_word_no_result);

    }

    private void initWordList(View view) {
        slideBackLayout = view.findViewById(R.id.sbl_word_select);
        slideBackLayout.setSlideStateListener(this);
        wordRecyclerView = view.findViewById(R.id.rcv_word_select);
        // The adapter starts with no data; rows arrive through setNewData only when a result holds
        // more than one word.
        wordAdapter = new DictionaryCameraWordAdapter(getContext(), null, false);
        wordAdapter.setOnItemClickListener(this);
        wordRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        wordRecyclerView.setAdapter(wordAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toggleSearchingAnimation("h1_00000", false);
        DictionaryHttpImpl.getInstance().release();
        unregisterEventBus();
    }

    public void resetCloseScreenTimer(MotionEvent ev) {
        // Removing before reposting keeps a single pending closeScreenOnRunnable, so it runs 30 s
        // after the latest call rather than after the first.
        mHandler.removeCallbacks(closeScreenOnRunnable);
        mHandler.postDelayed(closeScreenOnRunnable, 30000L);
    }

    @Override
    public void onScrollStart() {
        // do nothing
    }

    @Override
    public void onScrollExit() {
        Console.log.d("DictionaryCameraFragment", "onScrollExit");
        // Dropping everything queued on mHandler also cancels a pending timeoutRunnable and the
        // close-screen timer.
        mHandler.removeCallbacksAndMessages(null);
        wordRecyclerView.scrollTo(0, 0);
        isCanExchangeCamera = true;
        // The camera is restarted only when CameraUtil.isFront() reports false; the same check
        // makes onPictureResultEvent ignore results.
        if (!CameraUtil.isFront()) {
            startCamera();
        }
    }

    /**
     * 识别超时的提示
     */
    @Override
    public void timeoutHandle() {
        if (getContext() == null) {
            return;
        }
        DictionaryHttpImpl.getInstance().release();
        SystemUtils.showToast(getContext(), noResultText, Toast.LENGTH_SHORT);
        // Restoring the default right after the toast means an errorString stored by
        // onPictureResultEvent is used for one toast only.
        noResultText = getString(R.string.dictionary_word_no_result);
        toggleSearchingAnimation("h1_00000", false);
        searchingImage.setVisibility(View.GONE);
    }

    /**
     * 查词
     */
    public void onWordSelected(ViewHolder holder, DictionaryCameraWordBean word, int position) {
        if (word == null) {
            return;
        }
        // Fast repeat taps are dropped before any selection or navigation happens.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(word.getName())) {
            return;
        }
        // Marking the word first keeps the list highlight in step with the word opened in the
        // detail screen.
        selectWord(word.getName());
        openWordDetail(word.getName());
    }

    @Override
    public void onScrollLeft() {

    }

    @Override
    public void onScrollRight() {

    }

    private void openWordDetail(String word) {
        // The class name is stored in DictionaryWordDetailFragment's static sourceFragment before
        // the handling activity is started for the word.
        DictionaryWordDetailFragment.sourceFragment = DictionaryCameraFragment.class.getName();
        DictionaryUtil.startHandleActivity(getContext(), word);
    }

    private void selectWord(String selectName) {
        if (TextUtils.isEmpty(selectName)) {
            return;
        }
        if (cameraWords != null) {
            //需要把以前的选中的取消，选中当前的
            for (int i = 0; i < cameraWords.size(); i++) {
                // Every bean whose name equals selectName is selected and all others are cleared,
                // so duplicate names end up selected together; the whole list is then handed to
                // the adapter again.
                if (selectName.equals(cameraWords.get(i).getName())) {
                    cameraWords.get(i).setSelect(true);
                } else {
                    cameraWords.get(i).setSelect(false);
                }
            }
            wordAdapter.setNewData(cameraWords);
        }
    }

    @Override
    public void onClick(View v) {
        if (getContext() == null) {
            return;
        }
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // Only the translate layout takes a picture; clicks on the camera view pass the checks
        // above and then do nothing.
        if (id == R.id.ll_translate) {
            takePhoto();
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        //拍照时，相机的聚焦框，应该闪烁起来
        if (mCameraView != null && mCameraView.isCameraOpened()) {
            // When the camera isn't open nothing happens, so the blink never starts without a
            // picture being requested.
            photoFocusImage.startAnimation(focusAnimation);
            mCameraView.takePicture();
        }

    }

    /**
     * 图片开始保存，停止聚焦动画，显示loading
     */
    @Override
    public void onPictureSavePre() {
        searchingImage.setVisibility(View.VISIBLE);
        photoFocusImage.clearAnimation();
        toggleSearchingAnimation("camera_searching", true);
    }

    /**
     * 准备进行识别，先裁剪出来,并且设置识别超时
     */
    @Override
    public void photoResult(String data) {
        try {
            Bitmap sourceBitmap = BitmapUtil.getImage(data);
            // The crop's left edge is at 20 dp and its top at 37 dp, with a width of 120 dp and a
            // height of 24 dp; each length goes through ScreenUtil.dp2px, is scaled by Camera1's
            // ratio for its axis and is truncated. For example, if dp2px gives 40 for 20 dp and
            // widthScaleRatio is 1.5, x is 60. A null source or a region outside the source bitmap
            // throws and ends in the catch.
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap,
                    (int) (ScreenUtil.dp2px(getContext(), 20.0f) * Camera1.widthScaleRatio),
                    (int) (ScreenUtil.dp2px(getContext(), 37.0f) * Camera1.heightScaleRatio),
                    (int) (ScreenUtil.dp2px(getContext(), 120.0f) * Camera1.widthScaleRatio),
                    (int) (ScreenUtil.dp2px(getContext(), 24.0f) * Camera1.heightScaleRatio));
            // The crop is written as camera/temp.png before the query starts; queryPhotoTextByKg
            // is given only a context.
            BitmapUtil.saveBitmapAsFile(getContext(), "camera", "temp.png", bitmap);
            //用这张图去查词
            DictionaryHttpImpl.getInstance().queryPhotoTextByKg(getContext());
            // The timeout is armed only after the query has been sent; onPictureResultEvent
            // removes it when a result arrives within 10 s.
            mHandler.postDelayed(timeoutRunnable, 10 * 1000);
            // Both bitmaps are recycled once they are saved and the query has been called, so
            // neither may be used after this point.
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            Console.log.e("DictionaryCameraFragment", "photoResult exception = " + e.getMessage());
            // A failed decode, crop or save still schedules the same delayed timeoutRunnable as a
            // query that is sent.
            mHandler.postDelayed(timeoutRunnable, 10 * 1000);
            e.printStackTrace();
        }

    }

    /**
     * 查词返回结果，分跳转到详情
     *
     * @param bean 查词的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureResultEvent(PictureResultEvent bean) {
        // The searching animation and timeout are cleared before the front-camera check, so a
        // result that arrives while the front camera is in use still stops them.
        toggleSearchingAnimation("h1_00000", false);
        searchingImage.setVisibility(View.GONE);
        mHandler.removeCallbacks(timeoutRunnable);
        if (CameraUtil.isFront()) {
            return;
        }
        if (bean.hasResult) {
            cameraWords = bean.wordList;
            // Exactly one word goes straight to the detail screen; any other count, including zero
            // with hasResult set, shows the list and sets both camera flags to false.
            if (cameraWords.size() == 1) {
                openWordDetail(cameraWords.get(0).getName());
            } else {
                isCanStartCamera = false;
                isCanExchangeCamera = false;
                slideBackLayout.setVisibility(View.VISIBLE);
                wordAdapter.setNewData(cameraWords);
            }
        } else {
            if (!TextUtils.isEmpty(bean.errorString)) {
                noResultText = bean.errorString;
            }
            // post with no delay queues timeoutRunnable at once instead of waiting out the 10 s,
            // and noResultText now holds the server's message if one came.
            mHandler.post(timeoutRunnable);
            if (cameraWords != null) {
                cameraWords.clear();
            }
        }

    }

    private void startCamera() {
        // Setting isCanStartCamera back to true undoes the multi-word branch of
        // onPictureResultEvent before mCameraView.start() runs.
        isCanStartCamera = true;
        slideBackLayout.setVisibility(View.GONE);
        mCameraView.start();
        cameraPromptIv.setVisibility(View.GONE);
        loadingRootLl.setVisibility(View.GONE);
    }

    @Override
    public void showCameraPromptIv() {
        DictionaryHttpImpl.getInstance().release();
    }

    private void toggleSearchingAnimation(String resouceId, boolean needPlay) {
        // The drawable is looked up by name at run time; Resources.getIdentifier returns 0 when no
        // drawable has that name, and that id is passed on to AnimationUtil unchanged.
        int imgId = getResources().getIdentifier(resouceId, "drawable",
                getContext().getPackageName());
        if (needPlay) {
            AnimationUtil.imageStart(searchingImage, imgId);
        } else {
            AnimationUtil.imageStop(searchingImage, imgId);
        }
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }

    @Override
    public boolean isNeedCloseScreen() {
        return true;
    }

}
