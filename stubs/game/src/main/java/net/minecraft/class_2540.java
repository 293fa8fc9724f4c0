// Stand-in for Minecraft's PacketByteBuf: a netty buffer with the game's encodings (var-ints,
// positions, bounded strings, int arrays, item stacks with their NBT).
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

@SuppressWarnings("deprecation")
public class class_2540 extends DuplicatedByteBuf {
	public class_2540(ByteBuf parent) {
		super(parent);
	}

	public class_2540 method_10804(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		writeByte(value);
		return this;
	}

	public int method_10816() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new DecoderException("VarInt too big");
			byte b = readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}

	public class_2540 method_10791(long value) {
		while ((value & ~0x7FL) != 0) {
			writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		writeByte((int) value);
		return this;
	}

	public long method_10792() {
		long value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 70) throw new DecoderException("VarLong too big");
			byte b = readByte();
			value |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}

	public class_2540 method_10807(class_2338 pos) {
		writeLong(pos.method_10063());
		return this;
	}

	public class_2338 method_10811() {
		return class_2338.method_10092(readLong());
	}

	public class_2540 method_10788(String value, int maxLength) {
		if (value.length() > maxLength) {
			throw new EncoderException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
		}
		// Minecraft also fails when the UTF-8 bytes exceed three times maxLength; this stub checks
		// only the character count.
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		method_10804(bytes.length);
		writeBytes(bytes);
		return this;
	}

	public class_2540 method_10814(String value) {
		return method_10788(value, 32767);
	}

	public String method_10800(int maxLength) {
		int length = method_10816();
		if (length > maxLength * 3) {
			throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
		}
		if (length < 0 || length > readableBytes()) throw new DecoderException("The received encoded string buffer length is invalid: " + length);
		String value = toString(readerIndex(), length, StandardCharsets.UTF_8);
		skipBytes(length);
		if (value.length() > maxLength) {
			throw new DecoderException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
		}
		return value;
	}

	public String method_19772() {
		return method_10800(32767);
	}

	public class_2540 method_10806(int[] values) {
		method_10804(values.length);
		for (int value : values) method_10804(value);
		return this;
	}

	public int[] method_10799(int maxSize) {
		int size = method_10816();
		if (size < 0 || size > maxSize) throw new DecoderException("VarIntArray with size " + size + " is bigger than allowed " + maxSize);
		int[] values = new int[size];
		for (int i = 0; i < size; i++) values[i] = method_10816();
		return values;
	}

	/** A stack: presence, the item's raw id, the count as one byte, then its NBT. */
	public class_2540 method_10793(class_1799 stack) {
		if (stack.method_7960()) {
			writeBoolean(false);
			return this;
		}
		writeBoolean(true);
		method_10804(class_7923.field_41178.method_10206(stack.method_7909()));
		writeByte(stack.method_7947());
		// NBT is written for every stack here; Minecraft sends it only for damageable items or
		// those whose NBT is synced, else none.
		method_10794(stack.method_7969());
		return this;
	}

	public class_1799 method_10819() {
		if (!readBoolean()) return class_1799.field_8037;
		class_1792 item = class_7923.field_41178.method_10200(method_10816());
		// Minecraft's item registry gives air for an unknown raw id, so it reads an empty stack
		// instead of failing.
		if (item == null) throw new DecoderException("Unknown item id");
		class_1799 stack = new class_1799(item, readByte());
		stack.method_7980(method_10798());
		return stack;
	}

	/** NBT: 0 for none, else the compound's entries as (type, name, value), ended by 0. */
	public class_2540 method_10794(class_2487 nbt) {
		if (nbt == null) {
			writeByte(0);
			return this;
		}
		writeByte(10);
		writeCompound(nbt);
		return this;
	}

	public class_2487 method_10798() {
		byte type = readByte();
		if (type == 0) return null;
		if (type != 10) throw new DecoderException("Root tag must be a compound, was " + type);
		// No overall limit applies here; Minecraft's readNbt fails once the tags read would take
		// more than 2 MiB.
		return readCompound(0);
	}

	private void writeCompound(class_2487 nbt) {
		for (String key : nbt.method_10541()) {
			Object value = nbt.rawValue(key);
			writeByte(class_2487.typeOf(value));
			// Names and strings use a var-int length and UTF-8 here, not the unsigned-short length
			// and modified UTF-8 of Minecraft's NBT format.
			method_10814(key);
			writeValue(value);
		}
		writeByte(0);
	}

	private void writeValue(Object value) {
		switch (class_2487.typeOf(value)) {
			case 1 -> writeByte((Byte) value);
			case 2 -> writeShort((Short) value);
			case 3 -> writeInt((Integer) value);
			case 4 -> writeLong((Long) value);
			case 5 -> writeFloat((Float) value);
			case 6 -> writeDouble((Double) value);
			case 7 -> {
				writeInt(((byte[]) value).length);
				writeBytes((byte[]) value);
			}
			case 8 -> method_10814((String) value);
			case 9 -> {
				class_2499 list = (class_2499) value;
				writeByte(list.isEmpty() ? 0 : list.get(0).method_10711());
				writeInt(list.size());
				for (class_2520 element : list) writeValue(element);
			}
			case 10 -> writeCompound((class_2487) value);
			case 11 -> {
				writeInt(((int[]) value).length);
				for (int v : (int[]) value) writeInt(v);
			}
			case 12 -> {
				writeInt(((long[]) value).length);
				for (long v : (long[]) value) writeLong(v);
			}
			default -> throw new EncoderException("Cannot encode " + value);
		}
	}

	private class_2487 readCompound(int depth) {
		if (depth > 512) throw new DecoderException("NBT nested too deeply");
		class_2487 nbt = new class_2487();
		for (byte type = readByte(); type != 0; type = readByte()) {
			String key = method_19772();
			nbt.putRaw(key, readValue(type, depth));
		}
		return nbt;
	}

	private Object readValue(byte type, int depth) {
		return switch (type) {
			case 1 -> readByte();
			case 2 -> readShort();
			case 3 -> readInt();
			case 4 -> readLong();
			case 5 -> readFloat();
			case 6 -> readDouble();
			case 7 -> {
				byte[] bytes = new byte[checkedSize(1)];
				readBytes(bytes);
				yield bytes;
			}
			case 8 -> method_19772();
			case 9 -> {
				byte elementType = readByte();
				int size = checkedSize(1);
				class_2499 list = new class_2499();
				for (int i = 0; i < size; i++) {
					Object element = readValue(elementType, depth + 1);
					if (!(element instanceof class_2520 tag)) throw new DecoderException("Only lists of compounds or lists are supported");
					list.add(tag);
				}
				yield list;
			}
			case 10 -> readCompound(depth + 1);
			case 11 -> {
				int[] values = new int[checkedSize(4)];
				for (int i = 0; i < values.length; i++) values[i] = readInt();
				yield values;
			}
			case 12 -> {
				long[] values = new long[checkedSize(8)];
				for (int i = 0; i < values.length; i++) values[i] = readLong();
				yield values;
			}
			default -> throw new DecoderException("Unknown NBT type " + type);
		};
	}

	private int checkedSize(int elementBytes) {
		int size = readInt();
		if (size < 0 || (long) size * elementBytes > readableBytes()) throw new DecoderException("Invalid NBT array size " + size);
		return size;
	}
}
