// Paper API stand-in
package org.bukkit;

public enum Sound { BLOCK_NOTE_BLOCK_BASS, UI_BUTTON_CLICK, ENTITY_ENDER_DRAGON_GROWL }
