package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation (me.yokeyword.fragmentation.ExtraTransaction), which no registry
 * serves. The project only passes it through (extraTransaction()), so it has no members.
 */
public abstract class ExtraTransaction {
}
