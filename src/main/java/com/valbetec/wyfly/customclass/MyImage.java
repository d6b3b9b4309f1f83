/*
 * An ImageView subclass that adds nothing to it; UserProfileActivity hands one to
 * PublicUtils.setAvatar.
 */
package com.valbetec.wyfly.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像
 */
public class MyImage extends ImageView {

    public MyImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
