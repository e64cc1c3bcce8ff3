/*
 * Enforces a server-wide limit of one mace by marking one mace with a persistent data tag and
 * removing or blocking all others. Two flags, maceExists and maceHeldOffline, are shared by the
 * event handlers, the repeating scan and the config file, and persistFlag writes both back after
 * each change to maceExists. Crafting or adopting an untagged mace sets maceExists, while
 * breaking, despawning, item-entity destruction or a failed scan clears it. Inventory events defer
 * a per-player purge to the next tick, and a timer rescans online players, ground items and loaded
 * containers every 100 ticks. A "mace2" chat command also doubles the non-mace stack in a player's
 * main hand.
 */
package me.frosty.oneMaceOnly;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Acts as both the plugin and its own event listener, registered on itself in onEnable.
 */
public final class OneMaceOnly extends JavaPlugin implements Listener {

    /**
     * Created in onEnable; every tag read or write goes through this key, so it must be set before
     * any isUniqueMace call.
     */
    private NamespacedKey maceKey;
    /**
     * True while a tagged mace is believed to exist; it blocks crafting and decides whether a
     * purge adopts an untagged mace or deletes it.
     */
    private boolean maceExists;

    // Tracks whether the mace appears to be held by an offline player,
    // so the periodic check does not treat it as destroyed while it can't be seen.
    private boolean maceHeldOffline = false;

    @Override
    public void onEnable() {
        // The key uses the plugin's namespace plus "unique_mace", so tags written in earlier runs
        // are recognised again on restart.
        maceKey = new NamespacedKey(this, "unique_mace");

        File cfg = new File(getDataFolder(), "config.yml");
        // On first run a config with mace-exists false is written; otherwise the file is reread
        // from disk.
        if (!cfg.exists()) {
            getDataFolder().mkdirs();
            getConfig().set("mace-exists", false);
            saveConfig();
        } else {
            reloadConfig();
        }
        // Both flags default to false when their keys are absent, as mace-held-offline is in a
        // first-run config.
        maceExists = getConfig().getBoolean("mace-exists", false);
        maceHeldOffline = getConfig().getBoolean("mace-held-offline", false);

        // The stored flag is replaced by the startup scan unless the mace is recorded as held
        // offline. Example: stored true, scan false, offline false gives maceExists false, saved
        // without any broadcast.
        boolean found = rescanForMace();
        if (found != maceExists && !maceHeldOffline) {
            maceExists = found;
            persistFlag();
        }

        // Listeners are registered only after the startup reconciliation has settled the flags.
        Bukkit.getPluginManager().registerEvents(this, this);
        // Runs on the main thread every 100 ticks, starting after a 100-tick delay.
        new BukkitRunnable() {
            public void run() {
                boolean present = rescanForMace();

                // If we didn't detect it on online/loaded areas but it may be held by an offline player,
                // keep state as-is.
                if (maceExists && !present && !maceHeldOffline) {
                    handleMaceDestroyed();
                }

                // Passing false removes extras silently; with no mace recorded the loop is
                // skipped, so untagged maces are adopted only through inventory events.
                if (maceExists) {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        purgeOrAdoptNewMaces(p, false);
                    }
                }
            }
        }.runTaskTimer(this, 100L, 100L);

        getLogger().info("[OneMaceOnly] Enabled. Mace present = " + maceExists);
    }

    @Override
    public void onDisable() {
        // Saves the current flags on shutdown.
        persistFlag();
    }

    /**
     * Rewrites the result preview: while a mace exists the slot is set to air; otherwise the
     * preview is tagged so the crafted item is already marked.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        ItemStack result = event.getInventory().getResult();
        if (result == null) return;

        if (result.getType() == Material.MACE) {
            if (maceExists) {
                event.getInventory().setResult(new ItemStack(Material.AIR));
            } else {
                tagAsUniqueMace(result);
                event.getInventory().setResult(result);
            }
        }
    }

    /**
     * Checks the result slot again at the actual craft; if a mace already exists the craft is
     * cancelled, otherwise the result is tagged and the flag is set and saved before the
     * announcement.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onCraft(CraftItemEvent event) {
        ItemStack result = event.getCurrentItem();
        if (result == null) return;

        if (result.getType() == Material.MACE) {
            if (maceExists) {
                event.setCancelled(true);
                return;
            }
            tagAsUniqueMace(result);
            maceExists = true;
            persistFlag();

            // Falls back to "Unknown" when the clicking entity is not a Player.
            String crafter = event.getWhoClicked() instanceof Player p ? p.getName() : "Unknown";
            announceCraftOrObtain(crafter);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player p)) return;
        // The purge is deferred one tick so it sees the inventory after the click has been
        // applied, and it notifies the player of any removal.
        Bukkit.getScheduler().runTask(this, () -> purgeOrAdoptNewMaces(p, true));
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onCreative(InventoryCreativeEvent event) {
        if (!(event.getWhoClicked() instanceof Player p)) return;
        Bukkit.getScheduler().runTask(this, () -> purgeOrAdoptNewMaces(p, true));
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player p)) return;
        Bukkit.getScheduler().runTask(this, () -> purgeOrAdoptNewMaces(p, true));
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        // Intentionally no immediate action.
    }

    /**
     * Removes any unauthorized maces. If notifyPlayerOnDelete is true and something was removed,
     * sends a red message and plays a sound once.
     */
    private void purgeOrAdoptNewMaces(Player p, boolean notifyPlayerOnDelete) {
        // Slot indices from getContents are recorded and later passed straight to setItem, so both
        // lists refer to the same slot numbering.
        Inventory inv = p.getInventory();

        List<Integer> untaggedSlots = new ArrayList<>();
        List<Integer> taggedSlots = new ArrayList<>();
        ItemStack[] contents = inv.getContents();

        for (int i = 0; i < contents.length; i++) {
            ItemStack it = contents[i];
            if (it == null || it.getType() != Material.MACE) continue;
            if (isUniqueMace(it)) {
                taggedSlots.add(i);
            } else {
                untaggedSlots.add(i);
            }
        }

        // With no mace recorded, the first untagged mace in slot order is adopted and every other
        // mace is cleared. Example: untagged in slots 3 and 7, tagged in 5 keeps slot 3 as the
        // tagged mace and clears slots 7 and 5.
        if (!maceExists) {
            if (!untaggedSlots.isEmpty()) {
                int keep = untaggedSlots.get(0);
                ItemStack keepStack = contents[keep];
                tagAsUniqueMace(keepStack);
                inv.setItem(keep, keepStack);
                maceExists = true;
                persistFlag();
                announceCraftOrObtain(p.getName());

                // delete all other untagged maces AND any extra tagged maces silently
                for (int i = 1; i < untaggedSlots.size(); i++) {
                    inv.setItem(untaggedSlots.get(i), null);
                }
                for (int i = 0; i < taggedSlots.size(); i++) {
                    inv.setItem(taggedSlots.get(i), null);
                }
            } else if (taggedSlots.size() > 0) {
                maceExists = true;
                persistFlag();
            }
        } else {
            // With a mace recorded, every untagged mace is removed and only the lowest-index
            // tagged one is kept. Example: tagged in 2 and 9, untagged in 4 clears slots 4 and 9.
            boolean removed = false;
            for (int slot : untaggedSlots) {
                inv.setItem(slot, null);
                removed = true;
            }
            if (taggedSlots.size() > 1) {
                for (int i = 1; i < taggedSlots.size(); i++) {
                    inv.setItem(taggedSlots.get(i), null);
                    removed = true;
                }
            }
            // The message and sound play at most once per call, however many slots were cleared.
            if (removed && notifyPlayerOnDelete) {
                p.sendMessage(ChatColor.RED.toString() + ChatColor.BOLD + "[OneMaceOnly] " +
                        ChatColor.RED + "Only one mace can exist. Extra maces vanish.");
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.6f);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onItemBreak(PlayerItemBreakEvent event) {
        // Breaking the tagged mace through use counts as destruction.
        if (isUniqueMace(event.getBrokenItem())) {
            handleMaceDestroyed();
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onDrop(PlayerDropItemEvent event) {
        // No-op: we do NOT treat plain dropping as destruction.
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onItemDespawn(ItemDespawnEvent event) {
        // A dropped tagged mace that despawns counts as destruction.
        if (isUniqueMace(event.getEntity().getItemStack())) {
            handleMaceDestroyed();
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onItemDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Item itemEntity)) return;
        if (!isUniqueMace(itemEntity.getItemStack())) return;

        // The item entity is checked one tick later, after the damage has been applied; if it is
        // then invalid, dead or empty, the mace is treated as destroyed.
        new BukkitRunnable() {
            public void run() {
                if (!itemEntity.isValid() || itemEntity.isDead() || itemEntity.isEmpty()) {
                    handleMaceDestroyed();
                }
            }
        }.runTask(this);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        // If the leaving player still has the mace in their inventory OR enderchest, assume it's carried offline.
        boolean hadMace = containsUniqueMace(p.getInventory()) || containsUniqueMace(p.getEnderChest());
        // Sets the offline flag only in memory; it reaches the config on the next persistFlag
        // call.
        if (maceExists && hadMace) {
            maceHeldOffline = true;
            getLogger().info("[OneMaceOnly] Mace holder went offline; preserving mace state.");
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // Checked one tick after joining; clearing the flag is likewise only in memory until the
        // next save.
        Bukkit.getScheduler().runTask(this, () -> {
            // If they rejoin with the mace in inventory or enderchest, clear the offline flag.
            if (containsUniqueMace(p.getInventory()) || containsUniqueMace(p.getEnderChest())) {
                maceHeldOffline = false;
            }
        });
    }

    /* ===== Chat trigger (Paper + legacy) ===== */

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onAsyncChat(AsyncChatEvent event) {
        // Matches "mace2" ignoring case and surrounding whitespace, cancels the chat message, and
        // moves the doubling to the main thread because chat events can fire off it.
        String msg = PlainTextComponentSerializer.plainText().serialize(event.message()).trim();
        if (!msg.equalsIgnoreCase("mace2")) return;
        event.setCancelled(true);
        Player p = event.getPlayer();
        Bukkit.getScheduler().runTask(this, () -> doubleItemInHand(p));
    }

    /**
     * Mirrors the handler above for the older chat event, with the same trigger and deferral.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onLegacyChat(AsyncPlayerChatEvent event) {
        if (!event.getMessage().trim().equalsIgnoreCase("mace2")) return;
        event.setCancelled(true);
        Player p = event.getPlayer();
        Bukkit.getScheduler().runTask(this, () -> doubleItemInHand(p));
    }

    /**
     * Unstackable items gain one copy; stackable items have their count doubled, with the hand
     * filled up to the stack maximum and the rest added as extra stacks.
     */
    private void doubleItemInHand(Player p) {
        ItemStack inHand = p.getInventory().getItemInMainHand();
        if (inHand == null || inHand.getType() == Material.AIR) return;

        // never double maces
        if (inHand.getType() == Material.MACE) return;

        int max = inHand.getMaxStackSize();
        // Example: a sword has max 1, so one single copy is added to the inventory, and whatever
        // does not fit is dropped at the player's feet.
        if (max <= 1) {
            ItemStack copy = inHand.clone(); copy.setAmount(1);
            Map<Integer, ItemStack> leftovers = p.getInventory().addItem(copy);
            if (!leftovers.isEmpty()) {
                for (ItemStack leftover : leftovers.values()) {
                    if (leftover != null && leftover.getType() != Material.AIR) {
                        p.getWorld().dropItemNaturally(p.getLocation(), leftover);
                    }
                }
            }
            return;
        }

        // Example: 40 of a max-64 item gives 80, the hand is set to 64, and one extra stack of 16
        // is added; 64 gives the hand 64 plus one extra stack of 64.
        int doubled = inHand.getAmount() * 2;

        // Place as much as fits in main-hand (not exceeding max)
        int toMain = Math.min(max, doubled);
        inHand.setAmount(toMain);

        // Any remainder: add as separate stacks, also capped at max
        int remaining = doubled - toMain;
        while (remaining > 0) {
            int put = Math.min(max, remaining);
            // Cloned after the hand's amount changed, so the extra keeps the item's meta and only
            // its amount is reset to put.
            ItemStack extra = inHand.clone(); extra.setAmount(put);
            // addItem returns the amounts that did not fit, and those are dropped naturally at the
            // player's location.
            Map<Integer, ItemStack> leftovers = p.getInventory().addItem(extra);
            if (!leftovers.isEmpty()) {
                for (ItemStack leftover : leftovers.values()) {
                    if (leftover != null && leftover.getType() != Material.AIR) {
                        p.getWorld().dropItemNaturally(p.getLocation(), leftover);
                    }
                }
            }
            remaining -= put;
        }
    }

    /**
     * Skips non-maces and stacks without meta, writes byte 1 under maceKey, and calls setItemMeta
     * so the change reaches the stack.
     */
    private void tagAsUniqueMace(ItemStack stack) {
        if (stack == null || stack.getType() != Material.MACE) return;
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(maceKey, PersistentDataType.BYTE, (byte) 1);
        stack.setItemMeta(meta);
    }

    /**
     * True only for a mace whose tag under maceKey is exactly byte 1.
     */
    private boolean isUniqueMace(ItemStack stack) {
        if (stack == null || stack.getType() != Material.MACE) return false;
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) return false;
        Byte flag = meta.getPersistentDataContainer().get(maceKey, PersistentDataType.BYTE);
        return flag != null && flag == 1;
    }

    private void handleMaceDestroyed() {
        // Returning early when no mace is recorded means repeated destruction signals save and
        // broadcast only once.
        if (!maceExists) return;
        maceExists = false;
        persistFlag();
        broadcastDestroyedTitle();
        broadcastDestroyedChat();
    }

    /**
     * Both flags are always saved together, so an offline flag set in onQuit is written on the
     * next call.
     */
    private void persistFlag() {
        getConfig().set("mace-exists", maceExists);
        getConfig().set("mace-held-offline", maceHeldOffline);
        saveConfig();
    }

    private void announceCraftOrObtain(String playerName) {
        broadcastCraftedTitle(playerName);
        broadcastCraftedChat(playerName);
    }

    /**
     * Title timings are in ticks: 10 fade-in, 70 stay and 20 fade-out, shown to every online
     * player along with a click sound.
     */
    private void broadcastCraftedTitle(String playerName) {
        String title = "§l§cThe Mace Has Been Forged by " + playerName;
        String subtitle = "§cNo other mace can be crafted.";
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendTitle(title, subtitle, 10, 70, 20);
            p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
        }
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[OneMaceOnly] The Mace has been forged by " + playerName);
    }

    /**
     * Same title timings as the forged announcement, paired with a dragon growl sound and a
     * console line.
     */
    private void broadcastDestroyedTitle() {
        String title = "§l§cThe Mace Has Been Destroyed";
        String subtitle = "§cMace crafting is now allowed.";
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendTitle(title, subtitle, 10, 70, 20);
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.0f, 1.0f);
        }
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[OneMaceOnly] The Mace has been destroyed.");
    }

    /* ===== Chat broadcast helpers ===== */

    private void broadcastCraftedChat(String playerName) {
        // Chat counterpart of the forged title, broadcast to all players with the player name in
        // bold.
        String msg = ChatColor.RED.toString() + ChatColor.BOLD + "[OneMaceOnly] " +
                ChatColor.RED + "The Mace has been forged by " + ChatColor.BOLD + playerName +
                ChatColor.RED + ". No other mace can be crafted.";
        Bukkit.broadcastMessage(msg);
    }

    private void broadcastDestroyedChat() {
        String msg = ChatColor.RED.toString() + ChatColor.BOLD + "[OneMaceOnly] " +
                ChatColor.RED + "The Mace has been destroyed. Mace crafting is now allowed.";
        Bukkit.broadcastMessage(msg);
    }

    /* ===== World scan (live), including ender chests ===== */
    private boolean rescanForMace() {
        // Check online players' main inventory and enderchest
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Returns on the first tagged mace found, checking players first, then ground items,
            // then containers; only online players and loaded chunks are covered, which is why
            // onEnable and the timer also consult the offline flag.
            if (containsUniqueMace(p.getInventory())) return true;
            if (containsUniqueMace(p.getEnderChest())) return true;
        }
        // Check ground items in loaded chunks
        for (World w : Bukkit.getWorlds()) {
            for (Chunk c : w.getLoadedChunks()) {
                for (Entity e : c.getEntities()) {
                    // Only item entities lying in loaded chunks are checked here.
                    if (e instanceof Item item && isUniqueMace(item.getItemStack())) {
                        return true;
                    }
                }
            }
        }
        // Check block states (chests, shulkers, etc.) in loaded chunks
        for (World w : Bukkit.getWorlds()) {
            for (Chunk c : w.getLoadedChunks()) {
                for (BlockState state : c.getTileEntities()) {
                    // Only block states that are containers are opened, and only their top-level
                    // stacks are checked, so a mace inside a shulker box item held in a chest is
                    // not seen.
                    if (state instanceof Container container) {
                        if (containsUniqueMace(container.getInventory())) return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean containsUniqueMace(Inventory inv) {
        // A null inventory counts as holding no mace; otherwise each stack from getContents is
        // tested with isUniqueMace.
        if (inv == null) return false;
        for (ItemStack it : inv.getContents()) {
            if (isUniqueMace(it)) return true;
        }
        return false;
    }
}
