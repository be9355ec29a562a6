/*
 * Inflates one sign-in record cell into this LinearLayout and switches it among three looks. The
 * cell holds a points text, a date text, a corner image, and a circle between two line segments.
 * Each style method sets the same seven properties, so the methods can be called in any order and
 * each one fully replaces the previous look.
 */
package pelvovex.com.ylg.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelvovex.com.ylg.R;

public class SignInRecordView extends LinearLayout {
    /**
     * All view fields are filled by initViews in the constructor and stay public, so callers can
     * change them directly.
     */
    public Context context;
    public TextView tv_jifen, tv_date;
    public ImageView iv_corner;
    public View v_line_left, v_circle, v_line_right;

    public SignInRecordView(Context c) {
        super(c);
        context = c;
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views as children, which the
        // findViewById calls below then find.
        LayoutInflater.from(context).inflate(R.layout.view_sign_record, this);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_corner = (ImageView) findViewById(R.id.iv_corner);
        v_line_left = findViewById(R.id.v_line_left);
        v_circle = findViewById(R.id.v_circle);
        v_line_right = findViewById(R.id.v_line_right);
    }

    /** 设置签到控件为今天可签到样式 */
    public void setViewTodaySign() {
        tv_jifen.setTextColor(getResources().getColor(R.color.up));
        tv_jifen.setBackgroundResource(R.drawable.bg_item);
        // This style differs from setViewSigned only in the points background and in showing this
        // corner image.
        iv_corner.setVisibility(View.VISIBLE);
        v_circle.setBackgroundResource(R.drawable.oval_red_color);
        v_line_left.setBackgroundColor(getResources().getColor(R.color.up));
        v_line_right.setBackgroundColor(getResources().getColor(R.color.up));
        tv_date.setTextColor(getResources().getColor(R.color.up));
    }

    /** 设置签到控件为未签到样式 */
    public void setViewUnSign() {
        tv_jifen.setTextColor(getResources().getColor(R.color.main_yellow));
        // A resource id of 0 removes any background that setViewTodaySign set earlier.
        tv_jifen.setBackgroundResource(0);
        // INVISIBLE keeps the image's space, so the cell keeps the same layout in every style.
        iv_corner.setVisibility(View.INVISIBLE);
        v_circle.setBackgroundResource(R.drawable.oval_yellow_color);
        v_line_left.setBackgroundColor(getResources().getColor(R.color.main_yellow));
        v_line_right.setBackgroundColor(getResources().getColor(R.color.main_yellow));
        tv_date.setTextColor(getResources().getColor(R.color.main_yellow));
    }

    /** 设置签到控件为已签到样式 */
    public void setViewSigned() {
        tv_jifen.setTextColor(getResources().getColor(R.color.up));
        tv_jifen.setBackgroundResource(0);
        iv_corner.setVisibility(View.INVISIBLE);
        v_circle.setBackgroundResource(R.drawable.oval_red_color);
        v_line_left.setBackgroundColor(getResources().getColor(R.color.up));
        v_line_right.setBackgroundColor(getResources().getColor(R.color.up));
        tv_date.setTextColor(getResources().getColor(R.color.up));
    }
}
