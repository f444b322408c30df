// Stand-in for Minecraft's MinecraftServer: three levels, with plainly named tick/start/stop helpers.
package net.minecraft.server;

import java.util.*;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.*;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameRules gameRules;
    private Difficulty difficulty;
    private int tickCount;
    private boolean stopped;

    /** A fresh world: overworld, nether and end, all air. */
    public MinecraftServer() { this(null); }

    /** Stand-in: a server over the saved world of a stopped one (blocks, structures, saved data, clocks, rules, difficulty; no entities). */
    public MinecraftServer(MinecraftServer stopped) {
        gameRules = stopped == null ? new GameRules() : stopped.gameRules;
        difficulty = stopped == null ? Difficulty.NORMAL : stopped.difficulty;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key, stopped == null ? null : stopped.getLevel(key)));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public GameRules getGameRules() { return gameRules; }
    public int getTickCount() { return tickCount; }
    public long getWorldSeed() { return 0L; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; }
    public boolean isStopped() { return stopped; }

    /** One tick: the count goes up, START_SERVER_TICK, every level ticks (clocks advance), END_SERVER_TICK. */
    public void tickServer() {
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        levels.values().forEach(Level::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Stand-in helper: the server has loaded; fires SERVER_STARTED. */
    public MinecraftServer start() { ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this); return this; }

    /** SERVER_STOPPING, every player leaves (DISCONNECT), dirty saved data is written, SERVER_STOPPED. */
    public void stopServer() {
        if (stopped) return;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerList.removeAll();
        saveAll();
        stopped = true;
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** Stand-in helper (the host's autosave): writes the dirty saved data of every level. */
    public void saveAll() { levels.values().forEach(l -> l.getDataStorage().saveAndJoin()); }
}
