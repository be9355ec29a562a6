/*
 * Runs an auto-advancing image banner on top of Gallery. start builds one ImageView per url,
 * loaded through Fresco's SimpleDraweeView, or one per resource id. It then adds matching dots to
 * ovalLayout, sets the adapter and listeners, and posts switchTask. Every selection change,
 * whether from the timer, a fling or a key, passes through onItemSelected, which restyles the dots
 * and updates the title. The timer runs only with more than one image; it is removed on detach and
 * posted again on attach.
 */
package pelvovex.com.ylg.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner: one image per page (from urls, or from resource ids when urls is null), one dot per
 * image, moving on by itself every switchTime ms and one page per fling.
 */
public class MyAdGallery extends Gallery implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }

    private List<ImageView> imageViews = new ArrayList<>();
    private List<ImageView> dots = new ArrayList<>();
    private int focusedId, normalId;
    private String[] titles;
    private TextView titleView;
    private MyOnItemClickListener myOnItemClickListener;
    private int switchTime;
    private Handler handler = new Handler();
    /**
     * Advances one page and reposts itself; (position + 1) % size wraps, so with 3 pages, page 2
     * goes back to 0.
     */
    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // A jump, not Gallery's fling animation, so a frozen clock (Robolectric) cannot spin.
            setSelection((getSelectedItemPosition() + 1) % imageViews.size());
            handler.postDelayed(this, switchTime);
        }
    };

    public MyAdGallery(Context context) {
        super(context);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Context context, String[] urls, int[] resIds, int switchTime, LinearLayout ovalLayout,
                      int focusedId, int normalId) {
        this.switchTime = switchTime;
        this.focusedId = focusedId;
        this.normalId = normalId;
        // Removes a pending tick so that calling start again does not run two timers.
        handler.removeCallbacks(switchTask);
        imageViews.clear();
        // urls wins when both are given; resIds is read only when urls is null.
        int count = urls != null ? urls.length : resIds.length;
        for (int i = 0; i < count; i++) {
            ImageView iv;
            if (urls != null) {
                SimpleDraweeView sdv = new SimpleDraweeView(context);
                sdv.setImageURI(urls[i]);
                iv = sdv;
            } else {
                iv = new ImageView(context);
                iv.setImageResource(resIds[i]);
            }
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews.add(iv);
        }
        dots.clear();
        // Dots are optional; without a layout, onItemSelected finds an empty list and only the
        // title changes.
        if (ovalLayout != null) {
            ovalLayout.removeAllViews();
            int margin = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                dot.setLayoutParams(params);
                dot.setImageResource(i == 0 ? focusedId : normalId);
                ovalLayout.addView(dot);
                dots.add(dot);
            }
        }
        setAdapter(new AdAdapter());
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
        // With one image or none, no timer starts and the banner stays still.
        if (count > 1) {
            handler.postDelayed(switchTask, switchTime);
        }
    }

    public void setTitle(String[] titles, TextView titleView) {
        this.titles = titles;
        this.titleView = titleView;
        // Shows the title of the page already selected, so this can be called after start.
        showTitle(getSelectedItemPosition());
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        this.myOnItemClickListener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // One page per fling.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (myOnItemClickListener != null) {
            myOnItemClickListener.onItemClick(position);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == position ? focusedId : normalId);
        }
        showTitle(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(switchTask);
        if (imageViews.size() > 1) {
            handler.postDelayed(switchTask, switchTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }

    private void showTitle(int position) {
        // The bounds check covers a titles array shorter than the page count and a position of
        // INVALID_POSITION (-1).
        if (titles != null && titleView != null && position >= 0 && position < titles.length) {
            titleView.setText(titles[position]);
        }
    }

    private class AdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public Object getItem(int position) {
            return imageViews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns the same prebuilt view for each position and ignores convertView, so each
            // page keeps its own loaded image.
            return imageViews.get(position);
        }
    }
}
