/*
 * Stand-in for Play Games' list of saved games' metadata.
 */
package com.google.android.gms.games.snapshot;

import java.util.ArrayList;

public class SnapshotMetadataBuffer extends ArrayList<SnapshotMetadata> {
    public int getCount() { return size(); }

    public void release() { clear(); }
}
