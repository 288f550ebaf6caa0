/*
 * Drives a row of eight PulsateView bars inside a host view through timed animation states, chosen
 * by voice-interaction status strings and sized by microphone volume. onWakeAnimStateChange maps
 * each status to a wake-up, listening, thinking, dismiss or error animation. A Handler on the
 * constructing thread chains them: wake-up's end posts a listening message, each listening round
 * re-posts itself while the state stays listening, and thinking restarts itself at its end while
 * the state stays thinking. curState, canListeningAnimatorRun, isDismissing and showTime are
 * shared by these paths and decide whether a chained step may still act. Bars move in mirrored
 * pairs A/I, B/H, C/G and D/F.
 */
package com.baidu.voicesearch.recitewords.ui.widget.waveanimation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.baidu.voicesearch.recitewords.R;

import java.lang.ref.WeakReference;

public class WaveAnimationManager {
	private static final String TAG = "WaveAnimationManager";
	/**
	 * Status strings accepted by onWakeAnimStateChange; curState holds one of them, or whatever
	 * other string was last passed.
	 */
	public static final String STATUS_IDLE = "onIdle";
	public static final String STATUS_LISTENING = "onListening";
	public static final String STATUS_THINKING = "onThinking";
	public static final String STATUS_SPEAKING = "onSpeaking";
	public static final String STATUS_WS = "onWakeupSucceed";
	public static final String STATUS_WC = "onWarningCompleted";
	public static final String STATUS_ERROR = "onError";
	/**
	 * Bar colors are parsed once. D and F start in COLOR_CC and the other bars in COLOR_EIGHT, and
	 * the error animation paints all eight in COLOR_ERROR.
	 */
	private static final int COLOR_EE = Color.parseColor("#33EEFF");
	private static final int COLOR_CC = Color.parseColor("#33CCFF");
	private static final int COLOR_EIGHT = Color.parseColor("#3388FF");
	private static final int COLOR_ERROR = Color.parseColor("#FF8B00");
	/**
	 * Bars are driven in mirrored pairs A/I, B/H, C/G and D/F; mViewE is looked up but no animator
	 * here touches it.
	 */
	private PulsateView mViewA, mViewB, mViewC, mViewD, mViewF, mViewG, mViewH, mViewI;
	private ImageView mViewE;

	private ObjectAnimator alphaWakeUpA, alphaWakeUpB, alphaWakeUpC, alphaWakeUpD, alphaWakeUpF, 
			alphaWakeUpG, alphaWakeUpH, alphaWakeUpI;
	private ValueAnimator scaleWakeUpC, scaleWakeUpD, scaleWakeUpF, scaleWakeUpG;
	private AnimatorSet animatorSetWakeUp, animatorSetThinking, animatorSetDismiss, animatorSetError;
	
	private ObjectAnimator alphaDismissA, alphaDismissB, alphaDismissC, alphaDismissD, alphaDismissF, 
			alphaDismissG, alphaDismissH, alphaDismissI;
	private ObjectAnimator alphaErrorA, alphaErrorB, alphaErrorC, alphaErrorD, alphaErrorF, 
			alphaErrorG, alphaErrorH, alphaErrorI;
	
	private ValueAnimator scaleListeningAI, scaleListeningBH, scaleListeningCG, scaleListeningDF;
	private ValueAnimator scaleThinkingAI1, scaleThinkingAI2, scaleThinkingBH1, scaleThinkingBH2, scaleThinkingBH3; 
	private ValueAnimator scaleThinkingCG1, scaleThinkingCG2, scaleThinkingCG3, scaleThinkingCG4;
	private ValueAnimator scaleThinkingDF1, scaleThinkingDF2;
	
	/**
	 * Resting bar height in dp. Every animation scales from it or returns to it, and the listening
	 * formulas grow it toward fixed caps of 32, 16 and 24.
	 */
	private int roundRectHeightDp = 6;
	/**
	 * Held weakly so the manager does not keep the host view alive; if the view is already cleared
	 * when initViews runs, no bar is looked up.
	 */
	private WeakReference<View> mAnimatorView;
	/**
	 * Latest volume percent. onVolume writes it and each listening round reads it at its start
	 * through the synchronized accessors.
	 */
	private int mCurrentPercent;
	/**
	 * Start time of the last wake-up; dismiss and error requests compare against it for their 500
	 * ms windows.
	 */
	private long showTime;
	/**
	 * Gate the handler checks before a listening round runs. Wake-up sets it true and thinking,
	 * dismiss and error set it false, so listening messages posted by end callbacks after a switch
	 * are ignored.
	 */
	private boolean canListeningAnimatorRun = true;
	private AnimatorSet animatorSetListening;
	/**
	 * True between the dismiss set's start and end callbacks; wake-up uses it to cancel a fade-out
	 * in progress.
	 */
	private boolean isDismissing = false;
	/**
	 * Handler message codes; they only need to differ from each other.
	 */
	private static int SHOW_LISTENING = 2222;
	private static int SHOW_THINKING = 2223;
	private static int SHOW_DISMISS = 2224;
	/**
	 * Bound to the Looper of the thread that constructs the manager, so every delayed listening or
	 * dismiss step runs there. Only SHOW_LISTENING sets curState, so the state becomes listening
	 * when the first listening round actually begins after a wake-up.
	 */
	private Handler mAnimatorHandler = new android.os.Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == SHOW_LISTENING){
				if(canListeningAnimatorRun){
					curState = STATUS_LISTENING;
					showListeningAnimatorSet();
				}
			}else if(msg.what == SHOW_THINKING){
				showThinkingAnimatorSet();
			}else if(msg.what == SHOW_DISMISS){
				showDismissAnimatorSet();
			}
			// Returning false also lets the Handler's own handleMessage run, which does nothing
			// for a plain Handler.
			return false;
		}
	});
	
	/**
	 * Bars and all five animator sets are built here, so the view must already contain the pulsate
	 * ids when the manager is created.
	 */
	public WaveAnimationManager(View animatorView) {
		mAnimatorView = new WeakReference<View>(animatorView);
		initViews();
	}
	
	/**
	 * Finds the eight bars and the image by id and sets each bar to the resting height and its
	 * starting color. It then builds the animator sets, which capture these view references, so
	 * the lookups must come before any init call.
	 */
	protected void initViews() {
		View parentView = mAnimatorView.get();
		if (parentView == null) {
			return;
		}
		
		mViewA = (PulsateView) parentView.findViewById(R.id.pulsatea);
		mViewB = (PulsateView) parentView.findViewById(R.id.pulsateb);
		mViewC = (PulsateView) parentView.findViewById(R.id.pulsatec);
		mViewD = (PulsateView) parentView.findViewById(R.id.pulsated);
		mViewE = (ImageView) parentView.findViewById(R.id.pulsatee);
		mViewF = (PulsateView) parentView.findViewById(R.id.pulsatef);
		mViewG = (PulsateView) parentView.findViewById(R.id.pulsateg);
		mViewH = (PulsateView) parentView.findViewById(R.id.pulsateh);
		mViewI = (PulsateView) parentView.findViewById(R.id.pulsatei);
		mViewA.setRoundRectHeightDp(roundRectHeightDp);
		mViewA.setColor(COLOR_EIGHT);
		mViewB.setRoundRectHeightDp(roundRectHeightDp);
		mViewB.setColor(COLOR_EIGHT);
		mViewC.setRoundRectHeightDp(roundRectHeightDp);
		mViewC.setColor(COLOR_EIGHT);
		mViewD.setRoundRectHeightDp(roundRectHeightDp);
		mViewD.setColor(COLOR_CC);
		mViewF.setRoundRectHeightDp(roundRectHeightDp);
		mViewF.setColor(COLOR_CC);
		mViewG.setRoundRectHeightDp(roundRectHeightDp);
		mViewG.setColor(COLOR_EIGHT);
		mViewH.setRoundRectHeightDp(roundRectHeightDp);
		mViewH.setColor(COLOR_EIGHT);
		mViewI.setRoundRectHeightDp(roundRectHeightDp);
		mViewI.setColor(COLOR_EIGHT);
		initWakeUpAnimatorSet();
		initListeningAnimatorSet();
		initThinkingAnimatorSet();
		initDismissAnimatorSet();
		initErrorAimatorSet();
	}
	
	/**
	 * Last status passed to onWakeAnimStateChange, or STATUS_LISTENING once the handler starts a
	 * listening round; the end callbacks read it to decide whether to loop.
	 */
	private String curState = STATUS_IDLE;
	/**
	 * Dispatches a status to an animation, then records it. A repeated LISTENING does not restart
	 * wake-up, while STATUS_WS always starts it. IDLE and SPEAKING both fade out, STATUS_WC only
	 * logs, and an unknown string only updates curState.
	 */
	public void onWakeAnimStateChange(String state) {
		if (STATUS_IDLE.equals(state)) {
			Log.i(TAG, "onWakeAnimStateChange = " + state);
			showDismissAnimatorSet();
		} else if (STATUS_LISTENING.equals(state)) {
			Log.i(TAG, "onWakeAnimStateChange = " + state);
			// curState still holds the previous status here: IDLE then LISTENING plays wake-up,
			// but THINKING then LISTENING plays nothing.
			if(curState.equals(STATUS_IDLE)){
				showWakeUpAnimatorSet();
			}
		} else if (STATUS_THINKING.equals(state)) {
			Log.i(TAG, "onWakeAnimStateChange = " + state);
			showThinkingAnimatorSet();
		} else if (STATUS_SPEAKING.equals(state)) {
			Log.i(TAG, "onWakeAnimStateChange = " + state);
			showDismissAnimatorSet();
		} else if (STATUS_WS.equals(state)) {
			Log.i(TAG, "onWakeAnimStateChange = " + state);
			showWakeUpAnimatorSet();
		} else if (STATUS_WC.equals(state)) {
			Log.i(TAG, "onWakeAnimStateChange = " + state);
		}else if(STATUS_ERROR.equals(state)){
			showErrorAnimatorSet();
		}
		// Stored after the branch, so the show methods and the test above still see the previous
		// status during dispatch; thinking's end callback later reads this value.
		curState = new String(state);
	}
	
	/**
	 * Scales the raw volume by 1.5, truncates it and clamps it to 0–100. For example, 40 gives 60;
	 * 80 gives 120, capped at 100; -3 gives -4, raised to 0. The value only takes effect at the
	 * next listening round.
	 */
	public void onVolume(int volume) {
		Log.v(TAG, "onVolume:" + volume);
		int volumeOfPercent;
		double tmpVolume = volume * 1.5;
		volumeOfPercent = (int)tmpVolume;
		if(volumeOfPercent > 100) {
			volumeOfPercent = 100;
		} else if(volumeOfPercent < 0) {
			volumeOfPercent = 0;
		}
		setCurrentVoiceDbPercent(volumeOfPercent);
	}

	
	/**
	 * Builds the wake-up set. Pairs A/I, B/H, C/G and D/F fade in for 50 ms each, starting at 0,
	 * 50, 100 and 150 ms. The four scale animators start at 0 ms: C and G grow to 1.625 times (6
	 * to 9.75 dp) in 200 ms. D and F go 1, 2, 3, 2 times over 600 ms and settle at 12 dp, so the
	 * set lasts 600 ms.
	 */
	private void initWakeUpAnimatorSet() {
		alphaWakeUpA = ObjectAnimator.ofFloat(mViewA, "alpha", 0, 1f);
		alphaWakeUpA.setDuration(50);
		alphaWakeUpB = ObjectAnimator.ofFloat(mViewB, "alpha", 0, 1f);
		alphaWakeUpB.setDuration(50);
		alphaWakeUpC = ObjectAnimator.ofFloat(mViewC, "alpha", 0, 1f);
		alphaWakeUpC.setDuration(50);
		alphaWakeUpD = ObjectAnimator.ofFloat(mViewD, "alpha", 0, 1f);
		alphaWakeUpD.setDuration(50);
		alphaWakeUpF = ObjectAnimator.ofFloat(mViewF, "alpha", 0, 1f);
		alphaWakeUpF.setDuration(50);
		alphaWakeUpG = ObjectAnimator.ofFloat(mViewG, "alpha", 0, 1f);
		alphaWakeUpG.setDuration(50);
		alphaWakeUpH = ObjectAnimator.ofFloat(mViewH, "alpha", 0, 1f);
		alphaWakeUpH.setDuration(50);
		alphaWakeUpI = ObjectAnimator.ofFloat(mViewI, "alpha", 0, 1f);
		alphaWakeUpI.setDuration(50);
		
		scaleWakeUpC = ValueAnimator.ofFloat(1.0f, 1.625f);
		scaleWakeUpC.setDuration(200);
		scaleWakeUpC.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				Log.v(TAG, "scaleWakeUpC roundRectHeightDp*currentValue = " + roundRectHeightDp*currentValue);
				mViewC.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewC.invalidate();
			}
		});
		
		scaleWakeUpD = ValueAnimator.ofFloat(1.0f, 2.0f, 3.0f, 2.0f);
		scaleWakeUpD.setDuration(600);
		scaleWakeUpD.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				Log.i(TAG, "scaleWakeUpD currentValue = " + currentValue);
				mViewD.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewD.invalidate();
			}
		});
		
		scaleWakeUpF = ValueAnimator.ofFloat(1.0f, 2.0f, 3.0f, 2.0f);
		scaleWakeUpF.setDuration(600);
		scaleWakeUpF.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				Log.v(TAG, "scaleWakeUpF currentValue = " + currentValue);
				mViewF.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewF.invalidate();
			}
		});
		
		scaleWakeUpG = ValueAnimator.ofFloat(1.0f, 1.625f);
		scaleWakeUpG.setDuration(200);
		scaleWakeUpG.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				Log.v(TAG, "scaleWakeUpG currentValue = " + currentValue);
				mViewG.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewG.invalidate();
			}
		});
		
		// Each before() starts the next pair when the previous pair ends. The scale group is not
		// linked to the fades, so it starts with the first pair.
		animatorSetWakeUp = new AnimatorSet();
		animatorSetWakeUp.play(alphaWakeUpA).with(alphaWakeUpI).before(alphaWakeUpB);
		animatorSetWakeUp.play(alphaWakeUpB).with(alphaWakeUpH).before(alphaWakeUpC);
		animatorSetWakeUp.play(alphaWakeUpC).with(alphaWakeUpG).before(alphaWakeUpD);
		animatorSetWakeUp.play(alphaWakeUpD).with(alphaWakeUpF);
		animatorSetWakeUp.play(scaleWakeUpC).with(scaleWakeUpG).with(scaleWakeUpD).with(scaleWakeUpF);
		animatorSetWakeUp.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				Log.i(TAG, "animator WakeUp play");
				mViewA.setRoundRectHeightDp(roundRectHeightDp);
				mViewA.setColor(COLOR_EIGHT);
				mViewA.setAlpha(0);
				
				mViewB.setRoundRectHeightDp(roundRectHeightDp);
				mViewB.setColor(COLOR_EIGHT);
				mViewB.setAlpha(0);
				
				mViewC.setRoundRectHeightDp(roundRectHeightDp);
				mViewC.setColor(COLOR_EIGHT);
				mViewC.setAlpha(0);
				
				mViewD.setRoundRectHeightDp(roundRectHeightDp);
				mViewD.setColor(COLOR_CC);
				mViewD.setAlpha(0);
				
				mViewF.setRoundRectHeightDp(roundRectHeightDp);
				mViewF.setColor(COLOR_CC);
				mViewF.setAlpha(0);
				
				mViewG.setRoundRectHeightDp(roundRectHeightDp);
				mViewG.setColor(COLOR_EIGHT);
				mViewG.setAlpha(0);
				
				mViewH.setRoundRectHeightDp(roundRectHeightDp);
				mViewH.setColor(COLOR_EIGHT);
				mViewH.setAlpha(0);
				
				mViewI.setRoundRectHeightDp(roundRectHeightDp);
				mViewI.setColor(COLOR_EIGHT);
				mViewI.setAlpha(0);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				Log.i(TAG, "animator WakeUp finish");
				mAnimatorHandler.sendEmptyMessageDelayed(SHOW_LISTENING,100);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	
	/**
	 * Creates an empty listening set with a looping end callback. showListeningAnimatorSet calls
	 * this again each round to get a fresh set, because play() on a reused set would keep the
	 * earlier rounds' animators in it.
	 */
	private void initListeningAnimatorSet() {
		animatorSetListening = new AnimatorSet();
		animatorSetListening.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				Log.i(TAG, "listening animator play");
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				Log.i(TAG, "listening animator finish, post handler show next listening, now status = " + curState);
				// Looping stops as soon as curState leaves listening. A set cancelled by another
				// animation also reaches this callback, and any message it posts is then blocked
				// by canListeningAnimatorRun.
				if (!STATUS_LISTENING.equals(curState)) {
					return;
				}
				// Posting the next round, rather than starting it inside this callback, lets the
				// handler rebuild it from the newest volume percent.
				mAnimatorHandler.sendEmptyMessageDelayed(SHOW_LISTENING, 1);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	
	/**
	 * Builds one listening round from the current percent: four staggered pulses, one per mirrored
	 * pair, that rise and fall with volume. Louder input shortens the round: duration is 200 minus
	 * the percent, kept within 150–200 ms. So 0 gives 200 ms, 30 gives 170 ms, and 60 or more
	 * gives 150 ms.
	 */
	private void showListeningAnimatorSet() {
		int currentPercent = getCurrentVoiceDbPercent();
		Log.v(TAG, "animatorSetListening currentPercent = " + currentPercent);
		int duration = 200 - currentPercent;
		if(duration > 200) {
			duration = 200;
		} else if(duration < 150) {
			duration = 150;
		}

		// AI and CG run 0, peak, 0, while BH and DF run peak, 0, peak, so neighbouring pairs move
		// against each other.
		scaleListeningAI = ValueAnimator.ofInt(0, currentPercent, 0);
		scaleListeningAI.setDuration(duration);
		scaleListeningAI.setStartDelay(0);
		scaleListeningAI.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue =  Math.abs((Integer) animation.getAnimatedValue());
				// Integer arithmetic maps 0–100 percent onto 6–32 dp. At 50 percent, 6 + 26*50/100
				// = 19. B/H cap at 16 and D/F at 24 by the same formula.
				mViewA.setRoundRectHeightDp(roundRectHeightDp+(32-roundRectHeightDp)*currentValue/100);
				mViewA.invalidate();
				mViewI.setRoundRectHeightDp(roundRectHeightDp+(32-roundRectHeightDp)*currentValue/100);
				mViewI.invalidate();
			}
		});
		
		scaleListeningBH = ValueAnimator.ofInt(currentPercent, 0, currentPercent);
		scaleListeningBH.setDuration(duration);
		// Starts are spread by quarters of the duration. With 170 ms, AI, BH, CG and DF begin at
		// 0, 42, 85 and 127 ms.
		scaleListeningBH.setStartDelay(duration/4);
		scaleListeningBH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue =  Math.abs((Integer) animation.getAnimatedValue());
				mViewB.setRoundRectHeightDp(roundRectHeightDp+(16-roundRectHeightDp)*currentValue/100);
				mViewB.invalidate();
				mViewH.setRoundRectHeightDp(roundRectHeightDp+(16-roundRectHeightDp)*currentValue/100);
				mViewH.invalidate();
			}
		});
		
		scaleListeningCG = ValueAnimator.ofInt(0, currentPercent, 0);
		scaleListeningCG.setDuration(duration);
		scaleListeningCG.setStartDelay(duration*2/4);
		scaleListeningCG.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue =  Math.abs((Integer) animation.getAnimatedValue());
				mViewC.setRoundRectHeightDp(roundRectHeightDp+(32-roundRectHeightDp)*currentValue/100);
				mViewC.invalidate();
				mViewG.setRoundRectHeightDp(roundRectHeightDp+(32-roundRectHeightDp)*currentValue/100);
				mViewG.invalidate();
			}
		});
		
		scaleListeningDF = ValueAnimator.ofInt(currentPercent, 0, currentPercent);
		scaleListeningDF.setDuration(duration);
		scaleListeningDF.setStartDelay(duration*3/4);
		scaleListeningDF.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue =  Math.abs((Integer) animation.getAnimatedValue());
				mViewD.setRoundRectHeightDp(roundRectHeightDp+(24-roundRectHeightDp)*currentValue/100);
				mViewD.invalidate();
				mViewF.setRoundRectHeightDp(roundRectHeightDp+(24-roundRectHeightDp)*currentValue/100);
				mViewF.invalidate();
			}
		});
		
		scaleListeningAI.setInterpolator(new DecelerateInterpolator());
		scaleListeningBH.setInterpolator(new DecelerateInterpolator());
		scaleListeningCG.setInterpolator(new DecelerateInterpolator());
		scaleListeningDF.setInterpolator(new DecelerateInterpolator());
		
		// The old set is cancelled before it is replaced, so a round still running stops driving
		// the bars; only the new set receives this round's four animators.
		if(animatorSetListening == null){
			initListeningAnimatorSet();
		} else {
			animatorSetListening.cancel();
			initListeningAnimatorSet();
		}
		
		animatorSetListening.play(scaleListeningAI).with(scaleListeningBH)
				.with(scaleListeningCG).with(scaleListeningDF);
		animatorSetListening.start();
	}

	/**
	 * Builds one thinking cycle from eleven animators on fixed times. D/F and C/G change color
	 * from 0 ms, and B/H stretch from 160 ms. A/I stretch at 240 ms while B/H and C/G change
	 * color. B/H and C/G shrink back at 720 ms and A/I shrink at 760 ms, so a cycle lasts about
	 * 880 ms.
	 */
	private void initThinkingAnimatorSet() {
		scaleThinkingAI1 = ValueAnimator.ofFloat(1.0f, 3.0f);
		scaleThinkingAI1.setDuration(120);
		scaleThinkingAI1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				// The second color argument follows the height: 136 + (v - 1) * 51 gives 136 at 1x
				// and 238 at 3x. These are the middle bytes of COLOR_EIGHT and COLOR_EE, with 51
				// and 255 held fixed on either side.
				mViewA.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewA.setColor(Integer.parseInt("33",16),
						(int)(136+(currentValue-1.0f)*51/1.0f),
						Integer.parseInt("FF",16));
				mViewA.invalidate();
				
				mViewI.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewI.setColor(Integer.parseInt("33",16),
						(int)(136+(currentValue-1.0f)*51/1.0f),
						Integer.parseInt("FF",16));
				mViewI.invalidate();
			}
		});
		scaleThinkingAI2 = ValueAnimator.ofFloat(3.0f,1.0f);
		scaleThinkingAI2.setDuration(120);
		scaleThinkingAI2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				mViewA.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewA.setColor(Integer.parseInt("33",16),
						(int)(136+(currentValue-1.0f)*51/1.0f),
						Integer.parseInt("FF",16));
				mViewA.invalidate();
				
				mViewI.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewI.setColor(Integer.parseInt("33",16),
						(int)(136+(currentValue-1.0f)*51/1.0f),
						Integer.parseInt("FF",16));
				mViewI.invalidate();
			}
		});
		
		// B/H reach 2x height over 80 ms, and the same 51-per-step formula moves the second color
		// value from 136 to 187.
		scaleThinkingBH1 = ValueAnimator.ofFloat(1.0f, 2.0f);
		scaleThinkingBH1.setDuration(80);
		scaleThinkingBH1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				mViewB.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewB.setColor(Integer.parseInt("33",16),
						(int)(136+(currentValue-1.0f)*51/1.0f),
						Integer.parseInt("FF",16));
				mViewB.invalidate();
				
				mViewH.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewH.setColor(Integer.parseInt("33",16),
						(int)(136+(currentValue-1.0f)*51/1.0f),
						Integer.parseInt("FF",16));
				mViewH.invalidate();
			}
		});
		
		// Color-only step: the second value runs from 238 down to 204 while B/H keep the height
		// BH1 left.
		scaleThinkingBH2 = ValueAnimator.ofFloat(238, 204);
		scaleThinkingBH2.setDuration(120);
		scaleThinkingBH2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				mViewB.setColor(Integer.parseInt("33", 16),
						(int)currentValue,
						Integer.parseInt("FF", 16));
				mViewB.invalidate();
				
				mViewH.setColor(Integer.parseInt("33",16),
						(int)currentValue,
						Integer.parseInt("FF",16));
				mViewH.invalidate();
			}
		});
		
		// Shrinks B/H back to rest with a steeper 68-per-step color, giving 204 at 2x and 136 at
		// 1x.
		scaleThinkingBH3 = ValueAnimator.ofFloat(2.0f,1.0f);
		scaleThinkingBH3.setDuration(120);
		scaleThinkingBH3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				mViewB.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewB.setColor(Integer.parseInt("33",16),
						(int)(136+(currentValue-1.0f)*68/1.0f),
						Integer.parseInt("FF",16));
				mViewB.invalidate();
				
				mViewH.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewH.setColor(Integer.parseInt("33",16),
						(int)(136+(currentValue-1.0f)*68/1.0f),
						Integer.parseInt("FF",16));
				mViewH.invalidate();
			}
		});
		
		// Color-only step for C/G, moving the second value from 136 to 238 while their height
		// stays at rest.
		scaleThinkingCG1 = ValueAnimator.ofFloat(136, 238);
		scaleThinkingCG1.setDuration(120);
		scaleThinkingCG1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				mViewC.setColor(Integer.parseInt("33", 16),
						(int)currentValue,
						Integer.parseInt("FF", 16));
				mViewC.invalidate();
				
				mViewG.setColor(Integer.parseInt("33",16),
						(int)currentValue,
						Integer.parseInt("FF",16));
				mViewG.invalidate();
			}
		});
		
		// Grows C/G to 1.5x. Dividing by 0.5 spreads 34 over the half step, so the second color
		// value goes from 204 to 238.
		scaleThinkingCG2 = ValueAnimator.ofFloat(1.0f, 1.5f);
		scaleThinkingCG2.setDuration(120);
		scaleThinkingCG2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				
				mViewC.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewC.setColor(Integer.parseInt("33", 16),
						(int)(204 +(currentValue-1.0f)*34/0.5),
						Integer.parseInt("FF", 16));
				mViewC.invalidate();
				
				mViewG.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewG.setColor(Integer.parseInt("33",16),
						(int)(204+(currentValue-1.0f)*34/0.5),
						Integer.parseInt("FF",16));
				mViewG.invalidate();
			}
		});
		
		scaleThinkingCG3 = ValueAnimator.ofFloat(204, 136);
		scaleThinkingCG3.setDuration(120);
		scaleThinkingCG3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				mViewC.setColor(Integer.parseInt("33", 16),
						(int)currentValue,
						Integer.parseInt("FF", 16));
				mViewC.invalidate();
				
				mViewG.setColor(Integer.parseInt("33",16),
						(int)currentValue,
						Integer.parseInt("FF",16));
				mViewG.invalidate();
			}
		});
		
		// Height only: C/G return from 1.5x to rest and keep the color CG3 left, 136.
		scaleThinkingCG4 = ValueAnimator.ofFloat(1.5f, 1.0f);
		scaleThinkingCG4.setDuration(120);
		scaleThinkingCG4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				
				mViewC.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewC.invalidate();
				
				mViewG.setRoundRectHeightDp(roundRectHeightDp*currentValue);
				mViewG.invalidate();
			}
		});
		
		// Height is pinned to rest on every frame while the color moves from 238 to 204; DF2 then
		// carries it on from 204 to 136.
		scaleThinkingDF1 = ValueAnimator.ofFloat(238, 204);
		scaleThinkingDF1.setDuration(120);
		scaleThinkingDF1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				
				mViewD.setRoundRectHeightDp(roundRectHeightDp);
				mViewD.setColor(Integer.parseInt("33",16),
						(int)currentValue,
						Integer.parseInt("FF",16));
				mViewD.invalidate();
				
				mViewF.setRoundRectHeightDp(roundRectHeightDp);
				mViewF.setColor(Integer.parseInt("33",16),
						(int)currentValue,
						Integer.parseInt("FF",16));
				mViewF.invalidate();
			}
		});
		
		scaleThinkingDF2 = ValueAnimator.ofFloat(204, 136);
		scaleThinkingDF2.setDuration(120);
		scaleThinkingDF2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();

				mViewD.setColor(Integer.parseInt("33", 16),
						(int)currentValue,
						Integer.parseInt("FF", 16));
				mViewD.invalidate();
				
				mViewF.setColor(Integer.parseInt("33", 16),
						(int)currentValue,
						Integer.parseInt("FF", 16));
				mViewF.invalidate();
			}
		});
		
		if(animatorSetThinking == null) {
			animatorSetThinking = new AnimatorSet();
		}
		// play(x).after(delay) places x after that many milliseconds from the set's start. That is
		// how B/H start at 160 ms and the last steps at 720 and 760 ms without being chained to
		// other animators.
		animatorSetThinking.play(scaleThinkingDF1).with(scaleThinkingCG1);
		animatorSetThinking.play(scaleThinkingDF2).after(scaleThinkingDF1).with(scaleThinkingCG2);
		animatorSetThinking.play(scaleThinkingBH1).after(160);
		animatorSetThinking.play(scaleThinkingAI1).with(scaleThinkingBH2).with(scaleThinkingCG3).after(scaleThinkingBH1);
		animatorSetThinking.play(scaleThinkingBH3).with(scaleThinkingCG4).after(240*3);
		animatorSetThinking.play(scaleThinkingAI2).after(240*3+40);
		
		animatorSetThinking.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				Log.i(TAG, "thinking animator play");
				mViewA.setRoundRectHeightDp(roundRectHeightDp);
				mViewA.setColor(COLOR_EIGHT);
				mViewA.setAlpha(1.0f);
				
				mViewB.setRoundRectHeightDp(roundRectHeightDp);
				mViewB.setColor(COLOR_EIGHT);
				mViewB.setAlpha(1.0f);
				
				mViewC.setRoundRectHeightDp(roundRectHeightDp);
				mViewC.setColor(COLOR_EIGHT);
				mViewC.setAlpha(1.0f);
				
				mViewD.setRoundRectHeightDp(roundRectHeightDp);
				mViewD.setColor(COLOR_CC);
				mViewD.setAlpha(1.0f);
				
				mViewF.setRoundRectHeightDp(roundRectHeightDp);
				mViewF.setColor(COLOR_CC);
				mViewF.setAlpha(1.0f);
				
				mViewG.setRoundRectHeightDp(roundRectHeightDp);
				mViewG.setColor(COLOR_EIGHT);
				mViewG.setAlpha(1.0f);
				
				mViewH.setRoundRectHeightDp(roundRectHeightDp);
				mViewH.setColor(COLOR_EIGHT);
				mViewH.setAlpha(1.0f);
				
				mViewI.setRoundRectHeightDp(roundRectHeightDp);
				mViewI.setColor(COLOR_EIGHT);
				mViewI.setAlpha(1.0f);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				Log.i(TAG, "thinking Animator finish");
				// Restarts the cycle from the end callback whenever curState still equals THINKING
				// at that moment.
				if (STATUS_THINKING.equals(curState)) {
					animatorSetThinking.start();
				}
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	
	/**
	 * Rebuilds the thinking set only if some piece is missing, then stops wake-up and listening
	 * before starting it.
	 */
	private void showThinkingAnimatorSet() {
		if (animatorSetThinking == null || scaleThinkingAI1 == null
				|| scaleThinkingAI2 == null || scaleThinkingBH1 == null
				|| scaleThinkingBH2 == null || scaleThinkingBH3 == null
				|| scaleThinkingCG1 == null || scaleThinkingCG2 == null
				|| scaleThinkingCG3 == null || scaleThinkingCG4 == null
				|| scaleThinkingDF1 == null || scaleThinkingDF2 == null) {
			initThinkingAnimatorSet();
		}
		
		// end() on wake-up jumps to its final values and fires its end callback, which posts
		// SHOW_LISTENING; the removal right after discards that message.
		if (animatorSetWakeUp.isRunning()) {
			animatorSetWakeUp.end();
		}
		
		mAnimatorHandler.removeMessages(SHOW_LISTENING);
		mAnimatorHandler.removeMessages(SHOW_DISMISS);
		// Cleared as well, because cancelling listening below runs its end callback, and a message
		// that callback posts must not start a new round over thinking.
		canListeningAnimatorRun = false;
		if (animatorSetListening.isRunning()) {
			animatorSetListening.cancel();
		}

		animatorSetThinking.start();
	}
	
	/**
	 * Builds the fade-out. Pairs A/I, B/H, C/G and D/F each go from alpha 1 to 0 in 50 ms, one
	 * pair after another, so a full dismiss takes 200 ms.
	 */
	private void initDismissAnimatorSet() {
		alphaDismissA = ObjectAnimator.ofFloat(mViewA, "alpha", 1.0f, 0);
		alphaDismissA.setDuration(50);
		alphaDismissB = ObjectAnimator.ofFloat(mViewB, "alpha", 1.0f, 0);
		alphaDismissB.setDuration(50);
		alphaDismissC = ObjectAnimator.ofFloat(mViewC, "alpha", 1.0f, 0);
		alphaDismissC.setDuration(50);
		alphaDismissD = ObjectAnimator.ofFloat(mViewD, "alpha", 1.0f, 0);
		alphaDismissD.setDuration(50);
		alphaDismissF = ObjectAnimator.ofFloat(mViewF, "alpha", 1.0f, 0);
		alphaDismissF.setDuration(50);
		alphaDismissG = ObjectAnimator.ofFloat(mViewG, "alpha", 1.0f, 0);
		alphaDismissG.setDuration(50);
		alphaDismissH = ObjectAnimator.ofFloat(mViewH, "alpha", 1.0f, 0);
		alphaDismissH.setDuration(50);
		alphaDismissI = ObjectAnimator.ofFloat(mViewI, "alpha", 1.0f, 0);
		alphaDismissI.setDuration(50);
		
		animatorSetDismiss = new AnimatorSet();
		// before() fixes the order A, B, C, D, and the with() calls below attach each mirror bar
		// to its pair.
		animatorSetDismiss.play(alphaDismissA).before(alphaDismissB);
		animatorSetDismiss.play(alphaDismissB).before(alphaDismissC);
		animatorSetDismiss.play(alphaDismissC).before(alphaDismissD);
		
		animatorSetDismiss.play(alphaDismissD);
		animatorSetDismiss.play(alphaDismissD).with(alphaDismissF);
		animatorSetDismiss.play(alphaDismissC).with(alphaDismissG);
		animatorSetDismiss.play(alphaDismissB).with(alphaDismissH);
		animatorSetDismiss.play(alphaDismissA).with(alphaDismissI);
		
		animatorSetDismiss.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				Log.i(TAG, "dismiss animator play");
				// Set here and cleared only in the end callback, which AnimatorSet also invokes
				// after a cancel.
				isDismissing = true;
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				Log.i(TAG, "dismiss animator finish");
				isDismissing = false;
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	
	/**
	 * Builds the error flash. The start callback recolors every bar with COLOR_ERROR at resting
	 * height, then all eight fade in together over 50 ms. The end callback does nothing, so the
	 * bars keep COLOR_ERROR until another animation resets them.
	 */
	private void initErrorAimatorSet() {
		alphaErrorA = ObjectAnimator.ofFloat(mViewA, "alpha", 0, 1.0f);
		alphaErrorA.setDuration(50);
		alphaErrorB = ObjectAnimator.ofFloat(mViewB, "alpha", 0, 1.0f);
		alphaErrorB.setDuration(50);
		alphaErrorC = ObjectAnimator.ofFloat(mViewC, "alpha", 0, 1.0f);
		alphaErrorC.setDuration(50);
		alphaErrorD = ObjectAnimator.ofFloat(mViewD, "alpha", 0, 1.0f);
		alphaErrorD.setDuration(50);
		alphaErrorF = ObjectAnimator.ofFloat(mViewF, "alpha", 0, 1.0f);
		alphaErrorF.setDuration(50);
		alphaErrorG = ObjectAnimator.ofFloat(mViewG, "alpha", 0, 1.0f);
		alphaErrorG.setDuration(50);
		alphaErrorH = ObjectAnimator.ofFloat(mViewH, "alpha", 0, 1.0f);
		alphaErrorH.setDuration(50);
		alphaErrorI = ObjectAnimator.ofFloat(mViewI, "alpha", 0, 1.0f);
		alphaErrorI.setDuration(50);
		
		animatorSetError = new AnimatorSet();
		animatorSetError.play(alphaErrorA).with(alphaErrorB).with(alphaErrorC)
			.with(alphaErrorD).with(alphaErrorF).with(alphaErrorG).with(alphaErrorH).with(alphaErrorI);
		
		animatorSetError.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mViewA.setRoundRectHeightDp(roundRectHeightDp);
				mViewA.setColor(COLOR_ERROR);
				
				mViewB.setRoundRectHeightDp(roundRectHeightDp);
				mViewB.setColor(COLOR_ERROR);
				
				mViewC.setRoundRectHeightDp(roundRectHeightDp);
				mViewC.setColor(COLOR_ERROR);
				
				mViewD.setRoundRectHeightDp(roundRectHeightDp);
				mViewD.setColor(COLOR_ERROR);
				
				mViewF.setRoundRectHeightDp(roundRectHeightDp);
				mViewF.setColor(COLOR_ERROR);
				
				mViewG.setRoundRectHeightDp(roundRectHeightDp);
				mViewG.setColor(COLOR_ERROR);
				
				mViewH.setRoundRectHeightDp(roundRectHeightDp);
				mViewH.setColor(COLOR_ERROR);
				
				mViewI.setRoundRectHeightDp(roundRectHeightDp);
				mViewI.setColor(COLOR_ERROR);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
	}
	
	/**
	 * Records showTime first, so later dismiss and error requests measure their 500 ms window from
	 * this wake-up. A pending or running dismiss and a running thinking cycle are stopped before
	 * wake-up starts.
	 */
	private void showWakeUpAnimatorSet() {
		showTime = System.currentTimeMillis();
		mAnimatorHandler.removeMessages(SHOW_DISMISS);
		if (isDismissing && animatorSetDismiss != null) {
			animatorSetDismiss.cancel();
			isDismissing = false;
		}
		
		if (animatorSetDismiss != null && animatorSetDismiss.isRunning()) {
			animatorSetDismiss.cancel();
		}
		if (animatorSetThinking != null && animatorSetThinking.isRunning()) {
			animatorSetThinking.cancel();
		}
		
		if (animatorSetWakeUp == null || alphaWakeUpA == null || alphaWakeUpB == null || alphaWakeUpC == null
				|| alphaWakeUpD == null || alphaWakeUpF == null || alphaWakeUpG == null || alphaWakeUpH == null
				|| alphaWakeUpI == null || scaleWakeUpC == null || scaleWakeUpD == null
				|| scaleWakeUpF == null || scaleWakeUpG == null) {
			initWakeUpAnimatorSet();
		}
		
		// Reopened so that the listening message posted at wake-up's end can act; a wake-up
		// already running is left to finish rather than restarted.
		canListeningAnimatorRun = true;
		if (!animatorSetWakeUp.isRunning()) {
			animatorSetWakeUp.start();
		}
	}
	
	private void showDismissAnimatorSet() {
		// Dismiss requests within 500 ms of the last wake-up start are deferred until 500 ms have
		// passed, so a quick IDLE or SPEAKING cannot cut the wake-up short.
		long sinceShow = System.currentTimeMillis() - showTime;
		// Example: a request 120 ms after wake-up closes the listening gate and posts SHOW_DISMISS
		// for 380 ms later. A newer request replaces the pending one.
		if (sinceShow < 500) {
			canListeningAnimatorRun = false;
			mAnimatorHandler.removeMessages(SHOW_DISMISS);
			mAnimatorHandler.sendEmptyMessageDelayed(SHOW_DISMISS, 500 - sinceShow);
			return;
		}
		
		if (animatorSetDismiss == null || alphaDismissA == null || alphaDismissB == null || alphaDismissC == null
				|| alphaDismissD == null || alphaDismissF == null || alphaDismissG == null || alphaDismissH == null
				|| alphaDismissI == null) {
			initDismissAnimatorSet();
		}
		
		// The gate is closed before wake-up is cancelled, so the SHOW_LISTENING its end callback
		// posts has no effect.
		canListeningAnimatorRun = false;
		if (animatorSetWakeUp.isRunning()) {
			animatorSetWakeUp.cancel();
		}
		if (animatorSetListening.isRunning()) {
			animatorSetListening.cancel();
		}
		// Thinking is ended rather than cancelled, which sets its animators to their final values
		// before the fade-out starts.
		if (animatorSetThinking.isRunning()) {
			animatorSetThinking.end();
		}
		animatorSetDismiss.start();
	}
	
	/**
	 * Unlike dismiss, an error within 500 ms of the last wake-up start is dropped, not deferred.
	 * Otherwise it stops every other set, including a fade-out in progress, and flashes all bars
	 * in COLOR_ERROR.
	 */
	private void showErrorAnimatorSet() {
		if (System.currentTimeMillis() - showTime < 500) {
			return;
		}
		
		if (alphaErrorA == null || alphaErrorB == null || alphaErrorC == null
				|| alphaErrorD == null || alphaErrorF == null || alphaErrorG == null
				|| alphaErrorH == null || alphaErrorI == null) {
			initErrorAimatorSet();
		}
		
		canListeningAnimatorRun = false;
		if (animatorSetWakeUp.isRunning()) {
			animatorSetWakeUp.cancel();
		}
		if (animatorSetListening.isRunning()) {
			animatorSetListening.cancel();
		}
		if (animatorSetThinking.isRunning()) {
			animatorSetThinking.end();
		}
		if (animatorSetDismiss.isRunning()) {
			animatorSetDismiss.cancel();
		}
		animatorSetError.start();
	}
  
	/**
	 * Both accessors lock the manager, so a percent written on any thread is seen by the next
	 * listening round on the handler thread.
	 */
	public synchronized void setCurrentVoiceDbPercent(int currentPercent){
		mCurrentPercent = currentPercent;
	}
	
	public synchronized int getCurrentVoiceDbPercent(){
		return mCurrentPercent;
	}
	
	/**
	 * Stops all five sets, drops pending handler messages and returns to idle with the listening
	 * gate reopened. Messages are cleared after the cancels because wake-up's end callback posts
	 * one. With curState idle, neither loop restarts from its end callback. showTime is kept, and
	 * the sets and views stay built for reuse.
	 */
	public void release(){
		curState = STATUS_IDLE;
		animatorSetWakeUp.cancel();
		animatorSetListening.cancel();
		animatorSetThinking.cancel();
		animatorSetDismiss.cancel();
		animatorSetError.cancel();
		mAnimatorHandler.removeCallbacksAndMessages(null);
		canListeningAnimatorRun = true;
	}
}
