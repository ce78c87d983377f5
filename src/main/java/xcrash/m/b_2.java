/*
 * Empty class whose only constructor is private, so no code outside it can instantiate it.
 */
package xcrash.m;

public final class b_2 {

  private b_2() {
  }

}
