// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package standin;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

/**
 * The "PlaceholderAPI" plug-in of the stand-in server: keeps the registered expansions and resolves
 * %identifier_params% in a text.
 */
public class PlaceholderPlugin implements Plugin {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%\\s]+)%");

    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    @Override
    public String getName() {
        return "PlaceholderAPI";
    }

    /**
     * False when another expansion already has the identifier.
     */
    public boolean register(PlaceholderExpansion expansion) {
        String identifier = expansion.getIdentifier().toLowerCase(Locale.ROOT);
        return expansions.putIfAbsent(identifier, expansion) == null;
    }

    public String setPlaceholders(OfflinePlayer player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String body = matcher.group(1);
            int underscore = body.indexOf('_');
            String value = null;
            if (underscore > 0) {
                PlaceholderExpansion expansion =
                        expansions.get(body.substring(0, underscore).toLowerCase(Locale.ROOT));
                if (expansion != null) {
                    value = expansion.onRequest(player, body.substring(underscore + 1));
                }
            }
            String replacement = value != null ? value : matcher.group();
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
