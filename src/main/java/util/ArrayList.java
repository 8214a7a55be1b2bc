package util;

/**
 * A resizable array of objects. Collections sorts the first size
 * elements of elementData in place.
 */
public class ArrayList {
  Object elementData[];
  int size;

  public ArrayList() {
    // Starts with 16 slots; add doubles when full, so capacity runs 16, 32, 64 and is never 0.
    elementData = new Object[16];
    size = 0;
  }

  public int size() {
    return size;
  }

  public Object get(int index) {
    if(index >= size) throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    return elementData[index];
  }

  public void add(Object o) {
    // The 17th add copies the 16 elements into a new array of 32.
    if(size == elementData.length) {
      Object grown[] = new Object[size * 2];
      System.arraycopy(elementData, 0, grown, 0, size);
      elementData = grown;
    }
    elementData[size++] = o;
  }

  public void addAll(ArrayList list) {
    for(int i = 0; i < list.size; i++) {
      add(list.elementData[i]);
    }
  }

  /**
   * Removes the element at index and moves the later ones down by one.
   */
  public Object remove(int index) {
    Object o = get(index);
    System.arraycopy(elementData, index + 1, elementData, index, size - index - 1);
    // Clears the vacated last slot so the array keeps no reference past size.
    elementData[--size] = null;
    return o;
  }

  /**
   * Removes the first element equal to o; returns false if there is none.
   */
  public boolean remove(Object o) {
    int i = indexOf(o);
    if(i < 0) return false;
    remove(i);
    return true;
  }

  private int indexOf(Object o) {
    for(int i = 0; i < size; i++) {
      // A null o matches null slots by identity; any other o decides equality through its own
      // equals.
      if(o == null ? elementData[i] == null : o.equals(elementData[i])) return i;
    }
    return -1;
  }

  public boolean contains(Object o) {
    return indexOf(o) >= 0;
  }

  public void clear() {
    for(int i = 0; i < size; i++) {
      elementData[i] = null;
    }
    size = 0;
  }

  /**
   * Copies the elements into a, or into a new array of a's type when a
   * is too small.
   */
  public Object[] toArray(Object a[]) {
    if(a.length < size) {
      // The new array has a's component type, so a caller's cast to, say, String[] still holds; a
      // longer a keeps its entries past size untouched.
      a = (Object[])java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), size);
    }
    System.arraycopy(elementData, 0, a, 0, size);
    return a;
  }
}
