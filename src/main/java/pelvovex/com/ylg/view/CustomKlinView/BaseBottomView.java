/*
 * Shows a product's title, price and minute chart in a dialog anchored to the bottom of the
 * screen. show() starts the entry animation and a kliner request with this dialog as the callback.
 * success parses the reply into MinuteLineEntity points and hands them to the chart, while fail
 * shows the error text as a toast. dismiss() plays the exit animation first and closes the window
 * only afterwards, and the dismissing flag stops a second call from restarting that sequence.
 */
package pelvovex.com.ylg.view.CustomKlinView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.github.tifezh.kchartlib.chart.MinuteChartView;
import com.github.tifezh.kchartlib.utils.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.net.BaseApi;
import pelvovex.com.ylg.net.IRequestCallBack;
import pelvovex.com.ylg.net.VolleyTaskError;
import pelvovex.com.ylg.utils.ToastUtil;
import pelvovex.com.ylg.widgets.kline.MinuteLineEntity;

/**
 * A popup at the bottom of the screen with one product's minute chart. show() fetches the chart
 * (kliner type "1"); the dialog slides in and out with AnimateUtil's bottom animations, so a
 * dismiss takes effect when the exit animation's time has passed.
 */
public class BaseBottomView extends Dialog implements IRequestCallBack {
    private Context context;
    private String productCode;
    private View contentView;
    private MinuteChartView minuteChartView;
    /**
     * True from the first dismiss() until the next show(); it absorbs repeated dismiss calls made
     * during the exit animation.
     */
    private boolean dismissing;

    public BaseBottomView(Context context, String productCode, double price) {
        super(context);
        this.context = context;
        this.productCode = productCode;
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(R.layout.view_base_bottom, null);
        setContentView(contentView);
        ((TextView) contentView.findViewById(R.id.tv_bottom_title)).setText(productCode);
        ((TextView) contentView.findViewById(R.id.tv_bottom_price)).setText("￥" + price);
        minuteChartView = (MinuteChartView) contentView.findViewById(R.id.minute_chart_view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background and full-width layout let the inflated view's own look
        // reach the screen edges at the bottom.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show() {
        super.show();
        // Reset here so that a dialog shown again after a dismissal can be dismissed again.
        dismissing = false;
        contentView.startAnimation(AnimationUtils.loadAnimation(context, AnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
        BaseApi.kliner(context, productCode, "1", this);
    }

    @Override
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        Animation out = AnimationUtils.loadAnimation(context, AnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        contentView.startAnimation(out);
        // The real dismiss waits exactly the exit animation's duration, so the view stays on
        // screen while it slides out.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseBottomView.super.dismiss();
            }
        }, out.getDuration());
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        // Expects an object with parallel arrays: data holds the prices and time holds the
        // matching short time strings, index by index.
        JSONObject object = new JSONObject(result.toString());
        JSONArray data = object.optJSONArray("data");
        JSONArray time = object.optJSONArray("time");
        // An empty or incomplete reply leaves the chart as it was.
        if (data == null || time == null || data.length() == 0) {
            return;
        }
        try {
            List<MinuteLineEntity> timeList = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                MinuteLineEntity entity = new MinuteLineEntity();
                // A time string that fails to parse ends the whole loop through the catch below,
                // so no partial chart is drawn.
                entity.time = DateUtil.shortTimeFormat.parse(time.optString(i));
                entity.price = (float) data.optDouble(i);
                timeList.add(entity);
            }
            // The first point's price is the chart's reference value, and the first and last times
            // bound its time axis.
            minuteChartView.setValueStart(timeList.get(0).price);
            minuteChartView.initData(timeList, timeList.get(0).time, timeList.get(timeList.size() - 1).time,
                    null, null, timeList.get(0).price);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        ToastUtil.shortToast(error.getDesc());
    }
}
