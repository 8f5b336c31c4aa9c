import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

/**
 * Game window. Builds the frame, maps keys to Board.newDir and drives Board.gameLoop from a timer.
 */
public class Main extends JFrame {
    
    // Board
    private Board board = new Board(this);
    
    public Main() {
        // Initialize the game UI (window, etc.)
        initUI();
    }
    
    // Init the game UI
    private void initUI() {
        // Title
        setTitle("Java Pacman");
        
        // Set layout
        setLayout(new BorderLayout());
        
        // Game area
        board.setPreferredSize(new Dimension(600, 650));
        // 600x650 is taller than wide, so the board is letterboxed with yOffset = (600 - 650) / 2
        // = -25.
        add(board, BorderLayout.CENTER);
        
        // Other window stuffs
        pack();
        setLocationRelativeTo(null);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        
        // Add key listener
        addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e) {}

            // Turns are taken on key release, so holding a key changes nothing until it is let go.
            @Override
            public void keyReleased(KeyEvent e) {
                switch(e.getKeyCode()) {
                    case KeyEvent.VK_UP: // change direction to up
                        board.newDir = 0;
                        break;
                    case KeyEvent.VK_RIGHT: // change direction to right
                        board.newDir = 1;
                        break;
                    case KeyEvent.VK_DOWN: // change direction to down
                        board.newDir = 2;
                        break;
                    case KeyEvent.VK_LEFT: // change direction to left
                        board.newDir = 3;
                        break;
                    // Debug mode makes gameLoop skip the ghost collision check.
                    case KeyEvent.VK_F3: // toggle debug mode
                        board.debugMode = !board.debugMode;
                        break;
                }
            }
        });
        
        // Start main "thread"
        new Timer().scheduleAtFixedRate(new TimerTask() {
            // The loop runs on the Timer's own thread every 16 ms, about 62 ticks per second. With
            // fixed-rate scheduling, ticks delayed by the 2500 ms sleep in checkForEnd run back to
            // back to catch up.
            @Override
            public void run() {
                board.gameLoop();
            }
        }, 0, 16);
    }
    
    // Main
    public static void main(String[] args) {
        // Instantiate the game class, and go!
        Main main = new Main();
        main.setVisible(true);
    }

}
