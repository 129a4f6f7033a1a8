// Stand-in for xUtils 2 (not served by any registry): own code written from the app's callers; only the members the app calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills the annotated fields of a handler from a view tree and its resources, and binds its
 * annotated methods as click listeners. The handler's own classes are scanned, not android / java ones.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView(), activity.getResources());
    }

    public static void inject(Object handler, View view) {
        inject(handler, view, view.getResources());
    }

    private static void inject(Object handler, View root, Resources res) {
        for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            try {
                for (Field f : c.getDeclaredFields()) {
                    ViewInject vi = f.getAnnotation(ViewInject.class);
                    ResInject ri = f.getAnnotation(ResInject.class);
                    Object value = null;
                    if (vi != null) {
                        value = root.findViewById(vi.value());
                    } else if (ri != null && ri.type() == ResType.String) {
                        value = res.getString(ri.id());
                    }
                    if (value != null) {
                        f.setAccessible(true);
                        f.set(handler, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            for (Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                OnItemClick oi = m.getAnnotation(OnItemClick.class);
                int[] ids = oc != null ? oc.value() : oi != null ? oi.value() : new int[0];
                for (int id : ids) {
                    View v = root.findViewById(id);
                    if (v == null) {
                        continue;
                    }
                    m.setAccessible(true);
                    Listener l = new Listener(handler, m);
                    if (oc != null) {
                        v.setOnClickListener(l);
                    } else if (v instanceof AdapterView) {
                        ((AdapterView<?>) v).setOnItemClickListener(l);
                    }
                }
            }
        }
    }

    private static class Listener implements View.OnClickListener, AdapterView.OnItemClickListener {
        private final Object handler;
        private final Method method;

        Listener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            call(v);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            call(parent, view, position, id);
        }

        private void call(Object... args) {
            try {
                method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof Error) {
                    throw (Error) t;
                }
                throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
