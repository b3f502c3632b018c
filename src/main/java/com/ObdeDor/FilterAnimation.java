/*
 * Slides a filter panel in over another layout and back out again. The caller constructs it, calls
 * initializeFilterAnimations and initializeOtherAnimations, and then calls toggleSliding on each
 * user toggle. toggleSliding flips isOtherSlideOut before the animations run. This instance
 * listens only to the other layout's two animations, so onAnimationEnd reads the flag as the state
 * just reached and sets that layout's final position.
 */
package com.ObdeDor;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ResurseCrestine.R;

public class FilterAnimation implements Animation.AnimationListener
{
	private int margin;
	Context context;
	/**
	 * Screen width in pixels, read once at construction; onAnimationEnd uses it to work out the
	 * open-panel offset.
	 */
	private int deviceWidth;
	LinearLayout filterLayout;
	LinearLayout otherLayout;

	private Animation filterSlideIn;
	private Animation filterSlideOut;

	private int otherLayoutWidth;
	private int otherLayoutHeight;

	private Animation otherSlideIn;
	private Animation otherSlideOut;

	public boolean isOtherSlideOut = false;
	public boolean openslider = false;

	public FilterAnimation(Context context)
	{
		this.context = context;
		deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public void initializeFilterAnimations(LinearLayout filterLayout)
	{
		this.filterLayout = filterLayout;

		filterSlideIn = AnimationUtils.loadAnimation(context, R.anim.filter_slide_in);
		filterSlideOut = AnimationUtils.loadAnimation(context, R.anim.filter_slide_out);
	}

	public void initializeOtherAnimations(LinearLayout otherLayout)
	{
		this.otherLayout = otherLayout;
		// getWidth and getHeight give 0 until the view has been laid out, so this should run after
		// layout. onAnimationEnd reuses these two values for every later reposition.
		otherLayoutWidth = otherLayout.getWidth();
		otherLayoutHeight = otherLayout.getHeight();

		otherSlideIn = AnimationUtils.loadAnimation(context, R.anim.other_slide_in);
		// Both slide animations of the other layout report to this listener, which is what makes
		// onAnimationEnd run after each toggle.
		otherSlideIn.setAnimationListener(this);

		otherSlideOut = AnimationUtils.loadAnimation(context, R.anim.other_slide_out);
		otherSlideOut.setAnimationListener(this);
	}

	public void toggleSliding()
	{

		// The flag is set before or after the animations start, but in both branches it already
		// holds the new state when the listener fires.
		if(isOtherSlideOut)
		{
			Log.i("toggleSliding: ", "toggleSliding if condition");
			filterLayout.startAnimation(filterSlideOut);
			filterLayout.setVisibility(View.GONE);
			otherLayout.startAnimation(otherSlideIn);
			isOtherSlideOut = false;
		}
		else
		{
			Log.i("toggleSliding: ", "toggleSliding else condition");
			isOtherSlideOut = true;
			filterLayout.setVisibility(View.VISIBLE);
			filterLayout.startAnimation(filterSlideIn);
			otherLayout.startAnimation(otherSlideOut);
		}
	}

	/**
	 * Leaves the other layout where toggleSliding's flag says: back at its stored size, or shifted
	 * right while the filter panel is open.
	 */
	public void onAnimationEnd(Animation animation)
	{
		if (!isOtherSlideOut)
		{
			Log.i("onAnimationEnd: ", "onAnimationEnd if condition");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(otherLayoutWidth, otherLayoutHeight);
			otherLayout.setLayoutParams(params);
		}

		else
		{
			Log.i("onAnimationEnd: ", "onAnimationEnd else condition");
			// The panel offset is 80% of the screen width, in integer pixels. For example, a
			// screen 1080 wide gives 1080 * 80 / 100 = 864. The other layout is shifted right by
			// that much, and the negative right margin keeps it the same width.
			margin = deviceWidth * 80 / 100;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(otherLayoutWidth, otherLayoutHeight);
			params.leftMargin = margin;
			params.rightMargin = -margin;
			otherLayout.setLayoutParams(params);
			dimOtherLayout();
		}
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationStart(Animation animation)
	{
	}

	private void dimOtherLayout()
	{
	}

}
