// Stand-in for Forge 47: ModList, the loaded mods and their files.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.*;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModFileInfo> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    /** Host: records a loaded mod and the class it was loaded from (its jar or class folder is the mod file). */
    public void addMod(String modId, Class<?> modClass) { mods.put(modId, new ModFileInfo(new ModFile(modClass))); }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public ModFileInfo getModFileById(String modId) { return mods.get(modId); }

    public static class ModFileInfo {
        private final ModFile file;

        ModFileInfo(ModFile file) { this.file = file; }

        public ModFile getFile() { return file; }
    }

    public static class ModFile {
        private final Class<?> modClass;

        ModFile(Class<?> modClass) { this.modClass = modClass; }

        /** The path of a resource of the mod (which may not exist). */
        public Path findResource(String... path) {
            String name = String.join("/", path);
            URL url = modClass.getClassLoader().getResource(name);
            try {
                if (url == null) return Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve(name);
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                return Path.of(uri);
            } catch (URISyntaxException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
