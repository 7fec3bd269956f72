/*
 * Declares action bar operations: changing its visibility and setting it up.
 */
package com.elnora.ydh.hybrid.callback;

public interface ActionBarCallback {

    void setVisibility(int visibility);

    void initActionBar();

}
