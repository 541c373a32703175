/*
 * Stand-in for a change of a Play Games saved game's metadata. No cover image is kept.
 */
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
    final String description;
    final long playedTimeMillis;

    SnapshotMetadataChange(String description, long playedTimeMillis) {
        this.description = description;
        this.playedTimeMillis = playedTimeMillis;
    }

    public static class Builder {
        private String description;
        private long playedTimeMillis;

        public Builder fromMetadata(SnapshotMetadata metadata) {
            description = metadata.getDescription();
            playedTimeMillis = metadata.playedTimeMillis;
            return this;
        }

        public Builder setCoverImage(Bitmap coverImage) { return this; }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            this.playedTimeMillis = playedTimeMillis;
            return this;
        }

        /**
         * Unset fields go through as null or 0 and replace the stored values on commit, while in
         * Play Games unset fields stay unchanged.
         */
        public SnapshotMetadataChange build() { return new SnapshotMetadataChange(description, playedTimeMillis); }
    }
}
