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
 * Main menu grid of the second tab. The order must match main_Tab2's click handler:
 * 0 VAS, 1 SoftPins, 2 Utility.
 */
public class CustomMainGrid2 extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;

	private int[] gridIcon = {
			R.drawable.ic_grid_vas,
			R.drawable.ic_grid_softpins,
			R.drawable.ic_grid_utility
	};

	private int[] gridText = {
			R.string.grid_vas,
			R.string.grid_softpins,
			R.string.grid_utility
	};

	public CustomMainGrid2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return gridIcon.length;
	}

	@Override
	public Object getItem(int position) {
		return gridIcon[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.custom_main_grid_item, null);

		ImageView img = (ImageView) convertView.findViewById(R.id.grid_image);
		TextView text = (TextView) convertView.findViewById(R.id.grid_text);

		img.setImageResource(gridIcon[position]);
		text.setText(gridText[position]);

		return convertView;
	}
}
