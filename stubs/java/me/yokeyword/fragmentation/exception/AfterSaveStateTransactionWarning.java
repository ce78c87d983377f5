package me.yokeyword.fragmentation.exception;

/**
 * Stand-in for Fragmentation (me.yokeyword.fragmentation.exception.AfterSaveStateTransactionWarning),
 * which no registry serves: reported when a fragment transaction runs after the state was saved.
 */
public class AfterSaveStateTransactionWarning extends RuntimeException {
    public AfterSaveStateTransactionWarning(String action) {
        super("Warning: Perform this " + action + " action after onSaveInstanceState!");
    }
}
