// Paper API stand-in, and the server's: it loads the jars in plugins/ and plays console lines as players' actions.
package org.bukkit;

import io.papermc.paper.event.player.AsyncChatEvent;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.function.Function;
import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
    private static PluginManager plugins;
    private static BukkitScheduler scheduler;
    private static World world;
    private static final Map<String, Player> online = new LinkedHashMap<>(), known = new HashMap<>();
    private static final List<JavaPlugin> enabled = new ArrayList<>();
    private static PrintStream out;

    public static void main(String[] args) throws Exception {
        start(new File("."), new PrintStream(System.out, true, "UTF-8"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) act(line);
        stop();
    }

    public static PluginManager getPluginManager() { return plugins; }

    public static BukkitScheduler getScheduler() { return scheduler; }

    public static Collection<Player> getOnlinePlayers() { return online.values(); }

    public static List<World> getWorlds() { return List.of(world); }

    public static CommandSender getConsoleSender() { return message -> print("[console] " + message); }

    public static void broadcastMessage(String message) { print("[broadcast] " + message); }

    public static void print(String line) { out.println(line); }

    /**
     * This is not in Bukkit. Each start resets the players, world, scheduler and listeners, then
     * loads every jar in plugins/. It reads main and name from each jar's plugin.yml and enables
     * the plugin at once, with plugins/<name> as its data folder.
     */
    public static void start(File folder, PrintStream to) throws Exception {
        out = to;
        plugins = new PluginManager();
        scheduler = new BukkitScheduler();
        world = new World();
        online.clear();
        known.clear();
        enabled.clear();
        for (File jar : new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Bukkit.class.getClassLoader());
            Map<String, String> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main")).getConstructor().newInstance();
            plugin.init(new File(folder, "plugins/" + description.get("name")));
            plugin.onEnable();
            enabled.add(plugin);
        }
    }

    public static void stop() { enabled.forEach(JavaPlugin::onDisable); }

    /**
     * This is not in Bukkit. It runs one action, then exactly one scheduler tick.
     */
    public static void act(String line) {
        run(line.trim().split("\\s+"), line);
        scheduler.tick();
    }

    private static <T extends Event> T call(T event) { return plugins.callEvent(event); }

    private static void run(String[] words, String line) {
        Player player = words.length > 1 ? online.get(words[1]) : null;
        Inventory inventory = player == null ? null : player.getInventory();
        ItemStack hand = player == null ? null : inventory.getItem(0);
        switch (words[0]) {
            case "join" -> {
                Player joined = known.computeIfAbsent(words[1], name -> new Player(name, world));
                online.put(words[1], joined);
                call(new PlayerJoinEvent(joined));
            }
            case "quit" -> {
                call(new PlayerQuitEvent(player));
                online.remove(words[1]);
            }
            case "give" -> {
                ItemStack given = new ItemStack(Material.valueOf(words[2]));
                given.setAmount(words.length > 3 ? Integer.parseInt(words[3]) : 1);
                inventory.addItem(given);
            }
            // The mace reaches the crafter only if the PrepareItemCraftEvent listeners leave a
            // mace as the result and the CraftItemEvent stays uncancelled.
            case "craft" -> {
                CraftingInventory table = new CraftingInventory();
                table.setResult(new ItemStack(Material.MACE));
                ItemStack result = call(new PrepareItemCraftEvent(table)).getInventory().getResult();
                boolean made = result != null && result.getType() == Material.MACE
                        && !call(new CraftItemEvent(player, result)).isCancelled();
                if (made) inventory.addItem(result);
                print("[server] " + words[1] + " crafted " + (made ? result : "nothing"));
            }
            case "click" -> call(new InventoryClickEvent(player, hand));
            case "creative" -> call(new InventoryCreativeEvent(player, hand));
            case "drag" -> call(new InventoryDragEvent(player));
            case "chat" -> {
                String text = line.trim().split("\\s+", 3)[2];
                AsyncPlayerChatEvent legacy = new AsyncPlayerChatEvent(player, text);
                // The Paper event fires first. Its cancel state is copied into the legacy event,
                // which alone decides whether the text is broadcast.
                legacy.setCancelled(call(new AsyncChatEvent(player, Component.text(text))).isCancelled());
                if (!call(legacy).isCancelled()) broadcastMessage("<" + words[1] + "> " + text);
            }
            case "drop" -> {
                if (call(new PlayerDropItemEvent(player)).isCancelled()) return;
                world.dropItemNaturally(player.getLocation(), hand);
                inventory.setItem(0, null);
            }
            case "pickup" -> removeGroundItems(item -> new EntityPickupItemEvent(player), inventory);
            case "store" -> {
                (words[2].equals("chest") ? world.chunk.chest : player.getEnderChest()).addItem(hand);
                inventory.setItem(0, null);
            }
            case "break" -> {
                call(new PlayerItemBreakEvent(player, hand));
                inventory.setItem(0, null);
            }
            case "burn" -> removeGroundItems(EntityDamageEvent::new, null);
            case "despawn" -> removeGroundItems(ItemDespawnEvent::new, null);
            case "clear" -> inventory.clear();
            case "inv" -> print("[inv " + words[1] + "] inventory " + show(inventory)
                    + " ender chest " + show(player.getEnderChest()));
            case "look" -> print("[look] chest " + show(world.chunk.chest) + " ground "
                    + world.chunk.items.stream().map(Item::getItemStack).toList());
            case "wait" -> {
                // This loop runs n - 1 ticks, and the tick in act makes n.
                for (int i = 1; i < Integer.parseInt(words[1]); i++) scheduler.tick();
            }
        }
    }

    // Each ground item the event leaves uncancelled leaves the ground, into the inventory if one is given.
    private static void removeGroundItems(Function<Item, Event> event, Inventory into) {
        for (Item item : new ArrayList<>(world.chunk.items)) {
            if (call(event.apply(item)).isCancelled()) continue;
            world.chunk.items.remove(item);
            item.remove();
            if (into != null) into.addItem(item.getItemStack());
        }
    }

    private static List<ItemStack> show(Inventory inventory) {
        return Arrays.stream(inventory.getContents()).filter(Objects::nonNull).toList();
    }
}
