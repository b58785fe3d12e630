/*
 * Builds the launcher list in code from two parallel arrays: TITLES fills the rows, and the tapped
 * row's position picks the activity from GALLERIES.
 */
package com.dalbeno.animalwallpapers2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher: lists the galleries, and a tap opens one. */
public class Dashboard extends AppCompatActivity implements AdapterView.OnItemClickListener {
	/**
	 * Must keep the same length and order as TITLES, because row i opens GALLERIES[i]; a shorter
	 * array throws when a later row is tapped.
	 */
	private static final Class<?>[] GALLERIES = { Gallery109024.class, Gallery109025.class, Gallery109026.class,
			Gallery109027.class, Gallery109035.class, Gallery109036.class };
	private static final int[] TITLES = { R.string.Gallery109024_activity_title, R.string.Gallery109025_activity_title,
			R.string.Gallery109026_activity_title, R.string.Gallery109027_activity_title,
			R.string.Gallery109035_activity_title, R.string.Gallery109036_activity_title };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolves the string ids once, so the adapter holds plain text.
		String[] titles = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			titles[i] = getString(TITLES[i]);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
		// The list is the whole content view, the first child of android.R.id.content.
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, GALLERIES[position]));
	}
}
