/*
 * Builds a maze as plain data: wall segments, pill segments, big-pill spots, a start point, an
 * enclosing size, and a home box with its exit. A caller either creates an empty grid and fills it
 * through the add methods, or takes the fixed layout from genDefault. genDefault calls those
 * methods with hard-coded coordinates and sets the start and home fields directly. Walls, pill
 * lines and the home exit all reuse PacmanWall as a two-point segment. Every field is public and
 * mutable, so whoever holds the grid can change the layout after it is built.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

public class PacmanGrid {

    /**
     * Maze segments in insertion order; genDefault adds only horizontal or vertical ones, though
     * addWall accepts any two points.
     */
    public PacmanWall[] walls;
    public Point start;
    /**
     * Grown only by addWall, to the largest wall x and y seen; pills and start never widen it, and
     * with no walls it stays 0 by 0.
     */
    public Dimension size;
    /**
     * In genDefault this is the same box that the last five walls outline.
     */
    public Rectangle homeRect;
    /**
     * Both endpoints are null until a layout replaces this segment, so code reading an empty grid
     * must expect null points here.
     */
    public PacmanWall homeExit;
    /**
     * Segments along which pills lie, reusing the wall type; spreading individual pills along them
     * is left to the caller.
     */
    public PacmanWall[] pillLines;
    public PacmanPill[] bigPills;

    /**
     * Starts every array empty and every shape at the origin with zero extent, so the add methods
     * can append without null checks.
     */
    public PacmanGrid() {
        walls = new PacmanWall[0];
        start = new Point(0, 0);
        size = new Dimension(0, 0);
        homeRect = new Rectangle(0, 0, 0, 0);
        homeExit = new PacmanWall(null, null);
        pillLines = new PacmanWall[0];
        bigPills = new PacmanPill[0];
    }

    /**
     * Appends a segment and widens size to cover its larger endpoint coordinates. Example: on an
     * empty grid, addWall(0, 0, 800, 0) makes size 800 by 0, and a following addWall(800, 0, 800,
     * 250) raises the height to 250.
     */
    public void addWall(int x1, int y1, int x2, int y2) {
        var w = new PacmanWall(new Point(x1, y1), new Point(x2, y2));
        // Copying into an array one slot longer keeps the array length equal to the number of
        // walls added.
        walls = Arrays.copyOf(walls, walls.length + 1);
        walls[walls.length - 1] = w;
        var maxX = Math.max(w.start.x, w.end.x);
        var maxY = Math.max(w.start.y, w.end.y);
        // The comparisons only ever raise width or height, so a wall with smaller or negative
        // coordinates leaves size unchanged.
        if (size.width < maxX)
            size.width = maxX;
        if (size.height < maxY)
            size.height = maxY;
    }

    /**
     * Records a pill segment; unlike addWall it leaves size untouched.
     */
    public void addPillLine(int x1, int y1, int x2, int y2) {
        pillLines = Arrays.copyOf(pillLines, pillLines.length + 1);
        pillLines[pillLines.length - 1] = new PacmanWall(new Point(x1, y1), new Point(x2, y2));
    }

    public void addBigPill(int x, int y) {
        bigPills = Arrays.copyOf(bigPills, bigPills.length + 1);
        bigPills[bigPills.length - 1] = new PacmanPill(new Point(x, y), true);
    }

    /**
     * Builds a new 800 by 800 grid on each call, so changes to one returned grid do not reach
     * another.
     */
    static PacmanGrid genDefault() {
        var g = new PacmanGrid();

        // Lies on the pill line at y 613 that runs from x 200 to 600.
        g.start = new Point(400, 613);

        // The outer border is traced clockwise as a chain of segments with inward pockets on each
        // side. Both sides are left open between y 350 and 400, where the pill lines at y 375 lead
        // out.
        g.addWall(0, 0, 800, 0); // top border
        g.addWall(800, 0, 800, 250);
        g.addWall(800, 250, 650, 250);
        g.addWall(650, 250, 650, 350);
        g.addWall(650, 350, 800, 350);
        g.addWall(800, 400, 650, 400);
        g.addWall(650, 400, 650, 500);
        g.addWall(650, 500, 800, 500);
        g.addWall(800, 500, 800, 800);
        g.addWall(800, 800, 0, 800); // bottom border
        g.addWall(0, 800, 0, 500);
        g.addWall(0, 500, 150, 500);
        g.addWall(150, 500, 150, 400);
        g.addWall(150, 400, 0, 400);
        g.addWall(0, 350, 150, 350);
        g.addWall(150, 350, 150, 250);
        g.addWall(150, 250, 0, 250);
        g.addWall(0, 250, 0, 0);
        // Most interior blocks are closed outlines whose last segment returns to their first
        // point.
        g.addWall(50, 50, 150, 50); // top left box
        g.addWall(150, 50, 150, 110);
        g.addWall(150, 110, 50, 110);
        g.addWall(50, 110, 50, 50);
        g.addWall(200, 50, 350, 50); // top middle box
        g.addWall(350, 50, 350, 110);
        g.addWall(350, 110, 200, 110);
        g.addWall(200, 110, 200, 50);
        // A single segment hanging from the top border down to y 110; the pill lines at x 375 and
        // 425 run on either side of it.
        g.addWall(400, 0, 400, 110); // top middle line
        g.addWall(450, 50, 600, 50); // top middle box
        g.addWall(600, 50, 600, 110);
        g.addWall(600, 110, 450, 110);
        g.addWall(450, 110, 450, 50);
        g.addWall(650, 50, 750, 50); // top right box
        g.addWall(750, 50, 750, 110);
        g.addWall(750, 110, 650, 110);
        g.addWall(650, 110, 650, 50);
        g.addWall(50, 160, 150, 160); // left arrow
        g.addWall(150, 160, 150, 200);
        g.addWall(150, 200, 50, 200);
        g.addWall(50, 200, 50, 160);
        g.addWall(200, 160, 230, 160); // left t
        g.addWall(230, 160, 230, 235);
        g.addWall(230, 235, 338, 235);
        g.addWall(338, 235, 338, 265);
        g.addWall(338, 265, 230, 265);
        g.addWall(230, 265, 230, 350);
        g.addWall(230, 350, 200, 350);
        g.addWall(200, 350, 200, 160);
        g.addWall(280, 160, 520, 160); // middle tall box
        g.addWall(520, 160, 520, 185);
        g.addWall(520, 185, 412, 185);
        g.addWall(412, 185, 412, 265);
        g.addWall(412, 265, 388, 265);
        g.addWall(388, 265, 388, 185);
        g.addWall(388, 185, 280, 185);
        g.addWall(280, 185, 280, 160);
        g.addWall(570, 160, 600, 160); // right t
        g.addWall(600, 160, 600, 350);
        g.addWall(600, 350, 570, 350);
        g.addWall(570, 350, 570, 265);
        g.addWall(570, 265, 462, 265);
        g.addWall(462, 265, 462, 235);
        g.addWall(462, 235, 570, 235);
        g.addWall(570, 235, 570, 160);
        g.addWall(570, 160, 600, 160);
        g.addWall(650, 160, 750, 160); // right arrow
        g.addWall(750, 160, 750, 200);
        g.addWall(750, 200, 650, 200);
        g.addWall(650, 200, 650, 160);
        g.addWall(200, 400, 230, 400); // left lower L
        g.addWall(230, 400, 230, 500);
        g.addWall(230, 500, 200, 500);
        g.addWall(200, 500, 200, 400);
        g.addWall(570, 400, 600, 400); // right lower L
        g.addWall(600, 400, 600, 500);
        g.addWall(600, 500, 570, 500);
        g.addWall(570, 500, 570, 400);
        g.addWall(280, 475, 520, 475); // tall lower middle
        g.addWall(520, 475, 520, 500);
        g.addWall(520, 500, 412, 500);
        g.addWall(412, 500, 412, 587);
        g.addWall(412, 587, 388, 587);
        g.addWall(388, 587, 388, 500);
        g.addWall(388, 500, 280, 500);
        g.addWall(280, 500, 280, 475);
        // Three-segment spurs off the side borders; the border wall at x 0 or 800 forms each
        // spur's fourth side.
        g.addWall(0, 638, 70, 638); // left passage space
        g.addWall(70, 638, 70, 662);
        g.addWall(70, 662, 0, 662);
        g.addWall(800, 638, 730, 638); // right passage space
        g.addWall(730, 638, 730, 662);
        g.addWall(730, 662, 800, 662);
        g.addWall(280, 637, 520, 637); // middle lower box
        g.addWall(520, 637, 520, 662);
        g.addWall(520, 662, 412, 662);
        g.addWall(412, 662, 412, 750);
        g.addWall(412, 750, 388, 750);
        g.addWall(388, 750, 388, 662);
        g.addWall(388, 662, 280, 662);
        g.addWall(280, 662, 280, 637);
        g.addWall(50, 550, 150, 550); // top left lower
        g.addWall(150, 550, 150, 662);
        g.addWall(150, 662, 120, 662);
        g.addWall(120, 662, 120, 588);
        g.addWall(120, 588, 50, 588);
        g.addWall(50, 588, 50, 550);
        g.addWall(200, 550, 338, 550); // top middle lower
        g.addWall(338, 550, 338, 587);
        g.addWall(338, 587, 200, 587);
        g.addWall(200, 587, 200, 550);
        g.addWall(462, 550, 600, 550); // top middle right
        g.addWall(600, 550, 600, 587);
        g.addWall(600, 587, 462, 587);
        g.addWall(462, 587, 462, 550);
        g.addWall(650, 550, 750, 550); // top right lower
        g.addWall(750, 550, 750, 588);
        g.addWall(750, 588, 680, 588);
        g.addWall(680, 588, 680, 662);
        g.addWall(680, 662, 650, 662);
        g.addWall(650, 662, 650, 550);
        g.addWall(50, 712, 200, 712); // lower left arrow
        g.addWall(200, 712, 200, 638);
        g.addWall(200, 638, 230, 638);
        g.addWall(230, 638, 230, 712);
        g.addWall(230, 712, 338, 712);
        g.addWall(338, 712, 338, 750);
        g.addWall(338, 750, 50, 750);
        g.addWall(50, 750, 50, 712);
        g.addWall(750, 712, 600, 712);
        g.addWall(600, 712, 600, 638);
        g.addWall(600, 638, 570, 638);
        g.addWall(570, 638, 570, 712);
        g.addWall(570, 712, 462, 712);
        g.addWall(462, 712, 462, 750);
        g.addWall(462, 750, 750, 750);
        g.addWall(750, 750, 750, 712); // lower right arrow
        // Home pen outline. Its top wall runs from 280 to 376 and from 424 to 520, leaving a gap
        // that homeExit spans.
        g.addWall(280, 315, 376, 315);
        g.addWall(280, 315, 280, 425);
        g.addWall(280, 425, 520, 425);
        g.addWall(520, 425, 520, 315);
        g.addWall(424, 315, 520, 315);

        // Pill lines run midway through the corridors. For example, the top line at y 25 lies
        // between the border at 0 and the boxes starting at 50. Lines share endpoints such as (25,
        // 25), where they join into connected paths.
        g.addPillLine(25, 25, 375, 25);
        g.addPillLine(425, 25, 775, 25);
        g.addPillLine(175, 25, 175, 685);
        g.addPillLine(625, 25, 625, 685);
        g.addPillLine(25, 135, 775, 135);
        g.addPillLine(25, 775, 775, 775);
        g.addPillLine(25, 25, 25, 225);
        g.addPillLine(775, 25, 775, 225);
        g.addPillLine(25, 225, 175, 225);
        g.addPillLine(625, 225, 775, 225);
        g.addPillLine(255, 300, 255, 525);
        g.addPillLine(545, 300, 545, 525);
        g.addPillLine(255, 290, 545, 290);
        g.addPillLine(255, 450, 545, 450);
        g.addPillLine(25, 525, 363, 525);
        g.addPillLine(445, 525, 775, 525);
        g.addPillLine(200, 613, 600, 613);
        g.addPillLine(25, 525, 25, 613);
        g.addPillLine(25, 613, 95, 613);
        g.addPillLine(95, 613, 95, 685);
        g.addPillLine(25, 685, 175, 685);
        g.addPillLine(25, 685, 25, 775);
        g.addPillLine(775, 525, 775, 613);
        g.addPillLine(775, 613, 705, 613);
        g.addPillLine(705, 613, 705, 685);
        g.addPillLine(775, 685, 625, 685);
        g.addPillLine(775, 685, 775, 775);
        g.addPillLine(375, 25, 375, 135);
        g.addPillLine(425, 25, 425, 135);
        g.addPillLine(255, 613, 255, 685);
        g.addPillLine(255, 685, 365, 685);
        g.addPillLine(365, 685, 365, 775);
        g.addPillLine(547, 613, 547, 685);
        g.addPillLine(547, 685, 438, 685);
        g.addPillLine(438, 685, 438, 775);
        g.addPillLine(255, 135, 255, 210);
        g.addPillLine(255, 210, 365, 210);
        g.addPillLine(365, 210, 365, 300);
        g.addPillLine(547, 135, 547, 210);
        g.addPillLine(547, 210, 438, 210);
        g.addPillLine(438, 210, 438, 300);
        g.addPillLine(365, 525, 365, 613);
        g.addPillLine(438, 525, 438, 613);
        g.addPillLine(175, 375, 255, 375);
        g.addPillLine(625, 375, 545, 375);

        // The four big pills sit at the outer corners, on the ends of the corner pill lines.
        g.addBigPill(25, 25);
        g.addBigPill(775, 25);
        g.addBigPill(25, 775);
        g.addBigPill(775, 775);

        // Spans x 280 to 520 and y 315 to 425, matching the pen walls added last.
        g.homeRect = new Rectangle(280, 315, 240, 110);
        // Lies across the pen's top, from 375 to 425, covering the gap between the top wall
        // pieces.
        g.homeExit = new PacmanWall(new Point(375, 315), new Point(425, 315));

        return g;
    }
}
