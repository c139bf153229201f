// Stand-in for the Paper API (org.bukkit.World): a named world that prints what is dropped in it.
package org.bukkit;

import org.bukkit.inventory.ItemStack;
import standin.Host;

public class World {
    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public void dropItemNaturally(Location location, ItemStack item) {
        Host.current().print(name + " dropped " + item.getType() + " x" + item.getAmount());
    }
}
