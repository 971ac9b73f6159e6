/*
 * Binds annotated members of an object by reflection. bind() first inflates a BindLayout into a
 * View, then walks the class and its superclasses, stopping at the first android. or java. class.
 * On the way it sets BindView, BindResource and BindComponent fields and wires BindClick methods
 * as click listeners. Views are looked up in the View itself, in a support Fragment's root view or
 * in an Activity, so bind must run after that view hierarchy exists. Components are built through
 * a ComponentParent constructor or the no-argument one, and singleton-scoped ones are cached in a
 * static map shared by all calls.
 */
package io.github.norvitra;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;
import io.github.norvitra.annotations.ComponentParent;
import io.github.norvitra.annotations.ComponentScope;
import io.github.norvitra.utils.support.SupportFragments;

/**
 * Binds the annotated members of an object: a View first gets its {@link BindLayout} inflated
 * into itself; then views, clicks, resources and components are bound for the object's class and
 * each of its superclasses, private members included.
 */
public final class Spork {

    /**
     * Keyed by the component class that was created, not by the field type, and guarded by
     * synchronizing on the map itself; entries are never removed, so a singleton stays for as long
     * as this class is loaded.
     */
    private static final Map<Class<?>, Object> sSingletons = new HashMap<>();

    private Spork() {
        // all-static methods, so no instances of this class.
    }

    /**
     * The layout is inflated before any field is read, so a View's BindView fields can find views
     * from its own layout. findBindLayout takes the nearest annotated class, so a subclass's
     * layout wins over its superclass's. The member walk starts at the runtime class, so a
     * subclass field and a private superclass field with the same id are each bound.
     */
    public static void bind(Object object) {
        if (object instanceof View) {
            BindLayout layout = findBindLayout(object.getClass());
            if (layout != null) {
                View view = (View) object;
                // attachToRoot true adds the inflated views as children of the View being bound;
                // the cast throws ClassCastException for a BindLayout View that is not a
                // ViewGroup.
                LayoutInflater.from(view.getContext()).inflate(layout.value(), (ViewGroup) view, true);
            }
        }
        // Example: for the test's BoundView the walk visits BoundView, then BaseView, and stops at
        // FrameLayout because its name starts with android.
        for (Class<?> type = object.getClass(); isBindable(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                bindField(object, field);
            }
            for (Method method : type.getDeclaredMethods()) {
                BindClick click = method.getAnnotation(BindClick.class);
                if (click != null) {
                    // The view is looked up now, at bind time, so a missing id throws during bind
                    // rather than on the first click.
                    bindClick(object, method, findView(object, click.value(), method.getName()));
                }
            }
        }
    }

    /** Classes of the platform and the JDK hold no bindings, so the walk stops there. */
    private static boolean isBindable(Class<?> type) {
        // A null type also ends the walk, which happens when getSuperclass is called on an
        // interface.
        return type != null && !type.getName().startsWith("android.") && !type.getName().startsWith("java.");
    }

    /**
     * Returns the first BindLayout found going up the bindable classes, or null if none of them
     * has one.
     */
    private static BindLayout findBindLayout(Class<?> type) {
        for (; isBindable(type); type = type.getSuperclass()) {
            BindLayout layout = type.getAnnotation(BindLayout.class);
            if (layout != null) {
                return layout;
            }
        }
        return null;
    }

    /**
     * Only one annotation is used, checked in the order BindView, BindResource, BindComponent; a
     * field with none of them is left untouched.
     */
    private static void bindField(Object object, Field field) {
        Object value;
        BindView bindView = field.getAnnotation(BindView.class);
        BindResource bindResource = field.getAnnotation(BindResource.class);
        BindComponent bindComponent = field.getAnnotation(BindComponent.class);
        if (bindView != null) {
            value = findView(object, bindView.value(), field.getName());
        } else if (bindResource != null) {
            Context context = getContext(object);
            // Any field type other than String gets getDimension, a float in pixels; if the field
            // cannot hold that value, field.set throws IllegalArgumentException, which is rethrown
            // below as IllegalStateException.
            value = field.getType() == String.class
                    ? context.getString(bindResource.value())
                    : context.getResources().getDimension(bindResource.value());
        } else if (bindComponent != null) {
            // Void.class is the annotation's default and means no class was named, so the field's
            // declared type is created; for example @BindComponent Shared shared creates a Shared.
            Class<?> type = bindComponent.value() == Void.class ? field.getType() : bindComponent.value();
            value = getComponent(type, object);
        } else {
            return;
        }
        try {
            // Needed so private fields, such as BaseView.baseStorage in the test, can be set.
            field.setAccessible(true);
            field.set(object, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalStateException("Spork can't bind field " + field, e);
        }
    }

    /**
     * The method's parameter count decides the call: with exactly one parameter it gets the
     * clicked view, otherwise it is invoked with no arguments. Setting the listener replaces any
     * listener the view already had.
     */
    private static void bindClick(final Object object, final Method method, View view) {
        method.setAccessible(true);
        final boolean withView = method.getParameterTypes().length == 1;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                try {
                    if (withView) {
                        method.invoke(object, clicked);
                    } else {
                        method.invoke(object);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // A RuntimeException thrown by the click method is rethrown unchanged; a
                    // checked exception is wrapped in a RuntimeException.
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                }
            }
        });
    }

    /**
     * memberName is used only in the error message. A Fragment whose view does not exist yet gives
     * a null root and so ends in the same no-view error.
     */
    private static View findView(Object object, int id, String memberName) {
        View view;
        if (object instanceof View) {
            view = ((View) object).findViewById(id);
        } else if (SupportFragments.isFragmentClass(object.getClass())) {
            View root = ((Fragment) object).getView();
            view = root == null ? null : root.findViewById(id);
        } else if (object instanceof Activity) {
            view = ((Activity) object).findViewById(id);
        } else {
            throw new IllegalStateException("Spork can only bind views in a View, support Fragment or Activity: " + object);
        }
        if (view == null) {
            throw new IllegalStateException("Spork found no view for " + object.getClass().getName() + "." + memberName);
        }
        return view;
    }

    /**
     * A Context such as an Activity is used directly, while Views and support Fragments supply
     * their own; any other object throws.
     */
    private static Context getContext(Object object) {
        if (object instanceof Context) {
            return (Context) object;
        } else if (object instanceof View) {
            return ((View) object).getContext();
        } else if (SupportFragments.isFragmentClass(object.getClass())) {
            return ((Fragment) object).getContext();
        }
        throw new IllegalStateException("Spork has no context to read resources for " + object);
    }

    /** Singletons are created once per process; other components once for each bound field. */
    private static Object getComponent(Class<?> type, Object parent) {
        // Without a ComponentScope, each bound field gets a new instance, as the test's two
        // StorageImpl fields show.
        ComponentScope scope = type.getAnnotation(ComponentScope.class);
        if (scope == null || scope.value() != ComponentScope.Scope.SINGLETON) {
            return create(type, parent);
        }
        // The lookup and the insert happen under one lock, so concurrent binds get the same
        // instance. create runs inside the lock; if a singleton's constructor binds another
        // singleton, the same thread re-enters this lock, which Java's intrinsic locks allow.
        synchronized (sSingletons) {
            Object instance = sSingletons.get(type);
            if (instance == null) {
                instance = create(type, parent);
                sSingletons.put(type, instance);
            }
            return instance;
        }
    }

    /** Components bind themselves in their constructors, so they are not bound here again. */
    private static Object create(Class<?> type, Object parent) {
        try {
            // The first declared constructor found with exactly one parameter, annotated
            // ComponentParent, receives the parent. If there is none, a no-argument constructor is
            // required; NoSuchMethodException becomes the IllegalStateException below.
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                Annotation[][] annotations = constructor.getParameterAnnotations();
                if (annotations.length == 1 && hasComponentParent(annotations[0])) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(parent);
                }
            }
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            // A constructor's RuntimeException passes through unchanged, and a checked one is
            // wrapped in an IllegalStateException.
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Spork can't create component " + type.getName(), e);
        }
    }

    private static boolean hasComponentParent(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof ComponentParent) {
                return true;
            }
        }
        return false;
    }
}
