/*
 * Sentinel objects that are compared by identity. Kind 0 is UNINITIALIZED, used by LazyValue, and
 * kind 1 is UNIT.
 */
package app.common;

public final class UnitValue {

  public final int kind;

  public UnitValue(int kind) {
    this.kind = kind;
  }

  public static final UnitValue UNINITIALIZED = new UnitValue(0);
  public static final UnitValue UNIT = new UnitValue(1);

  @Override
  public String toString() {
      switch (this.kind) {
          case 0:
          default:
              // Kind 0 and any unknown kind fall back to Object's identity string.
              return super.toString();
          case 1:
              return "kotlin.Unit";
      }
  }
}
