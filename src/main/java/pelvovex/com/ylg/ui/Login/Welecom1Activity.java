/*
 * Guide screen that pages through four images in `MyAdGallery`, with dot indicators drawn into
 * `ovalLayout`. A tap on the last image opens MainActivity and closes this screen, so the guide
 * cannot be returned to with Back.
 */
package pelvovex.com.ylg.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.widgets.MyAdGallery;

public class Welecom1Activity extends BaseActivity {
	private MyAdGallery adgallery;
	private LinearLayout ovalLayout;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welecom1);
		adgallery = getViewById(R.id.adgallery);
		ovalLayout = getViewById(R.id.ovalLayout);
		initBanner();

	}

	private void initBanner() {
		int[] imageId = { R.mipmap.guide_1, R.mipmap.guide_2,
				R.mipmap.guide_3,
				R.mipmap.guide_4 };
		// Passes the four image resources, the indicator layout and the two dot drawables; no
		// image URLs are given.
		adgallery.start(this, null, imageId, 300000, ovalLayout,
				R.drawable.oval_blue, R.drawable.oval_red);
		adgallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {

			@Override
			public void onItemClick(int curIndex) {
				// Index 3 is the fourth and last guide image; taps on the first three do nothing.
				if (curIndex == 3) {
					startActivity(new Intent(Welecom1Activity.this, MainActivity.class));
					finish();

				}

			}
		});
	}
	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}
}
