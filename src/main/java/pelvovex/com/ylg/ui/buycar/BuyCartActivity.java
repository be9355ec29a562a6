/*
 * Shows the activity_buy_cart layout with the shared window style; it registers no listeners and
 * loads no data.
 */
package pelvovex.com.ylg.ui.buycar;

import android.os.Bundle;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;

public class BuyCartActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_cart);
        setWindowStyle();

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


}
