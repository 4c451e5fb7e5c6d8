// Stand-in for the Bukkit API: a YAML configuration on SnakeYAML; keys are read back as strings.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** A missing or unreadable file loads as empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (file.exists()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                return new YamlConfiguration(load(in));
            } catch (IOException e) {
                System.out.println("Cannot load " + file + ": " + e);
            }
        }
        return new YamlConfiguration(new LinkedHashMap<>());
    }

    /** The YAML in the stream as nested maps in file order, every key a string. */
    public static Map<String, Object> load(InputStream in) {
        Object loaded = new Yaml().load(in);
        return loaded instanceof Map ? stringKeys((Map<?, ?>) loaded) : new LinkedHashMap<>();
    }

    private static Map<String, Object> stringKeys(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            result.put(String.valueOf(entry.getKey()), value instanceof Map ? stringKeys((Map<?, ?>) value) : value);
        }
        return result;
    }

    @Override
    protected String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(map);
    }
}
