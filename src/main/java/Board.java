import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel that owns the whole game state. Main's timer calls gameLoop every tick, and painting draws
 * the fixed-size grid scaled into a centered square.
 */
public class Board extends JPanel {
    
    private Main main;
    
    private int xOffset = 0;
    private int yOffset = 0;
    private Dimension windowSize = null;
    private Dimension drawSize = null;
    
    // Grid
    private PacmanGrid grid = PacmanGrid.genDefault();
    
    // Loaded images
    private Image[] ghostImages;
    private Image[] pacImages;
    private double scale;
    
    // Ghosts
    private PacmanGhost[] ghosts = new PacmanGhost[] {genGhost(328, 370, 1), genGhost(376, 370, 2), genGhost(424, 370, 3), genGhost(472, 370, 4)};
    
    // Current player location and direction
    public PacmanPlayer playerInfo = new PacmanPlayer(new Point(grid.start.x, grid.start.y));
    /**
     * Units per tick in grid coordinates. A ghost with pillActive moves half this, so 2 becomes 1.
     */
    private int movementSpeed = 2;
    
    // Keyboard input
    public boolean debugMode = false;
    /**
     * -1 means no pending turn; 0..3 are up, right, down, left as set by Main's key handler.
     */
    public int newDir = -1;
    
    // Ghost releases
    private int ghostRelease = 1;
    
    // Main loop
    private boolean gameRunning = true;
    private boolean playerDied = false;
    
    // Pills
    private PacmanPill[] pills = new PacmanPill[0];
    /**
     * Distance between small pills along a pill line. Half of it, 25 / 2 = 12 in integer math, is
     * the duplicate radius used by addPill.
     */
    private int pillSpacing = 25;
    
    // Score
    private int score = 0;
    
    // Pill effects
    private Date pillStart = null;
    
    public Board(Main gameMain) {
        main = gameMain;
        
        // Index 0 is the frightened ghost and 1..4 follow ghost colour. Pac images 0..3 follow
        // direction and 4 is the closed or dead frame.
        ghostImages = new Image[] { getImage("g0.png"), getImage("g1.png"), getImage("g2.png"), getImage("g3.png"), getImage("g4.png") };
        pacImages = new Image[] { getImage("pac0.png"), getImage("pac1.png"), getImage("pac2.png"), getImage("pac3.png"), getImage("pac4.png") };
        
        initPills();
    }
    
    // Add a pill
    private void addPill(Point loc, boolean isBig) {
        // Ensure there is no pill over it already
        for(PacmanPill pill : pills) {
            // A pill strictly within 12 units on both axes counts as already present, so lines
            // that cross or share ends don't stack pills.
            if(pill.loc.x > (loc.x - (pillSpacing / 2)) && pill.loc.x < (loc.x + (pillSpacing / 2)) && pill.loc.y > (loc.y - (pillSpacing / 2)) && pill.loc.y < (loc.y + (pillSpacing / 2))) {
               return;
            }
        }
        
        // Otherwise, add it
        pills = Arrays.copyOf(pills, pills.length + 1);
        pills[pills.length - 1] = new PacmanPill(loc, isBig);
    }
    
    // Init pills
    private void initPills() {
        // Each pill line is taken as horizontal when both ends share y; any other line is stepped
        // along y only.
        for(PacmanWall pillLine : grid.pillLines) {
            // Actually get the start and end
            // of the pill line
            int startX = Math.min(pillLine.start.x, pillLine.end.x);
            int startY = Math.min(pillLine.start.y, pillLine.end.y);
            int endX = Math.max(pillLine.start.x, pillLine.end.x);
            int endY = Math.max(pillLine.start.y, pillLine.end.y);
            
            // Check if we are doing horizontal
            // or vertical
            boolean isHorizontal = false;
            if(startY == endY) {
                isHorizontal = true;
            }
            
            // Add pills along each point
            while(startX <= endX && startY <= endY) {
                // For example, (50,100) to (150,100) gives pills at x = 50, 75, 100, 125, 150. The
                // far end only gets a pill when the length is a multiple of 25.
                addPill(new Point(startX, startY), false);
                if(isHorizontal) {
                    startX += pillSpacing;
                } else {
                    startY += pillSpacing;
                }
            }
        }
        
        // Big pills
        for(PacmanPill bigPill : grid.bigPills) {
            // Mark if there is already a pill in
            // this position
            boolean hasPill = false;
            // Unlike addPill, this match is exact. An existing small pill on the spot is turned
            // big in place rather than duplicated.
            for(PacmanPill pill : pills) {
                if(pill.loc.x == bigPill.loc.x && pill.loc.y == bigPill.loc.y) {
                   hasPill = true;
                   pill.big = true;
                }
            }
            
            // If there wasn't a pill there,
            // add the big pill
            if(!hasPill) {
                pills = Arrays.copyOf(pills, pills.length + 1);
                // The grid's own pill object is appended, so a later initPills adds that same
                // object again.
                pills[pills.length - 1] = bigPill;
            }
        }
    }
    
    // Check if a big pill needs to stop being active
    private void checkEndPill() {
        if(pillStart != null) {
            // The power pill lasts 15000 ms, counted from the most recent big pill eaten, since
            // each one overwrites pillStart.
            if((new Date().getTime()) - pillStart.getTime() > 15000L) {
                for(PacmanGhost ghost : ghosts) {
                    ghost.pillActive = false;
                }
                pillStart = null;
            }
        }
    }
    
    // Check if player is eating a pill
    private void checkEatPill() {
        // Player collision box
        Rectangle playerRect = new Rectangle(playerInfo.loc.x - 15, playerInfo.loc.y - 15, 30, 30);
        
        // Perform the check to see if we ate
        // any pills
        for(int i = 0; i < pills.length; i++) {
            // Get current pill we are checking against
            PacmanPill pill = pills[i];
            
            // Pill collision box
            int pillRectSize = 6;
            // These sizes match the diameters drawn in drawPills.
            if(pill.big) pillRectSize = 12;
            Rectangle pillRect = new Rectangle(pill.loc.x - (pillRectSize / 2), pill.loc.y - (pillRectSize / 2), pillRectSize, pillRectSize);
            
            // Perform check if collision is occurring
            if(rectsOverlap(playerRect, pillRect)) {
                // Did we eat a big pill? If so, let's set
                // the pill status for the ghosts
                if(pill.big) {
                    for(PacmanGhost ghost : ghosts) {
                        ghost.pillActive = true;
                        pillStart = new Date();
                    }
                }
                
                // Remove pill from pill array
                for(int j = i; j < pills.length - 1; j++) { // Shift columns left
                    // Shift the tail left over the eaten pill. The i-- below makes the pill moved
                    // into slot i get checked too.
                    pills[j] = pills[j + 1];
                }
                pills = Arrays.copyOf(pills, pills.length - 1); // Shrink array
                
                // Move i down since we
                // shifted left
                i--;
                
                // Increase score
                score += pill.big ? 1000 : 100;
            }
        }
    }
    
    // Helper function to
    // generate a ghost
    private PacmanGhost genGhost(int x, int y, int colour) {
        // Called from field initializers, so grid must stay declared above ghosts and playerInfo
        // or it is still null here.
        return new PacmanGhost(this, new Point(x, y), colour, grid.homeRect, grid.homeExit);
    }
    
    // Helper function for loading images
    private Image getImage(String name) {
        // Looked up on the classpath relative to this class.
        URL file = getClass().getResource(name);
        return new ImageIcon(file).getImage();
    }
    
    // Check if two rectangles overlap
    private boolean rectsOverlap (Rectangle r1, Rectangle r2) {
        // The comparisons are strict, so rectangles whose edges only touch still count as
        // overlapping.
        if (r1.y + r1.height < r2.y || r1.y > r2.y + r2.height)
            return false;
        if (r1.x + r1.width < r2.x || r1.x > r2.x + r2.width)
            return false;
        return true;
    }
    
    // Helper function to see if a rectangle is over a line
    private boolean rectOverlapsLine(Rectangle rect, PacmanWall wall) {
        // Figure out start, end coordinates
        int x1 = Math.min(wall.start.x, wall.end.x);
        int y1 = Math.min(wall.start.y, wall.end.y);
        int x2 = Math.max(wall.start.x, wall.end.x);
        int y2 = Math.max(wall.start.y, wall.end.y);
        
        // Calculate if wall is vertical or horizontal
        boolean isHorizontal = false;
        if(wall.start.y == wall.end.y) isHorizontal = true;
        
        // Do calculations for horizontal
        if(isHorizontal) {
            // The rectangle must strictly straddle the line, and its left or right edge must lie
            // strictly inside the segment's span. An edge exactly on the line does not count.
            if(rect.y < y1 && ((rect.y + rect.height) > y1)) {
                return (rect.x > x1 && rect.x < x2) || (((rect.x + rect.width) > x1) && (((rect.x + rect.width) < x2)));
            }
        } else {
            // Calculations for vertical
            if(rect.x < x1 && ((rect.x + rect.width) > x1)) {
                return (rect.y > y1 && rect.y < y2) || (((rect.y + rect.height) > y1) && (((rect.y + rect.height) < y2)));
            }
        }
        
        // Otherwise, false
        return false;
    }
    
    // Helper function to see if the specified rectangle is overlapping any walls
    public boolean rectOverlapsWalls(Rectangle rect) {
        // Check if overlapping any lines
        for(PacmanWall wall : grid.walls) {
            if(rectOverlapsLine(rect, wall)) {
                return true;
            }
        }
        
        // No lines found, so we must be good
        return false;
    }
    
    // Check if we should release ghosts
    private void checkForGhostRelease() {
        for(PacmanGhost ghost : ghosts) {
            // A ghost is eligible 5000 ms after it was sent home. ghostRelease is only taken over
            // when it is idle (past the last colour, 1..4) or -1.
            if(ghost.returnTime != null) {
                if((new Date().getTime()) - ghost.returnTime.getTime() > 5000L) {
                    if((ghostRelease > ghosts.length) || ghostRelease == -1) {
                        ghostRelease = ghost.colour;
                    }
                }
            }
        }
    }
    
    // Check if player died
    private void checkForDied() {
        // Player collision box
        Rectangle playerRect = new Rectangle(playerInfo.loc.x - 15, playerInfo.loc.y - 15, 30, 30);
        
        // Check for players colliding with ghosts
        for(PacmanGhost ghost : ghosts) {
            // Get ghost collision box
            Rectangle ghostRect = new Rectangle(ghost.loc.x - 15, ghost.loc.y - 15, 30, 30);
            
            // See if overlapping
            if(rectsOverlap(playerRect, ghostRect)) {
                // Overlapping
                
                // Handle if pill active
                if(ghost.pillActive) {
                    // Handle it
                    ghost.pillActive = false;
                    // An eaten ghost goes back to its start point inside home and waits there for
                    // checkForGhostRelease.
                    ghost.atHome = true;
                    ghost.loc = new Point(ghost.originLoc.x, ghost.originLoc.y);
                    ghost.returnTime = new Date();
                    
                    // Add some score
                    score += 200;
                    
                    // Don't continue on with running to gameover
                    return;
                }
                
                // Stop game
                gameRunning = false;
                
                // Mark that player died
                playerDied = true;
                // Only the first colliding ghost is handled per tick.
                return;
            }
        }
    }
    
    // Check if game has ended
    private void checkForEnd() {
        // Check if dead pills
        if(pills.length == 0) {
            // Stop game
            gameRunning = false;
            
            // Dramatic end
            try { Thread.sleep(2500L); } catch(Exception e) {}
            
            // Reset player
            playerInfo.loc = new Point(grid.start.x, grid.start.y);
            // 0 is up, the same encoding as the keys.
            playerInfo.dir = 0;
            
            // Reset ghosts
            for(PacmanGhost ghost : ghosts) {
                ghost.loc = new Point(ghost.originLoc.x, ghost.originLoc.y);
                // Back inside home, so it walks out to the exit again when released
                ghost.atHome = true;
            }
            // Colour 1 leaves home first again.
            ghostRelease = 1;
            
            // Add some basic pills to restart the game
            initPills();
            
            // Let the game restart
            gameRunning = true;
        }
    }
    
    // Game loop
    public void gameLoop() {
        // Check if player died
        if(gameRunning && !debugMode) checkForDied();
        
        // Check various game states
        if(gameRunning) {
            // Eat pills
            checkEatPill();
            
            // End pill?
            checkEndPill();
            
            // Check if ghosts can be released
            checkForGhostRelease();
            
            // Check for end of game
            checkForEnd();
            
            // Player movement
            int oldPlayerDir = playerInfo.dir;
            // A requested turn stays pending until a move succeeds with it. This lets a turn
            // pressed early take effect once the corridor opens.
            if(newDir != -1) {
                playerInfo.dir = newDir;
            }
            playerInfo.move(movementSpeed);
            // The wall box is 49x49 around the centre (loc-25 to loc+23). This is larger than the
            // 30x30 box used for pills and ghosts.
            if(rectOverlapsWalls(new Rectangle(playerInfo.loc.x - 25, playerInfo.loc.y - 25, 49, 49))) {
                // Roll back if overlapping
                playerInfo.move(0 - movementSpeed);
                
                // Otherwise, if we have a newDir
                // let's try and fix tha issue,
                // then run the check again
                if(newDir != -1) {
                    // Fix direction
                    playerInfo.dir = oldPlayerDir;
                    
                    // Let it run
                    playerInfo.move(movementSpeed);
                    
                    // Check if still overlapping
                    if(rectOverlapsWalls(new Rectangle(playerInfo.loc.x - 25, playerInfo.loc.y - 25, 49, 49))) {
                        // Roll back, nothing you can do now
                        playerInfo.move(0 - movementSpeed);
                    }
                }
            } else {
                // If we moved, we shouldn't keep this
                // direction
                newDir = -1;
            }
            
            // Check for wraparounds
            if(playerInfo.loc.x < -50) {
                // Leaving more than 50 units past any edge reappears 50 units past the opposite
                // one. Only one axis is corrected per tick.
                playerInfo.loc.x = grid.size.width + 50;
            } else if(playerInfo.loc.x > grid.size.width + 50) {
                playerInfo.loc.x = -50;
            } else if(playerInfo.loc.y < -50) {
                playerInfo.loc.y = grid.size.height + 50;
            } else if(playerInfo.loc.y > grid.size.height + 50) {
                playerInfo.loc.y = -50;
            }
            
            // Ghost movement
            for(PacmanGhost ghost : ghosts) {
                // If the ghost is home and not the one
                // being launched at this time, don't
                // do anything else
                if(ghost.atHome && (ghostRelease != ghost.colour)) continue;
                
                // Set ghost direction
                ghost.switchDir(playerInfo);
                
                // Handle if we are releasing this ghost
                // from home
                if((!ghost.atHome) && ghostRelease == ghost.colour) {
                    // Skips a colour whose ghost is already out, so the release counter cannot
                    // stall on it.
                    ghostRelease++;
                }
                
                // Movement time
                if(ghost.move(movementSpeed, true)) {
                    // We got released, so set the
                    // next ghost ready to release
                    ghostRelease++;
                    // Out again, so its return time can't take the release again
                    ghost.returnTime = null;
                }
                
                // Get ghost rect
                Rectangle ghostRect = new Rectangle(ghost.loc.x - 25, ghost.loc.y - 25, 49, 49);
                
                // Check if the ghost hit a wall
                if(!ghost.atHome && rectOverlapsWalls(ghostRect)) { // If we hit a wall, move back
                    // Ghosts inside home are exempt from wall rollback while they travel to the
                    // exit.
                    ghost.move(0 - movementSpeed, true);
                } else { // Otherwise, reset prev
                    ghost.prevDir = -1;
                }
                
                // Check wraparounds
                if(ghost.loc.x < -50) {
                    ghost.loc.x = grid.size.width + 50;
                } else if(ghost.loc.x > grid.size.width + 50) {
                    ghost.loc.x = -50;
                } else if(ghost.loc.y < -50) {
                    ghost.loc.y = grid.size.height + 50;
                } else if(ghost.loc.y > grid.size.height + 50) {
                    ghost.loc.y = -50;
                }
            }
        }
        
        // Redraw canvas
        new Thread(new Runnable() {
            // repaint only queues a paint request. Drawing itself runs on the Swing event thread.
            @Override
            public void run() {
                repaint();
            }
        }).start();
    }
    
    // Draw on component
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        drawOnCanvas(g);
    }
    
    // Draw ghost
    private void drawGhost(Graphics g, PacmanGhost ghost) {
        // Get ghost image
        Image image = ghostImages[ghost.pillActive ? 0 : ghost.colour];
        
        // Draw ghost at set dimension
        int size = (int)(40.0 * scale);
        // Sprites are 40 grid units, centred on loc. Subtracting a negative offset shifts the
        // image into the centred square.
        g.drawImage(image, (int)(ghost.loc.x * scale) - (size / 2) - xOffset, (int)(ghost.loc.y * scale) - (size / 2) - yOffset, size, size, null);
    }
    
    // Draw pacman
    private void drawPacman(Graphics g) {
        // Generate and load the appropriate pac-man image
        long timeSince = (new Date().getTime()) - eatAniDate.getTime();
        // The mouth toggles every 250 ms, so it is open for the second half of each 500 ms cycle.
        boolean showMouth = (timeSince % 500L) > 250L;
        Image image = pacImages[showMouth && (!playerDied) ? playerInfo.dir : 4];
        
        // Draw player at set dimension
        int size = (int)(40.0 * scale);
        g.drawImage(image, (int)(playerInfo.loc.x * scale) - (size / 2) - xOffset, (int)(playerInfo.loc.y * scale) - (size / 2) - yOffset, size, size, null);
    }
    
    // Draw all characters
    private void drawCharacters(Graphics g) {
        // Draw ghosts
        for(PacmanGhost ghost : ghosts) {
            drawGhost(g, ghost);
        }
        
        // Draw pacman
        drawPacman(g);
    }
    
    // Draw all pills
    private void drawPills(Graphics g) {
        // Make sure the colour is yellow
        g.setColor(Color.YELLOW);
        
        // For each pill, draw it
        for(PacmanPill pill : pills) {
            // Figure out its location
            int x = (int)(pill.loc.x * scale) - xOffset;
            int y = (int)(pill.loc.y * scale) - yOffset;
            
            // Big pills are larger than
            // small pills
            int size = (int)(pill.big ? (12.0 * scale) : (6.0 * scale));
            
            // Draw a circle
            g.fillOval(x - (size / 2), y - (size / 2), size, size);
        }
    }
    
    // Draw the maze
    private void drawMaze(Graphics g) {
        // Ensure colour is blue
        g.setColor(Color.BLUE);
        
        // Set width to a few pixels
        Graphics2D g2d = (Graphics2D)g;
        g2d.setStroke(new BasicStroke(3.0f));
        
        // Draw each line
        for(PacmanWall wall : grid.walls) {
            g2d.drawLine((int)(wall.start.x * scale) - xOffset, (int)(wall.start.y * scale) - yOffset, (int)(wall.end.x * scale) - xOffset, (int)(wall.end.y * scale) - yOffset); // line
        }
    }
    
    // Draw the score
    private void drawScore(Graphics g) {
        // Create font and set it
        Font font = new Font("SansSerif", Font.PLAIN, (int)(22.0 * scale));
        g.setFont(font);
        
        // Set colour
        g.setColor(Color.WHITE);
        
        // Generate score string
        FontMetrics fm = g.getFontMetrics(font);
        String scoreString = "SCORE: " + score;
        
        // Let's now figure out where to place
        // this guy
        if((windowSize.width > windowSize.height)) { // On sides
            // Right-aligned 10 px left of the board. With xOffset -100 and a text width of 80 this
            // gives x = 10.
            g.drawString(scoreString, -10 - fm.stringWidth(scoreString) - xOffset, (int)(fm.getAscent() + (5.0 * scale)));
        } else { // On top or bottom
            // Drawn in the top margin above the board. yOffset is negative there.
            g.drawString(scoreString, (int)(10.0 * scale), (int)(-10.0 * scale) - yOffset);
        }
    }
    
    // Drawing on the canvas!
    private void drawOnCanvas(Graphics g) {
        // Get drawing size and such
        windowSize = getSize();
        if(windowSize.width > windowSize.height) {
            // The longer side gets a negative offset that centres the square. For 800x600, xOffset
            // = -100 and the board spans x 100..700.
            xOffset = (windowSize.height - windowSize.width) / 2;
            yOffset = 0;
            drawSize = new Dimension(windowSize.height, windowSize.height);
        } else {
            xOffset = 0;
            yOffset = (windowSize.width - windowSize.height) / 2;
            drawSize = new Dimension(windowSize.width, windowSize.width);
        }
        
        // Set scale
        // scale maps grid units to pixels and always uses the square's side over the grid
        // width.
        scale = (double)drawSize.width / grid.size.width;
        
        // Clear canvas
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, windowSize.width, windowSize.height);
        
        // Draw maze
        if(!playerDied) drawMaze(g);
        
        // Draw pills
        drawPills(g);
        
        // Draw the characters
        drawCharacters(g);
        
        // Draw a fake border to hide the real border
        g.setColor(Color.BLACK);
        // Black strips over the margins hide sprites drawn past the board, such as those wrapping
        // around. A zero offset gives an empty strip. For 800x600, the right strip starts at 700
        // and is 100 wide.
        g.fillRect(0, 0, 0 - xOffset, windowSize.height); // left (minus left border width)
        g.fillRect(drawSize.width - xOffset, 0, 0 - xOffset, windowSize.height); // right (minus right border width)
        g.fillRect(0, 0, windowSize.width, 0 - yOffset); // top (minus top border height)
        g.fillRect(0, drawSize.height - yOffset, windowSize.width, 0 - yOffset); // bottom (minus bottom border height)
        
        // Draw score
        drawScore(g);
    }
    
    // Animation timer
    private Date eatAniDate = new Date();
}
