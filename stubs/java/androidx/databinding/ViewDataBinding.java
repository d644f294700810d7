// Replaces the androidx.databinding runtime's ViewDataBinding: maps a layout's views, watches fields, rebinds on change.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
    private final View mRoot;
    private final Object[] mTargets;
    private final Object[] mListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPendingRebind;
    private boolean mRegistering;
    private LifecycleOwner mLifecycleOwner;
    /**
     * Rebinds even while the root is detached from its window; the library's rebind runnable waits
     * for the root to be attached first.
     */
    private final Runnable mRebind = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    /**
     * bindingComponent is dropped here, whereas the library keeps it for binding adapters.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mTargets = new Object[localFieldCount];
        mListeners = new Object[localFieldCount];
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public void executePendingBindings() {
        // Runs executeBindings directly, without the library's guard that defers a call made while
        // bindings are executing, and without its OnRebindCallback notifications.
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected synchronized void requestRebind() {
        if (!mPendingRebind) {
            mPendingRebind = true;
            // Posts to the main Handler whatever the lifecycle state; the library skips the rebind
            // while the lifecycle owner is below STARTED and schedules through Choreographer.
            mHandler.post(mRebind);
        }
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        mLifecycleOwner = owner;
        for (int i = 0; i < mTargets.length; i++) {
            Object target = mTargets[i];
            if (target instanceof LiveData) {
                unregister(i);
                register(i, target);
            }
        }
    }

    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        return updateTarget(localFieldId, liveData);
    }

    protected boolean updateRegistration(int localFieldId, Observable observable) {
        return updateTarget(localFieldId, observable);
    }

    private boolean updateTarget(int id, Object target) {
        if (mTargets[id] == target) {
            return false;
        }
        unregister(id);
        if (target != null) {
            register(id, target);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void register(int id, Object target) {
        mTargets[id] = target;
        if (target instanceof Observable) {
            // This callback holds the binding strongly, so the Observable keeps the binding alive
            // until it is unregistered; the library's listener reaches the binding through a weak
            // reference.
            Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    handleFieldChange(id, sender, propertyId);
                }
            };
            mListeners[id] = callback;
            ((Observable) target).addOnPropertyChangedCallback(callback);
        } else if (mLifecycleOwner != null) {
            Observer<Object> observer = value -> handleFieldChange(id, target, 0);
            mListeners[id] = observer;
            mRegistering = true;
            ((LiveData<Object>) target).observe(mLifecycleOwner, observer);
            mRegistering = false;
        }
    }

    @SuppressWarnings("unchecked")
    private void unregister(int id) {
        Object listener = mListeners[id];
        if (listener instanceof Observable.OnPropertyChangedCallback) {
            ((Observable) mTargets[id]).removeOnPropertyChangedCallback((Observable.OnPropertyChangedCallback) listener);
        } else if (listener != null) {
            ((LiveData<Object>) mTargets[id]).removeObserver((Observer<Object>) listener);
        }
        mTargets[id] = null;
        mListeners[id] = null;
    }

    private void handleFieldChange(int id, Object object, int fieldId) {
        if (!mRegistering && onFieldChange(id, object, fieldId)) {
            requestRebind();
        }
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(component, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    // a view is bound by its tag ("layout/<name>_<n>" on the root, "binding_<n>" below) or else by its id
    private static void mapBindings(DataBindingComponent component, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        String tag = view.getTag() instanceof String ? (String) view.getTag() : null;
        int tagged = -1;
        if (tag != null && (isRoot && tag.startsWith("layout") || tag.startsWith("binding_"))) {
            tagged = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        }
        int index = tagged >= 0 ? tagged : viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] layouts = includes == null || tagged < 0 ? null : includes.layouts[tagged];
        int next = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = layouts == null ? -1 : findInclude(child, layouts, next);
            if (include >= 0) {
                next = include + 1;
                bindings[includes.indexes[tagged][include]] =
                        DataBindingUtil.bind(component, child, includes.layoutIds[tagged][include]);
            } else {
                mapBindings(component, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static int findInclude(View child, String[] layouts, int from) {
        if (child.getTag() instanceof String) {
            String tag = (String) child.getTag();
            for (int i = from; i < layouts.length; i++) {
                if (tag.startsWith("layout") && tag.endsWith("/" + layouts[i] + "_0")) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
