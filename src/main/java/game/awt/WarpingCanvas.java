package game.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A view canvas that warps a virtual screen according to changes in the
 * view position
 */
public class WarpingCanvas extends ViewCanvas {
    /** Virtual screen start point */
    int ssx = 0, ssy = 0;

    /** Update rectangles */
    int ux0, ux1, uy0, uy1, uxs, uys;

    /**
     * Constructor takes a background color as argument.
     * @param bg		the background color
     */
    public WarpingCanvas(Color bg) {
        // The background color is handed to ViewCanvas, which keeps it.
        super(bg);
    }

    /**
     * Draws the virtual screen on the given Graphics object
     */
    public final void blitVScreen(Graphics graphics) {
        /* Top/left tile */
        graphics.setClip(0, 0, ssx, ssy);
        // The virtual screen is a ring buffer that wraps at (ssx, ssy). Each of the four tiles
        // below clips to one screen quadrant and draws the image shifted by wx and/or wy so that
        // the wrapped part lands there.
        graphics.drawImage(screen, ssx - wx, ssy - wy, null);
        /* Bottom/right tile */
        graphics.setClip(ssx, ssy, wx - ssx, wy - ssy);
        graphics.drawImage(screen, ssx, ssy, null);
        /* Top/right tile */
        graphics.setClip(ssx, 0, wx - ssx, ssy);
        graphics.drawImage(screen, ssx, ssy - wy, null);
        /* Bottom/left tile */
        graphics.setClip(0, ssy, ssx, wy - ssy);
        graphics.drawImage(screen, ssx - wx, ssy, null);
    }

    /**
     * Paint a screen rectangle by appending it to the list of rectangles
     * remembered for repainting. The rectangles are stored to be repainted
     * at the next frame all at once. If atNextFrame is set, the rectangle is
     * also repainted at the frame after that.
     */
    public void updateRect(int rx0, int ry0, int rx1, int ry1, boolean atNextFrame) {
        // Corners are inclusive, so a rectangle with rx1 < rx0 or ry1 < ry0 is empty and is
        // dropped.
        if (rx1 < rx0 || ry1 < ry0) {
            return;
        }

        rects.add(rx0, ry0, rx1, ry1);
        if (atNextFrame) {
            // The rectangle is also kept in nextrects, which paintFrame moves into rects after the
            // current frame, so it is painted again on the following frame.
            nextrects.add(rx0, ry0, rx1, ry1);
        }
    }

    /**
     * Updates a virtual screen sector from four rectangles
     */
    protected void updateSector(Graphics graphics, int sx0, int sy0, int sx1, int sy1, int sx2, int sy2, int sx3,
            int sy3) {
        if (painter == null) {
            return;
        }

        // These are the four strips of a sector that scrolled into view: the top band, the left
        // and right pieces of the middle band, and the bottom band. All are given as inclusive
        // corners, hence the -1.
        updateRect(sx0, sy0, sx3 - 1, sy1 - 1, false);
        updateRect(sx0, sy1, sx1 - 1, sy2 - 1, false);
        updateRect(sx2, sy1, sx3 - 1, sy2 - 1, false);
        updateRect(sx0, sy2, sx3 - 1, sy3 - 1, false);

        // The pending rectangles are copied before being clipped to the view, so rects itself
        // keeps the parts outside it.
        actrects.clear();
        actrects.addAll(rects);
        actrects.intersectAll(vx, vy, vx + wx - 1, vy + wy - 1);
        actrects.join();
        for (int i = 0; i < actrects.size(); i++) {
            int x0 = actrects.x0(i);
            int y0 = actrects.y0(i);
            int w = actrects.x1(i) - actrects.x0(i) + 1;
            int h = actrects.y1(i) - actrects.y0(i) + 1;
            graphics.setClip(x0, y0, w, h);
            // The clear happens inside the clip, so the painter only has to draw what lies in
            // front of the background.
            if (background) {
                graphics.clearRect(x0, y0, w, h);
            }
            painter.paint(graphics, x0, y0, w, h);
        }

    }

    /**
     * Scroll view by a relative amount.
     */
    public void scrollBy(int distx, int disty) {
        scrollTo(vx + distx, vy + disty);
    }

    /**
     * Scroll view by absolute screen coordinates.
     */
    public void scrollTo(int x, int y) {
        // The band from (ux0, uy0) to (ux1, uy1) is the part visible both before and after the
        // scroll; everything outside it must be repainted.
        ux0 = Math.max(vx, x);
        uy0 = Math.max(vy, y);
        ux1 = Math.min(vx, x) + wx;
        uy1 = Math.min(vy, y) + wy;

        // The wrap point moves opposite to the scroll. For example, with wx=100 and ssx=10,
        // scrolling by +30 gives -20, which wraps to 80. A single wrap is enough only while the
        // distance is smaller than wx.
        ssx -= x - vx;
        ssy -= y - vy;
        if (ssx < 0) {
            ssx += wx;
            uxs = vx + wx;
        } else if (ssx >= wx) {
            ssx -= wx;
            uxs = vx;
        } else {
            uxs = x + ssx;
        }

        if (ssy < 0) {
            ssy += wy;
            uys = vy + wy;
        } else if (ssy >= wy) {
            uys = vy;
            ssy -= wy;
        } else {
            uys = y + ssy;
        }
        // The view position is updated last because the lines above need the old vx and vy.
        vx = x;
        vy = y;
    }

    /**
     * Initialises the view by an initial offscreen paint
     */
    public final void paintVScreen(Graphics graphics) {
        /* Set up the initial parameters to update the whole screen */
        ssy = 0;
        // Setting the wrap point and all update bounds to the view origin makes the sector strips
        // cover the whole screen.
        ssx = 0;
        uxs = ux1 = ux0 = vx + ssx;
        uys = uy1 = uy0 = vy + ssy;
        updateVScreen(graphics);
    }

    /**
     * @see #paintVScreen(Graphics)
     */
    public final void updateVScreen(Graphics graphics) {
        // Each view coordinate is translated into the buffer so that (vx+ssx, vy+ssy) maps to the
        // buffer origin. The offsets with wx or wy handle the wrapped quadrants.
        int sx = vx, sy = vy; // screen start
        int ex = vx + wx, ey = vy + wy; // screen end
        int p00x = vx + ssx, p00y = vy + ssy; // middle point
        int offx = -vx - ssx, offxr = -vx + wx - ssx;
        int offy = -vy - ssy, offyb = -vy + wy - ssy;

        /* Top/left tile */
        Graphics offGraphics1 = graphics.create();
        offGraphics1.translate(offx, offy);
        updateSector(offGraphics1, p00x, p00y, uxs, uys, ux1, uy1, ex, ey);
        offGraphics1.dispose();
        /* Top/right tile */
        Graphics offGraphics2 = graphics.create();
        offGraphics2.translate(offxr, offy);
        updateSector(offGraphics2, sx, p00y, ux0, uys, uxs, uy1, p00x, ey);
        offGraphics2.dispose();
        /* Bottom/left tile */
        Graphics offGraphics3 = graphics.create();
        offGraphics3.translate(offx, offyb);
        updateSector(offGraphics3, p00x, sy, uxs, uy0, ux1, uys, ex, p00y);
        offGraphics3.dispose();
        /* Bottom/right tile */
        Graphics offGraphics4 = graphics.create();
        offGraphics4.translate(offxr, offyb);
        updateSector(offGraphics4, sx, sy, ux0, uy0, uxs, uys, p00x, p00y);
        offGraphics4.dispose();
    }

    public void repaintAll() {
        updateRect(vx, vy, vx + wx - 1, vy + wy - 1, false);
    }

    /**
     * paintFrame is synchronized with getOffGraphics. The notify wakes a thread waiting on this
     * canvas for the frame to finish.
     */
    synchronized public void paintFrame() {
        rects.join();
        Graphics offGraphics = getOffGraphics();
        updateVScreen(offGraphics);
        offGraphics.dispose();
        /* Show virtual screen memory.  */
        Graphics graphics = getGraphics();
        blitVScreen(graphics);
        graphics.dispose();
        /* Invalidate rectangles.  */
        rects.clear();
        // Rectangles marked with atNextFrame become the starting list for the next frame.
        rects.addAll(nextrects);
        nextrects.clear();
        notify();
    }

    /**
     * Returns offscreen graphics context for this canvas, creates a new image if
     * necessary.
     */
    synchronized protected Graphics getOffGraphics() {
        Dimension d = getSize();
        // The buffer is recreated whenever the canvas size changes. The wrap point resets because
        // the old layout no longer fits the new size.
        if (screen == null || d.width != wx || d.height != wy) {
            wx = d.width;
            wy = d.height;
            ssy = ssx = 0;
            // Both sides are at least 1 because createImage needs positive sizes, and a canvas
            // that has not been laid out yet may report 0.
            screen = createImage(Math.max(wx, 1), Math.max(wy, 1));
            // A new image holds no content, so the whole view is queued for painting.
            repaintAll();
        }
        return screen.getGraphics();
    }
}
