package pelvovex.com.ylg.adapter;

import android.content.Context;

import java.util.List;

import pelvovex.com.ylg.bean.AddressDtailsEntity.ProvinceEntity.CityEntity;

/**
 * 
 * 城市
 * 
 */
public class CityWheelAdapter extends BaseWheelAdapter<CityEntity> {

	public CityWheelAdapter(Context context, List<CityEntity> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getItemText(int index) {
		CityEntity item = getItemData(index);
		return item != null ? item.Name : null;
	}
}
