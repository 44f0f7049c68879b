/*
 * Full-screen activity that plays the frame animation set as the image of im2 in layout
 * animation_2, stretched with FIT_XY; pressing back closes it.
 */
package com.dordalor.naturerelaxingsounds;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class animation_2 extends Activity {
	private ImageView imageView;
	private AnimationDrawable frameAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.animation_2);
		imageView = (ImageView) findViewById(R.id.im2);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// fullscreen

		if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
			// The cast requires the layout to give im2 an AnimationDrawable as its image; any
			// other drawable throws ClassCastException.
			frameAnimation = (AnimationDrawable) imageView.getDrawable();
			// Ties the drawable's redraw requests to the view so each frame change is drawn.
			frameAnimation.setCallback(imageView);
			// Passing restart true rewinds the animation to its first frame; start() then runs it.
			frameAnimation.setVisible(true, true);
			frameAnimation.start();
		}

	}

	@Override
	public void onBackPressed() {
		// Finishes the activity explicitly before the default back handling.
		animation_2.this.finish();
		super.onBackPressed();
	}
}
