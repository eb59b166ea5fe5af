/*
 * A bare activity that extends BaseActivity directly rather than WDBaseActivity. It inflates the
 * wd_login layout by name and then calls its own setListener and processLogic hooks, both of which
 * are empty, as is the onClick it implements.
 */
package com.fennerix.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennerix.util.base.ResourcesUtil;

public class TempActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout m_ll_userName = null;
    private LinearLayout m_ll_userPwd = null;
    private EditText mAccountEditText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this,"wd_login"));
        // Called after setContentView so any view lookups in the hooks find the inflated layout.
        initView();
    }


    /**
     * set listeners and run the logic
     */
    private void initView() {
        // The order here is listeners first and then logic, the same order WDBaseActivity uses.
        setListener();
        processLogic();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }

    public void processLogic() {
    }

    public void setListener() {
    }

}
