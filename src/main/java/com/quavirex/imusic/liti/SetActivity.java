/*
 * Shows a settings screen with one checkbox for the headset-control flag. onCreate loads the
 * stored value into MusicVariable.RECEIVER and the box, defaulting to true when none was saved.
 * Each toggle writes the flag to both places again. The Home menu item opens MainActivity and
 * finishes this screen.
 */
package com.quavirex.imusic.liti;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.quavirex.imusic.liti.util.Globals;
import com.quavirex.imusic.liti.util.MusicVariable;

public class SetActivity extends Activity {

	private CheckBox receive;
	private SharedPreferences preference;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		receive = (CheckBox) findViewById(R.id.receive);
		preference = getSharedPreferences(Globals.MUSIC_START_CONTROL, MODE_PRIVATE);
		// Reading the flag here keeps MusicVariable.RECEIVER in step with the stored value even
		// before the user touches the box.
		MusicVariable.RECEIVER = preference.getBoolean(Globals.MUSIC_HEADSET_CONTROL_STATUS, true);
		if (MusicVariable.RECEIVER) {
			receive.setChecked(true);
		} else {
			receive.setChecked(false);
		}
		receive.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is set in MusicVariable first and then stored from it, so the two
				// always agree; commit writes the value before this returns.
				preference = getSharedPreferences(Globals.MUSIC_START_CONTROL, MODE_PRIVATE);
				SharedPreferences.Editor edit = preference.edit();
				if (isChecked) {
					MusicVariable.RECEIVER = true;
				} else {
					MusicVariable.RECEIVER = false;
				}
				edit.putBoolean(Globals.MUSIC_HEADSET_CONTROL_STATUS, MusicVariable.RECEIVER);
				edit.commit();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, R.id.menuHome, 1, "Home").setIcon(R.drawable.ico_menu_home);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuHome:
			Intent intent = new Intent();
			intent.setClass(SetActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing removes the settings screen once MainActivity is shown.
			this.finish();
			break;
		}
		return true;
	}
	
}
