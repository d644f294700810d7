/*
 * Binding that only holds the layout's root: zero local fields are passed up, nothing is ever
 * pending, every variable is rejected and the rebind hooks do nothing.
 */
package com.cv.mobile.m.profile.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

// profile_fragment_mix: no variables, BaseVodMixFragment looks its views up itself
public class ProfileFragmentMixBinding extends ViewDataBinding {
    public ProfileFragmentMixBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false reports that this layout has no variable with that id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
