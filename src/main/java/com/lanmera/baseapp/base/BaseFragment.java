/*
 * Empty Fragment subclass that adds nothing to androidx Fragment behaviour.
 */
package com.lanmera.baseapp.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
