package com.privimex.dtournaments.lang;

/**
 * One {key} in a message and the text that replaces it.
 */
public record Placeholder(String key, String value) {

    /**
     * The value is inserted unchanged, so any MiniMessage tags in it are parsed along with the
     * message.
     */
    public static Placeholder of(String key, String value) {
        return new Placeholder(key, value);
    }
}
