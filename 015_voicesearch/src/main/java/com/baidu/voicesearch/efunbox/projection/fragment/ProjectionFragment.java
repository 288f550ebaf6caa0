/*
 * Casts one video to a TV on the local network through Connect SDK and gives remote play/pause and
 * 30-second seek controls. onCreate sends the link from the fragment arguments as a user trigger
 * event. A "Play" directive received over the event bus supplies the stream URL and opens the
 * device list built by MyDevicePicker. Picking a device connects to it, and deviceListener shows
 * pairing dialogs as needed; once the device is ready, its MediaPlayer capability launches the
 * URL. After launch, a one-second Timer polls duration and position, the controls depend on those
 * values, and outcomes are reported through sendMtjEvent with status codes 0 to 3.
 */
package com.baidu.voicesearch.efunbox.projection.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.turbonet.base.ContextUtils;
import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.efunbox.MtjEfunboxEvent;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.baike.view.AutoRunnTextview;
import com.baidu.voicesearch.efunbox.projection.CommHelpActivity;
import com.baidu.voicesearch.efunbox.projection.device.MyDevicePicker;
import com.baidu.voicesearch.efunbox.projection.device.MyDevicePickerAdapter;
import com.baidu.voicesearch.efunbox.projection.device.MyDevicePickerListView;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryProvider;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectionFragment extends DuerBaseFragment {
    public static final String TAG = "ProjectionFragment";
    private AutoRunnTextview mVideoTitleView;
    private ImageView start_pause;
    private TextView mStateView;
    private ViewGroup mProgressContainer;
    private ViewGroup mProjectionContainer;
    private ViewGroup mDeviceListView;
    private Button mBtnSwitchDevice;
    private Button mBtnExit;
    private ImageView video_forward;
    private ImageView video_backward;
    private Button btn_help;
    private RelativeLayout mListContainer;
    private DiscoveryManager mDiscoveryManager;
    private ConnectableDevice mTV;
    private MediaControl mMediaControl = null;
    private MediaPlayer mediaPlayer;
    /**
     * Length reported by the TV, in the same milliseconds as the 30 * 1000 seek step; it stays 0
     * until durationListener succeeds, and while it is 0 the timer asks for no position.
     */
    public long totalTimeDuration;
    /**
     * Last position from positionListener; handleBackward and handleForward both jump from this
     * value.
     */
    private long videoPosition;
    /**
     * Kept so the exit button can close the session on the TV before finishing.
     */
    private LaunchSession launchSession;
    public final int REFRESH_INTERVAL_MS = (int) TimeUnit.SECONDS.toMillis(1);
    /**
     * Local record of the play state, toggled by pauseVideo without waiting for the TV's reply;
     * onResume restarts polling only when it is true.
     */
    private boolean isPlaying;
    /**
     * Set one second after a successful launch; until then the start/pause, forward and backward
     * buttons ignore taps.
     */
    private boolean isPlaySuccess = false;
    private Timer refreshTimer;
    private VolumeControl volumeControl;
    /**
     * Main-looper handler for the delayed device check and the post-launch task; onDestroy clears
     * everything posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private MyDevicePicker dp;
    private MyDevicePickerListView listView;
    /**
     * Both pairing dialogs are rebuilt on every setupPicker call and shown from
     * deviceListener.onPairingRequired.
     */
    AlertDialog pairingAlertDialog;
    AlertDialog pairingCodeDialog;
    /**
     * Stream URL taken from a Play directive; playVideo finishes the fragment when it is still
     * empty.
     */
    private String mUrl;
    private String mLinkUrl;
    private String mIcon = "";
    private String mTitle = "";
    /**
     * Stored in onAttach and used in setupPicker to get the input method service for the
     * pairing-code dialog.
     */
    private Activity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.projection_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes before the trigger event goes out, so any Play directive delivered afterwards
        // reaches onDirectiveEvent.
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLinkUrl = bundle.getString("linkUrl");
            mIcon = bundle.getString("icon");
            mTitle = bundle.getString("title");
            Console.log.d(TAG, "title = " + mTitle + ",LinkUrl = " + mLinkUrl);
            // An empty link shows a failure toast and closes at once; with no arguments at all
            // neither branch runs and the fragment simply waits.
            if (!TextUtils.isEmpty(mLinkUrl)) {
                sendUserTriggerEvent(mLinkUrl);
            } else {
                SystemUtils.showToast(getActivity(), "投屏失败");
                finish();
            }
        }
        // Must run before DiscoveryManager.getInstance() in onViewCreated; onDestroy pairs it with
        // DiscoveryManager.destroy().
        DiscoveryManager.init(ContextUtils.getApplicationContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPlaying) {
            startUpdating();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDiscoveryManager = DiscoveryManager.getInstance();
        // Registers DLNA devices found by SSDP through reflection; if either class is missing only
        // the stack trace is printed and discovery still starts.
        try {
            mDiscoveryManager.registerDeviceService((Class<DeviceService>) Class.forName("com.connectsdk.service.DLNAService"),
                    (Class<DiscoveryProvider>) Class.forName("com.connectsdk.discovery.provider.SSDPDiscoveryProvider"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Pairing level ON lets devices ask for pairing, which reaches
        // deviceListener.onPairingRequired.
        mDiscoveryManager.setPairingLevel(DiscoveryManager.PairingLevel.ON);
        mDiscoveryManager.start();
        mVideoTitleView.setText(mTitle);
    }

    @Override
    protected void initView(View view) {
        start_pause = (ImageView) view.findViewById(R.id.start_pause);
        mListContainer = (RelativeLayout) view.findViewById(R.id.list_container);
        mProgressContainer = (ViewGroup) view.findViewById(R.id.progress_container);
        mProjectionContainer = (ViewGroup) view.findViewById(R.id.projection_container);
        mDeviceListView = (ViewGroup) view.findViewById(R.id.device_list);
        mStateView = (TextView) view.findViewById(R.id.state_label);
        mVideoTitleView = (AutoRunnTextview) view.findViewById(R.id.video_title);
        mBtnSwitchDevice = (Button) view.findViewById(R.id.btn_switch_device);
        mBtnExit = (Button) view.findViewById(R.id.btn_exit);
        video_forward = (ImageView) view.findViewById(R.id.video_forward);
        video_backward = (ImageView) view.findViewById(R.id.video_backward);
        btn_help = (Button) view.findViewById(R.id.btn_help);
        start_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps until the post-launch delay has marked playback as started.
                if (!isPlaySuccess) {
                    return;
                }
                // A connected TV toggles play/pause; otherwise the device list is shown again so a
                // new device can be chosen.
                if (mTV != null && mTV.isConnected()) {
                    pauseVideo();
                } else {
                    setupPicker();
                }
            }
        });
        mBtnSwitchDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPicker();
            }
        });
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the TV-side session with no listener, so the result is not awaited before
                // finishing.
                if (launchSession != null) {
                    launchSession.close(null);
                    launchSession = null;
                }
                finish();
            }
        });

        video_backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlaySuccess) {
                    return;
                }
                handleBackward();
            }
        });
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommHelpActivity.openActivity(getActivity(), "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/efunbox/projection_help_and_feedback.png");
            }
        });
        video_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlaySuccess) {
                    return;
                }
                handleForward();
            }
        });
        // The picker's list view is added to the device_list container once; setupPicker only
        // changes its click listener and the container visibility.
        dp = new MyDevicePicker(getActivity());
        listView = dp.getListView();
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        mDeviceListView.addView(listView);
    }

    /**
     * 快退
     */
    private void handleBackward() {
        long position = videoPosition;
        int moveTime = 30 * 1000;
        // Clamps at zero, e.g. at 20000 the target 20000 - 30000 is negative so the seek goes to
        // 0, while at 50000 it goes to 20000.
        position = position - moveTime > 0 ? position - moveTime : 0;
        onSeekBarMoved(position);
    }

    /**
     * 快进
     */
    private void handleForward() {
        long position = totalTimeDuration;
        long videoStartTime = videoPosition;
        int moveTime = 30 * 1000;
        // Clamps to the duration, e.g. with duration 100000 a position of 80000 gives 110000,
        // which is not below 100000, so the seek goes to 100000; at 40000 it goes to 70000.
        position = videoStartTime + moveTime < position ? videoStartTime + moveTime : (int) position;
        onSeekBarMoved(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open pairing dialogs are dismissed so none stays attached to the departing activity's
        // window.
        if (pairingAlertDialog != null && pairingAlertDialog.isShowing()) {
            pairingAlertDialog.dismiss();
        }
        if (pairingCodeDialog != null && pairingCodeDialog.isShowing()) {
            pairingCodeDialog.dismiss();
        }
        unregisterEventBus();
        // Stops the polling timer so it no longer queries mMediaControl after teardown.
        stopUpdating();
        if (mTV != null) {
            mTV.disconnect();
        }
        DiscoveryManager.destroy();
        // Removes pending runnables, including the three-second device check and the post-launch
        // task, so they cannot act on a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        String content = event.directive.rawPayload;
        String name = event.directive.getName();
        Console.log.d(TAG, name + ",onDirective: " + content);
        if ("Play".equals(name)) {
            try {
                JSONObject payload = new JSONObject(content);
                JSONObject videoItem = payload.optJSONObject("videoItem");
                if (videoItem != null) {
                    JSONObject stream = videoItem.optJSONObject("stream");
                    if (stream != null) {
                        mUrl = stream.optString("url");
                        if (!TextUtils.isEmpty(mUrl)) {
                            setupPicker();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Can run many times: from a Play directive, the switch-device button, or start/pause while
     * disconnected. Each call replaces the item click listener, posts another three-second check
     * and rebuilds both pairing dialogs.
     */
    private void setupPicker() {
        mProgressContainer.setVisibility(View.GONE);
        mListContainer.setVisibility(View.VISIBLE);
        mProjectionContainer.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConnectableDevice picked = (ConnectableDevice) parent.getItemAtPosition(position);
                // Switching to another device first detaches the listener and disconnects the old
                // one, so its callbacks no longer act on mTV.
                if (mTV != null && mTV != picked) {
                    mTV.removeListener(deviceListener);
                    mTV.disconnect();
                }
                mTV = picked;
                // For an unconnected device, playback starts later from onDeviceReady; the picker
                // and the adapter's checked device are updated so the list shows the choice.
                if (!mTV.isConnected()) {
                    mTV.addListener(deviceListener);
                    mTV.setPairingType(null);
                    mTV.connect();
                    dp.pickDevice(mTV);
                    MyDevicePickerAdapter adapter = listView.getPickerAdapter();
                    adapter.setCheckDevice(mTV);
                    adapter.notifyDataSetChanged();
                } else {
                    mProgressContainer.setVisibility(View.GONE);
                    mListContainer.setVisibility(View.GONE);
                    mProjectionContainer.setVisibility(View.VISIBLE);
                    mediaPlayer = (MediaPlayer) mTV.getCapability(MediaPlayer.class);
                    playVideo();
                }
                String ipAddr = mTV.getIpAddress();
                Console.log.d(TAG, "ipAddress:" + ipAddr);
                // Builds the label 正在【name】上播放 using the friendly name, or the model name when
                // that is null; the colour span covers the brackets too.
                String name = mTV.getFriendlyName() != null ? mTV.getFriendlyName() : mTV.getModelName();
                SpannableStringBuilder builder = new SpannableStringBuilder("正在");
                SpannableString spannableString = new SpannableString(String.format("【%s】", name));
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#5C93FF"));
                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(spannableString).append("上播放");
                mStateView.setText(builder);
            }
        });
        // No device found within 3 seconds: report it and show the help page
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (listView == null) {
                    return;
                }
                MyDevicePickerAdapter adapter = listView.getPickerAdapter();
                // A count below one means the list held no devices when the delay ran out; status
                // 3 is reported.
                if (adapter.getCount() < 1) {
                    sendMtjEvent(3, mUrl);
                    CommHelpActivity.openActivity(getActivity(), "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/efunbox/projection_connect_failed_not_found.png", false);
                    finish();
                }
            }
        }, 3000);

        // The confirm button has no listener and only closes the dialog; cancel calls
        // dp.cancelPicker().
        pairingAlertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("等待配对")
                .setMessage("请在TV设备上的点击确认")
                .setPositiveButton("确认", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dp.cancelPicker();
                    }
                })
                .create();
        // Text field for the pairing code; both buttons hide the soft keyboard through imm
        // afterwards.
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        pairingCodeDialog = new AlertDialog.Builder(getActivity())
                .setTitle("请输入配对码")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed code goes to whichever device mTV holds when OK is pressed.
                        if (mTV != null) {
                            String value = input.getText().toString().trim();
                            mTV.sendPairingKey(value);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dp.cancelPicker();
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                })
                .create();
    }

    private void connectFailed(ConnectableDevice device) {
        if (device != null) {
            Console.log.d(TAG, "Failed to connect to " + device.getIpAddress());
        }
        SystemUtils.showToast(getActivity(), "设备连接失败");
        // Status 1 is reported before mTV is cleared, so sendMtjEvent can still read the device's
        // model name.
        sendMtjEvent(1, mUrl);
        if (mTV != null) {
            mTV.removeListener(deviceListener);
            mTV.disconnect();
            mTV = null;
        }
    }

    private void registerSuccess(ConnectableDevice device) {
        Console.log.d(TAG, "successful register");
        MtjSdk.sendEvent(ContextUtils.getApplicationContext(), "72765");
        mProgressContainer.setVisibility(View.GONE);
        mListContainer.setVisibility(View.GONE);
        mProjectionContainer.setVisibility(View.VISIBLE);
        // Capabilities come from mTV, not from the device argument, and the projection controls
        // are shown before the launch result is known.
        mediaPlayer = (MediaPlayer) mTV.getCapability(MediaPlayer.class);
        volumeControl = (VolumeControl) mTV.getCapability(VolumeControl.class);
        playVideo();
    }

    private void connectEnded(ConnectableDevice device) {
        // Only drops the listener and the reference; the device has already reported itself
        // disconnected, so disconnect is not called.
        if (mTV != null) {
            mTV.removeListener(deviceListener);
            this.mTV = null;
        }
    }

    /**
     * Every callback works on mTV rather than the device it is given, so it assumes events come
     * from the currently picked device.
     */
    private final ConnectableDeviceListener deviceListener = new ConnectableDeviceListener() {
        @Override
        public void onDeviceReady(ConnectableDevice device) {
            Log.d(TAG, "onPairingSuccess");
            // Pairing is complete once the device is ready, so any open pairing dialog is closed
            // before playback starts.
            if (pairingAlertDialog != null && pairingAlertDialog.isShowing()) {
                pairingAlertDialog.dismiss();
            }
            if (pairingCodeDialog != null && pairingCodeDialog.isShowing()) {
                pairingCodeDialog.dismiss();
            }
            registerSuccess(mTV);
        }

        @Override
        public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {
            Log.d(TAG, "Connected to " + mTV.getIpAddress());
            // FIRST_SCREEN needs confirmation on the TV and shows the waiting dialog; PIN_CODE and
            // MIXED show the code-entry dialog; other types show nothing.
            switch (pairingType) {
                case FIRST_SCREEN:
                    Log.d(TAG, "First Screen");
                    if (pairingAlertDialog != null) {
                        pairingAlertDialog.show();
                    }
                    break;
                case PIN_CODE:
                case MIXED:
                    Log.d(TAG, "Pin Code");
                    if (pairingCodeDialog != null) {
                        pairingCodeDialog.show();
                    }
                    break;
            }
        }

        @Override
        public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
            Log.d(TAG, "onConnectFailed");
            connectFailed(mTV);
        }

        @Override
        public void onDeviceDisconnected(ConnectableDevice device) {
            Log.d(TAG, "Device Disconnected");
            connectEnded(mTV);
        }

        @Override
        public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {
        }
    };

    private void playVideo() {
        // Reached when a device becomes ready before any Play directive has set mUrl, for example
        // after choosing a device through the switch button.
        if (TextUtils.isEmpty(mUrl)) {
            SystemUtils.showToast(getActivity(), "该资源无法投屏");
            finish();
            return;
        }
        Console.log.d(TAG, "playVideo url = " + mUrl);
        // The MIME type is always "video/mp4", and mTitle fills both the title and the
        // description.
        MediaInfo mediaInfo = new MediaInfo.Builder(mUrl, "video/mp4").setTitle(mTitle).setDescription(mTitle).setIcon(mIcon).build();
        // The second argument, false, asks the player not to loop the media.
        mediaPlayer.playMedia(mediaInfo, false, new MediaPlayer.LaunchListener() {
            @Override
            public void onSuccess(final MediaPlayer.MediaLaunchObject object) {
                launchSession = object.launchSession;
                mMediaControl = object.mediaControl;
                // Controls and polling are enabled one second after launch, and the change is
                // posted to the main-thread handler so the icon update happens on the UI thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPlaySuccess = true;
                        startUpdating();
                        isPlaying = true;
                        start_pause.setImageResource(R.drawable.projection_pause_selector);
                    }
                }, 1000);
            }

            @Override
            public void onError(ServiceCommandError error) {
                // On a launch error the session is dropped, the play icon is shown, polling stops
                // and status 2 is reported; isPlaySuccess is left unchanged.
                if (launchSession != null) {
                    launchSession = null;
                }
                start_pause.setImageResource(R.drawable.projection_play_selector);
                stopUpdating();
                sendMtjEvent(2, mUrl);
            }
        });
    }

    private void pauseVideo() {
        // Does nothing before a launch has supplied mMediaControl. The toggle follows the local
        // isPlaying flag, and the commands pass null listeners, so the TV's result is never
        // checked.
        if (mMediaControl != null) {
            if (isPlaying) {
                mMediaControl.pause(null);
                isPlaying = false;
                start_pause.setImageResource(R.drawable.projection_play_selector);
            } else {
                mMediaControl.play(null);
                isPlaying = true;
                start_pause.setImageResource(R.drawable.projection_pause_selector);
            }
        }
    }

    protected void onSeekBarMoved(long position) {
        Console.log.d(TAG, "onSeekBarMoved:" + position);
        // Needs both a launched media control and a device, and seeks only when the device reports
        // the Seek capability.
        if (mMediaControl == null || mTV == null) {
            return;
        }
        if (mTV.hasCapability(MediaControl.Seek)) {
            // Either outcome restarts polling so videoPosition is refreshed soon after the jump.
            mMediaControl.seek(position, new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    Log.d(TAG, "Success on Seeking");
                    startUpdating();
                }

                @Override
                public void onError(ServiceCommandError error) {
                    Log.w(TAG, "Unable to seek: " + error.getCode());
                    startUpdating();
                }
            });
        }
    }

    private void startUpdating() {
        // Any running timer is cancelled first, so repeated calls from onResume, seeks and the
        // launch never leave two timers polling.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        this.refreshTimer = new Timer();
        // Timer runs the task on its own thread at once and then every REFRESH_INTERVAL_MS (1000
        // ms).
        this.refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mMediaControl != null) {
                    if (mTV != null) {
                        // Duration is requested on each tick until a positive value arrives;
                        // position is requested only once the duration is non-zero.
                        if (mTV.hasCapability(MediaControl.Duration)
                                && totalTimeDuration <= 0) {
                            mMediaControl.getDuration(durationListener);
                        }
                        if (totalTimeDuration != 0 && mTV.hasCapability(MediaControl.Position)) {
                            mMediaControl.getPosition(positionListener);
                        }
                    }
                }
            }
        }, 0, REFRESH_INTERVAL_MS);
    }

    private void stopUpdating() {
        // Returns early when no timer exists, so it can be called repeatedly, e.g. from both
        // onError and onDestroy.
        if (this.refreshTimer == null) {
            return;
        }
        this.refreshTimer.cancel();
        this.refreshTimer = null;
    }

    private final MediaControl.PositionListener positionListener = new MediaControl.PositionListener() {
        @Override
        public void onSuccess(Long object) {
            // Position answers are ignored until the duration is known.
            if (totalTimeDuration == 0) {
                return;
            }
            videoPosition = object;
            Console.log.d(TAG, "current position = " + videoPosition);
            // Exact equality with the duration while playing calls pauseVideo, which switches the
            // local state to paused and shows the play icon.
            if (videoPosition == totalTimeDuration && isPlaying) {
                pauseVideo();
            }
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    };

    private final MediaControl.DurationListener durationListener = new MediaControl.DurationListener() {
        @Override
        public void onSuccess(Long object) {
            // The value is stored before the mTV check, so polling sees it even if the device is
            // gone; only positive values are reported.
            totalTimeDuration = object;
            if (mTV == null) {
                return;
            }
            Console.log.d(TAG, "duration:" + object.intValue());
            // A positive duration is taken as proof that playback started and is reported as
            // status 0.
            if (object > 0) {
                MtjSdk.sendEvent(ContextUtils.getApplicationContext(), "72766");
                sendMtjEvent(0, mUrl);
            }
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    };

    private void sendUserTriggerEvent(String linkUrl) {
        // Silently does nothing when the SDK is not initialised.
        if (DuerSdkManager.isInited()) {
            Console.log.d(TAG, "send Event:" + linkUrl);
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent(linkUrl);
        }
    }

    /**
     * Status codes used in this class: 0 duration known, 1 connection failed, 2 launch error, 3 no
     * device listed within three seconds. The model name falls back to "unKnow" when no device is
     * held.
     */
    private void sendMtjEvent(int status, String url) {
        String modeName = "unKnow";
        if (mTV != null) {
            modeName = mTV.getModelName();
        }
        if (DuerSdkManager.isInited()) {
            Console.log.d(TAG, "send mtjEvent:dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=video_cast,status:" + status + ",modelName:" + modeName);
            LinkClickData.VideoCastData videoCastData = MtjEfunboxEvent.getVideoCastParams(status, url, modeName);
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=video_cast", null, videoCastData, null);
        }
    }


    @Override
    public String getDidpVersion() {
        return "32";
    }
}
