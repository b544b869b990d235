// Stand-in written from the plug-in's calls for running it outside a server; not the real API.
package org.bukkit;

/**
 * The sounds the plug-in plays.
 */
public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_WITHER_DEATH,
    UI_BUTTON_CLICK,
    UI_TOAST_CHALLENGE_COMPLETE
}
