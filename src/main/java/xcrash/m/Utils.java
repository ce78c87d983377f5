/*
 * Declares a final, memberless class whose private constructor blocks outside instantiation.
 */
package xcrash.m;

public final class Utils {
    private Utils(){}
}
