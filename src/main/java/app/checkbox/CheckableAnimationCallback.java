/*
 * Keeps a Material checkbox's animated button drawable tinted during its transition animations.
 * When an animation starts, the drawable gets the single color matching the box's current checked
 * state. When the animation ends, the owner's full tint list is put back so that later state
 * changes recolor it normally.
 */
package app.checkbox;

import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import com.google.android.material.checkbox.MaterialCheckBox;

import app.nfc.config.AppPrefs;

import checkboxes.CheckBoxHost;

public final class CheckableAnimationCallback extends Animatable2.AnimationCallback {
  public final CheckBoxHost owner;
  public CheckableAnimationCallback(CheckBoxHost owner) {
    this.owner = owner;
  }

  @Override
  public final void onAnimationEnd(Drawable drawable) {
    ColorStateList colorStateList = this.owner.checkBox.buttonTintList;
    if (colorStateList != null) {
      AppPrefs.setTintList(drawable, colorStateList);
    }
  }

  @Override
  public final void onAnimationStart(Drawable drawable) {
    MaterialCheckBox materialCheckBox = this.owner.checkBox;
    ColorStateList colorStateList = materialCheckBox.buttonTintList;
    if (colorStateList != null) {
      // The color for the current checked state is looked up in the tint list, falling back to the
      // list's default color when no state entry matches; nothing is tinted when the checkbox has
      // no tint list.
      AppPrefs.setTint(drawable, colorStateList.getColorForState(materialCheckBox.currentStateChecked, colorStateList.getDefaultColor()));
    }
  }
}
