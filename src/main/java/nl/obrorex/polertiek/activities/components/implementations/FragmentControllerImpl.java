package nl.obrorex.polertiek.activities.components.implementations;

import a.a.c.j;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.u;
import android.support.v7.a.a_2;

import c.b.b_2;
import c.b.c_2;

import io.github.norvitra.annotations.ComponentParent;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.activities.components.FragmentController;

/**
 * Every pushed fragment goes into R.id.fragment_framelayout, so the fragment held by that
 * container is the frontmost one.
 */
public class FragmentControllerImpl implements q.a_2, FragmentController {

    private static final b_2 logger = c_2.a(FragmentControllerImpl.class);

    private final MainActivity mainActivity;

    public FragmentControllerImpl(@ComponentParent MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        // This instance is handed to the activity's fragment manager; onBackStackChanged below is
        // the callback this class implements.
        mainActivity.getSupportFragmentManager().a(this);
    }

    /**
     * Pushes a new fragment with given tag onto the fragment stack.
     *
     * @param fragmentClazz
     *         The class of the fragment. An instance of the class will be instantiated
     * @param tag
     *         A tag which can be used inside the state after pushing the new fragment to see if this fragment is
     *         currently the frontmost fragment.
     *
     * @return The instance of the fragment that got pushed, or null if it couldn't be instantiated.
     */
    private <T extends Fragment> T pushInternal(Class<? extends T> fragmentClazz, Bundle arguments, boolean addToBackStack, boolean animate, String tag) {

        logger.a("push {} addToBackStack={} animate={}", fragmentClazz.getSimpleName(), addToBackStack, animate);

        T fragmentInstance;

        try {
            // Push the new fragment to the fragment stack.
            final q fragmentManager = mainActivity.getSupportFragmentManager();
            // Needs an accessible no-argument constructor. An abstract class, or a constructor
            // that is missing or hidden, lands in the catch blocks below and nothing is pushed.
            // Exceptions thrown by the constructor itself are not caught here.
            fragmentInstance = fragmentClazz.newInstance();
            // Arguments may be null, because push(Class, String) passes null.
            fragmentInstance.setArguments(arguments);

            final u transaction = fragmentManager.a().b(R.id.fragment_framelayout, fragmentInstance, tag);
            if (addToBackStack) {
                transaction.a((String) null);
            }
            if (animate) {
                // fragment open transition
                transaction.a(4097);
            }
            transaction.b();
        } catch (InstantiationException e) {
            e.printStackTrace();
            fragmentInstance = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            fragmentInstance = null;
        }

        // Null only after those two failures. Every push overload ignores this result.
        return fragmentInstance;

    }

    @Override
    public void executePendingTransactions() {
        mainActivity.getSupportFragmentManager().b();
    }

    @Override
    public Fragment getCurrentFragment() {
        final q fragmentManager = mainActivity.getSupportFragmentManager();
        return fragmentManager.a(R.id.fragment_framelayout);
    }

    @Override
    public void onBackStackChanged() {
        final a_2 actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            // The flag is true only while e() is above zero, which is the same test pop() makes
            // before popping.
            actionBar.a(mainActivity.getSupportFragmentManager().e() > 0);
        }
    }

    @Override
    public void pop() {
        logger.a("pop");

        final q fragmentManager = mainActivity.getSupportFragmentManager();
        // With nothing to pop, this only logs, which keeps the promise that pop() then has no
        // effect.
        if (fragmentManager.e() > 0) {
            fragmentManager.c();
        } else {
            logger.c("pop failed: can't pop last fragment");
        }
    }

    @Override
    public void popAll() {
        logger.a("popAll");

        // The entry count is read once, before the first pop.
        final q fragmentManager = mainActivity.getSupportFragmentManager();
        // pop the back stack (inclusive) once for every entry
        j.a(0, fragmentManager.e()).a(i -> fragmentManager.a(null, 1));
    }

    @Override
    public void push(Class<? extends Fragment> fragmentClazz, Bundle arguments, String tag) {
        // Same defaults as push(Class, String): added to the back stack and animated.
        pushInternal(fragmentClazz, arguments, true, true, tag);
    }

    @Override
    public void push(Class<? extends Fragment> fragmentClazz, Bundle arguments, boolean addToBackStack, boolean animate, String tag) {
        pushInternal(fragmentClazz, arguments, addToBackStack, animate, tag);
    }


    @Override
    public void push(Class<? extends Fragment> fragmentClazz, String tag) {
        pushInternal(fragmentClazz, null, true, true, tag);
    }
}
