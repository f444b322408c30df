// Stand-in for Minecraft's FriendlyByteBuf.
package net.minecraft.network;

import java.nio.*;
import java.nio.charset.*;
import net.minecraft.core.*;

public class FriendlyByteBuf {
  private ByteBuffer data = ByteBuffer.allocate(64);
  private int readerIndex;
  private ByteBuffer write(int n) {
    if (data.remaining() < n) data = ByteBuffer.allocate(data.capacity() * 2 + n).put(data.flip());
    return data;
  }
  private int read(int n) {
    if (readableBytes() < n) throw new IndexOutOfBoundsException("end of buffer");
    return (readerIndex += n) - n;
  }
  public int readableBytes() { return data.position() - readerIndex; }
  public FriendlyByteBuf writeBoolean(boolean v) { write(1).put((byte) (v ? 1 : 0)); return this; }
  public boolean readBoolean() { return data.get(read(1)) != 0; }
  public FriendlyByteBuf writeInt(int v) { write(4).putInt(v); return this; }
  public int readInt() { return data.getInt(read(4)); }
  public FriendlyByteBuf writeLong(long v) { write(8).putLong(v); return this; }
  public long readLong() { return data.getLong(read(8)); }
  public FriendlyByteBuf writeFloat(float v) { write(4).putFloat(v); return this; }
  public float readFloat() { return data.getFloat(read(4)); }
  public FriendlyByteBuf writeDouble(double v) { write(8).putDouble(v); return this; }
  public double readDouble() { return data.getDouble(read(8)); }
  public FriendlyByteBuf writeVarInt(int v) {
    for (; (v & ~0x7F) != 0; v >>>= 7) write(1).put((byte) (v & 0x7F | 0x80));
    write(1).put((byte) v);
    return this;
  }
  /**
   * No five-byte cap, unlike Minecraft, which throws on longer VarInts.
   */
  public int readVarInt() {
    int v = 0;
    for (int shift = 0; ; shift += 7) { byte b = data.get(read(1)); v |= (b & 0x7F) << shift; if (b >= 0) return v; }
  }
  /**
   * Minecraft also caps UTF-8 bytes at three per allowed character; this checks characters only.
   */
  public FriendlyByteBuf writeUtf(String s, int maxLength) {
    if (s.length() > maxLength) throw new IllegalArgumentException("String too long: " + s.length());
    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
    writeVarInt(bytes.length);
    write(bytes.length).put(bytes);
    return this;
  }
  public String readUtf(int maxLength) {
    int n = readVarInt();
    String s = new String(data.array(), read(n), n, StandardCharsets.UTF_8);
    if (s.length() > maxLength) throw new IllegalArgumentException("String too long: " + s.length());
    return s;
  }
  /**
   * Three ints here; Minecraft packs a BlockPos into one long.
   */
  public FriendlyByteBuf writeBlockPos(BlockPos p) { return writeInt(p.getX()).writeInt(p.getY()).writeInt(p.getZ()); }
  public BlockPos readBlockPos() { return new BlockPos(readInt(), readInt(), readInt()); }
}
