package util;

/**
 * This class consists exclusively of static methods that sort and fill
 * arrays.
 */
public class Arrays {
  private Arrays() { }

  /**
   * Sorts a[from..to-1] by the natural ordering of util.Comparable; equal
   * elements keep their order.
   */
  public static void sort(Object a[], int from, int to) {
    // The library object sort is stable and to is exclusive; every element must be a
    // util.Comparable or the cast throws ClassCastException.
    java.util.Arrays.sort(a, from, to, new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
        return ((Comparable)o1).compareTo(o2);
      }
    });
  }

  /**
   * Sorts a[from..to-1] by the given comparator; equal elements keep
   * their order.
   */
  public static void sort(Object a[], int from, int to, final Comparator c) {
    // Adapts util.Comparator to java.util.Comparator; c is final so the anonymous class can read
    // it.
    java.util.Arrays.sort(a, from, to, new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
        return c.compare(o1, o2);
      }
    });
  }

  public static void fill(boolean a[], boolean value) {
    java.util.Arrays.fill(a, value);
  }

  public static void fill(int a[], int value) {
    java.util.Arrays.fill(a, value);
  }

  public static void fill(Object a[], Object value) {
    java.util.Arrays.fill(a, value);
  }
}
