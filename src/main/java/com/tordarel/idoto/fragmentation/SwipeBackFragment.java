package com.tordarel.idoto.fragmentation;

import android.support.v4.app.Fragment;

/**
 * Base of BaseFragment. No fragment of the app uses swipe-back, so it adds nothing to Fragment.
 */
public abstract class SwipeBackFragment extends Fragment {
}
