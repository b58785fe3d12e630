/*
 * Gives each screen one creation order and one Up behaviour. super.onCreate runs first, then the
 * subclass's own content view, then the action bar's Up arrow, which is shown only if a parent
 * class loads. Pressing Up starts the first named parent with FLAG_ACTIVITY_CLEAR_TOP and finishes
 * this screen. ParentNavigator does the loading check by reflection.
 */
package com.dalbeno.animalwallpapers2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: the subclass sets its content view, and Up returns to the first
 * class named by getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before a subclass's onCreate body continues, so any view built here already exists
		// by then.
		setContentView();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// An empty parent array throws ArrayIndexOutOfBoundsException here; only index 0 is
			// ever used.
			Intent parentIntent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
			parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(parentIntent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isDetailActivity();

	protected abstract boolean getHandleCustomWindowColor();

	public static class ParentNavigator {

		/** True when a class named in the activity's parent class names loads. */
		public boolean isParentReachable(AndromoActivity activity, String style) {
			// The first loadable name wins; an empty array returns false.
			for (String className : activity.getParentClassNamesArray()) {
				try {
					Class.forName(className);
					return true;
				} catch (ClassNotFoundException e) {
				}
			}
			return false;
		}
	}
}
