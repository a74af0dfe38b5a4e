/*
 * Callback for a click on a row view, with that row's position.
 */
package com.learn.lovepage.adapter;

import android.view.View;

public interface ClickListener {
    void onItemClick(View view, int position);
}
