// Stand-in for Forge 47: RegisterShadersEvent, loads the mod's shaders and hands each to its callback.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceManager resourceProvider;
    private final List<ShaderInstance> shaders = new ArrayList<>();

    public RegisterShadersEvent(ResourceManager resourceProvider) { this.resourceProvider = resourceProvider; }

    public ResourceManager getResourceProvider() { return resourceProvider; }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaders.add(shader);
        // Calls the callback at once; in Forge the shader and callback are queued and the callback
        // runs after the event.
        onLoaded.accept(shader);
    }

    /** Host: the shaders registered. */
    public List<ShaderInstance> getShaders() { return shaders; }
}
