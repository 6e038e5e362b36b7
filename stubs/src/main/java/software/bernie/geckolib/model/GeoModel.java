// Stand-in for GeckoLib 4: GeoModel, only the members Belowland calls.
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> BAKED = new HashMap<>();
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public AnimationProcessor<T> getAnimationProcessor() { return processor; }

    // The bones of assets/<ns>/<path> (geo json on the classpath); an empty model when absent.
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // Each location is loaded once for the whole JVM, and a missing resource or a file that
        // fails to parse gives a model with no bones here. GeckoLib instead takes baked models
        // from its resource-reload cache and throws when a location is missing.
        BakedGeoModel model = BAKED.computeIfAbsent(location, GeoModel::load);
        if (model != currentModel) {
            currentModel = model;
            processor.getRegisteredBones().clear();
            for (GeoBone bone : model.topLevelBones()) processor.registerBone(bone);
        }
        return model;
    }

    public Optional<GeoBone> getBone(String name) {
        return currentModel == null ? Optional.empty() : currentModel.getBone(name);
    }

    // Host: one animation tick (controllers, then the model's custom animations).
    public AnimationState<T> tickAnimations(T animatable, long instanceId, float partialTick, float motionThreshold) {
        getBakedModel(getModelResource(animatable));
        AnimationState<T> state = GeckoLibUtil.tickAnimations(animatable, instanceId, partialTick, motionThreshold);
        setCustomAnimations(animatable, instanceId, state);
        return state;
    }

    private static BakedGeoModel load(ResourceLocation loc) {
        List<GeoBone> top = new ArrayList<>();
        String path = "assets/" + loc.m_135827_() + "/" + loc.m_135815_();
        try (InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return new BakedGeoModel(top);
            JsonObject geo = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            Map<String, GeoBone> byName = new HashMap<>();
            for (JsonElement e : geo.has("bones") ? geo.getAsJsonArray("bones") : new JsonArray()) {
                JsonObject b = e.getAsJsonObject();
                GeoBone parent = b.has("parent") ? byName.get(b.get("parent").getAsString()) : null;
                GeoBone bone = new GeoBone(parent, b.get("name").getAsString());
                if (parent == null) top.add(bone);
                byName.put(bone.getName(), bone);
                float[] p = vec(b, "pivot"), r = vec(b, "rotation");
                bone.setPivot(p[0], p[1], p[2]);
                bone.setRotX((float) Math.toRadians(r[0]));
                bone.setRotY((float) Math.toRadians(r[1]));
                bone.setRotZ((float) Math.toRadians(r[2]));
            }
        } catch (Exception ignored) {
        }
        return new BakedGeoModel(top);
    }

    private static float[] vec(JsonObject o, String key) {
        if (!o.has(key)) return new float[3];
        JsonArray a = o.getAsJsonArray(key);
        return new float[] {a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }
}
