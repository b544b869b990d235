// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit.plugin;

import java.util.List;

/**
 * What plugin.yml says about a plug-in.
 */
public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final List<String> authors;

    public PluginDescriptionFile(String name, String version, List<String> authors) {
        this.name = name;
        this.version = version;
        this.authors = List.copyOf(authors);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getAuthors() {
        return authors;
    }
}
