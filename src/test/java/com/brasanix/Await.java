/*
 * Polls for Robolectric tests: it runs the main looper, checks a condition and sleeps 20 ms, until
 * the condition holds or 30 s pass.
 */
package com.brasanix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** The tests' one wait: background work does real HTTP, so the tests poll with a generous ceiling. */
public class Await {

	private static final long CEILING_MS = 30000;

	/** Runs the main looper until the condition holds; fails after the ceiling. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + CEILING_MS;
		while (System.currentTimeMillis() < end) {
			// Idling first lets queued main-thread work, such as results posted back from
			// background requests, update the views before the check.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// the screen or the server is still changing what the condition reads
			}
			Thread.sleep(20);
		}
		// A last idle and check after the deadline still passes a condition that became true
		// during the final sleep. Exceptions thrown here are not caught.
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.call()) {
			throw new AssertionError("timed out after " + CEILING_MS + " ms");
		}
	}

	public static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a matching toast that was followed by
				// another one does not count.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
