/*
 * Runs when a long press on the keyboard's outside panel is detected. It marks the listener as
 * long-pressed, then plays touch feedback and calls mayShowEditMenu, unless the keyboard is being
 * dismiss-swiped.
 */
package com.jalnetra.wearlibrary.wear.views;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.wear.util.VibrationAndSound;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;

/**
 * A runnable that is run when long press is detected
 */
@ClassMetadata(clazz = -1453149879387280360L, container = -937561664270023475L, user = true)
class OutSidePanelLongPressRunnable implements Runnable {

	@FieldMetadata(field = 979645049642837325L)
	final Keyboard.OutSidePanelOnTouchListener listener;

	@FieldMetadata(field = -1927840274177758131L)
	final Keyboard keyboard;

    @MethodMetadata(method = 1992692629734924975L)
    OutSidePanelLongPressRunnable(Keyboard.OutSidePanelOnTouchListener listener, Keyboard keyboard) {
		this.listener = listener;
		this.keyboard = keyboard;
	}

	@Override
	@MethodMetadata(method = -538265454963931136L)
    public void run() {
		// The flag is set before the swipe check, so the listener sees the press as a long press
		// even when no feedback or menu follows.
		listener.wasLongPressed = true;
		if (!AndroidHelper.isDismissSwiping(keyboard)) {
			VibrationAndSound.playTouchFeedback(keyboard.getContext());
			keyboard.mayShowEditMenu();
		}
	}

}
