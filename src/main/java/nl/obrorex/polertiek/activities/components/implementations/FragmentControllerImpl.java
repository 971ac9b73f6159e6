package nl.obrorex.polertiek.activities.components.implementations;

import java.util.stream.IntStream;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.ComponentParent;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.activities.components.FragmentController;

/**
 * Every pushed fragment goes into R.id.fragment_framelayout, so the fragment held by that
 * container is the frontmost one.
 */
public class FragmentControllerImpl implements FragmentManager.OnBackStackChangedListener, FragmentController {

    private static final Logger logger = LoggerFactory.getLogger(FragmentControllerImpl.class);

    private final MainActivity mainActivity;

    public FragmentControllerImpl(@ComponentParent MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        // This instance is handed to the activity's fragment manager; onBackStackChanged below is
        // the callback this class implements.
        mainActivity.getSupportFragmentManager().addOnBackStackChangedListener(this);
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

        logger.debug("push {} addToBackStack={} animate={}", fragmentClazz.getSimpleName(), addToBackStack, animate);

        T fragmentInstance;

        try {
            // Push the new fragment to the fragment stack.
            final FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            // Needs an accessible no-argument constructor. An abstract class, or a constructor
            // that is missing or hidden, lands in the catch blocks below and nothing is pushed.
            // Exceptions thrown by the constructor itself are not caught here.
            fragmentInstance = fragmentClazz.newInstance();
            // Arguments may be null, because push(Class, String) passes null.
            fragmentInstance.setArguments(arguments);

            final FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.fragment_framelayout, fragmentInstance, tag);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            if (animate) {
                // fragment open transition
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
            transaction.commit();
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
        mainActivity.getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public Fragment getCurrentFragment() {
        final FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        return fragmentManager.findFragmentById(R.id.fragment_framelayout);
    }

    @Override
    public void onBackStackChanged() {
        final ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            // The flag is true only while getBackStackEntryCount() is above zero, which is the same test pop() makes
            // before popping.
            actionBar.setDisplayHomeAsUpEnabled(mainActivity.getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }

    @Override
    public void pop() {
        logger.debug("pop");

        final FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        // With nothing to pop, this only logs, which keeps the promise that pop() then has no
        // effect.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            logger.warn("pop failed: can't pop last fragment");
        }
    }

    @Override
    public void popAll() {
        logger.debug("popAll");

        // The entry count is read once, before the first pop.
        final FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        // pop the back stack (inclusive) once for every entry
        IntStream.range(0, fragmentManager.getBackStackEntryCount()).forEach(i -> fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE));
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
