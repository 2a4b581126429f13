package com.jaldefen.app.fragment;

import android.app.Fragment;

/**
 * 所有Fragment的基类.
 */
public class BaseFragment extends Fragment {
}
