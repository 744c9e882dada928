/*
 * A LinearLayout that toggle shows with a fade-in and hides with a fade-out, both lasting a
 * duration read from layout attributes. The open flag drives all of it: toggle flips the flag
 * before animating, and the nested listener reads it when a fade-out ends to decide whether to set
 * GONE. The saved state carries the flag as an int, so a restored panel comes back visible or gone
 * with no animation.
 */
package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	private int duration = 300;
	private boolean isOpen = false;
	private Animation fadeAnimation = null; 

	/**
	 * Shared by every fade-out; it holds this panel so it can read isOpen when an animation ends.
	 */
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 300 applies when the layout does not set the panel's duration attribute.
		TypedArray aArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		duration = aArray.getInt(R.styleable.SlidingPanel_duration, 300);
		aArray.recycle();

		// Loaded once and reused for every open; setDuration replaces whatever duration the
		// animation resource sets.
		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
		fadeAnimation.setDuration(duration);
	}

	/**
	 * Opens the panel, fading it in, or closes it, fading it out; both take the duration.
	 */
	public void toggle() {
		// Flipped before animating, so if the panel is closed and then quickly reopened, isOpen is
		// already true when the fade-out ends and the listener leaves the panel visible.
		isOpen = !isOpen;
		if (isOpen) {
			setVisibility(View.VISIBLE);
			startAnimation(fadeAnimation);
		}
		else {
			// Built on each close; the view stays VISIBLE while this runs, and only the listener
			// hides it afterwards.
			Animation fadeOut = new AlphaAnimation(1f, 0f);
			fadeOut.setDuration(duration);
			fadeOut.setAnimationListener(animationListener);
			startAnimation(fadeOut);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		// Stored as 1 or 0 because the parcel carries an int.
		state.isOpen = isOpen ? 1 : 0;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Expects the state produced by onSaveInstanceState above.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		isOpen = savedState.isOpen != 0;
		setVisibility(isOpen ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hides the panel when its fade-out ends, unless it was opened again meanwhile.
	 */
	static final class PanelAnimationListener implements Animation.AnimationListener {
		private final SlidingPanel panel;

		PanelAnimationListener(SlidingPanel panel) {
			this.panel = panel;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (!panel.isOpen) {
				panel.setVisibility(View.GONE);
			}
		}
	}

	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		
		int isOpen;
		
		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			isOpen = in.readInt();
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(isOpen);
		}

		/**
		 * Nested so that it may call the private constructor.
		 */
		static final class SavedStateCreator implements Parcelable.Creator<SavedState> {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		}
	}

}
