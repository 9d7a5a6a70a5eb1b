// Replacement for the whiteboard kit's SupportActionType (com.netease.nim.rtskit.doodle), which is
// not served: which Action class draws each paint type.
package com.netease.nim.rtskit.doodle;

import com.netease.nim.rtskit.doodle.action.Action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SupportActionType {
    private static final SupportActionType INSTANCE = new SupportActionType();
    private final Map<Integer, Class<? extends Action>> types = new ConcurrentHashMap<>();

    public static SupportActionType getInstance() {
        return INSTANCE;
    }

    public void addSupportActionType(int type, Class<? extends Action> clazz) {
        types.put(type, clazz);
    }

    /** A new action of that type begun at (x, y), or null if the type is not supported. */
    Action newAction(int type, float x, float y, int color, int size) {
        Class<? extends Action> clazz = types.get(type);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getConstructor(float.class, float.class, int.class, int.class)
                    .newInstance(x, y, color, size);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
