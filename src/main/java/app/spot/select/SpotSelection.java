/*
 * Holds a spot, an optional name and an enabled flag; the two-argument constructor leaves name
 * null, and isEnabled returns the flag.
 */
package app.spot.select;

import kr.co.priratra.neivee.models.Spot;

public class SpotSelection {
    public Spot spot;
    public String name;
    public boolean enabled;
    
    public SpotSelection(Spot spot, boolean enabled) {
        this.spot = spot;
        this.enabled = enabled;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public SpotSelection(Spot spot, String name, boolean enabled) {
        this.spot = spot;
        this.name = name;
        this.enabled = enabled;
    }
    
}
