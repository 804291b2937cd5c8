/*
 * Static compatibility helpers for several areas: platform API levels, theme color lookup, color
 * math, tracing checks, path animators and RxJava error handling. Fields hold cached reflection
 * results and a capability flag that later calls reuse.
 */
package app.compat;

import colors.ColorUtils;

import theme.ThemeUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import app.nfc.config.AppPrefs;

import io.reactivex.Scheduler;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import io.reactivex.exceptions.CompositeException;

import io.reactivex.exceptions.UndeliverableException;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.util.ExceptionHelper;

import transition.PathProperty;

public abstract class CompatUtils {

  /**
   * Cached reflective handle to Trace.isTagEnabled. It stays null until the reflection path in
   * isTraceEnabled first runs.
   */
  public static Method isTagEnabledMethod;
  /**
   * Set to false for good after the first NoSuchMethodError, so below Q the call is attempted only
   * until it fails once.
   */
  public static boolean isSupported = true;
  /**
   * The value of Trace.TRACE_TAG_APP, read reflectively together with isTagEnabledMethod.
   */
  public static long traceTagApp;

  public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          viewGroup.suppressLayout(suppress);
      } else if (isSupported) {
          try {
              viewGroup.suppressLayout(suppress);
          } catch (NoSuchMethodError unused) {
              isSupported = false;
          }
      }
  }

  public static Scheduler requireScheduler(Callable callable) {
      try {
          Object call = callable.call();
          // A null result throws inside the try block, so it reaches wrapOrThrow just like an
          // exception from call().
          ObjectHelper.requireNonNull(call, "Scheduler Callable result can't be null");
          return (Scheduler) call;
      } catch (Throwable error) {
          // wrapOrThrow is used so that checked exceptions leave this method unchecked.
          throw ExceptionHelper.wrapOrThrow(error);
      }
  }

  public static int getThemeColor(Context context, int attrId, int defaultColor) {
      Object color;
      TypedValue resolveAttr = ThemeUtils.resolveAttr(context, attrId);
      if (resolveAttr != null) {
          int resourceId = resolveAttr.resourceId;
          // An attribute that points to a resource is loaded as a color resource, while an inline
          // value is used from its raw data. If the attribute cannot be resolved at all,
          // defaultColor is returned.
          color = resourceId != 0 ? Integer.valueOf(AppPrefs.getColor(context, resourceId)) : Integer.valueOf(resolveAttr.data);
      } else {
          color = null;
      }
      Integer num = (Integer) color;
      return num != null ? num.intValue() : defaultColor;
  }

  public static int getViewThemeColor(View view, int attrId) {
      Context context = view.getContext();
      // Resolves the attribute for the view's class name. The result is used without a null check.
      TypedValue resolveAttrByName = ThemeUtils.resolveAttrByName(attrId, view.getContext(), view.getClass().getCanonicalName());
      int resourceId = resolveAttrByName.resourceId;
      return resourceId != 0 ? AppPrefs.getColor(context, resourceId) : resolveAttrByName.data;
  }

  public static int blendColorAlpha(int backgroundColor, int overlayColor, float alphaFactor) {
      // Scales the overlay's own alpha by alphaFactor, then composites it over the background. For
      // example, overlay alpha 200 with factor 0.5 gives round(100.0) = 100.
      return ColorUtils.compositeColors(ColorUtils.withAlpha(overlayColor, Math.round(Color.alpha(overlayColor) * alphaFactor)), backgroundColor);
  }

  // Converts the color to XYZ and treats it as light when its relative luminance exceeds 0.5.
  public static boolean isLightColor(int color) {
      // A value of 0, which is fully transparent black, is treated as not light without any
      // calculation.
      if (color == 0) {
          return false;
      }
      ThreadLocal<double[]> threadLocal = ColorUtils.TEMP_XYZ;
      // Reuses a per-thread scratch array so that each call does not allocate a new one.
      double[] outXyz = threadLocal.get();
      if (outXyz == null) {
          outXyz = new double[3];
          threadLocal.set(outXyz);
      }
      int red = Color.red(color);
      int green = Color.green(color);
      int blue = Color.blue(color);
      if (outXyz.length != 3) {
        throw new IllegalArgumentException("outXyz must have a length of 3.");
      }
      double redNorm = red / 255.0d;
      // Standard sRGB linearization: small channel values are divided by 12.92, and larger ones
      // are raised to the power 2.4.
      double redLinear = redNorm < 0.04045d ? redNorm / 12.92d : Math.pow((redNorm + 0.055d) / 1.055d, 2.4d);
      double greenNorm = green / 255.0d;
      double greenLinear = greenNorm < 0.04045d ? greenNorm / 12.92d : Math.pow((greenNorm + 0.055d) / 1.055d, 2.4d);
      double blueNorm = blue / 255.0d;
      double blueLinear = blueNorm < 0.04045d ? blueNorm / 12.92d : Math.pow((blueNorm + 0.055d) / 1.055d, 2.4d);
      outXyz[0] = ((blueLinear * 0.1805d) + ((greenLinear * 0.3576d) + (redLinear * 0.4124d))) * 100.0d;
      outXyz[1] = ((blueLinear * 0.0722d) + ((greenLinear * 0.7152d) + (redLinear * 0.2126d))) * 100.0d;
      outXyz[2] = ((blueLinear * 0.9505d) + ((greenLinear * 0.1192d) + (redLinear * 0.0193d))) * 100.0d;
      // Y is the relative luminance. White gives 100, which becomes 1.0 and is light. Gray
      // 0x808080 gives about 0.216 and is not light.
      double luminance = outXyz[1] / 100.0d;
      return luminance > 0.5d;
  }

  public static boolean isTraceEnabled() {
      boolean enabled = false;
      try {
          if (isTagEnabledMethod == null) {
              // Uses the public Trace.isEnabled when it exists. If that call is missing, the code
              // falls through to the reflection path.
              return Trace.isEnabled();
          }
      } catch (NoSuchMethodError unused) {
      } catch (NoClassDefFoundError unused2) {
      }
      try {
          if (isTagEnabledMethod == null) {
              traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
              isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", new Class[]{Long.TYPE});
          }
          // An InvocationTargetException is unwrapped: a RuntimeException cause is rethrown as-is,
          // and any other cause is wrapped. Other reflection failures are logged and return false.
          enabled = ((Boolean) isTagEnabledMethod.invoke(null, new Object[]{traceTagApp})).booleanValue();
      } catch (Exception e) {
          if (e instanceof InvocationTargetException) {
              Throwable cause = e.getCause();
              if (cause instanceof RuntimeException) {
                  throw ((RuntimeException) cause);
              }
              throw new RuntimeException(cause);
          }
          Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
      }
      return enabled;
  }

  public static ObjectAnimator createPathAnimator(Object target, Property property, Path path) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          // From Lollipop on, the path drives the property directly. Older versions animate a
          // float from 0 to 1 through PathProperty, which maps that fraction onto the path.
          return ObjectAnimator.ofObject(target, property, null, path);
      }
      return ObjectAnimator.ofFloat(target, new PathProperty(property, path), new float[]{0.0f, 1.0f});
  }

  public static void reportError(Throwable error) {
      if (error == null) {
          error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
      } else if (!(error instanceof OnErrorNotImplementedException) && !(error instanceof IllegalStateException) && !(error instanceof NullPointerException) && !(error instanceof IllegalArgumentException) && !(error instanceof CompositeException)) {
          error = new UndeliverableException(error);
      }
      error.printStackTrace();
      Thread currentThread = Thread.currentThread();
      // The error is handed to the current thread's uncaught exception handler after its stack
      // trace is printed.
      currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, error);
  }

}
