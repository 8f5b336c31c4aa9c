/*
 * Holds a pill's location and whether it is big; the one-argument constructor makes a normal pill.
 */
import java.awt.Point;

public class PacmanPill {
    public PacmanPill(Point l) {
        loc = l;
        big = false;
    }

    public PacmanPill(Point l, boolean b) {
        loc = l;
        big = b;
    }

    public Point loc;
    public boolean big;
}
