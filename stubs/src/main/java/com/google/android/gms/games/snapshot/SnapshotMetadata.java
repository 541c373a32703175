/*
 * Stand-in for a Play Games saved game's metadata.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String uniqueName;
    private final String description;
    /**
     * Has no public getter in this stub, while Play Games metadata gives it through
     * getPlayedTime().
     */
    final long playedTimeMillis;
    private final long lastModifiedTimestamp;

    SnapshotMetadata(String uniqueName, String description, long playedTimeMillis, long lastModifiedTimestamp) {
        this.uniqueName = uniqueName;
        this.description = description;
        this.playedTimeMillis = playedTimeMillis;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getUniqueName() { return uniqueName; }

    public String getDescription() { return description; }

    public long getLastModifiedTimestamp() { return lastModifiedTimestamp; }

    /** Already unchangeable, so it is its own frozen copy. */
    public SnapshotMetadata freeze() { return this; }

    @Override
    public String toString() {
        return uniqueName + " (" + description + ", played " + playedTimeMillis + " ms, modified "
            + lastModifiedTimestamp + ")";
    }
}
