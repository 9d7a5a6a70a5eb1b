// Replacement for the whiteboard kit's ActionTypeEnum (com.netease.nim.rtskit.doodle.constant),
// which is not served: the kinds of drawing action, here the free-hand path.
package com.netease.nim.rtskit.doodle.constant;

public enum ActionTypeEnum {
    Path(1);

    private final int value;

    ActionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
