/*
 * Generic base for wheel adapters that keeps a caller-supplied list, reports its size as the item
 * count, and hands out items by index with bounds checking, so subclasses only turn an item into
 * display text.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;

import java.util.List;

import pelvovex.com.ylg.view.AbstractWheelTextAdapter;

/**
 * 
 * 封装wheel base adapter
 * 
 */
public abstract class BaseWheelAdapter<T> extends AbstractWheelTextAdapter {

	public static final int	DEFAULT_LENGTH	= -1;

	/**
	 * Kept as the caller's reference, so later changes to that list show up on the wheel. It must
	 * be non-null before any count or item lookup.
	 */
	protected List<T>		mList	= null;

	public BaseWheelAdapter(Context context, List<T> list, int length) {
		super(context);
		mList = list;
	}

	public BaseWheelAdapter(Context context, List<T> list) {
		this(context, list, DEFAULT_LENGTH);
	}

	@Override
	public int getItemsCount() {
		return mList.size();
	}

	/**
	 * Returns null for any index outside 0..size-1 instead of throwing, so subclasses must handle
	 * a null item.
	 */
	public T getItemData(int index) {
		if (index >= 0 && index < mList.size()) {
			return mList.get(index);
		} else {
			return null;
		}
	}
}
