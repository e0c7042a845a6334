// Stand-in for Bukkit's API (not Bukkit): flat YAML settings, read and written with SnakeYAML. A key
// missing from the file falls back to the bundled defaults, which save writes too after copyDefaults(true).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private boolean copyDefaults;

    private FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    /** Reads file, if there is one, over the defaults at the given address. */
    public static FileConfiguration load(File file, URL defaults) {
        try {
            Map<String, Object> values = file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<>();
            return new FileConfiguration(values, read(defaults.openStream()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, Object> read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            Map<String, Object> map = new Yaml().load(in);
            return map == null ? new LinkedHashMap<>() : map;
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** A new list each call. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            // Every item, nulls and maps included, becomes a string here, unlike Bukkit, which
            // keeps only strings and primitive wrappers.
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public void save(File file) {
        Map<String, Object> data = new LinkedHashMap<>(copyDefaults ? defaults : Collections.<String, Object>emptyMap());
        data.putAll(values);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(data, out);
        } catch (IOException e) {
            // Bukkit's save declares a checked IOException; this stub throws it unchecked instead.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Keys are flat here, so a dotted path such as a.b is one literal key, unlike Bukkit, whose
     * sections nest.
     */
    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }
}
