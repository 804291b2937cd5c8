package layout;

/**
 * Stand-in for AndroidX WindowInsetsAnimationCompat.Callback: the callback an inset animation runs
 * through.
 */
public class LayoutCallback {
}
