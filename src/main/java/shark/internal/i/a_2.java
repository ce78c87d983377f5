/*
 * Single-method contract over two byte arrays marked non-null and three ints, returning an int.
 */
package shark.internal.i;

import androidx.annotation.NonNull;

public interface a_2 {
  int a(
      int unsigned,
      @NonNull byte[] restrict,
      int offset,
      @NonNull byte[] output,
      int sizeOf
  );
}
