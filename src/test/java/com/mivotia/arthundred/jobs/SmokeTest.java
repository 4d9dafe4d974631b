package com.mivotia.arthundred.jobs;

import static org.junit.Assert.assertTrue;

import com.mivotia.arthundred.AppDriver;
import com.mivotia.arthundred.activitys.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	private final AppDriver app = new AppDriver();

	@After
	public void close() {
		app.close();
	}

	@Test
	public void login() {
		assertTrue(app.login("zhangsan", "123456") instanceof MainActivity);
	}
}
