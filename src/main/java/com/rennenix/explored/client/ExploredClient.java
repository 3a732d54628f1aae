/*
 * Listens on the client for screens finishing initialisation and, only for the options screen,
 * adds one button. Pressing it opens ExploredOptionsScreen with that options screen as its parent,
 * so closing the new screen returns there.
 */
package com.rennenix.explored.client;

import com.rennenix.explored.ExploredMod;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds a button to the options screen that opens the Explored settings.
 */
@Mod.EventBusSubscriber( modid = ExploredMod.MOD_ID, value = Dist.CLIENT )
public final class ExploredClient
{
    private ExploredClient()
    {
    }

    @SubscribeEvent
    public static void onScreenOpened( ScreenEvent.Init.Post event )
    {
        if ( !( event.getScreen() instanceof OptionsScreen screen ) ) return;

        // The button sits 155 left of centre and 27 above the bottom edge, 150 by 20; on a 320 by
        // 240 screen that is x 5, y 213.
        event.addListener( Button.builder(
                        Component.translatable( "screen.explored.button" ),
                        button -> screen.getMinecraft().setScreenAndShow(
                                new ExploredOptionsScreen( screen ) ) )
                .bounds( screen.width / 2 - 155, screen.height - 27, 150, 20 )
                .build() );
    }
}
