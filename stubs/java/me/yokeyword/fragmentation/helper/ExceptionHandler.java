package me.yokeyword.fragmentation.helper;

import androidx.annotation.NonNull;

/**
 * Stand-in for Fragmentation (me.yokeyword.fragmentation.helper.ExceptionHandler), which no
 * registry serves: receives the warnings of the fragment stack.
 */
public interface ExceptionHandler {
    void onException(@NonNull Exception e);
}
