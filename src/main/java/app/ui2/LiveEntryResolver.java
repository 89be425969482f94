/*
 * Maps a snapshot of live-stream entry state to a single action: do nothing, go home, or check the
 * stream's live status, optionally resuming live. EntryState is a mutable holder the caller fills;
 * resolveEntryAction reads it and returns an immutable EntryAction made by one of three factories.
 */
package app.ui2;

public abstract class LiveEntryResolver {
    public enum EntryActionType {
        NO_ACTION, NAVIGATE_HOME, CHECK_LIVE_STATUS
    }

    public static final class EntryAction {
        public final EntryActionType type;
        public final String streamId;
        public final boolean resumeLive;

        private EntryAction(EntryActionType type, final String streamId, final boolean resumeLive) {
            this.type = type;
            this.streamId = streamId;
            this.resumeLive = resumeLive;
        }

        /**
         * Only this factory sets a stream id; the other two leave streamId null and resumeLive
         * false.
         */
        public static EntryAction checkLive(final String streamId, final boolean resumeLive) {
            return new EntryAction(EntryActionType.CHECK_LIVE_STATUS, streamId, resumeLive);
        }

        public static EntryAction navigateHome() {
            return new EntryAction(EntryActionType.NAVIGATE_HOME, null, false);
        }

        public static EntryAction noAction() {
            return new EntryAction(EntryActionType.NO_ACTION, null, false);
        }
    }

    public static final class EntryState {
        public boolean active;
        public boolean ended;
        public String url;
        public String replayUrl;
        public String streamId;
        public boolean authorized;
    }

    public static EntryAction resolveEntryAction(final EntryState state) {
        // An inactive, ended or URL-less entry gets no action before authorization or the stream
        // id is checked.
        if (!state.active || state.ended || state.url == null) {
            return EntryAction.noAction();
        }

        // Both branches apply the same checks, where no authorization or no stream id goes home;
        // the replay URL decides only resumeLive, false when it is null and true when present.
        if (state.replayUrl == null) {
            if (!state.authorized) {
                return EntryAction.navigateHome();
            }
            if (state.streamId == null) {
                return EntryAction.navigateHome();
            }
            return EntryAction.checkLive(state.streamId, false);
        }

        if (!state.authorized) {
            return EntryAction.navigateHome();
        }
        if (state.streamId == null) {
            return EntryAction.navigateHome();
        }
        return EntryAction.checkLive(state.streamId, true);
    }
}
