/*
 * The two values a pool file's mode key accepts. RANDOM is the default.
 */
package com.privimex.dtournaments.pool;

public enum PoolMode {
    RANDOM,
    ROTATION
}
