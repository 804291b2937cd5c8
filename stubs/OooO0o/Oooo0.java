package OooO0o;

import android.app.Activity;

/**
 * Stand-in for AppCompatActivity: the framework Activity, whose Material themes give the action
 * bar and options menu.
 */
public class Oooo0 extends Activity {
}
