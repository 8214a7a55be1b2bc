/*
 * Integer rectangle with inclusive corners x0,y0 and x1,y1, empty when a minimum exceeds its
 * maximum; intersection and union exist in place and as static copies.
 */
package util.awt;

//-----------------------------------------------------------------------------
// CLASS Rect(Rectangle)
//-----------------------------------------------------------------------------
public class Rect{
    public int x0, y0, x1, y1;
    /**
     * Spans 0,0 to -1,-1, so isEmpty is true and area 0.
     */
    public static final Rect EMPTYRECT = new Rect();
    public Rect(){
        this(0,0,-1,-1);
    }
    public Rect(Rect r){
        this(r.x0, r.y0, r.x1, r.y1);
    }
    public Rect(int x0, int y0, int x1, int y1){
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }
    /**
     * Edges are inclusive: x1 5 against x0 5 counts as intersecting.
     */
    static public boolean intersecting(Rect r0, Rect r1){
        return (r0.x1 >= r1.x0 && r0.x0<= r1.x1 && r0.y1>=r1.y0 && r0.y0<=r1.y1);
    }
    public final boolean isEmpty(){
        return x0 > x1 || y0 > y1;
    }
    /**
     * Disjoint inputs leave min above max, e.g. 0..3 with 5..8 gives 5..3, which isEmpty reports.
     */
    public final void intersection(Rect r){
        x0 = Math.max(x0, r.x0);
        y0 = Math.max(y0, r.y0);
        x1 = Math.min(x1, r.x1);
        y1 = Math.min(y1, r.y1);
    }
    public final static Rect intersection(Rect r0, Rect r1){
        return new Rect(Math.max(r0.x0, r1.x0), Math.max(r0.y0, r1.y0),
                        Math.min(r0.x1, r1.x1), Math.min(r0.y1, r1.y1));
    }
    /**
     * Empty inputs are not skipped: 2,2..4,4 united with EMPTYRECT gives 0,0..4,4.
     */
    public final void union(Rect r){
        x0 = Math.min(x0, r.x0);
        y0 = Math.min(y0, r.y0);
        x1 = Math.max(x1, r.x1);
        y1 = Math.max(y1, r.y1);
    }
    public final static Rect union(Rect r0, Rect r1){
        return new Rect(Math.min(r0.x0, r1.x0), Math.min(r0.y0, r1.y0),
                        Math.max(r0.x1, r1.x1), Math.max(r0.y1, r1.y1));
    }
    public final int area(){
        if(!isEmpty()){
            // Inclusive count: 0,0..3,1 gives 4 times 2 = 8.
            return (x1-x0+1)*(y1-y0+1);
        }else{
            return 0;
        }
    }
}
