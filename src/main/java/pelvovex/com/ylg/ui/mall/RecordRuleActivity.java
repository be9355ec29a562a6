/*
 * Shows the static record-rule layout behind a toolbar whose navigation button finishes the
 * activity; setListener and processLogic are empty, so initView does all the wiring, and the
 * listener depends on the toolbar lookup just before it.
 */
package pelvovex.com.ylg.ui.mall;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;

public class RecordRuleActivity extends BaseActivity {
    private Toolbar mToolbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record_rule);
        setWindowStyle();
        mToolbar = (Toolbar)getViewById(R.id.mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
