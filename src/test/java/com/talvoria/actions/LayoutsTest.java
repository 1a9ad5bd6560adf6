/*
 * Inflates each layout listed in R.layout inside a set-up FragmentActivity, collects every
 * RuntimeException with its layout name, and fails once with the whole list, so one run reports
 * all layouts that cannot be built.
 */
package com.talvoria.actions;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class LayoutsTest {
	@Test
	public void everyLayoutInflatesWithItsViewClasses() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<String> failed = new ArrayList<String>();
		for (Field f : R.layout.class.getFields()) {
			try {
				// A fresh parent per layout lets root layout params be created from it.
				LayoutInflater.from(a).inflate(f.getInt(null), new FrameLayout(a), true);
			} catch (RuntimeException e) {
				failed.add(f.getName() + ": " + e);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
