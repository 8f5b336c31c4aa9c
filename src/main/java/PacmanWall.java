/*
 * A straight segment between two points, used for walls, pill lines and the home exit.
 */
import java.awt.Point;

public class PacmanWall {

    public PacmanWall(Point p1, Point p2) {
        start = p1;
        end = p2;
    }

    public Point start;
    public Point end;
}
