/*
 * Contract for a page that can be told to reload its content.
 */
package nl.obrorex.polertiek.interfaces;

public interface RefreshablePage {
    void onRefresh();
}
