/*
 * Tracks a player's position and facing, and steps it along that facing.
 */
import java.awt.Point;

public class PacmanPlayer {

    public PacmanPlayer(Point pt) {
        loc = pt;
    }

    public Point loc;

    /*
     * | 0 |
     * | 3 | 1 |
     * | 2 |
     */
    public int dir;

    /**
     * Shifts loc in place by s along dir; any dir outside 0 to 3 leaves it still.
     */
    public void move(int s) {
        switch (dir) {
            case 0: loc.y -= s; break;
            case 1: loc.x += s; break;
            case 2: loc.y += s; break;
            case 3: loc.x -= s; break;
        }
    }
}
