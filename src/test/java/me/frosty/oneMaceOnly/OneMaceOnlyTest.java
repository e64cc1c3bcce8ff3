package me.frosty.oneMaceOnly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test loads the built jar into the stand-in server, as the README's start does, and plays console lines.
class OneMaceOnlyTest {

    static final String TAGGED = "MACE x1 {onemaceonly:unique_mace=1}]";
    static final String FORGED = "§cThe Mace has been forged";
    static final String DESTROYED = "§cThe Mace has been destroyed";

    @TempDir
    Path dir;

    final ByteArrayOutputStream console = new ByteArrayOutputStream();

    String run(String script) throws Exception {
        console.reset();
        Path jar = dir.resolve("plugins/OneMaceOnly.jar");
        Files.createDirectories(jar.getParent());
        if (!Files.exists(jar)) Files.copy(Path.of("target/OneMaceOnly.jar"), jar);
        StandInServer.start(dir.toFile(), new PrintStream(console, true, "UTF-8"));
        for (String line : script.split(", ")) StandInServer.act(line);
        return console.toString("UTF-8");
    }

    static int count(String out, String part) {
        return out.split(part.replace("[", "\\["), -1).length - 1;
    }

    @Test
    void enableKeepsTheFlagInConfig() throws Exception {
        Path config = dir.resolve("plugins/OneMaceOnly/config.yml");
        run("wait 1");
        Files.writeString(config, "mace-exists: true");
        run("wait 1");
        assertEquals("mace-exists: false\n", Files.readString(config));
        run("join Al, craft Al");
        assertEquals("mace-exists: true\n", Files.readString(config));
    }

    @Test
    void onlyTheFirstCraftMakesAMace() throws Exception {
        String out = run("join Al, join Bo, craft Al, craft Bo, inv Al");
        assertTrue(out.contains("[title to Bo] §l§cThe Mace Has Been Forged by Al"));
        assertTrue(out.contains("[inv Al] inventory [" + TAGGED));
        assertEquals(1, count(out, FORGED));
    }

    @Test
    void inventoryGuardRemovesOrAdoptsGivenMaces() throws Exception {
        String out = run("join Al, join Bo, craft Al, give Bo MACE, click Bo, inv Bo");
        assertTrue(out.contains("[to Bo] §c§l[OneMaceOnly] §cOnly one mace can exist"));
        assertTrue(out.contains("[inv Bo] inventory []"));

        out = run("join Bo, give Bo MACE, creative Bo, give Bo MACE, drag Bo, inv Bo");
        assertEquals(1, count(out, FORGED + " by §lBo"));
        assertTrue(out.contains("[inv Bo] inventory [" + TAGGED));
    }

    @Test
    void periodicCheckPurgesSilentlyAndFindsTheMaceGone() throws Exception {
        String out = run("join Al, craft Al, give Al MACE, wait 100, inv Al, clear Al, wait 90, look, wait 10");
        assertTrue(out.contains("[inv Al] inventory [" + TAGGED));
        assertEquals(0, count(out, "[to Al]"));
        assertTrue(out.indexOf(DESTROYED) > out.indexOf("[look]"));
    }

    @Test
    void breakingDespawningAndBurningDestroyTheMace() throws Exception {
        String out = run("join Al, craft Al, break Al, craft Al, drop Al, despawn, craft Al, drop Al, burn");
        assertEquals(3, count(out, DESTROYED));
    }

    @Test
    void maceHeldOfflineIsKept() throws Exception {
        String out = run("join Al, join Bo, craft Al, store Al ender, wait 100, quit Al, wait 100, craft Bo");
        assertEquals(1, count(out, FORGED));

        out = run("join Al, craft Al, quit Al, wait 100, join Al, inv Al, clear Al, wait 100");
        assertTrue(out.contains("[inv Al] inventory [" + TAGGED));
        assertTrue(out.indexOf(DESTROYED) > out.indexOf("[inv Al]"));
    }

    @Test
    void mace2DoublesTheStackInHand() throws Exception {
        String out = run("join Al, give Al DIAMOND 40, chat Al mace2, inv Al, clear Al, give Al DIAMOND_SWORD,"
                + " chat Al  MACE2 , inv Al, clear Al, give Al MACE, chat Al mace2, inv Al, clear Al, chat Al mace2, inv Al");
        assertTrue(out.contains("[DIAMOND x64 {}, DIAMOND x16 {}]"));
        assertTrue(out.contains("[DIAMOND_SWORD x1 {}, DIAMOND_SWORD x1 {}]"));
        assertTrue(out.contains("inventory [MACE x1 {}]"));
        assertTrue(out.contains("inventory []"));
        assertEquals(0, count(out, "[broadcast]"));

        // A server without Paper's chat event fires the legacy one alone.
        run("join Al, give Al DIAMOND 5");
        Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(Bukkit.getOnlinePlayers().iterator().next(), "mace2"));
        StandInServer.act("wait 1");
        StandInServer.act("inv Al");
        assertTrue(console.toString("UTF-8").contains("[DIAMOND x10 {}]"));
    }

    @Test
    void droppedAndStoredMaceStillCounts() throws Exception {
        String out = run("join Al, join Bo, craft Al, drop Al, wait 100, craft Bo, pickup Bo, store Bo chest, wait 100, craft Al, look");
        assertEquals(1, count(out, FORGED));
        assertTrue(out.contains("[look] chest [" + TAGGED + " ground []"));
    }
}
