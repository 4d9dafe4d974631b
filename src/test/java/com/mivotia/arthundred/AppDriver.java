/*
 * Drives the app under Robolectric as Android would, keeping its own back stack of activity
 * controllers. After each slice of looper time it starts the activities the app asked for and ends
 * those that finished, delivering results and resuming the one below. stack and requestCodes are
 * parallel lists whose entry i belongs to the same activity. stopped holds activities already
 * paused and stopped because something covered them, so end() never stops one twice. The
 * constructor resets the shared backend and binds every manifest service before any activity
 * starts; close() tears everything down after each test.
 */
package com.mivotia.arthundred;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/**
 * Plays the Android host for the app under Robolectric: starts the backend stand-in, launches the manifest's
 * launcher activity, runs the main looper while the app's worker threads answer, starts each activity the app
 * itself starts (honouring singleTask and results), binds its services, and shows what is on screen.
 */
public class AppDriver {
	/**
	 * Shared across drivers, so the constructor resets it to its seeded state.
	 */
	public final BackendServer backend = BackendServer.shared();
	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Request code of each stack entry, -1 when no result is wanted; every push and pop keeps it
	 * in step with stack.
	 */
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	/**
	 * Covered activities already paused and stopped; restarting or ending them skips those calls.
	 */
	private final List<Activity> stopped = new ArrayList<Activity>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	/** Intents the app sent outside itself (e.g. a browser). */
	public final List<Intent> external = new ArrayList<Intent>();

	public AppDriver() {
		backend.reset();
		bindServices();
	}

	/** Android binds a service when the app asks; Robolectric needs the binder before it is asked for. */
	@SuppressWarnings("unchecked")
	private void bindServices() {
		// as on Android, unbinding calls no onServiceDisconnected (Robolectric's default does)
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		try {
			ServiceInfo[] infos = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_SERVICES).services;
			for (ServiceInfo info : infos) {
				// Each manifest service is created and onBind called directly, and the binder is
				// registered so the app's bindService gets it at once.
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
				Intent intent = new Intent(app, cls);
				ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
				IBinder binder = controller.get().onBind(intent);
				services.add(controller);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
						new ComponentName(app, cls), binder);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the launcher activity, as tapping the app's icon does. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// -1 because nothing waits for a result from the launcher activity.
		start(intent, -1);
		return top();
	}

	/** The user leaves the app (home key) and comes back: the top activity stops, then restarts. */
	public void leaveAndReturn() {
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
		// Each half is followed by a step so the app's reactions to being stopped and restarted
		// run.
		top.pause().stop();
		step();
		top.restart().resume();
		step();
	}

	/** From the app's start on a fresh install: splash, guide to its last page, login screen. */
	public Activity toLogin() {
		launch();
		waitFor(com.mivotia.arthundred.activitys.GuideActivity.class);
		android.support.v4.view.ViewPager pager = view(R.id.contentPager);
		// Jumps the guide to its last page; the step lets the scroll settle so the open button can
		// be tapped.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		step();
		click(view(R.id.open));
		return waitFor(com.mivotia.arthundred.activitys.LoginActivity.class);
	}

	/** From the app's start, logs in through the login screen and returns the main menu. */
	public Activity login(String userName, String password) {
		toLogin();
		type((EditText) view(R.id.login_activity_edit_userName), userName);
		type((EditText) view(R.id.login_activity_edit_userPws), password);
		click(view(R.id.login_activity_btn_login));
		return waitFor(com.mivotia.arthundred.activitys.MainActivity.class);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper for about this much app time, following the activities the app starts. */
	public void run(long millis) {
		// Time moves in 50 ms steps, so run(100) is two steps and run(1000) twenty; any value from
		// 1 to 50 runs one.
		for (long t = 0; t < millis; t += 50) {
			step();
		}
	}

	/** Runs until the top activity is of this class; fails after about 20 s of app time. */
	public <T extends Activity> T waitFor(Class<T> cls) {
		// 400 steps of 50 ms give the 20 s limit.
		for (int i = 0; i < 400; i++) {
			Activity top = top();
			if (cls.isInstance(top)) {
				// One more step lets the new activity do its first work before the test touches
				// it, and top() is read again in case that step changed it.
				step();
				return cls.cast(top());
			}
			step();
		}
		throw new AssertionError("expected " + cls.getSimpleName() + " on top, but it is " + top());
	}

	/** Runs until the condition holds; fails after about 20 s of app time. */
	public void until(String what, Check check) {
		for (int i = 0; i < 400; i++) {
			// The step comes before the check, so the app always gets at least one step.
			step();
			if (check.ok()) {
				return;
			}
		}
		throw new AssertionError("timed out waiting for: " + what + " (top: " + top() + ")");
	}

	public interface Check {
		boolean ok();
	}

	private void step() {
		// Moves the clock 50 ms and runs the tasks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		frame(top() == null ? null : top().getWindow().getDecorView());
		follow();
		try {
			// A real 10 ms pause lets the app's worker threads post their results before the
			// looper is idled again without moving the clock.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The second follow catches activities started or finished by the tasks the idle just ran.
		follow();
	}

	/** Robolectric draws no frames, so scrolls (a ViewPager settling) never end; a frame runs computeScroll. */
	private static void frame(View v) {
		if (v != null) {
			v.computeScroll();
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				frame(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private void follow() {
		boolean changed = true;
		// Repeats until a pass changes nothing, since finishing one activity resumes another that
		// may itself start or finish more.
		while (changed) {
			changed = false;
			ShadowActivity.IntentForResult next;
			while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
				start(next.intent, next.requestCode);
				changed = true;
			}
			// Scans from the top down, so removing entry i leaves the indices still to scan
			// unchanged.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					finishAt(i);
					changed = true;
				}
			}
		}
	}

	private void finishAt(int i) {
		ActivityController<? extends Activity> controller = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		// After the removal, i equals the new size only if the entry was the top; for example size
		// 3 and i = 2 leave size 2.
		boolean wasTop = i == stack.size();
		end(controller);
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			// A result goes back only to an activity that asked for one, with a code of 0 or
			// above.
			if (requestCode >= 0) {
				ShadowActivity finished = shadowOf(controller.get());
				shadowOf(below.get()).callOnActivityResult(requestCode, finished.getResultCode(),
						finished.getResultIntent());
			}
			// The activity below was stopped when it was covered, so it comes off stopped and goes
			// through restart before resume.
			stopped.remove(below.get());
			below.restart().resume();
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		// Intents with no component, or one in another package, are recorded for tests to inspect
		// instead of started.
		if (component == null || !app.getPackageName().equals(component.getPackageName())) {
			external.add(intent);
			return;
		}
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			// A singleTask activity already on the stack is brought forward. Everything above it
			// is ended without delivering results, and it receives the intent through onNewIntent.
			if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				for (int i = 0; i < stack.size(); i++) {
					if (stack.get(i).get().getClass() == cls) {
						while (stack.size() > i + 1) {
							ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
							requestCodes.remove(requestCodes.size() - 1);
							end(above);
						}
						ActivityController<? extends Activity> existing = stack.get(i);
						// A stopped instance goes through restart; one still running, the top, is
						// paused first so the new intent arrives while it is paused.
						if (stopped.remove(existing.get())) {
							existing.newIntent(intent).restart().resume();
						} else {
							existing.pause().newIntent(intent).resume();
						}
						return;
					}
				}
			}
			// A finishing top is not stopped here; follow() ends it later through end(), which
			// pauses and stops it itself.
			if (!stack.isEmpty() && !top().isFinishing()) {
				stack.get(stack.size() - 1).pause().stop();
				stopped.add(top());
			}
			// setup() creates, starts and resumes the activity and makes its window visible.
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			requestCodes.add(requestCode);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void end(ActivityController<? extends Activity> controller) {
		// Only activities not already stopped are paused and stopped before destroy.
		if (!stopped.remove(controller.get())) {
			controller.pause().stop();
		}
		controller.destroy();
	}

	/** Ends every activity and service, as when the process goes away. */
	public void close() {
		// Ends the activities from the top down, then unbinds and destroys every service created
		// in the constructor.
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
			requestCodes.remove(requestCodes.size() - 1);
			end(c);
		}
		for (ServiceController<? extends Service> s : services) {
			s.get().onUnbind(new Intent());
			s.destroy();
		}
		services.clear();
	}

	/** Taps a view and lets the app react. */
	public void click(View view) {
		// Walks from the view up through its parents. Any ancestor that is not VISIBLE, or the
		// view itself being disabled, fails the test as a tap no user could make.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE || !view.isEnabled()) {
				throw new AssertionError("a user cannot tap " + view);
			}
		}
		view.performClick();
		step();
	}

	public void type(EditText edit, String text) {
		// setText fires the app's text watchers, and the step lets their effects run.
		edit.setText(text);
		step();
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V view(int id) {
		// Looks only in the top activity; a missing view fails with its resource entry name.
		View v = top().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " in " + top());
		}
		return (V) v;
	}

	/** The texts a user sees on the top activity (and its dialogs are not included). */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(top().getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not shown hides its whole subtree; blank texts are left out and the
		// others trimmed.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the top activity's window into a PNG file (needs @GraphicsMode(NATIVE)). */
	public File screenshot(File file) throws Exception {
		View root = top().getWindow().getDecorView();
		// A window not yet laid out falls back to 480 by 800, and the root is measured and laid
		// out at exactly that size before drawing.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
