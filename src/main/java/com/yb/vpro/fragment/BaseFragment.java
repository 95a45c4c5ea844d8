/*
 * Empty subclass of the platform Fragment that adds no state or behavior.
 */
package com.yb.vpro.fragment;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
