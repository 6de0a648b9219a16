package com.draratro.spe;

import com.draratro.spe.bdj.animation.Animation;
import com.draratro.spe.bdj.ui.TexturedWidget;

import java.util.ArrayList;

public class WidthAnimation implements Animation {
	private int elapsed = 0;
	private int[] frameWidths;
	private int index = 0;
	private TexturedWidget tw;
	private int frameDuration;
	private int maxWidth = 0;

	public WidthAnimation(int[] frameWidths, int frameDuration) {
		this.frameWidths = frameWidths;
		this.frameDuration = frameDuration;
	}

	@Override
	public int update(ArrayList affectedWidgets, int pressedButtons, int elapsedTime) {
		elapsed += elapsedTime;

		// The frame advances at most once per update, and leftover time is dropped rather than
		// carried over.
		if (elapsed >= frameDuration) {

			elapsed = 0;
			// Frames loop: after the last index comes 0.
			if (index == frameWidths.length - 1) {
				// at the end, reset to the beginning
				index = 0;
			} else {
				index++;
			}
		}

		for (int i = 0; i < affectedWidgets.size(); i++) {
			if (affectedWidgets.get(i) instanceof TexturedWidget) {
				tw = (TexturedWidget) affectedWidgets.get(i);

				// take the first frame as the full texture width once there,
				// we'll start subsequent frames as a fractional value of
				// the first frame
				if (tw.getScreenBounds().width > maxWidth) {
					// remember the widest width seen so far
					maxWidth = tw.getScreenBounds().width;
				}

				// Crop is the frame width over that maximum; a frame of 300 against a width of 600
				// shows the left half. While maxWidth is 0 the ratio is infinite or NaN.
				double crop = (double) frameWidths[index] / maxWidth;

				tw.setCrop(0.0, 0.0, crop, 1.0);
				tw.redraw();
			}
		}

		return 0;
	}
}
