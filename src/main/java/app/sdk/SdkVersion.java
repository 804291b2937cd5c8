package app.sdk;

public abstract class SdkVersion {

  // Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive.
  public static final Integer SDK_INT;

  static {
    Integer val;
    try {
      Object field = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
      val = field instanceof Integer ? (Integer) field : null;
    } catch (Throwable th) {
      val = null;
    }
    // Zero and negative readings become null, so callers only ever see a positive level or null.
    SDK_INT = (val == null || val <= 0) ? null : val;
  }
}
