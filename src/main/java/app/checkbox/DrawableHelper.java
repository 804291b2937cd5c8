/*
 * Static helpers that set up animated state-list transitions, outlines and tints for drawables.
 * Each one makes a single platform call on the object it is given.
 */
package app.checkbox;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import com.yuanwofei.cardemulator.R;

public abstract class DrawableHelper {

  public static void addCheckedTransition(AnimatedStateListDrawable drawable, Drawable otherDrawable) {
    // Registers a one-way animation from the checked id to the unchecked id (reversible is false).
    // The intersection cast throws ClassCastException when otherDrawable does not implement
    // Animatable.
    drawable.addTransition(R.id.checked, R.id.unchecked, (Drawable & android.graphics.drawable.Animatable) otherDrawable, false);
  }

  public static void makeOutlineTransparent(Outline outline) {
    // Zero alpha makes the outline fully transparent, so it casts no visible shadow.
    outline.setAlpha(0f);
  }

  public static void setRoundRectOutline(Outline outline, int width, int height, float radius) {
    // The rounded rectangle is anchored at the origin and spans the full width and height.
    outline.setRoundRect(0, 0, width, height, radius);
  }

  public static void setWhiteTint(ShapeDrawable drawable) {
    drawable.setTint(Color.WHITE);
  }

  public static void addIndeterminateTransition(AnimatedStateListDrawable drawable, Drawable otherDrawable) {
    // Same as addCheckedTransition, but runs from the indeterminate id to the unchecked id.
    drawable.addTransition(R.id.indeterminate, R.id.unchecked, (Drawable & android.graphics.drawable.Animatable) otherDrawable, false);
  }


}
