/*
 * Robolectric tests for SFNotification.doNotify and the receiver that reacts to its notification.
 * Every post goes through one helper that always uses id 7 and checks that the shadow manager
 * still holds exactly one notification, so a later post replaces the earlier one. Tapping or
 * dismissing is simulated by sending the notification's PendingIntent and then idling the main
 * looper, which delivers the broadcast.
 */
package com.zalrilin.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SFNotificationTest {
	
	private Application app = RuntimeEnvironment.getApplication();
	
	@Before
	public void setUp() {
		// notifyCache is static and outlives each test, so it must be emptied first.
		SFNotification.notifyCache.clear();
		// Gives the application a known icon id, which oneMessageStandsAlone expects to see as the
		// notification's icon.
		app.getApplicationInfo().icon = 42;
	}
	
	private Notification post(String text) {
		SFNotification.doNotify(app, app.getPackageName(), "tick", "title", text, "url", 7);
		NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		return shadowOf(manager).getNotification(7);
	}
	
	private static String title(Notification n) {
		return n.extras.getString(Notification.EXTRA_TITLE);
	}
	
	@Test
	public void oneMessageStandsAlone() {
		Notification n = post("hello");
		assertEquals("title", title(n));
		assertEquals("hello", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("tick", n.tickerText.toString());
		assertEquals(42, n.icon);
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, n.defaults);
	}
	
	@Test
	public void moreMessagesPileIntoOneInbox() {
		post("a");
		Notification n = post("b");
		// From the second cached text on, the title becomes the fixed list title. The lines keep
		// posting order, and number counts them, here 2.
		assertEquals("消息列表", title(n));
		assertEquals("[a, b]", Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
		assertEquals(2, n.number);
	}
	
	@Test
	public void tapClearsTheListAndOpensTheApp() throws Exception {
		// Registers a launcher activity so that getLaunchIntentForPackage returns an intent rather
		// than null.
		ComponentName main = new ComponentName(app, "Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		post("a");
		post("b").contentIntent.send();
		// Runs the queued broadcast so the receiver has acted before the assertions.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(main, started.getComponent());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// The tap emptied the cache, so the next post stands alone again.
		assertEquals("title", title(post("c")));
	}
	
	@Test
	public void dismissClearsTheListAndOpensNothing() throws Exception {
		post("a");
		post("b").deleteIntent.send();
		ShadowLooper.idleMainLooper();
		assertTrue(SFNotification.notifyCache.isEmpty());
		// The delete intent clears the cache too, but because it is not a click, no activity
		// starts.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
