package com.mivorio.dev57219.app241716;

/**
 * The attributes SlidingPanel reads from a layout; index 0 is its duration.
 */
final class SlidingPanelStyleable {

	static final int[] SlidingPanel = R.styleable.SlidingPanel;
}
