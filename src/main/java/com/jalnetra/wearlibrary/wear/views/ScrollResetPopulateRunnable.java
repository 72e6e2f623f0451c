package com.jalnetra.wearlibrary.wear.views;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.ParentRef;

/**
 * A runnable that resets scroll state and forces populating of pager
 */
@ClassMetadata(clazz = 776847784486753056L, container = -1638369434134447755L, user = true)
 class ScrollResetPopulateRunnable implements Runnable {

	@FieldMetadata(field = 2224952564351997960L)
	@ParentRef
	final VerticalViewPager pager;

    /**
     * The pager is held as the parent reference for the runnable's lifetime.
     */
    @MethodMetadata(method = -6869219706245724443L)
    ScrollResetPopulateRunnable(final VerticalViewPager pager) {
		this.pager = pager;
	}

	@Override
	@MethodMetadata(method = -249558976239219296L)
    public void run() {
		// back to idle scroll state, then lay out the pages again
		pager.setScrollState(0);
		// Runs after the scroll state is reset, so populate sees an idle pager.
		pager.populate();
	}
}
