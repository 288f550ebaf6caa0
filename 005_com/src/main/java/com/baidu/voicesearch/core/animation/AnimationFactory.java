/*
 * Builds an animation lifecycle object for a view. Any view yields a SurfaceViewModel, which
 * forwards start and release to a wrapped DuSurfaceView and hides it on stop. The view is held
 * only through a weak reference.
 */
package com.baidu.voicesearch.core.animation;

import android.view.View;

import com.baidu.voicesearch.core.model.IAnimationModel;
import com.baidu.voicesearch.common.ui.model.State;
import com.baidu.voicesearch.core.ui.widget.surfaceview.DuSurfaceView;

import java.lang.ref.WeakReference;

public final class AnimationFactory implements IAnimationModel.ModelBuild {

	public static final int SURFACE_MODEL = 0x7e3;
	public static final int WAVE_MODEL = 0x7e4;

	@Override
	public IAnimationModel.AnimationLife build(View view) {
		if (view instanceof DuSurfaceView) {
			return new SurfaceViewModel((DuSurfaceView) view);
		}
		// A view that is not a DuSurfaceView still gets a model, but its reference is empty, so
		// every call on it does nothing.
		return new SurfaceViewModel(null);
	}

	public static final class SurfaceViewModel implements IAnimationModel.AnimationLife {

		private WeakReference<DuSurfaceView> duSurfaceViewWeak;

		public SurfaceViewModel(DuSurfaceView duSurfaceView) {
			this.duSurfaceViewWeak = new WeakReference<>(duSurfaceView);
		}

		@Override
		public void start(State state) {
			// The reference is read on each call because the view may have been collected since
			// the model was built; a cleared reference turns the call into a no-op.
			if (duSurfaceViewWeak.get() != null) {
				duSurfaceViewWeak.get().start(state);
			}
		}

		@Override
		public void stop() {
			if (duSurfaceViewWeak.get() != null) {
				duSurfaceViewWeak.get().setVisibility(View.GONE);
			}
		}

		@Override
		public void release() {
			if (duSurfaceViewWeak.get() != null) {
				duSurfaceViewWeak.get().release();
			}
		}

		@Override
		public void onVolume(int vol) {

		}
	}
}
