/*
 * A list of up to 1000 rectangles that is filled with add, merge or addAll, pruned in place by
 * removeEmpty, intersectAll and retainAll, and read back by index. flatten (also reached through
 * join) replaces the contents with horizontal bands. It sweeps downwards over the y0-sorted input,
 * keeps an x-sorted set of rectangles active at the current row, and merges their x ranges into
 * spans. Spans stay open while they keep the same x extent and are written back to the list once
 * they stop.
 */
package util.awt;

import util.Arrays;
import util.Comparator;

public class RectList
{
  public int size () { return size; }
  public void clear () { size = 0; }

  public void add (int x0, int y0, int x1, int y1)
  { add (new Rect (x0, y0, x1, y1)); }
  /**
   * Capacity is fixed at the 1000 slots of list, so adding past that throws
   * ArrayIndexOutOfBoundsException.
   */
  public void add (Rect rect)
  { list[size++] = rect; }
  Rect bounds ()
  { if (size <= 0) return new Rect ();
    Rect bounds = new Rect (list[0]);
    for (int i=0; i < size; i++) bounds.union (list[i]);
    return bounds; }

  public static boolean shouldMerge (Rect r1, Rect r2)
  { if (!Rect.intersecting (r1, r2)) return false;
    if (Rect.union (r1, r2).area () > (r1.area () + r2.area ())) return true;
    else return false; }
  /**
   * Grows the first intersecting rectangle that shares both x edges or both y edges with the new
   * one by replacing it with their union, and appends the new rectangle only if none qualifies.
   * For example, (0,0,10,5) merged into a list holding (0,3,10,8) becomes their union.
   */
  public void merge (int x0, int y0, int x1, int y1)
  { Rect r2 = new Rect (x0, y0, x1, y1);
    for (int i=0; i < size; i++)
      if (Rect.intersecting (r2, list[i]))
      { if ((list[i].x0 == x0) && (list[i].x1 == x1))
        { list[i] = Rect.union (r2, list[i]); return; }
        else if ((list[i].y0 == y0) && (list[i].y1 == y1))
        { list[i] = Rect.union (r2, list[i]); return; } }
    add (r2); }
  /**
   * Copies only references, so both lists then share the same Rect objects.
   */
  public void addAll (RectList list)
  { System.arraycopy (list.list, 0, this.list, size, list.size);
    size += list.size; }
  /**
   * Compacts in place: dst trails i and advances only past kept entries, keeping the order.
   */
  public void removeEmpty ()
  { int dst=0; for (int i=0; i < size; i++)
      if (!(list[dst] = list[i]).isEmpty ()) dst++;
    size = dst; }
  /**
   * Replaces each rectangle with its clip against the area and drops clips that come out empty.
   */
  public void intersectAll (int x0, int y0, int x1, int y1) 
  { Rect area0=new Rect (x0, y0, x1, y1);
    int dst=0; for (int i=0; i < size; i++)
      if (!(list[dst] = Rect.intersection (area0, list[i])).isEmpty ()) dst++;
    size = dst; }
  /**
   * Keeps rectangles that touch the area unchanged rather than clipping them.
   */
  public void retainAll (int x0, int y0, int x1, int y1) 
  { Rect area0=new Rect (x0, y0, x1, y1);
    int dst=0; for (int i=0; i < size; i++)
      if (Rect.intersecting (list[dst] = list[i], area0)) dst++;
    size = dst; }
  public Rect get (int i) { return list[i]; }
  public int x0 (int i) { return list[i].x0; }
  public int y0 (int i) { return list[i].y0; }
  public int x1 (int i) { return list[i].x1; }
  public int y1 (int i) { return list[i].y1; }

  public void join ()
  { flatten (); }
  // Sweeps downwards and rebuilds the list as horizontal spans; gaps of up to 32 pixels are bridged
  public synchronized void flatten ()
  { if (size <= 1) return;
    // The input is copied before size is reset to 0, because the sweep writes its output spans
    // back into list through add.
    Rect[] _rectList = new Rect[size];
    Rect[] _spanList = new Rect[size];
    Rect[] _high = new Rect[size];
    int next=0;
    int maxsize=size;
    int spansize=0, high=0; size = 0;
    System.arraycopy (list, 0, _rectList, 0, maxsize);
    Arrays.sort (_rectList, 0, maxsize, YComparator);
    int lowesty0 = _rectList[0].y0, lowesty1 = getMaxY1 (_rectList, maxsize);
    // Each pass jumps y to the nearest event, either the smallest y1 still active or the next y0
    // to start, and steps by one when that is not ahead. Running to max y1 + 1 leaves no active
    // rectangle, so every open span gets flushed.
    for (int y=lowesty0; y <= (lowesty1+1); )
    { int oldnext=next;
      next = findFirstY0 (_rectList, next, y);
      high = addAndSortList (_rectList, oldnext, next, _high, high);
      high = removeY1SmallerThan (_high, high, y);
      spansize = addSpans (_high, high, _spanList, spansize, y);
      spansize = removeSpans (_spanList, spansize, y);
      int nextypos = getMinY1 (_high, high);
      if ((next < maxsize) && (_rectList[next].y0 < nextypos)) nextypos = _rectList[next].y0;
      if (nextypos > y) y = nextypos;
      else y++; } }

  /**
   * A span with exactly the same x0 and x1 is extended down to y1. Otherwise a new one-row span
   * starts at y1.
   */
  protected static int addSpan (Rect list[], int size, int x0, int x1, int y1)
  { for (int i=0; i < size; i++)
      if ((list[i].x0 == x0) && (list[i].x1 == x1))
      { list[i].y1 = y1; return size; }
    list[size++] = new Rect (x0, y1, x1, y1); return size; }
  /**
   * Expects listi sorted by x0. Each range reaches 32 pixels past its x1, so [0,10] and [30,50]
   * become one span [0,50] (30 ≤ 42), while [0,10] and [50,60] stay two.
   */
  protected static int addSpans (Rect listi[], int sizei, Rect list[], int size, int y)
  { if (sizei <= 0) return size;
    int x0 = listi[0].x0, xe = listi[0].x1 + (1 << 5);
    for (int z=0; z < sizei; z++)
      if (listi[z].x0 > xe)
      { size = addSpan (list, size, x0, xe - (1 << 5), y); x0 = listi[z].x0; xe = listi[z].x1 + (1 << 5); }
      else if (((listi[z].x1 + (1 << 5)) > xe)) xe = listi[z].x1 + (1 << 5);
    size = addSpan (list, size, x0, xe - (1 << 5), y); return size; }
  /**
   * Spans not extended at this row are closed at y-1 and moved to the output list.
   */
  protected int removeSpans (Rect list[], int size, int y)
  { int z=0; for (int i=0; i < size; i++)
    { list[z] = list[i]; if (list[i].y1 < y) { list[i].y1 = y-1; add (list[i]); }
      else z++; } return z; }

  protected static int findFirstY0 (Rect lista[], int index, int y)
  { for (; (index < lista.length) && (lista[index].y0 <= y); index++); return index; }
  protected static int removeY1SmallerThan (Rect lista[], int size, int y)
  { int z=0; for (int i=0; i < size; i++) { lista[z] = lista[i]; if (lista[i].y1 >= y) z++; } return z; }
  /**
   * Appends the newly started rectangles lista[next..y0i) to the active list and re-sorts it by
   * x0, as addSpans requires.
   */
  protected static int addAndSortList (Rect lista[], int next, int y0i, Rect listb[], int sized)
  { if (next == y0i) return sized;
    System.arraycopy (lista, next, listb, sized, (y0i-next));
    Arrays.sort (listb, 0, (sized + (y0i-next)), XComparator);
    return sized + (y0i-next); }

  /**
   * Returns Integer.MAX_VALUE for an empty list, so with nothing active the sweep jumps to the
   * next start or ends.
   */
  protected final static int getMinY1 (Rect lista[], int size)
  { int minY1 = Integer.MAX_VALUE; for (int i=0; i < size; i++) if (lista[i].y1 < minY1) minY1 = lista[i].y1;
    return minY1; }
  protected final static int getMaxY1 (Rect lista[], int size)
  { int maxY1 = Integer.MIN_VALUE; for (int i=0; i < size; i++) if (lista[i].y1 > maxY1) maxY1 = lista[i].y1;
    return maxY1; }

  protected Rect[] list = new Rect[1000];
  protected int size;

  protected final static Comparator XComparator = new Comparator()
  { public final int compare (Object x, Object y) 
    { int p=((Rect)x).x0, q=((Rect)y).x0; return ((p < q) ? -1 : ((p > q) ? 1 : 0)); } };
  protected final static Comparator YComparator = new Comparator()
  { public final int compare (Object x, Object y) 
    { int p=((Rect)x).y0, q=((Rect)y).y0; return ((p < q) ? -1 : ((p > q) ? 1 : 0)); } };
}
