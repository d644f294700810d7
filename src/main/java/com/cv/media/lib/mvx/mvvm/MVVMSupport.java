/*
 * Helpers for the MVVM base screens: one finds a screen's view model from the generic type
 * argument in its class hierarchy, the other shows or hides a centred progress spinner over an
 * activity's content. createViewModel walks up the superclasses until one is parameterized with a
 * BaseViewModel subclass, then obtains the instance from a ViewModelProvider tied to the owner.
 * showLoading keeps a single tagged spinner per content view and reuses it on later calls.
 */
package com.cv.media.lib.mvx.mvvm;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.cv.media.lib.common_utils.viewmodel.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class MVVMSupport {

    /**
     * Tag used to find the spinner again, so repeated calls reuse one view instead of stacking new
     * ones.
     */
    private static final String LOADING_TAG = "mvvm_loading";

    @SuppressWarnings("unchecked")
    static <VM extends BaseViewModel> VM createViewModel(ViewModelStoreOwner owner, Application application) {
        // Starts at the concrete class and moves upward; for MyActivity extends
        // BaseActivity<MyViewModel>, the first step already finds MyViewModel.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                // Only a concrete Class argument counts, so type variables such as VM in an
                // intermediate generic base are skipped.
                if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                    // The provider stores instances in the owner's ViewModelStore, so a recreated
                    // owner gets the same view model back.
                    return new ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
                            .get((Class<VM>) arg);
                }
            }
        }
        // Reached only when no class in the chain carries a BaseViewModel type argument.
        throw new IllegalStateException("no view model type argument on " + owner.getClass());
    }

    static void showLoading(Activity activity, Boolean show) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View bar = content.findViewWithTag(LOADING_TAG);
        // A null flag counts as hide.
        boolean visible = Boolean.TRUE.equals(show);
        if (bar == null) {
            // Hiding when no spinner exists does nothing, so no view is created only to be hidden.
            if (!visible) {
                return;
            }
            bar = new ProgressBar(activity);
            bar.setTag(LOADING_TAG);
            content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        bar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
