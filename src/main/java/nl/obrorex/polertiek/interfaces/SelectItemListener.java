/*
 * Generic callback that receives a selected item and answers with a boolean.
 */
package nl.obrorex.polertiek.interfaces;

public interface SelectItemListener<T> {
    boolean onSelect(T data);
}
