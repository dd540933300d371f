/*
 * Thin subclasses of the bStats Metrics class and its SimplePie and AdvancedPie charts, passing
 * each argument straight to the library. The callable given to a chart supplies its value whenever
 * bStats collects data.
 */
package com.selnebex.alonsojoin.metrics;

import java.util.Map;
import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics of the plugin, with the chart types it sends.
 */
public class Metrics extends org.bstats.bukkit.Metrics {
	
	public Metrics(JavaPlugin plugin, int serviceId) {
		super(plugin, serviceId);
	}
	
	public static class SimplePie extends org.bstats.charts.SimplePie {
		public SimplePie(String chartId, Callable<String> callable) {
			super(chartId, callable);
		}
	}
	
	public static class AdvancedPie extends org.bstats.charts.AdvancedPie {
		public AdvancedPie(String chartId, Callable<Map<String, Integer>> callable) {
			super(chartId, callable);
		}
	}
}
