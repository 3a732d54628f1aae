/*
 * Gives every test the same path: build a host on target/classes and a temporary game directory,
 * run typed lines through it, and read back what they printed, the overworld's blocks and
 * config/explored.json. target/classes must already hold the compiled mod.
 */
package com.rennenix.explored;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import standin.Host;

/** Starts the stand-in host on the mod's compiled classes, as its launcher does with the jar. */
final class TestHost
{
    private TestHost()
    {
    }

    static Host start( Path gameDir, String... lines ) throws Exception
    {
        Host host = new Host( Path.of( "target/classes" ), gameDir );
        for ( String line : lines ) host.run( line );
        return host;
    }

    /** What these lines printed. */
    static List<String> after( Host host, String... lines )
    {
        int from = host.printed.size();
        for ( String line : lines ) host.run( line );
        // The view starts at the old size: with 3 lines printed before and 2 by these lines, it
        // covers indexes 3 and 4.
        return host.printed.subList( from, host.printed.size() );
    }

    static String block( Host host, int x, int y, int z )
    {
        return host.overworld.getBlockState( new BlockPos( x, y, z ) ).name();
    }

    static void writeConfig( Path gameDir, String json ) throws IOException
    {
        // A new temporary directory has no config folder yet.
        Files.createDirectories( gameDir.resolve( "config" ) );
        Files.writeString( gameDir.resolve( "config/explored.json" ), json );
    }

    static JsonObject config( Path gameDir ) throws IOException
    {
        return JsonParser.parseString( Files.readString( gameDir.resolve( "config/explored.json" ) ) ).getAsJsonObject();
    }
}
