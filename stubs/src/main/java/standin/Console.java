// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The host's console: starts a server in the folder given (default "run") and runs one action a
 * line from standard input until "stop" or the end of input.
 *
 * <pre>
 * join &lt;name&gt; | quit &lt;name&gt; | op &lt;name&gt;
 * &lt;name&gt; /&lt;command&gt; [args]        the player types a command
 * &lt;name&gt; say &lt;text&gt;               the player chats
 * &lt;name&gt; click &lt;slot&gt; [right]     clicks a slot of the open menu (left by default)
 * &lt;name&gt; hit &lt;victim&gt; &lt;damage&gt; [arrow]
 *                                 hits directly, or with an arrow the player shot
 * &lt;name&gt; tab /&lt;command&gt; [args]    prints the tab completions
 * &lt;name&gt; papi &lt;text&gt;              prints the text with %placeholders% resolved for
 *                                 the player
 * console /&lt;command&gt; [args]       the server console types a command
 * stop                            stops the server (as the end of input does)
 * </pre>
 *
 * Blank lines and lines starting with # are skipped.
 */
public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "run");
        StandInServer server = new StandInServer(folder, System.out::println);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String trimmed = line.strip();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            if (trimmed.equals("stop")) {
                break;
            }
            server.run(line);
        }
        server.stop();
    }
}
