package com.google.android.material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stand-in for Material's MaterialCheckBox: the framework CheckBox with the button tint list
 * (OooOo00) and the drawable state (OooOo) that the animation callback reads.
 */
public class MaterialCheckBox extends CheckBox {
    public ColorStateList OooOo00;
    public int[] OooOo;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        OooOo00 = getButtonTintList();
        OooOo = getDrawableState();
    }
}
