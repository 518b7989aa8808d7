package com.ms.wfc.app;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Windows Foundation Classes' RegistryKey, which is not available here.
 * The registry is a plain text file named by the system property registry.file (default
 * stubs/registry.ini): a "[key path]" line opens a key, and each "name=value" line under it is
 * one of its values. Key paths match regardless of case, as in Windows. The file is read at each
 * call, and setValue writes the change back to it.
 */
public class RegistryKey
{
    private String path;

    RegistryKey(String path)
    {
        this.path = path;
    }

    public RegistryKey getSubKey(String name)
    {
        return getSubKey(name, false);
    }

    /** null when the key is not in the registry */
    public RegistryKey getSubKey(String name, boolean writable)
    {
        // The writable flag is ignored in this stub; Windows refuses writes through a key opened
        // read-only.
        String subPath = path.length() == 0 ? name : path + "\\" + name;
        return values(load(), subPath) == null ? null : new RegistryKey(subPath);
    }

    /** the value's data, or null when the key has no value of that name */
    public Object getValue(String name)
    {
        Map<String, String> values = values(load(), path);
        return values == null ? null : values.get(name);
    }

    public String[] getValueNames()
    {
        Map<String, String> values = values(load(), path);
        return values == null ? new String[0] : values.keySet().toArray(new String[0]);
    }

    public void setValue(String name, Object value)
    {
        Map<String, Map<String, String>> keys = load();
        Map<String, String> values = values(keys, path);
        if (values == null)
            keys.put(path, values = new LinkedHashMap<String, String>());
        // Values become strings here, unlike the Windows registry, which keeps numbers and binary
        // data as typed data.
        values.put(name, String.valueOf(value));
        List<String> lines = new ArrayList<String>();
        for (Map.Entry<String, Map<String, String>> key : keys.entrySet())
        {
            if (key.getKey().length() == 0)
                continue;
            lines.add("[" + key.getKey() + "]");
            for (Map.Entry<String, String> entry : key.getValue().entrySet())
                lines.add(entry.getKey() + "=" + entry.getValue());
        }
        try
        {
            Files.write(file(), lines);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Couldn't write the registry file " + file(), e);
        }
    }

    private static Map<String, String> values(Map<String, Map<String, String>> keys, String keyPath)
    {
        for (Map.Entry<String, Map<String, String>> key : keys.entrySet())
            if (key.getKey().equalsIgnoreCase(keyPath))
                return key.getValue();
        return null;
    }

    private static Path file()
    {
        return Paths.get(System.getProperty("registry.file", "stubs/registry.ini"));
    }

    /** the keys in file order, each with its values; the root key "" holds none */
    private static Map<String, Map<String, String>> load()
    {
        Map<String, Map<String, String>> keys = new LinkedHashMap<String, Map<String, String>>();
        Map<String, String> values = new LinkedHashMap<String, String>();
        keys.put("", values);
        List<String> lines;
        try
        {
            lines = Files.readAllLines(file());
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Couldn't read the registry file " + file(), e);
        }
        for (String line : lines)
        {
            line = line.trim();
            int eq = line.indexOf('=');
            if (line.startsWith("[") && line.endsWith("]"))
                keys.put(line.substring(1, line.length() - 1), values = new LinkedHashMap<String, String>());
            else if (eq > 0)
                values.put(line.substring(0, eq), line.substring(eq + 1));
        }
        return keys;
    }
}
