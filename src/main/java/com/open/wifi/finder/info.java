/*
 * Shows a screen holding only the info layout, set once in onCreate; it keeps no state.
 */
package com.open.wifi.finder;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import open.free.wifi.finder.com.R;

public class info extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
