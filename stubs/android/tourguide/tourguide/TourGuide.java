// Plain stand-in for the TourGuide library's tourguide.tourguide.TourGuide (not served by any
// registry). playOn shows the tooltip's title and description in a box below the target view,
// added to the activity's decor view over a dimmed overlay that takes every tap outside the target;
// cleanUp removes both.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {

	public enum Technique {
		Click
	}

	private Activity activity;
	private ToolTip toolTip;
	private Overlay overlay;
	private LinearLayout toolTipView;
	private View overlayView;

	public static TourGuide init(Activity activity) {
		TourGuide tourGuide = new TourGuide();
		tourGuide.activity = activity;
		return tourGuide;
	}

	public TourGuide with(Technique technique) {
		return this;
	}

	/**
	 * The pointer is ignored in this stub, so nothing marks the target; the TourGuide library
	 * draws its pointer over the target view.
	 */
	public TourGuide setPointer(Pointer pointer) {
		return this;
	}

	public TourGuide setToolTip(ToolTip toolTip) {
		this.toolTip = toolTip;
		return this;
	}

	public TourGuide setOverlay(Overlay overlay) {
		this.overlay = overlay;
		return this;
	}

	public TourGuide playOn(final View target) {
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		if (overlay != null) {
			overlayView = new View(activity);
			// This is a plain dimmed layer over the whole window, unlike the TourGuide library's
			// overlay, which leaves a cut-out around the target.
			overlayView.setBackgroundColor(Color.argb(0x40, 0, 0, 0));
			overlayView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Rect rect = new Rect();
					target.getGlobalVisibleRect(rect);
					return !rect.contains((int) event.getRawX(), (int) event.getRawY());
				}
			});
			decor.addView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		toolTipView = new LinearLayout(activity);
		toolTipView.setOrientation(LinearLayout.VERTICAL);
		toolTipView.setBackgroundColor(Color.rgb(0x1E, 0x40, 0x7A));
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		toolTipView.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(activity);
		title.setText(toolTip.title);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		TextView description = new TextView(activity);
		description.setText(toolTip.description);
		description.setTextColor(Color.WHITE);
		toolTipView.addView(title);
		toolTipView.addView(description);
		decor.addView(toolTipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		// placed once the target has been laid out
		decor.post(new Runnable() {
			@Override
			public void run() {
				int[] at = new int[2];
				target.getLocationInWindow(at);
				toolTipView.setTranslationX(at[0]);
				toolTipView.setTranslationY(at[1] + target.getHeight());
			}
		});
		return this;
	}

	public void cleanUp() {
		for (View view : new View[]{overlayView, toolTipView}) {
			if (view != null && view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
	}
}
