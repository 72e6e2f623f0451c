/*
 * Defers tasks until the device is awake and unlocked. whenPresent either runs a task on the spot
 * or queues it in a static list, and the receiver that init registers drains that list on each
 * ACTION_USER_PRESENT.
 */
package com.jalnetra.util;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

/** Runs what is due (e.g. posting notifications) when the user is present: now, or at the next unlock. */
public class UserPresentBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Shared between callers and onReceive, so every access locks on the list itself.
	 */
	private static final List<Runnable> due = new ArrayList<>();

	public static void init(Context context) {
		context.getApplicationContext().registerReceiver(new UserPresentBroadcastReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
	}

	public static void whenPresent(Context context, Runnable task) {
		if (context.getSystemService(PowerManager.class).isInteractive()
				&& !context.getSystemService(KeyguardManager.class).isKeyguardLocked()) {
			task.run();
		} else {
			synchronized (due) {
				due.add(task);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		List<Runnable> tasks;
		synchronized (due) {
			// The list is copied and cleared under the lock and the tasks run outside it, so a
			// task that calls whenPresent again neither blocks nor changes the list being
			// iterated.
			tasks = new ArrayList<>(due);
			due.clear();
		}
		for (Runnable task : tasks)
			task.run();
	}
}
