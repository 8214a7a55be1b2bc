package game.awt;

/**
 * This class keeps track of screen areas to update.
 * <p>
 * The main point is to store a list of rectangular areas. The class supports
 * the standard list addressing scheme for adding, copying and uniting
 * rectangles, but also extends the ideas by having clear() on an area, removing
 * an area or intersecting areas. The method join() combines areas when they
 * intersect to reduce the areas covered.
 * <p>
 * We have no getXXX() methods. Other than that, the names should be self
 * explanatory.
 */
class RectangleList {
  // we implement the rectangle list with four int arrays. Five if
  // you count the n
  public int x0[];
  public int y0[];
  public int x1[];
  public int y1[];
  public int n;

  public void print() {
    System.out.println(this);
    for (int k = 0; k < n; k++) {
      System.out.println(x0[k] + "," + y0[k] + "," + x1[k] + "," + y1[k]);
    }
  }

  /**
   * The capacity is fixed; add() past it throws ArrayIndexOutOfBoundsException because the arrays
   * never grow.
   */
  public RectangleList(int capacity) {
    x0 = new int[capacity];
    y0 = new int[capacity];
    x1 = new int[capacity];
    y1 = new int[capacity];
    n = 0;
  }

  /**
   * return the number of rectangles.
   */
  public int size() {
    return n;
  }

  /**
   * clear the list of rectangles.
   */
  public void clear() {
    n = 0;
  }

  /**
   * Adds the rectangle without any overlap check; see merge() for the check.
   */
  public void add(int left, int top, int right, int bottom) {
    x0[n] = left;
    y0[n] = top;
    x1[n] = right;
    y1[n] = bottom;
    n++;
  }

  public void copy(int dest, int source) {
    x0[dest] = x0[source];
    y0[dest] = y0[source];
    x1[dest] = x1[source];
    y1[dest] = y1[source];
  }

  /**
   * add all rectangles from the other list.
   */
  public void addAll(RectangleList other) {
    for (int k = 0; k < other.n; k++) {
      add(other.x0[k], other.y0[k], other.x1[k], other.y1[k]);
    }
  }

  /**
   * grow all rectangles to the right and bottom by a value in pixels.
   */
  public void growAll(int dx, int dy) {
    for (int k = 0; k < n; k++) {
      x1[k] += dx;
      y1[k] += dy;
    }
  }

  /**
   * test whether one rectangle in the list intersects an area.
   */
  public boolean isIntersecting(int i, int l0, int t0, int l1, int t1) {
    if (x1[i] < l0 || y1[i] < t0) return false;
    if (x0[i] > l1 || y0[i] > t1) return false;
    return true;
  }

  /**
   * test whether two rectangles in the list intersect each other.
   */
  protected boolean isIntersecting(int i, int j) {
    return isIntersecting(i, x0[j], y0[j], x1[j], y1[j]);
  }

  /**
   * set one rectangle to the intersection with an area.
   */
  public void intersection(int i, int l0, int t0, int l1, int t1) {
    int ax0 = Math.max(x0[i], l0);
    int ay0 = Math.max(y0[i], t0);
    int ax1 = Math.min(x1[i], l1);
    int ay1 = Math.min(y1[i], t1);
    x0[i] = ax0;
    y0[i] = ay0;
    x1[i] = ax1;
    y1[i] = ay1;
  }

  /**
   * set one rectangle to the union with an area.
   */
  public void union(int i, int l0, int t0, int l1, int t1) {
    int ax0 = Math.min(x0[i], l0);
    int ay0 = Math.min(y0[i], t0);
    int ax1 = Math.max(x1[i], l1);
    int ay1 = Math.max(y1[i], t1);
    x0[i] = ax0;
    y0[i] = ay0;
    x1[i] = ax1;
    y1[i] = ay1;
  }

  /**
   * set one rectangle to the union with another rectangle.
   */
  protected void union(int i, int j) {
    union(i, x0[j], y0[j], x1[j], y1[j]);
  }

  /**
   * Set one rectangle to the intersection with another rectangle.
   */
  protected void intersection(int i, int j) {
    intersection(i, x0[j], y0[j], x1[j], y1[j]);
  }

  /**
   * clear a rectangle (sort of). Arrange the rectangle so that isEmpty(index)
   * is true.
   */
  protected void clear(int index) {
    x1[index] = x0[index] - 1;
    y1[index] = y0[index] - 1;
  }

  /**
   * show whether a rectangle is empty.
   *
   * @return true if x1[index] < x0[index] or y1[index] < y0[index].
   */
  protected boolean isEmpty(int index) {
    return (x1[index] < x0[index] || y1[index] < y0[index]);
  }

  /**
   * remove cleared (empty) rectangles from an area of the list.
   *
   * @see #clear(int)
   */
  public void removeEmpty(int start) {
    int j = start;
    for (int k = start; k < n; k++) {
      copy(j, k);
      if (!isEmpty(j)) j++;
    }
    n = j;
  }

  /**
   * retain only rectangles that intersect an area. This method combines
   * clear(i) and removeEmpty() to remove all elements from the list that do
   * not intersect the given area.
   */
  public void retainAll(int l0, int t0, int l1, int t1) {
    for (int k = 0; k < n; k++) if (!isIntersecting(k, l0, t0, l1, t1)) clear(k);
    removeEmpty(0);
  }

  /**
   * intersect all rectangles with the given area.
   */
  public void intersectAll(int l0, int t0, int l1, int t1) {
    for (int k = 0; k < n; k++) intersection(k, l0, t0, l1, t1);
    removeEmpty(0);
  }

  /**
   * unite all rectangles that intersect into one rectangle.
   */
  public void join() {
    for (int i = 0; i < n; i++) {
      for (int j = i + 1; j < n; j++) {
        if (isIntersecting(i, j)) {
          union(i, j);
          clear(j);
        }
      }
      // Compacting after each i keeps indices valid for the next outer step.
      removeEmpty(i + 1);
    }
  }

  /**
   * grow rectangles, call join, and shrink again. This causes joins if there
   * is less than a certain amount of space between two rectangles.
   */
  public void join(int dx, int dy) {
    growAll(dx, dy);
    join();
    growAll(-dx, -dy);
  }

  /**
   * add a rectangle to the list. If it intersects a rectangle already in the
   * list, that rectangle is set to the union of both instead.
   */
  public void merge(int l0, int t0, int l1, int t1) {
    // check for intersections
    for (int k = 0; k < n; k++) {
      if (isIntersecting(k, l0, t0, l1, t1)) {
        // swallow intersection
        union(k, l0, t0, l1, t1);
        return;
      }
    }
    // regular add, no intersections.
    add(l0, t0, l1, t1);
  }

  public static void main(String argc[]) {
    RectangleList r = new RectangleList(1000);
    RectangleList a = new RectangleList(1000);
    // A rectangle spanning the full int range exercises the bounds without overflow, since
    // intersection only uses min and max.
    r.add(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    System.out.println(r.isIntersecting(0, 0, 0, 1, 1));
    r.intersection(0, 0, 0, 1000, 1000);
    a.add(2, 2, 3, 3);
    a.addAll(r);
    a.join(0, 0);
    r.print();
    a.print();
  }
}
