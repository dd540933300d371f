/*
 * Reads configurable permission node names, each with a built-in default, into public fields. A
 * main permission of "none" in any letter case is stored as null. addPermission registers a node
 * with the server's plugin manager.
 */
package com.selnebex.alonsojoin.others;

import com.selnebex.alonsojoin.utils.AlonsoUtils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Permissions {
    private AlonsoUtils.AlonsoPlugin plugin;
    public String mainPermission,adminPermission,staffPermission,fakeJoinPermission,fakeLeavePermission;

    public Permissions(AlonsoUtils.AlonsoPlugin plugin) {
        this.plugin = plugin;
        reloadMessages();
    }

    public void reloadMessages(){
        FileConfiguration config = plugin.getFiles().getConfig().get();
        this.mainPermission = config.getString("Permissions.Main","none");
        // Null marks that no main permission is set; callers have to check for null before using
        // it.
        if(mainPermission.equalsIgnoreCase("none")){
            mainPermission = null;
        }
        this.adminPermission = config.getString("Permissions.Admin","alonsojoin.admin");
        // The staff node is read from the Options.Exceptions section, not from Permissions.
        this.staffPermission = config.getString("Options.Exceptions.Permission","alonsojoin.staff");
        this.fakeJoinPermission = config.getString("Permissions.Fake-join","alonsojoin.fake-join");
        this.fakeLeavePermission = config.getString("Permissions.Fake-leave","alonsojoin.fake-leave");
    }

    /**
     * Bukkit throws IllegalArgumentException when a permission with that name is already
     * registered; it is ignored so that repeated registration does not fail.
     */
    public void addPermission(String permission, PermissionDefault def){
        try {
            Bukkit.getServer().getPluginManager().addPermission(new Permission(permission, def));
        }catch (IllegalArgumentException ignored){}
    }
}
