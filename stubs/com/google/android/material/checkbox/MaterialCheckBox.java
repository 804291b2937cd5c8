package com.google.android.material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stand-in for Material's MaterialCheckBox: the framework CheckBox with the button tint list
 * and the drawable state that the animation callback reads.
 */
public class MaterialCheckBox extends CheckBox {
    public ColorStateList buttonTintList;
    public int[] currentStateChecked;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonTintList = getButtonTintList();
        currentStateChecked = getDrawableState();
    }
}
