// Stand-in for the Paper API (org.bukkit.entity.EntityType): the entity kinds the objectives and tests name.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, ENDERMAN, COW, PIG, SHEEP, CHICKEN, WOLF, CAT, HORSE, VILLAGER,
    ENDER_DRAGON, WITHER, ELDER_GUARDIAN, WARDEN
}
