/*
 * Lists the message identifiers, each carrying a fixed hyphenated key string that getKey returns.
 * Constants are grouped by area (general, lifecycle, participation, scoreboard, GUI, commands,
 * rewards, help, notifications), and each key string is the constant's name in lower case with
 * underscores replaced by hyphens.
 */
package com.privimex.dtournaments.lang;

public enum MessageKey {

    /**
     * PREFIX's key is "prefix"; it shares the pattern that every other key string follows.
     */
    PREFIX("prefix"),

    // General
    NO_PERMISSION("no-permission"),
    /**
     * When adding a constant, derive its key by that same pattern, for example PLAYER_ONLY becomes
     * "player-only", so key strings stay predictable from constant names.
     */
    PLAYER_ONLY("player-only"),
    UNKNOWN_COMMAND("unknown-command"),
    RELOAD_SUCCESS("reload-success"),

    // Tournament lifecycle
    INVALID_TOURNAMENT("invalid-tournament"),
    /**
     * Declaration order sets each constant's ordinal() and the order that values() returns, so
     * reordering constants changes both.
     */
    ALREADY_ACTIVE("already-active"),
    TOURNAMENT_START("tournament-start"),
    TOURNAMENT_IN_PROGRESS("tournament-in-progress"),
    TOURNAMENT_END("tournament-end"),
    TOURNAMENT_WINNER("tournament-winner"),
    TOURNAMENT_NO_WINNER("tournament-no-winner"),
    TOURNAMENT_CHALLENGE_COMPLETE("tournament-challenge-complete"),

    // Participation
    JOIN_SUCCESS("join-success"),
    /**
     * JOIN_NO_PERMISSION and NO_PERMISSION are separate constants with distinct keys,
     * "join-no-permission" and "no-permission".
     */
    JOIN_NO_PERMISSION("join-no-permission"),
    JOIN_FEE_CHARGED("join-fee-charged"),
    JOIN_INSUFFICIENT_FUNDS("join-insufficient-funds"),
    JOIN_ALREADY_PARTICIPATING("join-already-participating"),
    PREJOIN_SUCCESS("prejoin-success"),
    PREJOIN_ALREADY("prejoin-already"),
    LEAVE_SUCCESS("leave-success"),

    // Scoreboard
    SCOREBOARD_NO_TOURNAMENT("scoreboard-no-tournament"),
    /**
     * Only the two constants in this group carry the "scoreboard-" key prefix.
     */
    SCOREBOARD_TOP_EMPTY("scoreboard-top-empty"),

    // GUI
    GUI_TITLE("gui-title"),
    /**
     * The key strings in this group start with "gui-", matching the constant prefix GUI_.
     */
    GUI_TOURNAMENT_LORE_HEADER("gui-tournament-lore-header"),
    GUI_TOURNAMENT_TYPE("gui-tournament-type"),
    GUI_TOURNAMENT_TIME_REMAINING("gui-tournament-time-remaining"),
    GUI_TOURNAMENT_PARTICIPANTS("gui-tournament-participants"),
    GUI_TOURNAMENT_YOUR_SCORE("gui-tournament-your-score"),
    GUI_TOURNAMENT_TOP_HEADER("gui-tournament-top-header"),
    GUI_TOURNAMENT_TOP_ENTRY("gui-tournament-top-entry"),
    /**
     * The pool constants stay in the GUI group and keep the "gui-pool-" key prefix.
     */
    GUI_POOL_MEMBER_COUNT("gui-pool-member-count"),
    GUI_POOL_MAY_REQUIRE_FEE("gui-pool-may-require-fee"),
    GUI_CLICK_TO_JOIN("gui-click-to-join"),
    GUI_CLICK_TO_LEAVE("gui-click-to-leave"),
    GUI_CLICK_TO_PREJOIN("gui-click-to-prejoin"),
    GUI_ALREADY_JOINED("gui-already-joined"),
    GUI_AUTO_PARTICIPATION("gui-auto-participation"),
    GUI_NO_TOURNAMENTS("gui-no-tournaments"),
    GUI_UPCOMING_STARTS_IN("gui-upcoming-starts-in"),
    GUI_TOURNAMENT_FEE("gui-tournament-fee"),

    // Command-specific usage/feedback
    CMD_START_USAGE("cmd-start-usage"),
    CMD_START_SUCCESS("cmd-start-success"),
    CMD_LANGUAGE_USAGE("cmd-language-usage"),
    CMD_LANGUAGE_SUCCESS("cmd-language-success"),
    CMD_LANGUAGE_NOT_FOUND("cmd-language-not-found"),
    CMD_MIGRATE_CONFIRM("cmd-migrate-confirm"),
    CMD_MIGRATE_START("cmd-migrate-start"),
    CMD_MIGRATE_SUCCESS("cmd-migrate-success"),
    CMD_MIGRATE_FAILURE("cmd-migrate-failure"),
    CMD_MIGRATE_WRONG_BACKEND("cmd-migrate-wrong-backend"),
    CMD_STOP_USAGE("cmd-stop-usage"),
    CMD_STOP_SUCCESS("cmd-stop-success"),
    CMD_STOP_NOT_RUNNING("cmd-stop-not-running"),
    NOT_ENOUGH_PLAYERS("not-enough-players"),

    // Rewards
    REWARD_RECEIVED("reward-received"),

    // Rewards menu GUIs
    REWARDS_GUI_SELECT_TITLE("rewards-gui-select-title"),
    /**
     * The rewards GUI keys all begin with "rewards-gui-", which keeps them apart from the plain
     * REWARD_RECEIVED key.
     */
    REWARDS_GUI_SELECT_ITEM_LORE("rewards-gui-select-item-lore"),
    REWARDS_GUI_POSITION_TITLE("rewards-gui-position-title"),
    REWARDS_GUI_POSITION_PLACE("rewards-gui-position-place"),
    REWARDS_GUI_POSITION_COMMANDS("rewards-gui-position-commands"),
    REWARDS_GUI_POSITION_ITEMS("rewards-gui-position-items"),
    REWARDS_GUI_POSITION_ADD("rewards-gui-position-add"),
    REWARDS_GUI_EDITOR_TITLE("rewards-gui-editor-title"),
    REWARDS_GUI_EDITOR_INFO("rewards-gui-editor-info"),
    REWARDS_GUI_EDITOR_INFO_LORE("rewards-gui-editor-info-lore"),
    REWARDS_GUI_EDITOR_CLEAR("rewards-gui-editor-clear"),
    REWARDS_GUI_BACK("rewards-gui-back"),
    /**
     * Left-click and right-click hints have separate keys, so their texts can differ.
     */
    REWARDS_GUI_POSITION_LEFT_CLICK_HINT("rewards-gui-position-left-click-hint"),
    REWARDS_GUI_POSITION_RIGHT_CLICK_HINT("rewards-gui-position-right-click-hint"),
    REWARDS_GUI_CMD_TITLE("rewards-gui-cmd-title"),
    REWARDS_GUI_CMD_INFO("rewards-gui-cmd-info"),
    REWARDS_GUI_CMD_INFO_LORE("rewards-gui-cmd-info-lore"),
    REWARDS_GUI_CMD_ADD("rewards-gui-cmd-add"),
    REWARDS_GUI_CMD_ADD_LORE("rewards-gui-cmd-add-lore"),
    REWARDS_GUI_CMD_REMOVE_HINT("rewards-gui-cmd-remove-hint"),
    REWARDS_GUI_CMD_INPUT_PROMPT("rewards-gui-cmd-input-prompt"),

    // Help
    CMD_HELP_HEADER("cmd-help-header"),
    /**
     * The help entry keys are distinct from the CMD_DESC_ keys, which hold one key per subcommand.
     */
    CMD_HELP_ENTRY("cmd-help-entry"),
    CMD_HELP_GUI_ENTRY("cmd-help-gui-entry"),
    CMD_DESC_HELP("cmd-desc-help"),
    CMD_DESC_RELOAD("cmd-desc-reload"),
    CMD_DESC_START("cmd-desc-start"),
    CMD_DESC_STOP("cmd-desc-stop"),
    CMD_DESC_LANGUAGE("cmd-desc-language"),
    CMD_DESC_MIGRATE("cmd-desc-migrate"),
    CMD_DESC_REWARDS("cmd-desc-rewards"),
    CMD_DESC_UPDATE("cmd-desc-update"),
    CMD_DESC_CLEAR("cmd-desc-clear"),
    CMD_DESC_CLEARPLAYER("cmd-desc-clearplayer"),
    CMD_DESC_FORCEJOIN("cmd-desc-forcejoin"),
    CMD_DESC_GUI("cmd-desc-gui"),
    CMD_DESC_POOLS("cmd-desc-pools"),

    // Update command
    CMD_UPDATE_SUCCESS("cmd-update-success"),

    // Clear command
    CMD_CLEAR_USAGE("cmd-clear-usage"),
    /**
     * The clear and clearplayer groups use distinct key prefixes, "cmd-clear-" and
     * "cmd-clearplayer-".
     */
    CMD_CLEAR_SUCCESS("cmd-clear-success"),
    CMD_CLEAR_NOT_RUNNING("cmd-clear-not-running"),

    // ClearPlayer command
    CMD_CLEARPLAYER_USAGE("cmd-clearplayer-usage"),
    CMD_CLEARPLAYER_SUCCESS("cmd-clearplayer-success"),
    CMD_CLEARPLAYER_NOT_RUNNING("cmd-clearplayer-not-running"),
    CMD_CLEARPLAYER_NOT_FOUND("cmd-clearplayer-not-found"),

    // ForceJoin command
    CMD_FORCEJOIN_USAGE("cmd-forcejoin-usage"),
    /**
     * Single-player and all-players force-join results have separate keys.
     */
    CMD_FORCEJOIN_SUCCESS("cmd-forcejoin-success"),
    CMD_FORCEJOIN_ALL_SUCCESS("cmd-forcejoin-all-success"),
    CMD_FORCEJOIN_NOT_RUNNING("cmd-forcejoin-not-running"),

    // Notifications
    NOTIFICATION_TOURNAMENT_STARTING("notification-tournament-starting"),
    NOTIFICATION_TOURNAMENT_ENDING("notification-tournament-ending"),
    NOTIFICATION_UPCOMING_TOURNAMENT("notification-upcoming-tournament"),
    NOTIFICATION_RANK_CHANGE("notification-rank-change"),
    /**
     * The semicolon after the last constant ends the constant list; a new constant added at the
     * end must go before it, and the previous last constant needs a comma.
     */
    NOTIFICATION_NEW_LEADER("notification-new-leader");

    /**
     * Set once in the constructor and never changed afterwards.
     */
    private final String key;

    /**
     * Enum constructors are implicitly private, so only the constants declared above can supply
     * key strings.
     */
    MessageKey(String key) {
        this.key = key;
    }

    /**
     * Returns the hyphenated key string, for example "tournament-start" for TOURNAMENT_START, not
     * the constant's name.
     */
    public String getKey() {
        return key;
    }
}
