// Replacement for the whiteboard kit's Transaction (com.netease.nim.rtskit.doodle), which is not
// served: one step sent between the two boards: a stroke's start/move/end point with its colour,
// an undo, a clear, a colour index, or a command with its text (page turn, added page, gif, class
// over). Packed as one text line: step|x|y|rgb|text.
package com.netease.nim.rtskit.doodle;

public class Transaction {
    public interface ActionStep {
        byte START = 1;
        byte MOVE = 2;
        byte END = 3;
        byte REVOKE = 4;
        byte CLEAR = 5;
        byte COLOR = 6;
        byte CHANGE_IMG = 7;
        byte ADD_IMG = 8;
        byte GIF_IMG = 9;
        byte CLASS_OVER = 10;
    }

    private final byte step;
    private final float x;
    private final float y;
    private final int rgb;
    private final String text;

    Transaction(byte step, float x, float y, int rgb, String text) {
        this.step = step;
        this.x = x;
        this.y = y;
        this.rgb = rgb;
        this.text = text == null ? "" : text;
    }

    static Transaction point(byte step, float x, float y, int rgb) {
        return new Transaction(step, x, y, rgb, null);
    }

    static Transaction command(byte step, String text) {
        return new Transaction(step, 0, 0, 0, text);
    }

    public byte getStep() {
        return step;
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }

    int getRgb() {
        return rgb;
    }

    String getText() {
        return text;
    }

    /** The other side cleared its board. */
    public boolean isClearSelf() {
        return step == ActionStep.CLEAR;
    }

    String pack() {
        return step + "|" + x + "|" + y + "|" + rgb + "|" + text;
    }

    /** Null for a line that is not a transaction. */
    static Transaction unpack(String line) {
        String[] parts = line.split("\\|", 5);
        if (parts.length != 5) {
            return null;
        }
        try {
            return new Transaction(Byte.parseByte(parts[0]), Float.parseFloat(parts[1]),
                    Float.parseFloat(parts[2]), Integer.parseInt(parts[3]), parts[4]);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
