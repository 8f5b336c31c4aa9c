import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What needs the real window: the start, and the keys through Main's own key listener while
 * Main's timer drives the game. Runs under a display (Xvfb in CI).
 */
class MainTest {

    private Main main;
    private Board board;

    @BeforeEach
    void start() {
        // Build the window as Main.main does
        main = new Main();
        main.setVisible(true);
        board = GameFields.get(main, "board");
    }

    @AfterEach
    void close() {
        main.dispose();
    }

    // The window shows the maze, the pills, the sprites and the score
    @Test
    void startOpensTheWindowAndDrawsTheBoard() {
        assertEquals("Java Pacman", main.getTitle());
        assertEquals(new Dimension(600, 650), board.getSize());

        BufferedImage image = paint(board);
        assertTrue(count(image, Color.BLUE) > 1000, "maze");
        assertTrue(count(image, Color.YELLOW) > 1000, "pills and player");
        // Player sprite beside its start pill: grid (400, 613) at scale 0.75, 25 px down
        assertEquals(Color.YELLOW.getRGB(), image.getRGB(300 + 12, 485));
        // One ghost sprite of each colour
        for (Color ghost : new Color[] { Color.RED, new Color(255, 192, 203), Color.CYAN, new Color(255, 165, 0) }) {
            assertTrue(count(image, ghost) >= 900, "ghost " + ghost);
        }
        // The score in the strip above the board
        assertTrue(count(image.getSubimage(0, 0, 600, 25), Color.WHITE) > 20, "score");
    }

    // Arrow keys turn the player when released, not when pressed
    @Test
    void arrowKeysTurnThePlayerOnRelease() throws Exception {
        release(KeyEvent.VK_RIGHT);
        waitFor(() -> board.playerInfo.dir == 1 && board.playerInfo.loc.x > 400);

        // A press alone changes nothing
        for (KeyListener listener : main.getKeyListeners()) {
            listener.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT));
        }
        Thread.sleep(100);
        assertEquals(1, board.playerInfo.dir);

        release(KeyEvent.VK_LEFT);
        waitFor(() -> board.playerInfo.dir == 3);
    }

    // F3 toggles debug mode, in which touching a ghost costs nothing
    @Test
    void f3TogglesDebugModeWhereGhostsCostNothing() throws Exception {
        PacmanGhost ghost = ((PacmanGhost[]) GameFields.get(board, "ghosts"))[3];

        release(KeyEvent.VK_F3);
        assertTrue(board.debugMode);
        ghost.atHome = false;
        ghost.loc = new Point(board.playerInfo.loc);
        Thread.sleep(100);
        assertFalse((boolean) GameFields.get(board, "playerDied"));
        assertTrue((boolean) GameFields.get(board, "gameRunning"));

        release(KeyEvent.VK_F3);
        assertFalse(board.debugMode);
        ghost.loc = new Point(board.playerInfo.loc);
        waitFor(() -> GameFields.<Boolean>get(board, "playerDied"));
    }

    // Send a key release through Main's own key listener
    private void release(int keyCode) {
        for (KeyListener listener : main.getKeyListeners()) {
            listener.keyReleased(key(KeyEvent.KEY_RELEASED, keyCode));
        }
    }

    private KeyEvent key(int id, int keyCode) {
        return new KeyEvent(main, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
    }

    // Poll for up to one second while Main's timer runs the game
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    // Paint the board at its current size into an image
    static BufferedImage paint(Board board) {
        BufferedImage image = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        board.paint(g);
        g.dispose();
        return image;
    }

    // Count the pixels of one colour
    static int count(BufferedImage image, Color colour) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == colour.getRGB()) n++;
            }
        }
        return n;
    }
}
