import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The game's rules, with a Board as Main builds it and driven tick by tick through gameLoop as
 * Main's timer drives it (Board never reads its Main, so none is made here).
 */
class BoardTest {

    private final Board board = new Board(null);
    private final PacmanGhost[] ghosts = GameFields.get(board, "ghosts");

    // A turn pressed too early waits for the corridor, and walls stop the player
    @Test
    void earlyTurnWaitsForTheCorridorAndWallsStopThePlayer() {
        // Heading right from the start with up pressed: the wall above blocks the turn
        board.playerInfo.dir = 1;
        board.newDir = 0;
        ticks(19);
        assertEquals(new Point(438, 613), board.playerInfo.loc);
        assertEquals(0, board.newDir);

        // At x 438 the corridor up opens and the turn is taken
        board.gameLoop();
        assertEquals(0, board.playerInfo.dir);
        assertEquals(new Point(438, 611), board.playerInfo.loc);
        assertEquals(-1, board.newDir);

        // Heading right along the bottom corridor, the player stops at the wall
        board.playerInfo.loc = new Point(400, 613);
        board.playerInfo.dir = 1;
        ticks(150);
        assertEquals(new Point(626, 613), board.playerInfo.loc);
    }

    // Pills are removed when touched and score 100, or 1000 when big
    @Test
    void eatingPillsRemovesThemAndScores() {
        int pillCount = pills().length;

        // The player starts on a small pill
        board.gameLoop();
        assertEquals(100, (int) GameFields.get(board, "score"));
        assertEquals(pillCount - 1, pills().length);
        assertFalse(hasPill(400, 613));

        // A big pill in the top left corner
        board.playerInfo.loc = new Point(25, 25);
        board.gameLoop();
        assertEquals(1100, (int) GameFields.get(board, "score"));
        assertFalse(hasPill(25, 25));
    }

    // A big pill frightens every ghost for 15 s at half speed
    @Test
    void bigPillFrightensEveryGhostAtHalfSpeedFor15Seconds() {
        board.playerInfo.loc = new Point(25, 25);
        board.gameLoop();
        for (PacmanGhost ghost : ghosts) {
            assertTrue(ghost.pillActive);
        }
        // Ghost 1 walks towards the home exit 1 unit a tick instead of 2
        assertEquals(329, ghosts[0].loc.x);
        assertEquals(Color.BLUE.getRGB(), ghostPixel(ghosts[0]));

        // Not over until 15 s have passed
        GameFields.set(board, "pillStart", new Date(System.currentTimeMillis() - 14000));
        board.gameLoop();
        assertTrue(ghosts[0].pillActive);
        assertEquals(330, ghosts[0].loc.x);

        GameFields.set(board, "pillStart", new Date(System.currentTimeMillis() - 15001));
        board.gameLoop();
        for (PacmanGhost ghost : ghosts) {
            assertFalse(ghost.pillActive);
        }
        assertEquals(332, ghosts[0].loc.x);
        assertEquals(Color.RED.getRGB(), ghostPixel(ghosts[0]));
    }

    // Ghosts leave home one at a time in colour order through the gap, then chase
    @Test
    void ghostsLeaveHomeInColourOrderThroughTheGapThenChase() {
        // Contact would stop the game; this is about the ghosts
        board.debugMode = true;
        List<Integer> order = new ArrayList<>();
        for (int tick = 0; tick < 400 && order.size() < 4; tick++) {
            board.gameLoop();
            for (PacmanGhost ghost : ghosts) {
                if (!ghost.atHome && !order.contains(ghost.colour)) {
                    order.add(ghost.colour);
                    // Just above the gap at x 376..424 in the home box top (y 315)
                    assertEquals(new Point(400, 290), ghost.loc);
                    // The others are still home
                    assertEquals(4 - order.size(), countInsideHome());
                }
            }
        }
        assertEquals(List.of(1, 2, 3, 4), order);

        // Player to the left along the corridor above home: ghost 1 heads for it
        board.playerInfo.loc = new Point(255, 290);
        PacmanGhost ghost = ghosts[0];
        ghost.loc = new Point(400, 290);
        ghost.dir = 0;
        ticks(20);
        assertEquals(new Point(360, 290), ghost.loc);
    }

    // A frightened ghost is eaten, any other ends the game
    @Test
    void ghostContactEatsAFrightenedGhostOrEndsTheGame() {
        PacmanGhost ghost = ghosts[1];
        ghost.atHome = false;
        ghost.pillActive = true;
        ghost.loc = new Point(board.playerInfo.loc);
        board.gameLoop();
        // 200 for the ghost, 100 for the start pill
        assertEquals(300, (int) GameFields.get(board, "score"));
        assertTrue(ghost.atHome);
        assertFalse(ghost.pillActive);
        assertEquals(ghost.originLoc, ghost.loc);

        ghosts[2].atHome = false;
        ghosts[2].loc = new Point(board.playerInfo.loc);
        board.gameLoop();
        assertFalse((boolean) GameFields.get(board, "gameRunning"));
        assertTrue((boolean) GameFields.get(board, "playerDied"));

        // The game stands still, the maze is hidden
        Point ghostLoc = new Point(ghosts[0].loc);
        board.gameLoop();
        assertEquals(ghostLoc, ghosts[0].loc);
        board.setSize(600, 650);
        assertEquals(0, MainTest.count(MainTest.paint(board), Color.BLUE));
    }

    // An eaten ghost comes out again 5 s after it was sent home
    @Test
    void eatenGhostComesOutAgainAfterFiveSeconds() {
        // All four ghosts are out
        GameFields.set(board, "ghostRelease", 5);
        PacmanGhost ghost = ghosts[1];
        ghost.atHome = false;
        ghost.pillActive = true;
        ghost.loc = new Point(board.playerInfo.loc);
        board.gameLoop();
        assertTrue(ghost.atHome);

        // Still home before 5 s
        ghost.returnTime = new Date(System.currentTimeMillis() - 4000);
        board.gameLoop();
        assertEquals(ghost.originLoc, ghost.loc);

        ghost.returnTime = new Date(System.currentTimeMillis() - 5001);
        board.gameLoop();
        assertEquals(ghost.colour, (int) GameFields.get(board, "ghostRelease"));
        // Ghosts 3 and 4 follow it out
        board.debugMode = true;
        ticks(200);
        assertFalse(ghost.atHome);

        // Its old return time lets no later eaten ghost out early
        assertEatenGhostWaitsAtHome(ghosts[3]);
    }

    // After the last pill the board is reset and the ghosts come out again
    @Test
    void clearingTheBoardResetsItAndTheGhostsComeOutAgain() {
        int pillCount = pills().length;
        board.debugMode = true;
        ticks(300);
        assertEquals(0, countInsideHome());

        // Ghost 1 was eaten 4 s ago and waits at home
        ghosts[0].atHome = true;
        ghosts[0].loc = new Point(ghosts[0].originLoc);
        ghosts[0].returnTime = new Date(System.currentTimeMillis() - 4000);

        // Only one pill left, under the player
        board.playerInfo.loc = new Point(25, 135);
        GameFields.set(board, "pills", new PacmanPill[] { new PacmanPill(new Point(25, 135)) });
        board.gameLoop();
        assertEquals(pillCount, pills().length);
        assertEquals(new Point(400, 613), board.playerInfo.loc);
        assertEquals(4, countInsideHome());

        ticks(300);
        assertEquals(0, countInsideHome());
        assertEatenGhostWaitsAtHome(ghosts[3]);
    }

    // Past 50 units beyond an edge, the player and ghosts come in from the other side
    @Test
    void sideTunnelsBringThePlayerAndGhostsInFromTheOtherSide() {
        board.playerInfo.loc = new Point(60, 375);
        board.playerInfo.dir = 3;
        PacmanGhost ghost = ghosts[0];
        ghost.atHome = false;
        ghost.loc = new Point(200, 375);
        ghost.dir = 3;

        ticks(55);
        assertEquals(new Point(-50, 375), board.playerInfo.loc);
        board.gameLoop();
        assertEquals(new Point(850, 375), board.playerInfo.loc);

        ticks(69);
        assertEquals(new Point(-50, 375), ghost.loc);
        board.gameLoop();
        assertEquals(new Point(850, 375), ghost.loc);
    }

    // The board is a centred square with the score above it or left of it
    @Test
    void boardIsACentredSquareWithTheScoreBesideIt() {
        // Wider than tall: board from x 100 to 700, score to its left
        assertLayout(800, 600, new Rectangle(100, 0, 600, 600), new Rectangle(0, 0, 100, 600));
        // Taller than wide: board from y 100 to 700, score above it
        assertLayout(600, 800, new Rectangle(0, 100, 600, 600), new Rectangle(0, 0, 600, 100));
    }

    // Paint at one window size: the maze fills the square and the score stands in the margin
    private void assertLayout(int width, int height, Rectangle square, Rectangle margin) {
        board.setSize(width, height);
        BufferedImage image = MainTest.paint(board);
        assertEquals(MainTest.count(image, Color.BLUE), MainTest.count(part(image, square), Color.BLUE));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(square.x, square.y));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(square.x + 599, square.y + 599));
        assertTrue(MainTest.count(part(image, margin), Color.WHITE) > 20);
        assertEquals(MainTest.count(image, Color.WHITE), MainTest.count(part(image, margin), Color.WHITE));
    }

    // Eat a ghost that is out: it must stay at its start, not be let out along with an older return
    private void assertEatenGhostWaitsAtHome(PacmanGhost ghost) {
        board.debugMode = false;
        board.playerInfo.loc = new Point(400, 613);
        // The others out, away from the player
        for (PacmanGhost other : ghosts) {
            if (!other.atHome) other.loc = new Point(400, 290);
        }
        ghost.pillActive = true;
        ghost.loc = new Point(board.playerInfo.loc);
        ticks(3);
        assertTrue(ghost.atHome);
        assertEquals(ghost.originLoc, ghost.loc);
    }

    private static BufferedImage part(BufferedImage image, Rectangle r) {
        return image.getSubimage(r.x, r.y, r.width, r.height);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            board.gameLoop();
        }
    }

    private PacmanPill[] pills() {
        return GameFields.get(board, "pills");
    }

    private boolean hasPill(int x, int y) {
        for (PacmanPill pill : pills()) {
            if (pill.loc.x == x && pill.loc.y == y) return true;
        }
        return false;
    }

    private int countInsideHome() {
        int n = 0;
        for (PacmanGhost ghost : ghosts) {
            if (ghost.homeRect.contains(ghost.loc)) n++;
        }
        return n;
    }

    // The colour painted at a ghost's centre in the 600x650 window
    private int ghostPixel(PacmanGhost ghost) {
        board.setSize(600, 650);
        return MainTest.paint(board).getRGB((int) (ghost.loc.x * 0.75), (int) (ghost.loc.y * 0.75) + 25);
    }
}
