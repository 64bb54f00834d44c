package com.ralroza.videomaker.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralroza.videomaker.R;

/**
 * Base of the app's screens: binds the subclass's views once its layout is set and makes the
 * layout's toolbar the action bar.
 */
public abstract class ToolbarActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
    }
}
