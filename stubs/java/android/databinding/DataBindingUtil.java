/*
 * Stand-in for the data-binding runtime (com.android.databinding:library, not served on Maven
 * Central): inflates a layout and makes its binding through the app's android.databinding.DataBinderMapper
 * (the class the data-binding compiler writes into the app), looked up by name.
 */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent;

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        try {
            Object mapper = Class.forName("android.databinding.DataBinderMapper").newInstance();
            return (T) mapper.getClass().getMethod("getDataBinder", DataBindingComponent.class, View.class, int.class)
                    .invoke(mapper, component, view, layoutId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding for layout " + layoutId, e);
        }
    }
}
