/*
 * Reuses PinjinAdapter unchanged, so newbie articles get the same picture-and-title rows and the
 * same setData behavior.
 */
package pelvovex.com.ylg.adapter;

import android.content.Context;

import java.util.List;

import pelvovex.com.ylg.bean.PinjinBean;

/**
 * Article rows of the home page's newbie guide list: the same rows as the pinjin list.
 */
public class NewBieAdapter extends PinjinAdapter {

    public NewBieAdapter(Context context, List<PinjinBean> dataList) {
        super(context, dataList);
    }
}
