package com.lanmera.baseapp.base;

import androidx.fragment.app.Fragment;

/**
 * Fragment with no view or behaviour of its own.
 */
public class EmptyFragment extends Fragment {

    public EmptyFragment() {
        // Required empty public constructor
    }



}
