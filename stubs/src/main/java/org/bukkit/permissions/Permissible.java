// Stand-in for the Bukkit API: org.bukkit.permissions.Permissible, only the members that are called.
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {
    boolean isPermissionSet(String name);

    boolean hasPermission(String name);
}
