package com.mivorio.dev57219.app241716;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	private int duration = 300;
	private boolean isOpen = false;
	private Animation fadeAnimation = null; 

	Animation.AnimationListener animationListener = new PanelAnimationListener(this);

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Index 0 is the panel's duration attribute; 300 applies when the layout does not set it.
		TypedArray aArray = context.obtainStyledAttributes(attrs, SlidingPanelStyleable.SlidingPanel, 0, 0);
		duration = aArray.getInt(0, 300);
		aArray.recycle();

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);

		String lText = "SlidingPanel construct isOpen: " + isOpen;
	}

	/**
	 * Holds whether the panel is open, kept as an int in the parcel.
	 */
	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		
		int isOpen;
		
		/**
		 * Fields must be read in the same order writeToParcel writes them: superclass state first,
		 * then isOpen.
		 */
		private SavedState(Parcel in) {
			super(in);
			isOpen = in.readInt();
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(isOpen);
		}
	}

}
