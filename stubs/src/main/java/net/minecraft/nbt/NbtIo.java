// Stand-in for Minecraft 26.2 (not the game's code): a CompoundTag as a gzip file, in NBT's layout
// (a type byte, the name, then the value; type 0 ends the compound).
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private static final int INT = 3;
    private static final int BYTE_ARRAY = 7;
    private static final int COMPOUND = 10;
    private static final int INT_ARRAY = 11;

    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
            out.writeByte(COMPOUND);
            out.writeUTF("");
            for (Map.Entry<String, Object> entry : tag.values.entrySet()) {
                Object value = entry.getValue();
                out.writeByte(value instanceof Integer ? INT : value instanceof byte[] ? BYTE_ARRAY : INT_ARRAY);
                out.writeUTF(entry.getKey());
                switch (value) {
                    case Integer number -> out.writeInt(number);
                    case byte[] bytes -> {
                        out.writeInt(bytes.length);
                        out.write(bytes);
                    }
                    case int[] ints -> {
                        out.writeInt(ints.length);
                        for (int number : ints) {
                            out.writeInt(number);
                        }
                    }
                    default -> throw new IOException("Cannot write " + entry.getKey());
                }
            }
            out.writeByte(0);
        }
    }

    /**
     * The accounter is ignored, so no size or depth limit applies here, whereas Minecraft's reader
     * charges every tag it reads to the accounter.
     */
    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != COMPOUND) {
                throw new IOException("Not a compound tag: " + path);
            }
            in.readUTF();
            CompoundTag tag = new CompoundTag();
            for (int type = in.readByte(); type != 0; type = in.readByte()) {
                String key = in.readUTF();
                switch (type) {
                    case INT -> tag.putInt(key, in.readInt());
                    case BYTE_ARRAY -> {
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        tag.putByteArray(key, bytes);
                    }
                    case INT_ARRAY -> {
                        int[] ints = new int[in.readInt()];
                        for (int i = 0; i < ints.length; i++) {
                            ints[i] = in.readInt();
                        }
                        tag.putIntArray(key, ints);
                    }
                    // Any other tag type, such as a string or a nested compound, fails here, while
                    // Minecraft's reader accepts every NBT type.
                    default -> throw new IOException("Unknown tag type " + type + " in " + path);
                }
            }
            return tag;
        }
    }
}
