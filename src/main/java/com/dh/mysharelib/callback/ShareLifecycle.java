/*
 * Cleanup hooks that let implementers free a held bitmap and detach.
 */
package com.dh.mysharelib.callback;

public interface ShareLifecycle {

    void releaseBitmap();


    void detach();

}
