// Stand-in for Minecraft 26.2 (not the game's code): a packet buffer of variable-length ints.
package net.minecraft.network;

import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[16];
    private int writer;
    private int reader;

    /** Seven bits a byte, low bits first; the top bit says that another byte follows. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        // There is no five-byte cap, so this loop keeps reading while the top bits are set,
        // whereas Minecraft's VarInt reader throws on a sixth byte.
        for (int shift = 0; ; shift += 7) {
            if (reader == writer) {
                throw new IndexOutOfBoundsException("Read past the end of the packet");
            }
            byte next = bytes[reader++];
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    private void writeByte(int value) {
        if (writer == bytes.length) {
            bytes = Arrays.copyOf(bytes, writer * 2);
        }
        bytes[writer++] = (byte) value;
    }
}
