// Stand-in console: `java -jar host.jar plugin.jar [serverDir]` runs the lines read from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public final class Console {
    private Console() {}

    public static void main(String[] args) throws IOException {
        Host host = Host.startFromJar(new File(args.length > 1 ? args[1] : "server"), new File(args[0]));
        host.takeOutput().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (Host.current() == host && (line = in.readLine()) != null) {
            host.run(line);
            host.takeOutput().forEach(System.out::println);
        }
        if (Host.current() == host) host.stop();
        host.takeOutput().forEach(System.out::println);
        System.exit(0);
    }
}
