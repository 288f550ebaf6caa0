/*
 * Full-screen overlay window for the voice assistant, built from the assistant layout and anchored
 * to the top-right corner. show() adds the view to the WindowManager hidden and sends message 0 to
 * ViewHandler, which starts the fade-and-slide show animation. hide() stops the surface animation
 * and sends message 1 to start the reverse animation. When that animation ends, it resets the
 * prompt and removes the view, and onDetachedFromWindow then clears isAdded and any pending
 * messages. Between these steps, the text methods switch the panel among the prompt, the watch
 * name, the lazily inflated help and network-error panels, and the surface animation. Animation
 * start and end, touch release and help taps are reported through AssistantManager.
 */
package com.baidu.voicesearch.assistant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.core.ApplicationStatus;
import com.baidu.voicesearch.common.ui.widget.AutoScaleTextView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.lang.ref.WeakReference;

/**
 * 语音搜索助手内容view，包括UI、动画等
 */
public class VoicesearchAssistantView extends FrameLayout implements View.OnClickListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    /**
     * 语音助手视图
     */
    private AssistantSurfaceView surfaceView;
    /**
     * 语音助手界面根布局
     */
    private View assistantRootLayout;
    /**
     * Hidden while a network error is shown and made visible again by showSurface().
     */
    private View assistantViewLayout;
    private ViewStub helpStub;
    private TextView watchNameText;
    private AutoScaleTextView promptText;
    /**
     * Stays null until the first showHelp() inflates the stub, which is why every visibility check
     * tests for null first.
     */
    private View helpView;
    private ViewStub networkErrorStub;
    /**
     * Inflated on the first network error. The error text and icon inside it are looked up once
     * and cached in the next two fields.
     */
    private View networkErrorView;
    private TextView networkErrorText;
    private ImageView networkErrorIcon;

    public VoicesearchAssistantView(Context context) {
        this(context, null);
    }

    public VoicesearchAssistantView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public VoicesearchAssistantView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView(context, attr);
    }

    private void initView(Context context, AttributeSet attr) {
        this.context = context;
        // The controller passes the application context, so the window is added through the
        // application's WindowManager.
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Inflating with this view as the parent attaches the layout's children to this
        // FrameLayout, so rootView is this view itself.
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.voicesearch_assistant_layout, this);
        surfaceView = (AssistantSurfaceView) rootView.findViewById(R.id.asv_assistant);
        helpStub = (ViewStub) rootView.findViewById(R.id.vs_assistant_help);
        networkErrorStub = (ViewStub) rootView.findViewById(R.id.vs_network_error);
        watchNameText = (TextView) rootView.findViewById(R.id.tv_watch_name);
        promptText = (AutoScaleTextView) rootView.findViewById(R.id.tv_assistant_prompt);
        assistantRootLayout = rootView.findViewById(R.id.ll_assistant_root);
        assistantViewLayout = rootView.findViewById(R.id.rl_assistant_view);
        assistantRootLayout.setOnClickListener(this);
        initAnimators();
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows, while
        // older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // 悬浮窗类型
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 悬浮窗类型
        }
        //窗口外的触摸事件交给后面的窗口处理
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // A transparent format lets parts of the window that the layout does not paint show the
        // windows beneath it.
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP; // 调整悬浮窗口至右上角
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        // Taps that SystemUtils.isFastDoubleClick reports are dropped.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Taps arriving after the view has left the window are ignored.
        if (!isAttachedToWindow()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_assistant_root:
                // 当显示帮助提示语时，点击提示语恢复
                if (helpView != null && helpView.getVisibility() == VISIBLE) {
                    // A tap only asks the listeners to reset while the help panel is visible. The
                    // prompt itself is not changed here.
                    AssistantManager.getInstance().notifyPromptReset();
                }
                break;
            default:
                break;
        }
    }

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    /**
     * 初始化view动画
     */
    private void initAnimators() {
        showAnimator = new AnimatorSet();
        hideAnimator = new AnimatorSet();
        // The animators get their targets in a runnable posted on the root layout, so the slide
        // distance uses the root's height when that runnable runs rather than at construction. For
        // example, with a height of 300 px, showing moves translationY from -300 to 0 while alpha
        // goes from 0 to 1 over 500 ms, and hiding reverses this.
        assistantRootLayout.post(new Runnable() {
            @Override
            public void run() {
                // Starts invisible so the panel is not drawn at its final place before the show
                // animation; onAnimationStart makes it visible.
                assistantRootLayout.setVisibility(INVISIBLE);
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(assistantRootLayout, "alpha", 0.0f, 1.0f);
                ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(assistantRootLayout, "translationY", -assistantRootLayout.getHeight(), 0.0f);
                Console.log.i("VoicesearchAssistantView", "assistantRootLl.getMeasuredHeight() = " + assistantRootLayout.getHeight());
                showAnimator.playTogether(fadeInAnimator, translateYAnimator);
                showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                showAnimator.setDuration(500);
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        AssistantManager.getInstance().notifyShowAnimationStart();
                        assistantRootLayout.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AssistantManager.getInstance().notifyShowAnimationEnd();
                        super.onAnimationEnd(animation);
                    }
                });
                ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(assistantRootLayout, "alpha", 1.0f, 0.0f);
                ObjectAnimator translateYOutAnimator = ObjectAnimator.ofFloat(assistantRootLayout, "translationY", 0.0f, -assistantRootLayout.getHeight());
                hideAnimator.playTogether(fadeOutAnimator, translateYOutAnimator);
                hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                hideAnimator.setDuration(500);
                // Once the hide animation ends, the prompt is reset and the window is removed. The
                // removal triggers onDetachedFromWindow, which clears isAdded so a later show()
                // can add the view again.
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // 恢复默认语音助手提示语
                        showDefaultPrompt();
                        // Guards against removing a view that is no longer attached, for example
                        // after a second hide animation finishes.
                        if (windowManager != null && isAttachedToWindow()) {
                            windowManager.removeView(VoicesearchAssistantView.this);
                        }
                    }
                });
            }
        });
    }

    private void startShowAnimation() {
        // Goes through the same root-layout post as the animator set-up in initAnimators, which
        // was queued earlier at construction.
        assistantRootLayout.post(new Runnable() {
            @Override
            public void run() {
                showAnimator.start();
            }
        });
    }

    /**
     * 开始隐藏动画
     */
    private void startHideAnimation() {
        if (assistantRootLayout != null) {
            assistantRootLayout.post(new Runnable() {
                @Override
                public void run() {
                    hideAnimator.start();
                }
            });
        }
    }

    /**
     * State changes are ignored while the view is not in a window.
     */
    public void setSurfaceState(AssistantSurfaceView.State state, boolean isKitkatBackground) {
        if (surfaceView != null && isAttachedToWindow()) {
            surfaceView.setState(state, isKitkatBackground);
        }
    }

    /**
     * 显示默认提示语
     */
    public void showDefaultPrompt() {
        if (promptText != null) {
            if (promptText.getVisibility() != VISIBLE) {
                promptText.setVisibility(VISIBLE);
            }
            if (helpView != null && helpView.getVisibility() == VISIBLE) {
                helpView.setVisibility(GONE);
            }
            // Both the hide animation end and the controller's resetPrompt come here, so every new
            // session starts at size 15 with the default text.
            promptText.setTextSize(15);
            promptText.setText("有什么可以帮你？");
        }
    }

    /**
     * 显示识别结果
     */
    public void setAsrResult(String text) {
        // Ignored when detached. Otherwise it hides the help panel and the watch name so the
        // result takes their place; setWatchName shows the name again.
        if (promptText != null && isAttachedToWindow()) {
            if (helpView != null && helpView.getVisibility() == VISIBLE) {
                helpView.setVisibility(GONE);
            }
            promptText.setVisibility(VISIBLE);
            watchNameText.setVisibility(GONE);
            promptText.setText(text);
        }
    }

    /**
     * 显示帮助
     */
    public void showHelp(String prompt) {
        if (!isAttachedToWindow()) {
            return;
        }
        // The prompt gets the help text first. The help panel is then shown alongside it and the
        // surface is hidden until showSurface().
        promptText.setText(prompt);
        if (helpView == null) {
            // A ViewStub can inflate only once, so the inflated panel is kept in helpView for
            // later calls.
            helpView = helpStub.inflate();
        }
        helpView.setVisibility(VISIBLE);
        watchNameText.setVisibility(GONE);
        if (surfaceView != null) {
            surfaceView.setVisibility(GONE);
        }
    }

    /**
     * 设置手表昵称
     */
    public void setWatchName(String watchName) {
        if (watchNameText != null) {
            watchNameText.setText(watchName);
            watchNameText.setVisibility(VISIBLE);
        }
    }

    /**
     * 显示语音助手动画
     */
    public void showSurface() {
        // Reverses showNetworkError: hides the error panel and brings back the assistant layout
        // and the surface. The help panel is left as it is.
        if (networkErrorView != null) {
            networkErrorView.setVisibility(GONE);
        }
        assistantViewLayout.setVisibility(VISIBLE);
        if (surfaceView != null) {
            surfaceView.setVisibility(VISIBLE);
        }
    }

    /**
     * 显示网络断开
     */
    public void showNetworkDisconnected() {
        // Disconnected case: the icon gets margins of 10 dp on the left and 6 dp on the right.
        showNetworkError("\u7f51\u7edc\u672a\u8fde\u63a5\n\u8fde\u63a5\u540e\u91cd\u8bd5", false);
    }

    public void show2GUnsupported() {
        // 2G case: the icon's side margins are set to zero.
        showNetworkError("2G网络，语音\n助手不支持使用", true);
    }

    /**
     * 显示网络错误图标和提示
     */
    private void showNetworkError(String text, boolean is2GNetwork) {
        if (networkErrorView == null) {
            // The stub inflates only on the first error. The text and icon lookups below are
            // likewise done once and cached.
            networkErrorView = networkErrorStub.inflate();
        }
        if (networkErrorIcon == null) {
            networkErrorIcon = (ImageView) networkErrorView.findViewById(R.id.iv_network_error);
        }
        if (networkErrorText == null) {
            networkErrorText = (TextView) networkErrorView.findViewById(R.id.tv_network_error);
        }
        networkErrorView.setVisibility(VISIBLE);
        networkErrorText.setText(text);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) networkErrorIcon.getLayoutParams();
        if (is2GNetwork) {
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
        } else {
            // Values in dp are converted to pixels for the device density, so 10 dp becomes 20 px
            // on a screen with a density of 2.
            marginLayoutParams.leftMargin = ScreenUtil.dp2px(getContext(), 10);
            marginLayoutParams.rightMargin = ScreenUtil.dp2px(getContext(), 6);
        }
        // The error panel replaces the assistant layout and surface until showSurface() is called.
        assistantViewLayout.setVisibility(GONE);
        if (surfaceView != null) {
            surfaceView.setVisibility(GONE);
        }
    }

    public boolean isNetworkErrorShowing() {
        // False until the first error inflates the panel, and false again after showSurface()
        // hides it.
        return networkErrorView != null && networkErrorView.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release or a cancel reports touching=false. A press reports nothing here.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                AssistantManager.getInstance().notifyTouchState(false);
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 恢复默认文字大小
     */
    public void resetPromptSize() {
        if (promptText != null) {
            promptText.resetDefaultSize();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Console.log.i("VoicesearchAssistantView", "isAttachedToWindow = " + isAttachedToWindow());
        // Leaves the root invisible so the next attach does not flash the panel before the show
        // animation starts.
        if (assistantRootLayout != null) {
            assistantRootLayout.setVisibility(INVISIBLE);
        }
        // Drops any queued show or hide message so it cannot run on a detached view. Clearing
        // isAdded lets show() add the view again.
        handler.removeCallbacksAndMessages(null);
        isAdded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Console.log.i("VoicesearchAssistantView", "onAttachedToWindow");
        // Undoes the GONE set in show() before the view was added.
        setVisibility(VISIBLE);
    }

    /***************************显示隐藏********************************/
    private ViewHandler handler = new ViewHandler(this);
    /**
     * Static, and holds the view through a WeakReference, so queued messages do not keep the view
     * strongly reachable. Message 0 starts the show animation and message 1 starts the hide
     * animation; any other value is ignored.
     */
    public static class ViewHandler extends Handler {
        public final WeakReference<VoicesearchAssistantView> viewRef;
        public ViewHandler(VoicesearchAssistantView view) {
            viewRef = new WeakReference<VoicesearchAssistantView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() != null) {
                switch (msg.what) {
                    case 0:
                        viewRef.get().startShowAnimation();
                        break;
                    case 1:
                        viewRef.get().startHideAnimation();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

    private boolean isAdded = false;
    /**
     * 显示view，所有的动画均在这里开始
     */
    public synchronized void show() {
        // isAdded is set before the window attaches, so a second show() between addView and
        // attachment is dropped as well.
        if (isAttachedToWindow() || isAdded) {
            return;
        }
        isAdded = true;
        ApplicationStatus.getInstance().setIsShowAssistantView(true);
        // Added as GONE; onAttachedToWindow makes it visible, and the root stays invisible until
        // the show animation begins.
        setVisibility(GONE);
        windowManager.addView(this, layoutParams);
        // The show animation starts from a message, after this call has returned.
        handler.sendEmptyMessage(0);
    }

    /**
     * 隐藏view，在所有动画结束后关闭
     */
    public void hide() {
        // The surface stops at once, but the window is removed only when the hide animation ends,
        // so isShowing() stays true until then.
        if (surfaceView != null) {
            surfaceView.stopAnimation();
        }
        ApplicationStatus.getInstance().setIsShowAssistantView(false);
        handler.sendEmptyMessage(1);
    }

    /**
     * 语音助手是否正在显示
     * @return true-已添加或正在添加到窗口，false-已从窗口移除
     */
    public boolean isShowing() {
        // True from show() until onDetachedFromWindow, including the time spent in the show and
        // hide animations.
        return isAdded;
    }
    /*************************************************************/
}
