/*
 * Stand-in for Play Games saved games; no service is reached. The snapshots are kept in memory for
 * the run, so what is committed loads back.
 */
package com.google.android.gms.games.snapshot;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.LinkedHashMap;
import java.util.Map;

public class Snapshots {
    public static final int DISPLAY_LIMIT_NONE = -1;
    /** A select screen's result carries the picked snapshot's unique name under this key. */
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";

    public static class LoadSnapshotsResult extends Result {
        private final SnapshotMetadataBuffer snapshots;

        LoadSnapshotsResult(SnapshotMetadataBuffer snapshots) {
            super(true);
            this.snapshots = snapshots;
        }

        public SnapshotMetadataBuffer getSnapshots() { return snapshots; }
    }

    public static class OpenSnapshotResult extends Result {
        private final Snapshot snapshot;

        OpenSnapshotResult(Snapshot snapshot) {
            super(snapshot != null);
            this.snapshot = snapshot;
        }

        public Snapshot getSnapshot() { return snapshot; }
    }

    public static class CommitSnapshotResult extends Result {
        CommitSnapshotResult() { super(true); }
    }

    private final Map<String, Snapshot> stored = new LinkedHashMap<String, Snapshot>();
    private long lastModified;

    /** Opens a copy of the stored snapshot, or a new empty one when create is true. */
    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean create) {
        Snapshot snapshot = stored.get(name);
        if (snapshot != null) {
            snapshot = new Snapshot(snapshot.getMetadata(), snapshot.getSnapshotContents().data);
        } else if (create) {
            snapshot = new Snapshot(new SnapshotMetadata(name, null, 0, 0), new byte[0]);
        }
        Log.i("Snapshots", "open " + name + (snapshot == null ? ": not found" : ""));
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(snapshot));
    }

    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
            SnapshotMetadataChange change) {
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        SnapshotMetadata metadata = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), change.description,
            change.playedTimeMillis, lastModified);
        stored.put(metadata.getUniqueName(), new Snapshot(metadata, snapshot.getSnapshotContents().data));
        Log.i("Snapshots", "commitAndClose " + metadata);
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult());
    }

    /** Closes a snapshot that was opened; the stored one stays as it was. */
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        Log.i("Snapshots", "discardAndClose " + snapshot.getMetadata().getUniqueName());
    }

    public synchronized PendingResult<LoadSnapshotsResult> load(GoogleApiClient client, boolean forceReload) {
        SnapshotMetadataBuffer buffer = new SnapshotMetadataBuffer();
        for (Snapshot snapshot : stored.values()) {
            buffer.add(snapshot.getMetadata());
        }
        Log.i("Snapshots", "load " + buffer.getCount() + " snapshots");
        return new PendingResult<LoadSnapshotsResult>(new LoadSnapshotsResult(buffer));
    }

    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton,
            boolean allowDelete, int maxSnapshots) {
        return new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title);
    }

    /** The picked snapshot's metadata, or null when it is not stored. */
    public synchronized SnapshotMetadata getSnapshotFromBundle(Bundle extras) {
        Snapshot snapshot = stored.get(extras.getString(EXTRA_SNAPSHOT_METADATA));
        return snapshot == null ? null : snapshot.getMetadata();
    }
}
