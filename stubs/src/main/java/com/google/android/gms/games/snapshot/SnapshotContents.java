/*
 * Stand-in for a Play Games saved game's contents: the bytes in memory.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    byte[] data;

    SnapshotContents(byte[] data) { this.data = data.clone(); }

    public byte[] readFully() throws IOException { return data.clone(); }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }
}
