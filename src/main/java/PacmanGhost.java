import java.awt.Point;
import java.awt.Rectangle;
import java.util.Date;

/**
 * A ghost that waits in home, walks to the middle of the home exit, then chases the player along
 * whichever axis it can move.
 */
public class PacmanGhost {
    public Point loc;
    public int colour;
    public int dir = -1;
    public int prevDir = -1;
    public Rectangle homeRect;
    public PacmanWall homeExit;
    public boolean atHome = true;
    private Board board;
    /**
     * Magnitude of the last move, reused by canMove as the probe distance.
     */
    private int movement;
    public boolean pillActive = false;
    public Date returnTime = null;
    public Point originLoc;
    
    public PacmanGhost(Board brd, Point startLoc, int ghostColour, Rectangle hoRect, PacmanWall hoExit) {
        board = brd;
        loc = startLoc;
        // Copied so later changes to loc leave the reset point intact.
        originLoc = new Point(loc.x, loc.y);
        colour = ghostColour;
        homeRect = hoRect;
        homeExit = hoExit;
    }
    
    // Helper function to see if the ghost
    // can move in the current direction
    private boolean canMove() {
        // Steps forward, tests the 49x49 wall box, then steps back. constrain is false so a probe
        // can never release the ghost from home.
        move(movement, false);
        Rectangle ghostRect = new Rectangle(loc.x - 25, loc.y - 25, 49, 49);
        boolean ret = (!board.rectOverlapsWalls(ghostRect));
        move(0 - movement, false);
        return ret;
    }
    
    // Function for working out which direction
    // the ghost should go in
    public void switchDir(PacmanPlayer pacman) {
        // Record current direction
        int oldDir = dir;
        
        // Set the direction to the direction that
        // gets us closest to the player
        boolean resolved = false;
        
        // Horizontal first
        if(pacman.loc.x < loc.x) {
            // Directions 0..3 are up, right, down, left, so even and odd values share an axis. The
            // parity test below keeps a ghost from reversing along the axis it was already moving
            // on.
            dir = 3;
            resolved = true;
        } else if(pacman.loc.x > loc.x) {
            dir = 1;
            resolved = true;
        }
        
        // If resolved horizontally, keep it if we
        // can move in the current direction
        if(resolved) {
            // To prevent them from spazzing out, if we considered
            // the old direction and it wasn't great, reset it back
            if((oldDir != dir) && (oldDir % 2 == dir % 2)) dir = oldDir;
            
            // Okay, let's see if we can move in this direction
            if(canMove()) {
                return;
            }
        }
        
        // We can't move horizontally so resolving it
        // vertically
        resolved = false;
        
        // Check if we can move vertically
        if(pacman.loc.y < loc.y) {
            dir = 0;
            resolved = true;
        } else if(pacman.loc.y > loc.y) {
            dir = 2;
            resolved = true;
        }
        
        // If possible, and we can actually move in this
        // direction, do it
        if(resolved) {
            // To prevent them from spazzing out, if we considered
            // the old direction and it wasn't great, reset it back
            if((oldDir != dir) && (oldDir % 2 == dir % 2)) dir = oldDir;
            
            // Verify we can move for real
            if(canMove()) {
                return;
            }
        }
        
        // Otherwise, just move in a random direction
        // Past here neither axis worked, and a random direction 0..3 is chosen without a
        // wall check. Board rolls the step back if it hits a wall.
        dir = (int)Math.floor(Math.random() * 4);
    }
    
    // Move the ghost
    public boolean move(int m, boolean constrain) {
        // Record movement
        movement = Math.abs(m);
        
        // If applicable (power pill was eaten)
        // reduce movement
        if(pillActive) m /= 2;
        
        // Handle if we're trying to get released
        if(atHome) {
            // Move towards the release dest (middle of home exit) if already at home
            int releaseDestX = (Math.abs(homeExit.end.x - homeExit.start.x) / 2) + Math.min(homeExit.start.x, homeExit.end.x);
            // Midpoint of the exit line. For example, an exit from (300,340) to (400,340) gives
            // (350,340).
            int releaseDestY = (Math.abs(homeExit.end.y - homeExit.start.y) / 2) + Math.min(homeExit.start.y, homeExit.end.y);
            
            // Move to the middle of the exit (x)
            if(loc.x > releaseDestX - m && loc.x < releaseDestX + m && loc.x != releaseDestX) { // Close enough to the vert release line to just manually set it now
                // Within one step of the target x it snaps onto it instead of overshooting back
                // and forth.
                loc.x = releaseDestX;
            } else if(loc.x < releaseDestX) { // Move right
                loc.x += m;
            } else if(loc.x > releaseDestX) { // Move left
                loc.x -= m;
            } else { // Once x is right, let's handle y
                // Rises until 25 units above the exit midpoint, then is released facing up.
                // Returning true tells Board to advance ghostRelease.
                if(loc.y > releaseDestY - 25) { // Move up
                    loc.y -= m;
                } else if(constrain) { // Only truly mark as not at home if the constrain flag is set (so that a release of the ghost is possible)
                    // Once y AND X is right, it must now be released
                    atHome = false;
                    dir = 0;
                    return true; // mark release
                }
            }
        } else {
            // Move normally
            switch(dir) {
                // A negative m moves backwards, which Board and canMove use for rollback. The
                // initial dir -1 matches no case, so the ghost stays put.
                case 0:
                    loc.y -= m;
                    break;
                case 1:
                    loc.x += m;
                    break;
                case 2:
                    loc.y += m;
                    break;
                case 3:
                    loc.x -= m;
                    break;
            }
        }
        
        // Not released
        return false;
    }
}
