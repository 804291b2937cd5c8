/*
 * A thread-safe lazy holder that runs its initializer at most once, on the first getValue call.
 * UNINITIALIZED marks a value that has not been computed yet.
 */
package app.common;

import kotlin.jvm.functions.Function0;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class LazyValue implements Serializable {

  /**
   * Volatile so that the unlocked read in getValue sees a value another thread published under the
   * lock.
   */
  public volatile Object _value;
  public Function0 initializer;
  public final Object lock = this;

  public LazyValue(Function0 initializer) {
    this.initializer = initializer;
    this._value = UnitValue.UNINITIALIZED;
  }

  public final Object getValue() {
    Object obj = this._value;
    if (obj != UnitValue.UNINITIALIZED) {
      return obj;
    }
    // Double-checked locking: a second read under the lock stops two racing threads from both
    // running the initializer.
    synchronized (this.lock) {
      obj = this._value;
      if (obj == UnitValue.UNINITIALIZED) {
        Function0 init = this.initializer;
        Intrinsics.checkNotNull(init);
        obj = init.invoke();
        this._value = obj;
        // The initializer is dropped after use so that it and anything it captures can be
        // collected.
        this.initializer = null;
      }
    }
    return obj;
  }

  @Override
  public final String toString() {
    // Checks the field directly, so printing the object never triggers initialization.
    return this._value != UnitValue.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
  }

}
