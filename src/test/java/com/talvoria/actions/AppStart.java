package com.talvoria.actions;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: launches the app as the launcher would, prints each screen that comes to the front, writes a PNG of the last. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Activity front = Screens.launch();
		System.out.println("front: " + front.getClass().getName());
		for (Activity a = Screens.next(10000); a != null; a = Screens.next(5000)) {
			front = a;
			System.out.println("front: " + front.getClass().getName());
		}
		Screens.settle(1000);
		File png = new File("target/app-start.png");
		Screens.png(front, png);
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
