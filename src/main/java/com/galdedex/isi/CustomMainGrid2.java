package com.galdedex.isi;

import android.app.Activity;

/**
 * Main menu grid of the second tab. The order must match main_Tab2's click handler:
 * 0 VAS, 1 SoftPins, 2 Utility.
 */
public class CustomMainGrid2 extends CustomMainGrid {

	public CustomMainGrid2(Activity activity) {
		super(activity, new int[]{
				R.drawable.ic_grid_vas,
				R.drawable.ic_grid_softpins,
				R.drawable.ic_grid_utility
		}, new int[]{
				R.string.grid_vas,
				R.string.grid_softpins,
				R.string.grid_utility
		});
	}
}
