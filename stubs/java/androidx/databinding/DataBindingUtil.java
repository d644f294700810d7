// Replaces the androidx.databinding runtime's DataBindingUtil: creates a layout's binding class, named in DataBinderMapperImpl.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;

public class DataBindingUtil {
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (parent != null && attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(component, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(getDefaultComponent(), content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        String layout = root.getResources().getResourceEntryName(layoutId);
        String name = DataBinderMapperImpl.BINDINGS.get(layout);
        // A layout missing from the map throws here, while the library's generated mapper returns
        // null and inflate then yields null.
        if (name == null) {
            throw new IllegalArgumentException("not a data-binding layout: " + layout);
        }
        try {
            return (T) Class.forName(name).getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(component, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e instanceof InvocationTargetException ? e.getCause() : e);
        }
    }
}
