/*
 * Each subclass passes its layout id through a no-argument constructor. onCreate stores the
 * context and saved state before it inflates that layout, so setupView can look up views and use
 * _context.
 */
package com.fenrania.syspapp.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen: sets the layout given to the constructor, then calls setupView.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * This is the activity itself, kept as a Context for the intents, toasts and service calls in
     * subclasses.
     */
    protected Context _context;
    protected Bundle _savedInstanceState;
    private int _layoutId;

    public BaseActivity(int layoutId) {
        _layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;
        _savedInstanceState = savedInstanceState;
        setContentView(_layoutId);
        setupView();
    }

    protected abstract void setupView();
}
