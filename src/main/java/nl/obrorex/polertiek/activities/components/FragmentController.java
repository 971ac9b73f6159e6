package nl.obrorex.polertiek.activities.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Stack-style fragment navigation. In FragmentControllerImpl the two push overloads without flags
 * both add to the back stack and animate, and push(Class, String) gives the new fragment no
 * arguments. The tag passed to any push is how a caller later checks whether its fragment is the
 * frontmost one.
 */
public interface FragmentController {

    /**
     * Runs any pending transactions synchronously. If this is called while a callback from a previous transaction is
     * executing, the transactions scheduled by that callback are executed as well.
     */
    void executePendingTransactions();

    /**
     * Returns the current frontmost Fragment
     *
     * @return The current frontmost Fragment or <code>null</code> if it doesn't exist.
     */
    Fragment getCurrentFragment();

    /**
     * Removes the top fragment on the stack. Has no effect if there are no fragments on the back stack.
     */
    void pop();

    /**
     * Removes all fragments on all previous stacks.
     */
    void popAll();

    /**
     * Pushes a new fragment with given tag onto the fragment stack.
     *
     * @param fragmentClazz
     *         The class of the fragment. An instance of the class will be instantiated
     * @param arguments
     *         The arguments for the new fragment.
     * @param tag
     *         A tag which can be used inside the state after pushing the new fragment to see if this fragment is
     *         currently the frontmost fragment.
     */
    void push(Class<? extends Fragment> fragmentClazz, Bundle arguments, String tag);

    /**
     * Pushes a new fragment with given tag onto the fragment stack.
     *
     * @param fragmentClazz
     *         The class of the fragment. An instance of the class will be instantiated
     * @param arguments
     *         The arguments for the new fragment.
     * @param addToBackStack
     *         Whether the transaction is added to the back stack.
     * @param animate
     *         Whether the transaction is animated.
     * @param tag
     *         A tag which can be used inside the state after pushing the new fragment to see if this fragment is
     *         currently the frontmost fragment.
     */
    void push(Class<? extends Fragment> fragmentClazz, Bundle arguments, boolean addToBackStack, boolean animate, String tag);

    /**
     * Pushes a new fragment with given tag onto the fragment stack. An animation will be shown for the pushing and
     * popping.
     *
     * @param fragmentClazz
     *         The class of the fragment. An instance of the class will be instantiated
     * @param tag
     *         A tag which can be used inside the state after pushing the new fragment to see if this fragment is
     *         currently the frontmost fragment.
     */
    void push(Class<? extends Fragment> fragmentClazz, String tag);

}
