package com.talvelor.belowland.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** belowland.mixins.json lists each mixin class once, on the side it can load on. What the mixins do
 *  rests on the mod classes they call, which the other tests reach. */
class MixinConfigTest {
    /**
     * Matches slash-separated class names of the mod as they appear in a class file's bytes; $
     * keeps nested classes whole.
     */
    private static final Pattern MOD_CLASS = Pattern.compile("com/talvelor/belowland/[A-Za-z0-9_/$]+");

    @Test
    void configListsEveryMixinOnceOnTheSideItCanLoadOn() throws Exception {
        JsonObject config;
        try (InputStream in = MixinConfigTest.class.getResourceAsStream("/belowland.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        assertEquals(MixinConfigTest.class.getPackageName(), config.get("package").getAsString());
        assertEquals("JAVA_17", config.get("compatibilityLevel").getAsString());
        List<String> common = names(config.getAsJsonArray("mixins")), client = names(config.getAsJsonArray("client"));

        Set<String> compiled = new TreeSet<>();
        // Finds the compiled mixins through the folder of one known mixin. This works only when
        // classes load from a directory: inside a jar, dir.list() gives null.
        File dir = new File(AmuletMenuMixin.class.getProtectionDomain().getCodeSource().getLocation().toURI().resolve("com/talvelor/belowland/mixin"));
        // Nested and anonymous classes are skipped because the config never lists them. The 6 is
        // the length of ".class".
        for (String f : dir.list()) if (f.endsWith(".class") && !f.contains("$")) compiled.add(f.substring(0, f.length() - 6));
        // A fixed count: adding or removing a mixin means changing it here.
        assertEquals(33, compiled.size());
        List<String> listed = new ArrayList<>(common);
        listed.addAll(client);
        // Set equality finds classes that are missing or listed but not compiled. The size check
        // below finds names listed twice, in one array or in both.
        assertEquals(compiled, new TreeSet<>(listed), "every mixin class listed");
        assertEquals(compiled.size(), listed.size(), "each once");
        for (String name : compiled) {
            // A mixin must be in "client" exactly when it reaches client-only classes; a common
            // mixin that does so fails.
            assertEquals(touchesClientOnly("com/talvelor/belowland/mixin/" + name, true), client.contains(name),
                    name + (client.contains(name) ? " is listed as client" : " touches client-only classes"));
        }
    }

    private static List<String> names(JsonArray array) {
        List<String> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** Whether the compiled class names a client-only class, itself or (one step on) through a class of the mod's client
     *  packages it names (a common class may name client ones in code it runs only on the client). */
    private static boolean touchesClientOnly(String internalName, boolean followMod) throws Exception {
        String bytes;
        try (InputStream in = MixinConfigTest.class.getResourceAsStream("/" + internalName + ".class")) {
            // A matched name with no class file on the test classpath counts as not touching
            // client code.
            if (in == null) return false;
            // ISO-8859-1 maps each byte to one char, so ASCII names in the class file can be found
            // without decoding errors.
            bytes = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        if (bytes.contains("net/minecraft/client/") || bytes.contains("com/mojang/blaze3d/")) return true;
        // Follows only one step, so classes that name each other cannot recurse forever.
        if (!followMod) return false;
        Matcher m = MOD_CLASS.matcher(bytes);
        while (m.find()) {
            // Only mod classes in a client package are followed; others are not looked into.
            if (m.group().contains("/client/") && touchesClientOnly(m.group(), false)) return true;
        }
        return false;
    }
}
