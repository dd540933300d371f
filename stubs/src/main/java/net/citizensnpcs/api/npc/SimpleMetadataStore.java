// Stand-in for Citizens: a map-backed MetadataStore; persistent keys are remembered as such.
package net.citizensnpcs.api.npc;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleMetadataStore implements MetadataStore {
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    /**
     * Only recorded: nothing here saves or loads persistent keys, which Citizens stores with the
     * NPC.
     */
    private final Set<String> persistent = ConcurrentHashMap.newKeySet();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    @Override
    public boolean has(String key) {
        return values.containsKey(key);
    }

    @Override
    public void set(String key, Object data) {
        if (data == null) {
            values.remove(key);
        } else {
            values.put(key, data);
        }
        persistent.remove(key);
    }

    @Override
    public void setPersistent(String key, Object data) {
        set(key, data);
        if (data != null) {
            persistent.add(key);
        }
    }

}
