/*
 * Contract for a helper that wraps a view, swaps in another layout by view or status code, and
 * restores the original.
 */
package com.tordarel.idoto.recycler_helper.view.vary;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {
    View getView();

    void showLayout(View view);

    void showLayout(int layoutStatus);

    void restoreView();

    Context getContext();

    View inflate(int layoutId);

    View getCurrentLayout();
}
