package com.privimex.dtournaments.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/**
 * Static access to the plugin's logger, so any class can log without holding the plugin. init
 * must run before the first log call.
 */
public final class LogUtil {

    /**
     * Null until init runs, so any log call made earlier throws NullPointerException.
     */
    private static Logger logger;

    private LogUtil() {}

    /**
     * Calling init again switches all logging to that plugin's logger.
     */
    public static void init(Plugin plugin) { logger = plugin.getLogger(); }

    public static void info(String message) { logger.info(message); }
    public static void warn(String message) { logger.warning(message); }
    public static void severe(String message) { logger.severe(message); }
    public static void severe(String message, Throwable error) { logger.log(Level.SEVERE, message, error); }
}
