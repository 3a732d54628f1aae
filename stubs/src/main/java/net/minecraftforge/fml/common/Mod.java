// Stand-in for Forge (not its code): marks the mod's class, and classes whose @SubscribeEvent methods the host registers.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id, as META-INF/mods.toml declares it. */
    String value();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        String modid();

        /** The stand-in host is client and server in one, so it registers either. */
        Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };
    }
}
