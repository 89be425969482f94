/*
 * Holds one athlete's entry in a heat together with an active flag; the constructor sets all three
 * values and the class only reads them afterwards.
 */
package app.content;

public class AthleteEntry {
    /**
     * Package-private, so other classes in app.content can still change these fields directly.
     */
    boolean active;
    Athlete athlete;
    Heat heat;

    public AthleteEntry(Heat heat, Athlete athlete, boolean active) {
        this.heat = heat;
        this.athlete = athlete;
        this.active = active;
    }

    public Athlete getAthlete() {
        return this.athlete;
    }

    public Heat getHeat() {
        return this.heat;
    }

    public boolean isActive() {
        return this.active;
    }
}
