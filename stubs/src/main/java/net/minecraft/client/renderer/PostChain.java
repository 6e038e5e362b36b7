// Stand-in for Minecraft 1.20.1: PostChain, only the members Belowland calls.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

// The passes named by the post-effect json (assets/<ns>/<path> on the classpath); processing draws nothing.
// Implements the mod's @Accessor mixin interface, as the applied mixin would.
public class PostChain implements AutoCloseable, com.talvelor.belowland.mixin.PostChainAccessor {
    private final String name;
    private final List<PostPass> passes = new ArrayList<>();

    public PostChain(ResourceLocation location) throws IOException {
        this.name = location.toString();
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        // The json is read from the classpath, not a resource manager, and only pass names and
        // uniform values are kept. Minecraft's chain also sets up its render targets and sampler
        // inputs.
        try (InputStream in = PostChain.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IOException("Missing post effect " + location);
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (json.has("passes")) for (JsonElement p : json.getAsJsonArray("passes")) {
                PostPass pass = new PostPass(p.getAsJsonObject().get("name").getAsString());
                passes.add(pass);
                if (p.getAsJsonObject().has("uniforms")) for (JsonElement u : p.getAsJsonObject().getAsJsonArray("uniforms")) {
                    JsonObject uo = u.getAsJsonObject();
                    float[] v = new float[uo.getAsJsonArray("values").size()];
                    for (int i = 0; i < v.length; i++) v[i] = uo.getAsJsonArray("values").get(i).getAsFloat();
                    pass.m_110074_().m_108952_(uo.get("name").getAsString()).setValues(v);
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Broken post effect " + location, e);
        }
    }

    public String m_110022_() { return name; }

    public List<PostPass> passesInternal() { return passes; }
    @Override public List<PostPass> belowland$getPasses() { return passes; }

    @Override
    public void close() { passes.forEach(PostPass::close); }
}
