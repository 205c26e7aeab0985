/*
 * Holds one screen-opening request as plain public fields; the constructor sets only the fragment
 * and the code, leaving the result fields zero and null until they are filled in.
 */
package com.bugtags.library.core;

import android.os.Bundle;

/**
 * One opened screen: the fragment, the code it was opened with (containerId), and what it gives
 * back when it closes (transitionDuration: 200 when it returns a result, args: that result).
 */
public class FragmentRequest {
    public BaseFragment fragment;
    public int containerId;
    public int transitionDuration;
    public Bundle args;

    public FragmentRequest(BaseFragment fragment, int containerId) {
        this.fragment = fragment;
        this.containerId = containerId;
    }
}
