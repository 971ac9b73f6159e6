/*
 * Robolectric tests of Spork's binding. BoundView binds itself in its constructor and covers
 * layout inflation, views and clicks declared in a superclass, string and dimension resources,
 * per-field and singleton components, and a ComponentParent constructor. BoundFragment binds in
 * onViewCreated, once its view exists, and checks views and clicks found through a fragment's root
 * view.
 */
package io.github.norvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import io.github.norvitra.annotations.BindClick;
import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;
import io.github.norvitra.annotations.ComponentParent;
import io.github.norvitra.annotations.ComponentScope;

import nl.obrorex.polertiek.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SporkTest {

    interface Storage {
    }

    /**
     * Has no ComponentScope, so each bound field gets a new instance.
     */
    static class StorageImpl implements Storage {
    }

    /**
     * As a singleton, its one instance is shared across fields and across BoundView instances
     * through Spork's static map, and it also carries over between tests in the same process.
     */
    @ComponentScope(ComponentScope.Scope.SINGLETON)
    static class Shared {
    }

    static class Child {
        final Object parent;

        /**
         * The ComponentParent parameter makes Spork pass in the object being bound, here the
         * BoundView.
         */
        Child(@ComponentParent Object parent) {
            this.parent = parent;
        }
    }

    static class BaseView extends FrameLayout {
        @BindView(R.id.webview)
        private WebView baseWebView;

        @BindComponent(StorageImpl.class)
        private Storage baseStorage;

        int clicks;

        BaseView(Context context) {
            super(context);
        }

        /**
         * Adds 1 only when Spork passes the clicked view and it is the same view bound into
         * baseWebView; any other view adds 100, so the later assertEquals(1, ...) also checks the
         * argument.
         */
        @BindClick(R.id.webview)
        private void onWebViewClicked(View view) {
            clicks += view == baseWebView ? 1 : 100;
        }
    }

    @BindLayout(R.layout.fragment_web_view)
    static class BoundView extends BaseView {
        @BindView(R.id.webview)
        WebView webView;

        @BindResource(R.string.app_name)
        String appName;

        @BindResource(android.R.dimen.app_icon_size)
        float iconSize;

        @BindComponent
        Shared shared;

        @BindComponent(Shared.class)
        Shared sharedAgain;

        @BindComponent
        Child child;

        BoundView(Context context) {
            super(context);
            // Binding after super returns means the BindLayout is inflated into a fully
            // constructed view.
            Spork.bind(this);
        }
    }

    public static class BoundFragment extends Fragment {
        @BindView(R.id.webview)
        WebView webView;

        int clicks;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return inflater.inflate(R.layout.fragment_web_view, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle state) {
            // getView() is already set by this point, and findView needs it to search the
            // fragment's views.
            Spork.bind(this);
        }

        /**
         * Has no parameter, so Spork invokes it without the clicked view.
         */
        @BindClick(R.id.webview)
        private void onClicked() {
            clicks++;
        }
    }

    @Test
    public void bindsALayoutViewsClicksResourcesAndComponentsIntoAView() {
        Context context = RuntimeEnvironment.getApplication();
        BoundView view = new BoundView(context);

        // The BindLayout inflation added exactly one child to the view.
        assertEquals(1, view.getChildCount());
        assertSame(view.findViewById(R.id.webview), view.webView);
        // The private superclass field is bound to the same view as the subclass field.
        assertSame(view.webView, ((BaseView) view).baseWebView);
        view.webView.performClick();
        assertEquals(1, view.clicks);

        assertEquals(context.getString(R.string.app_name), view.appName);
        assertEquals(context.getResources().getDimension(android.R.dimen.app_icon_size), view.iconSize, 0f);

        BaseView other = new BoundView(context);
        assertTrue(((BaseView) view).baseStorage instanceof StorageImpl);
        // StorageImpl is unscoped, so two BoundViews get different instances, whereas Shared is
        // the same instance in both.
        assertNotSame(((BaseView) view).baseStorage, other.baseStorage);
        assertNotNull(view.shared);
        assertSame(view.shared, view.sharedAgain);
        assertSame(view.shared, ((BoundView) other).shared);
        assertSame(view, view.child.parent);
    }

    @Test
    public void bindsViewsAndClicksInAFragmentsView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BoundFragment fragment = new BoundFragment();
        // commitNow runs the fragment's view creation synchronously, so onViewCreated has already
        // bound the fragment before the assertions.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertSame(fragment.getView().findViewById(R.id.webview), fragment.webView);
        fragment.webView.performClick();
        assertEquals(1, fragment.clicks);
    }
}
