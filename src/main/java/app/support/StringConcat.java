/*
 * Joins three strings in order, presizing the builder to initCap characters.
 */
package app.support;

public final class StringConcat {
  public static String concat(int initCap, String str0, String str1, String str2) {
    return new StringBuilder(initCap).append(str0).append(str1).append(str2).toString();
  }
}
