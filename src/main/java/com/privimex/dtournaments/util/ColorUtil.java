package com.privimex.dtournaments.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Turns MiniMessage text such as {@code <gold>Hello} into a Component.
 */
public final class ColorUtil {

    private ColorUtil() {}

    /**
     * Uses the shared default MiniMessage instance with its standard tag set.
     */
    public static Component parse(String miniMessage) {
        return MiniMessage.miniMessage().deserialize(miniMessage);
    }
}
