/*
 * Runs a bottom popup of three picker wheels, where the chosen province decides the city list and
 * the chosen city decides the area list. setProvince fills the province wheel and then rebuilds
 * the lower wheels through updateCitys and updateAreas. onChanged repeats that rebuild when the
 * user turns the province or city wheel. defaultValue searches the held list, so it must follow
 * setProvince. A confirm click reads the three current indexes back into the lists and passes the
 * names on, and both buttons close the popup.
 */
package pelvovex.com.ylg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.adapter.BaseWheelAdapter;
import pelvovex.com.ylg.adapter.CityWheelAdapter;
import pelvovex.com.ylg.bean.AddressDtailsEntity.ProvinceEntity;
import pelvovex.com.ylg.bean.AddressDtailsEntity.ProvinceEntity.AreaEntity;
import pelvovex.com.ylg.bean.AddressDtailsEntity.ProvinceEntity.CityEntity;

/**
 * Bottom popup with three linked wheels (province, city, area). The confirm button hands the
 * chosen names to OnAddressChangeListener.
 */
public class ChooseAddressWheel implements WheelView.OnWheelChangedListener, View.OnClickListener {

    public interface OnAddressChangeListener {
        void onAddressChange(String province, String city, String district);
    }

    private Activity context;
    private PopupWindow popupWindow;
    private WheelView provinceWheel, cityWheel, districtWheel;
    /**
     * Starts empty so onClick's isEmpty check holds before setProvince runs; setProvince later
     * swaps in the caller's list reference.
     */
    private List<ProvinceEntity> province = new ArrayList<>();
    private OnAddressChangeListener onAddressChangeListener;

    public ChooseAddressWheel(Activity context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_choose_address, null);
        provinceWheel = (WheelView) view.findViewById(R.id.province_wheel);
        cityWheel = (WheelView) view.findViewById(R.id.city_wheel);
        districtWheel = (WheelView) view.findViewById(R.id.district_wheel);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // Only the province and city wheels are watched, because no other wheel depends on the
        // area choice.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);

        // The fourth argument makes the popup focusable, so it receives key input such as back
        // while shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnAddressChangeListener(OnAddressChangeListener onAddressChangeListener) {
        this.onAddressChangeListener = onAddressChangeListener;
    }

    public void setProvince(List<ProvinceEntity> province) {
        this.province = province;
        provinceWheel.setViewAdapter(new ProvinceWheelAdapter(context, province));
        // Setting an adapter resets a wheel to item 0 without firing onChanged, so the city and
        // area wheels are rebuilt here by hand.
        updateCitys();
    }

    /**
     * Selects the given names; a name not found keeps the first item of its wheel.
     */
    public void defaultValue(String provinceStr, String city, String area) {
        for (int i = 0; i < province.size(); i++) {
            if (province.get(i).Name.equals(provinceStr)) {
                provinceWheel.setCurrentItem(i);
                // setCurrentItem fires no change event either, so each match rebuilds the next
                // wheel before its names are searched; a city index is only meaningful against the
                // list built for this province.
                updateCitys();
                List<CityEntity> cityList = province.get(i).City;
                for (int j = 0; j < cityList.size(); j++) {
                    if (cityList.get(j).Name.equals(city)) {
                        cityWheel.setCurrentItem(j);
                        updateAreas();
                        List<AreaEntity> areaList = cityList.get(j).Area;
                        // Example: with area names A, B, C and area B, index 1 is selected; no
                        // match leaves index 0 from the rebuild above.
                        for (int k = 0; k < areaList.size(); k++) {
                            if (areaList.get(k).Name.equals(area)) {
                                districtWheel.setCurrentItem(k);
                            }
                        }
                    }
                }
            }
        }
    }

    public void show(View v) {
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCitys();
        } else if (wheel == cityWheel) {
            updateAreas();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both reach the dismiss below; confirm reports only when a listener is
        // set and data is loaded.
        if (v.getId() == R.id.tv_confirm && onAddressChangeListener != null && !province.isEmpty()) {
            // The lookups follow the same chain that updateAreas used, so the area index refers to
            // the area list of the city now shown.
            ProvinceEntity p = province.get(provinceWheel.getCurrentItem());
            CityEntity c = p.City.get(cityWheel.getCurrentItem());
            AreaEntity a = c.Area.get(districtWheel.getCurrentItem());
            onAddressChangeListener.onAddressChange(p.Name, c.Name, a.Name);
        }
        popupWindow.dismiss();
    }

    /**
     * Rebuilds the city wheel from the current province, which resets it to the first city, then
     * rebuilds the areas of that city.
     */
    private void updateCitys() {
        cityWheel.setViewAdapter(new CityWheelAdapter(context, province.get(provinceWheel.getCurrentItem()).City));
        updateAreas();
    }

    /**
     * Reads both current indexes, so it must run after the city wheel holds the current province's
     * cities.
     */
    private void updateAreas() {
        List<CityEntity> cityList = province.get(provinceWheel.getCurrentItem()).City;
        districtWheel.setViewAdapter(new AreaWheelAdapter(context, cityList.get(cityWheel.getCurrentItem()).Area));
    }

    /**
     * Province and area wheels show each entity's Name, and WheelView turns null text into a blank
     * item.
     */
    private static class ProvinceWheelAdapter extends BaseWheelAdapter<ProvinceEntity> {
        ProvinceWheelAdapter(Context context, List<ProvinceEntity> list) {
            super(context, list);
        }

        @Override
        protected CharSequence getItemText(int index) {
            ProvinceEntity item = getItemData(index);
            return item != null ? item.Name : null;
        }
    }

    private static class AreaWheelAdapter extends BaseWheelAdapter<AreaEntity> {
        AreaWheelAdapter(Context context, List<AreaEntity> list) {
            super(context, list);
        }

        @Override
        protected CharSequence getItemText(int index) {
            AreaEntity item = getItemData(index);
            return item != null ? item.Name : null;
        }
    }
}
