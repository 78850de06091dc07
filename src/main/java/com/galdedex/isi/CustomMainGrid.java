/*
 * Supplies the home grid cells from two parallel resource arrays, one of icons and one of labels,
 * read at the same index. The public constructor keeps the six built-in entries, while the package
 * constructor swaps in other arrays. getView reuses the recycled cell when the grid passes one, or
 * inflates a new one, then sets its image and text for the position.
 */
package com.galdedex.isi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Main menu grid of the first tab. The order must match main_Tab1's click handler:
 * 0 IAT, 1 AnsarReload, 2 AnsarRegister, 3 Recruitment, 4 TELCO, 5 IDD.
 */
public class CustomMainGrid extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * Drives getCount, so gridText needs an entry at every index this array has.
	 */
	private int[] gridIcon = {
			R.drawable.ic_grid_iat,
			R.drawable.ic_grid_ansarreload,
			R.drawable.ic_grid_ansarregister,
			R.drawable.ic_grid_recruitment,
			R.drawable.ic_grid_telco,
			R.drawable.ic_grid_idd
	};

	private int[] gridText = {
			R.string.grid_iat,
			R.string.grid_ansarreload,
			R.string.grid_ansarregister,
			R.string.grid_recruitment,
			R.string.grid_telco,
			R.string.grid_idd
	};

	public CustomMainGrid(Activity activity) {
		this.activity = activity;
	}

	/** A grid of other items, for CustomMainGrid2. */
	CustomMainGrid(Activity activity, int[] gridIcon, int[] gridText) {
		this.activity = activity;
		this.gridIcon = gridIcon;
		this.gridText = gridText;
	}

	@Override
	public int getCount() {
		return gridIcon.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id boxed as an Integer, not the label.
		return gridIcon[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Fetched on the first getView call rather than in the constructor.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled cell already has both child views, so only a null one is inflated.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.custom_main_grid_item, null);

		ImageView img = (ImageView) convertView.findViewById(R.id.grid_image);
		TextView text = (TextView) convertView.findViewById(R.id.grid_text);

		img.setImageResource(gridIcon[position]);
		text.setText(gridText[position]);

		return convertView;
	}
}
