// Stand-in for the Bukkit API: org.bukkit.plugin.PluginDescriptionFile, a plug-in's plugin.yml read with snakeyaml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private String name;
    private String main;
    private String version;
    private String description = null;
    private List<String> authors = Collections.emptyList();
    private List<String> depend = Collections.emptyList();
    private List<String> softDepend = Collections.emptyList();

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions()))
                    .load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (RuntimeException ex) {
            throw new InvalidDescriptionException(ex, "plugin.yml is not valid YAML");
        }
        if (!(loaded instanceof Map)) {
            throw new InvalidDescriptionException("plugin.yml is not a map");
        }
        loadMap((Map<?, ?>) loaded);
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName.replace(' ', '_');
        this.version = pluginVersion;
        this.main = mainClass;
    }

    private void loadMap(Map<?, ?> map) throws InvalidDescriptionException {
        // Only spaces are replaced here, and any name is accepted, unlike Bukkit, which throws
        // InvalidDescriptionException for a name with characters other than letters, digits,
        // spaces, underscores, dots and hyphens, and also refuses a main class in the org.bukkit
        // namespace.
        name = required(map, "name").replace(' ', '_');
        main = required(map, "main");
        version = required(map, "version");
        if (map.get("description") != null) {
            description = map.get("description").toString();
        }
        List<String> authorList = new ArrayList<String>();
        if (map.get("author") != null) {
            authorList.add(map.get("author").toString());
        }
        authorList.addAll(nameList(map, "authors"));
        authors = Collections.unmodifiableList(authorList);
        depend = nameList(map, "depend");
        softDepend = nameList(map, "softdepend");
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) {
            throw new InvalidDescriptionException(key + " is not defined");
        }
        return value.toString();
    }

    private static List<String> nameList(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) {
            return Collections.emptyList();
        }
        if (!(value instanceof Iterable)) {
            throw new InvalidDescriptionException(key + " is of wrong type");
        }
        List<String> names = new ArrayList<String>();
        for (Object entry : (Iterable<?>) value) {
            names.add(entry.toString().replace(' ', '_'));
        }
        return Collections.unmodifiableList(names);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
