/*
 * Runs the built plugin jar on the stub server in a temporary folder, plays scripted player
 * actions and checks the console text that the server prints. Each run boots a new server over the
 * same folder and plays a comma-separated script. Every action is followed by one scheduler tick.
 * So one run passes state to the next only through files in that folder, such as the plugin's
 * config.yml. The tests cover these cases: only the first craft yields the tagged mace; extra
 * maces are removed or adopted; losing the mace is announced; a holder who goes offline keeps it;
 * and the mace2 chat command works.
 */
package me.frosty.oneMaceOnly;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;

import org.bukkit.Bukkit;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OneMaceOnlyTest {

    /**
     * This is how a mace that carries the plugin's tag prints: its type, its amount, then its
     * persistent data as namespace:key=value.
     */
    static final String TAGGED = "[MACE x1 {onemaceonly:unique_mace=1}]";
    static final String FORGED = "§cThe Mace has been forged";
    static final String DESTROYED = "§cThe Mace has been destroyed";

    @TempDir
    Path dir;

    /**
     * run clears this buffer. Further Bukkit.act calls made after run returns add to the same
     * text, which can then be read here directly.
     */
    final ByteArrayOutputStream console = new ByteArrayOutputStream();

    String run(String script) throws Exception {
        console.reset();
        Path jar = dir.resolve("plugins/OneMaceOnly.jar");
        Files.createDirectories(jar.getParent());
        // The jar is copied on a test's first run only, so target/OneMaceOnly.jar must already be
        // built.
        if (!Files.exists(jar)) Files.copy(Path.of("target/OneMaceOnly.jar"), jar);
        // Each call starts a new server that drops all players, items, listeners and scheduled
        // tasks. Only files in the folder carry over.
        Bukkit.start(dir.toFile(), new PrintStream(console, true, "UTF-8"));
        // The actions are separated by a comma and a space, so no action, chat text included, may
        // contain that pair.
        for (String line : script.split(", ")) Bukkit.act(line);
        return console.toString("UTF-8");
    }

    /**
     * part is read as a regular expression. Limit -1 keeps trailing empty pieces, so count("abab",
     * "b") splits into "a", "a", "" and returns 2.
     */
    static int count(String out, String part) {
        return out.split(part, -1).length - 1;
    }

    @Test
    void enableKeepsTheFlagInConfig() throws Exception {
        Path config = dir.resolve("plugins/OneMaceOnly/config.yml");
        run("wait 1");
        // The plugin must rewrite a file that claims a mace exists with both flags false when it
        // is enabled on the next run. A craft then sets mace-exists to true.
        Files.writeString(config, "mace-exists: true");
        run("wait 1");
        assertEquals("mace-exists: false\nmace-held-offline: false\n", Files.readString(config));
        run("join A, craft A");
        assertEquals("mace-exists: true\nmace-held-offline: false\n", Files.readString(config));
    }

    @Test
    void onlyTheFirstCraftMakesAMace() throws Exception {
        String out = run("join A, join B, craft A, craft B, inv A");
        assertTrue(out.contains("[title to B] §l§cThe Mace Has Been Forged by A"));
        assertTrue(out.contains("inventory " + TAGGED));
        // B's later craft must not announce a second forge.
        assertEquals(1, count(out, FORGED));
    }

    @Test
    void inventoryGuardRemovesOrAdoptsGivenMaces() throws Exception {
        String out = run("join A, join B, craft A, give B MACE, click B, inv B");
        assertTrue(out.contains("[to B] §c§l[OneMaceOnly] §cOnly one mace can exist"));
        assertTrue(out.contains("[inv B] inventory []"));

        // On this new server, B's given mace is adopted: one forge by B is announced, and B ends
        // up holding a tagged mace.
        out = run("join B, give B MACE, creative B, give B MACE, drag B, inv B");
        assertEquals(1, count(out, FORGED + " by §lB"));
        assertTrue(out.contains("inventory " + TAGGED));
    }

    @Test
    void periodicCheckPurgesSilentlyAndFindsTheMaceGone() throws Exception {
        // "wait n" advances n ticks in all, so this script reaches tick 103 before "inv A" runs.
        String out = run("join A, craft A, give A MACE, wait 100, inv A, clear A, wait 90, look, wait 10");
        assertTrue(out.contains("inventory " + TAGGED) && !out.contains("[to A]"));
        // The loss must be announced only after the look. That leaves about 90 ticks after the
        // clear with nothing announced.
        assertTrue(out.indexOf(DESTROYED) > out.indexOf("[look]"));
    }

    @Test
    void breakingDespawningAndBurningDestroyTheMace() throws Exception {
        String out = run("join A, craft A, break A, craft A, drop A, despawn, craft A, drop A, burn");
        // Each loss frees the next craft, so three crafts each lead to one destroyed message.
        assertEquals(3, count(out, DESTROYED));
    }

    @Test
    void maceHeldOfflineIsKept() throws Exception {
        // The server keeps a player object across quit and join, so A comes back with the same
        // inventory.
        String out = run("join A, craft A, quit A, wait 100, join A, inv A, clear A, wait 100");
        assertTrue(out.indexOf(DESTROYED) > out.indexOf("inventory " + TAGGED));

        out = run("join A, join B, craft A, store A ender, wait 100, quit A, wait 100, craft B");
        // stop runs the plugin's onDisable before the next run boots a new server.
        Bukkit.stop();
        // Across both servers only A's craft may announce a forge, even though A's mace sits in
        // the ender chest of a player who is offline.
        assertEquals(1, count(out + run("join B, craft B"), FORGED));
    }

    @Test
    void mace2DoublesTheStackInHand() throws Exception {
        // Forty diamonds double to 80, which fills a stack of 64 and leaves 16. A sword stacks to
        // 1, so it takes a second slot. A mace is not doubled, and an empty hand leaves both
        // inventories empty. Both "mace2" and "MACE2" work, and the command is never broadcast.
        String out = run("join A, give A DIAMOND 40, chat A mace2, inv A, clear A, give A DIAMOND_SWORD, chat A MACE2,"
                + " inv A, clear A, give A MACE, chat A mace2, inv A, clear A, chat A mace2, inv A, chat A hi");
        assertTrue(out.contains("[DIAMOND x64 {}, DIAMOND x16 {}]"));
        assertTrue(out.contains("[DIAMOND_SWORD x1 {}, DIAMOND_SWORD x1 {}]"));
        assertTrue(out.contains("[MACE x1 {}]") && out.contains("[] ender"));
        assertTrue(out.contains("[broadcast] <A> hi") && !out.contains("mace2"));

        // A server without Paper's chat event fires the legacy one alone.
        run("join A, give A DIAMOND 5");
        Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(Bukkit.getOnlinePlayers().iterator().next(), "mace2"));
        Bukkit.act("wait 1");
        Bukkit.act("inv A");
        // The 5 diamonds must become 10 through the legacy event alone, one tick after it is
        // called.
        assertTrue(console.toString("UTF-8").contains("[DIAMOND x10 {}]"));
    }

    @Test
    void droppedAndStoredMaceStillCounts() throws Exception {
        // Both later crafts must fail, first while the mace lies on the ground and then while it
        // sits in a chest.
        String out = run("join A, join B, craft A, drop A, wait 100, craft B, pickup B, store B chest, wait 100, craft A, look");
        assertEquals(1, count(out, FORGED));
        assertTrue(out.contains("chest " + TAGGED));
    }
}
