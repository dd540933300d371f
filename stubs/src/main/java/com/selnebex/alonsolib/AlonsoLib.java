// Stand-in for AlonsoLib: only its plug-in main class; its Adventure is the real one, shaded and relocated into this jar.
package com.selnebex.alonsolib;

import org.bukkit.plugin.java.JavaPlugin;

public class AlonsoLib extends JavaPlugin {
}
