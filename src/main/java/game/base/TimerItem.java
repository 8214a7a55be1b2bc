package game.base;

public class TimerItem extends World.Item implements Active {
    protected long t0, t1, dt;
    protected int movecount;

    public TimerItem(int dt) {
        //Setze Intervalldauer
        this.dt = dt; //in ms
    }

    /**
     * The smallest order sorts this item before all items of a larger order; items of equal order
     * keep the order in which they were added.
     */
    public long executionOrder() {
        return Long.MIN_VALUE;
    }

    public void init() {
        //Setze aktuelle Zeit und sonstige Variablen
        t1 = t0 = System.currentTimeMillis();
        movecount = 0;
    }

    public void move() {
        //Bis zum nächsten Frame warten
        movecount++;
        //Maximale Differenz ausrechnen
        t1 = System.currentTimeMillis();
        // The target time grows with the step count, so a late step shortens the next pause
        // instead of drifting; with dt 20 and movecount 5, 100 ms are due since t0.
        long nap = (movecount * dt) - (t1 - t0);
        if(nap > 0) //Wenn wir zu Schnell sind, dann warten
        sleep(nap); else //oder Lag melden
            world.setLag();
    }

    protected void sleep(long nap) {
        try {
            if(nap > 0) Thread.sleep(nap);
        } catch(InterruptedException ex) {}
    }
}
