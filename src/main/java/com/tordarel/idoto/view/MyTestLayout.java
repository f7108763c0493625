/*
 * Plain RelativeLayout that can only be created from code, given a context.
 */
package com.tordarel.idoto.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class MyTestLayout extends RelativeLayout {

    public MyTestLayout(Context context) {
        super(context);
    }
}
