/*
 * Switches the plug-in to a language file that sets only the start-success message. It checks the
 * refusal for a missing file, completion of the language name and the filled message, then
 * restarts to see the choice kept.
 */
package com.privimex.dtournaments.lang;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privimex.dtournaments.HostTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class LanguageManagerTest extends HostTest {

    /** A file overriding one key changes that message, placeholders filled, and no other; the choice survives a restart. */
    @Test
    void languageFileOverridesOneKeyAndIsKept() throws Exception {
        // Only this one key is defined; dt stop below still prints the default usage text, so keys
        // missing from the file fall back.
        Files.writeString(new File(dir, "plugins/dTournaments/lang/xx.yml").toPath(),
                "cmd-start-success: \"{prefix}<green>{name} is on!\"\n");
        assertTrue(run("dt language nope", "dt language xx", "tab console dt language x", "join Alex", "op Alex",
                "as Alex dt start example", "dt stop").containsAll(List.of("dTournaments | No language file lang/nope.yml.",
                "dTournaments | Language set to xx.", "tab: xx", "[Alex] dTournaments | example is on!",
                "dTournaments | Usage: /dt stop <id>")));
        // start() restarts in the same folder, so the language comes back from what dt language
        // saved.
        start();
        assertTrue(run("dt start example").contains("dTournaments | example is on!"));
    }
}
