// Stand-in for Minecraft's MinecraftServer: only the overworld.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.server.players.*;
import net.minecraft.world.*;
import net.minecraft.world.level.*;

public class MinecraftServer {
  private final ServerLevel overworld;
  private final PlayerList playerList = new PlayerList(this);
  private final ServerAdvancementManager advancements = new ServerAdvancementManager();
  private final GameRules gameRules;
  private Difficulty difficulty;
  private int tickCount;
  private boolean stopped;
  public MinecraftServer() { this(null); }
  // Stand-in: a server over the saved world of a stopped one (no entities).
  public MinecraftServer(MinecraftServer stopped) {
    gameRules = stopped == null ? new GameRules() : stopped.gameRules;
    difficulty = stopped == null ? Difficulty.NORMAL : stopped.difficulty;
    overworld = new ServerLevel(this, stopped == null ? null : stopped.overworld);
  }
  public ServerLevel overworld() { return overworld; }
  public ServerLevel getLevel(ResourceKey<Level> key) { return key == Level.OVERWORLD ? overworld : null; }
  public PlayerList getPlayerList() { return playerList; }
  public ServerAdvancementManager getAdvancements() { return advancements; }
  public GameRules getGameRules() { return gameRules; }
  public int getTickCount() { return tickCount; }
  public Difficulty getDifficulty() { return difficulty; }
  /**
   * The forced flag is ignored here, so the difficulty always changes; Minecraft skips the change
   * for a locked difficulty unless it is forced.
   */
  public void setDifficulty(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; }
  public MinecraftServer start() { ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this); return this; }
  /**
   * Only END_SERVER_TICK fires here; Fabric also fires START_SERVER_TICK before each tick, which
   * this stub never does.
   */
  public void tickServer() {
    tickCount++;
    overworld.tick();
    playerList.getPlayers().forEach(player -> player.getInventory().tick());
    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
  }
  public void stopServer() {
    if (stopped) return;
    ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    playerList.removeAll();
    overworld.getDataStorage().saveAndJoin();
    stopped = true;
    ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
  }
}
