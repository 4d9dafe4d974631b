/*
 * Launches the app and records each screen it opens by itself: the loop polls the top activity,
 * and each time it changes it runs longer, saves a numbered PNG and prints that screen's texts.
 * The quiet counter restarts on every change, so the run ends only after 200 polls in a row find
 * the same activity on top; then the driver is closed.
 */
package com.mivotia.arthundred;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start here: `mvn -B test -Dtest=AppStart` starts the backend stand-in, launches the launcher activity
 * under Robolectric, follows each screen the app opens by itself, saves a PNG of each under target/screens/ and
 * prints its visible texts. (Not a test: surefire runs it only when named.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		System.out.println("backend stand-in at http://127.0.0.1:" + driver.backend.port() + "/");
		driver.launch();
		Activity shown = null;
		int n = 0;
		// quiet counts polls since the top activity last changed; the reset inside the branch is
		// what lets a chain of screens run past 200 polls in all.
		for (int quiet = 0; quiet < 200; quiet++) {
			driver.run(50);
			if (driver.top() != shown) {
				// Runs longer before the capture so the newly shown screen gets time to lay out
				// and load before the PNG and texts are taken.
				driver.run(500);
				shown = driver.top();
				quiet = 0;
				n++;
				// n numbers the screens in the order they appeared, so the third screen of class X
				// is saved as 3-X.png and the files sort in that order.
				File png = driver.screenshot(new File("target/screens/" + n + "-" + shown.getClass().getSimpleName() + ".png"));
				System.out.println("== screen " + n + ": " + shown.getClass().getSimpleName() + " (" + png + ")");
				for (String text : driver.texts()) {
					System.out.println("   " + text);
				}
			}
		}
		driver.close();
	}
}
