// Replacement for the whiteboard kit's TransactionCenter (com.netease.nim.rtskit.doodle), which is
// not served: sends a board's transactions as text through RTSManager.sendData, unpacks received
// text, and applies it to the board registered for that session: strokes, undos and clears are
// drawn there; commands are posted on the default EventBus as the Strings the classroom reads
// ("change_img"+page, "add_img"+path, "gif_img"+url, "get_class_over").
package com.netease.nim.rtskit.doodle;

import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionCenter {
    private static final TransactionCenter INSTANCE = new TransactionCenter();
    private final Map<String, DoodleView> boards = new ConcurrentHashMap<>();

    public static TransactionCenter getInstance() {
        return INSTANCE;
    }

    void registerObserver(String sessionId, DoodleView board) {
        boards.put(sessionId, board);
    }

    void unregisterObserver(String sessionId, DoodleView board) {
        boards.remove(sessionId, board);
    }

    void sendToRemote(String sessionId, List<Transaction> transactions) {
        StringBuilder text = new StringBuilder();
        for (Transaction t : transactions) {
            text.append(t.pack()).append('\n');
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        RTSManager.getInstance().sendData(new RTSTunData(sessionId, bytes, bytes.length));
    }

    public List<Transaction> unpack(String data) {
        List<Transaction> transactions = new ArrayList<>();
        if (data == null) {
            return transactions;
        }
        for (String line : data.split("\n")) {
            Transaction t = Transaction.unpack(line);
            if (t != null) {
                transactions.add(t);
            }
        }
        return transactions;
    }

    public void onReceive(String sessionId, List<Transaction> transactions) {
        DoodleView board = sessionId == null ? null : boards.get(sessionId);
        for (Transaction t : transactions) {
            switch (t.getStep()) {
                case Transaction.ActionStep.CHANGE_IMG:
                    EventBus.getDefault().post("change_img" + t.getText());
                    break;
                case Transaction.ActionStep.ADD_IMG:
                    EventBus.getDefault().post("add_img" + t.getText());
                    break;
                case Transaction.ActionStep.GIF_IMG:
                    EventBus.getDefault().post("gif_img" + t.getText());
                    break;
                case Transaction.ActionStep.CLASS_OVER:
                    EventBus.getDefault().post("get_class_over");
                    break;
                default:
                    if (board != null) {
                        board.onRemote(t);
                    }
            }
        }
    }
}
