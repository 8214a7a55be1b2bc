package util;

/**
 * This class consists exclusively of static methods that operate on or
 * return collections.
 */
public class Collections {
  private Collections() { }

  /**
   * Sorts only the first size elements of the backing array, so unused slots are never touched.
   */
  public static void sort(ArrayList list) {
    Arrays.sort(list.elementData, 0, list.size);
  }

  public static void sort(ArrayList list, Comparator c) {
    Arrays.sort(list.elementData, 0, list.size, c);
  }
}
