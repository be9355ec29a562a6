/*
 * Picks an enter or exit animation resource for a given gravity.
 */
package pelvovex.com.ylg.view.CustomKlinView;

import android.view.Gravity;

import pelvovex.com.ylg.R;

/**
 * 动画工具，用于选择合适的动画
 *
 */

public class AnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation){
        // This stays -1 unless gravity is exactly Gravity.BOTTOM, so combined flags also return
        // -1.
        int resId = INVALID;
        switch(gravity){

            case Gravity.BOTTOM:
                resId = isInAnimation ? R.anim.push_bottom_in : R.anim.push_bottom_out;
                break;
        }
        return resId;
    }
}
