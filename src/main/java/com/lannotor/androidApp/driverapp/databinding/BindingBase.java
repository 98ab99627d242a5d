package com.lannotor.androidApp.driverapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * What every binding class here shares, as the data binding compiler would write it: a setter marks
 * the binding dirty and asks for a rebind, and executeBindings sets the views.
 */
abstract class BindingBase extends ViewDataBinding {
    private boolean mDirty;

    BindingBase(DataBindingComponent component, View root) {
        super(component, root, 0);
    }

    /** Called by the setters of the binding's variables. */
    void rebind() {
        mDirty = true;
        requestRebind();
    }

    abstract void bindViews();

    @Override
    protected void executeBindings() {
        mDirty = false;
        bindViews();
    }

    @Override
    public void invalidateAll() {
        rebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
