// Stand-in for Citizens: an NPC's key-value data, some of it persistent.
package net.citizensnpcs.api.npc;

public interface MetadataStore {
    <T> T get(String key);

    boolean has(String key);

    void set(String key, Object data);

    void setPersistent(String key, Object data);
}
