/*
 * Registers the /explored command tree with Brigadier and carries out each branch. Showing the
 * settings is open to every source, while set, here and reload each require gamemaster permission.
 * Set clamps its arguments into the config, saves it and pushes the new values to every player
 * through ExploredNet. Reload rereads the config and pushes it the same way, and here uncovers the
 * ground at the calling player at once.
 */
package com.rennenix.explored.command;

import com.rennenix.explored.config.ExploredConfig;
import com.rennenix.explored.net.ExploredNet;
import com.rennenix.explored.reveal.RevealTracker;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/**
 * <pre>
 *   /explored                            show the current settings
 *   /explored info                       the same
 *   /explored set &lt;size&gt;                  width of the uncovered square
 *   /explored set &lt;size&gt; &lt;lookahead&gt;      ...and how far ahead to look
 *   /explored here                       uncover where I stand
 *   /explored reload                     read explored.json again
 * </pre>
 */
public final class ExploredCommands
{
    private ExploredCommands()
    {
    }

    public static void register( CommandDispatcher<CommandSourceStack> dispatcher )
    {
        // The bare command runs info, the same as /explored info.
        dispatcher.register( Commands.literal( "explored" )
                .executes( ExploredCommands::info )

                .then( Commands.literal( "info" )
                        .executes( ExploredCommands::info ) )

                .then( Commands.literal( "set" )
                        .requires( source -> source.permissions().hasPermission( Permissions.COMMANDS_GAMEMASTER ) )
                        .then( Commands.argument( "size", IntegerArgumentType.integer( ExploredConfig.MIN_WIDTH, ExploredConfig.MAX_WIDTH ) )
                                .executes( ExploredCommands::setSize )
                                .then( Commands.argument( "lookahead", IntegerArgumentType.integer( 0, 16 ) )
                                        .executes( ExploredCommands::setBoth ) ) ) )

                .then( Commands.literal( "here" )
                        .requires( source -> source.permissions().hasPermission( Permissions.COMMANDS_GAMEMASTER ) )
                        .executes( ExploredCommands::here ) )

                .then( Commands.literal( "reload" )
                        .requires( source -> source.permissions().hasPermission( Permissions.COMMANDS_GAMEMASTER ) )
                        .executes( ExploredCommands::reload ) ) );
    }

    private static int info( CommandContext<CommandSourceStack> context )
    {
        ExploredConfig config = ExploredConfig.get();
        CommandSourceStack source = context.getSource();

        line( source, "uncovering", config.columnWidth + " by " + config.columnWidth + " columns", ChatFormatting.AQUA );
        line( source, "looking ahead", config.lookAheadBlocks + " blocks", ChatFormatting.AQUA );
        line( source, "enabled", config.enabled ? "yes" : "no",
                config.enabled ? ChatFormatting.GREEN : ChatFormatting.RED );
        line( source, "the world", "stored and emptied as it loads", ChatFormatting.GRAY );

        // Returns 1 as the count of successful executions.
        return 1;
    }

    private static void line( CommandSourceStack source, String label, String value, ChatFormatting colour )
    {
        // The message is built lazily by the supplier, and false keeps it from being broadcast to
        // operators.
        source.sendSuccess( () -> Component.literal( label + ": " )
                .withStyle( ChatFormatting.DARK_GRAY )
                .append( Component.literal( value ).withStyle( colour ) ), false );
    }

    private static int setSize( CommandContext<CommandSourceStack> context )
    {
        // Only the size was given, so the current look-ahead is kept.
        return set( context, IntegerArgumentType.getInteger( context, "size" ),
                ExploredConfig.get().lookAheadBlocks );
    }

    private static int setBoth( CommandContext<CommandSourceStack> context )
    {
        return set( context,
                IntegerArgumentType.getInteger( context, "size" ),
                IntegerArgumentType.getInteger( context, "lookahead" ) );
    }

    private static int set( CommandContext<CommandSourceStack> context, int size, int lookAhead )
    {
        ExploredConfig config = ExploredConfig.get();
        // Clamped again although the argument types already bound them, so the config stays in
        // range whatever values reach this method.
        config.columnWidth = Math.clamp( size, ExploredConfig.MIN_WIDTH, ExploredConfig.MAX_WIDTH );
        config.lookAheadBlocks = Math.clamp( lookAhead, 0, 16 );
        // Saved before broadcasting, so the values players receive are the ones written out.
        config.save();

        ExploredNet.sendToEveryone( context.getSource().getServer() );

        // Passing true also broadcasts the change to operators.
        context.getSource().sendSuccess( () -> Component.literal(
                "Now uncovering " + config.columnWidth + " by " + config.columnWidth
                        + ", " + config.lookAheadBlocks + " blocks ahead." )
                .withStyle( ChatFormatting.GREEN ), true );
        return 1;
    }

    /** Uncovers the ground where the player stands right away. */
    private static int here( CommandContext<CommandSourceStack> context ) throws CommandSyntaxException
    {
        // Throws if the source is not a player, for example the server console, and Brigadier
        // reports that as a command error.
        ServerPlayer player = context.getSource().getPlayerOrException();
        RevealTracker.reveal( player, ExploredConfig.get() );

        context.getSource().sendSuccess( () -> Component.literal( "Uncovered where you stand." )
                .withStyle( ChatFormatting.GREEN ), false );
        return 1;
    }

    private static int reload( CommandContext<CommandSourceStack> context )
    {
        // Reloads before broadcasting so players receive the freshly read values.
        ExploredConfig.reload();
        ExploredNet.sendToEveryone( context.getSource().getServer() );
        context.getSource().sendSuccess( () -> Component.literal( "explored.json reloaded." )
                .withStyle( ChatFormatting.GREEN ), false );
        return 1;
    }
}
