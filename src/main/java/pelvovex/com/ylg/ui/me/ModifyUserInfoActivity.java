/*
 * Edits a single profile text field. It reads the "title" and "name" extras, shows the title in
 * the toolbar and the name in an editable box, and returns the edited text to the caller. Pressing
 * done with a blank entry only shows a toast; otherwise it sets result code 100 with the unchanged
 * title and the new name, then finishes. A clear icon empties the box, and a text watcher shows
 * the icon only while the box has text.
 */
package pelvovex.com.ylg.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import pelvovex.com.ylg.R;
import pelvovex.com.ylg.base.BaseActivity;
import pelvovex.com.ylg.utils.CommonUtil;
import pelvovex.com.ylg.utils.ToastUtil;

public class ModifyUserInfoActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvToolBar;

    private Button btn_done;
    private EditText modify_et;
    private ImageView delete_img;

    private String title;
    private String name;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_userinfo);
        toolbar=getViewById(R.id.toolbar);
        btn_done=getViewById(R.id.btn_toolbar_done);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setText("完成");
        modify_et=getViewById(R.id.modify_et);
        delete_img=getViewById(R.id.delete_img);
        // Called last because it writes into tvToolBar and modify_et, which must be looked up
        // first. It also requires the starting intent to carry extras, since getExtras is used
        // without a null check.
        initIntent();
    }

    @Override
    protected void setListener() {
        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires the text watcher below, so clearing the box hides this
                // icon.
                modify_et.setText("");
            }
        });
        modify_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The icon's visibility follows the box through this callback, for typed edits and
                // for text set in code.
                if (TextUtils.isEmpty(charSequence)){
                    delete_img.setVisibility(View.GONE);
                }else {
                    delete_img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("title", title);
                // The name is sent untrimmed; only the emptiness check trims. So "  a " comes back
                // with its spaces, while "   " is rejected.
                intent.putExtra("name", modify_et.getText().toString());
                if(TextUtils.isEmpty(modify_et.getText().toString().trim())){
                    ToastUtil.shortToast("输入不能为空");
                }else{
                    // The title is sent back unchanged next to the new name under result code 100,
                    // so the result says which field was edited.
                    setResult(100, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        //toolbar左边的返回按钮点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the arrow sets no result, so the caller gets no edited name.
                finish();
            }
        });
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
    }

    //接受意图对象
    private void initIntent() {
        Bundle extras = this.getIntent().getExtras();
        title = extras.getString("title");
        tvToolBar.setText(title);
        name=extras.getString("name");
        modify_et.setText(name);
        // Moves the cursor to the end of the prefilled text, e.g. position 5 for a five-character
        // name.
        modify_et.setSelection(modify_et.length());
    }
}
