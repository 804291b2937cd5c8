/*
 * An immutable, serializable pair of two nullable values with value-based equality, hashing and a
 * "(a, b)" string form.
 */
package app.common;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair implements Serializable {
  public final Object first;
  public final Object second;

  public Pair(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Pair)) {
      return false;
    }
    Pair pair = (Pair) obj;
    // Intrinsics.areEqual handles nulls, so two pairs holding (null, x) compare equal.
    return Intrinsics.areEqual(this.first, pair.first) && Intrinsics.areEqual(this.second, pair.second);
  }

  @Override
  public final int hashCode() {
    Object firstValue = this.first;
    int secondHash = 0;
    int hashCode = (firstValue == null ? 0 : firstValue.hashCode()) * 31;
    Object secondValue = this.second;
    if (secondValue != null) {
      secondHash = secondValue.hashCode();
    }
    // The result is 31·hash(first) + hash(second), with null counted as 0. For example, Pair(1, 2)
    // gives 31·1 + 2 = 33.
    return hashCode + secondHash;
  }

  @Override
  public final String toString() {
    return "(" + this.first + ", " + this.second + ')';
  }

}
