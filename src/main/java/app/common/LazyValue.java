package app.common;

import androidx.activity.Oooo000_2;

import java.io.Serializable;

import intrinsics.ObjectUtils;

public final class LazyValue implements Serializable {

  public volatile Object _value;
  public Oooo000_2 initializer;
  public final Object lock = this;

  public LazyValue(Oooo000_2 initializer) {
    this.initializer = initializer;
    this._value = UnitValue.UNINITIALIZED;
  }

  /**
   * The volatile read skips the lock once a value is stored. The recheck under the lock stops two
   * threads from both running the initializer.
   */
  public final Object getValue() {
    Object obj = this._value;
    if (obj != UnitValue.UNINITIALIZED) {
      return obj;
    }
    synchronized (this.lock) {
      obj = this._value;
      if (obj == UnitValue.UNINITIALIZED) {
        Oooo000_2 init = this.initializer;
        ObjectUtils.requireInitialized(init);
        obj = init.OooO00o();
        this._value = obj;
        // The initializer is dropped after success so it is not kept alive.
        this.initializer = null;
      }
    }
    return obj;
  }

  @Override
  public final String toString() {
    // Reading _value directly keeps toString from triggering initialization.
    return this._value != UnitValue.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
  }

}
