/*
 * Callback that hands back an item of any type and its position.
 */
package com.learn.lovepage.adapter;

public interface ItemCallback<T> {

    void onItem(T t, int position);

}
