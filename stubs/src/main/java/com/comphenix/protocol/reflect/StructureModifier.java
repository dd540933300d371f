// Stand-in for ProtocolLib (4.x): reads and writes the fields of one type of a packet, by index among those fields.
package com.comphenix.protocol.reflect;

import com.comphenix.protocol.wrappers.WrappedChatComponent;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

public class StructureModifier<T> {
    private final Class<?>[] types;
    private final Object[] values;
    private final List<Integer> fields = new ArrayList<Integer>();

    /** The fields among the given ones whose type is the given one (every field for Object). */
    public StructureModifier(Class<?>[] types, Object[] values, Class<?> fieldType) {
        this.types = types;
        this.values = values;
        for (int i = 0; i < types.length; i++) {
            if (fieldType == Object.class || fieldType == types[i]) {
                fields.add(i);
            }
        }
    }

    public int size() {
        return fields.size();
    }

    @SuppressWarnings("unchecked")
    public T read(int index) throws FieldAccessException {
        return (T) values[field(index)];
    }

    public StructureModifier<T> write(int index, T value) throws FieldAccessException {
        int field = field(index);
        if (value != null && !types[field].isInstance(value)) {
            throw new FieldAccessException("Cannot write " + value.getClass().getName() + " to a field of type " + types[field].getName());
        }
        values[field] = value;
        return this;
    }

    /** Gives every field of this modifier a default value: zero, empty text, an empty buffer, the first constant. */
    public StructureModifier<T> writeDefaults() throws FieldAccessException {
        for (int field : fields) {
            Class<?> type = types[field];
            Object value = null;
            if (type == Double.class) {
                value = 0.0D;
            } else if (type == Float.class) {
                value = 0.0F;
            } else if (type == Byte.class) {
                value = (byte) 0;
            } else if (type == String.class) {
                value = "";
            } else if (type == ByteBuf.class) {
                value = Unpooled.buffer(0);
            } else if (type == WrappedChatComponent.class) {
                value = WrappedChatComponent.fromText("");
            } else if (type.isEnum()) {
                value = type.getEnumConstants()[0];
            }
            values[field] = value;
        }
        return this;
    }

    private int field(int index) {
        if (index < 0 || index >= fields.size()) {
            throw new FieldAccessException("No field with index " + index + " of this type exists in the packet");
        }
        return fields.get(index);
    }
}
