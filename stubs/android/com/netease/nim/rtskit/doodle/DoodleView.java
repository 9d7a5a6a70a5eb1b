// Replacement for the whiteboard kit's DoodleView (com.netease.nim.rtskit.doodle), which is not
// served: a board that draws touch strokes in the paint colour and size over the page bitmap,
// keeps the drawn and the undone actions (the app swaps them per page), and sends every stroke,
// undo, clear, colour index and command to the other side of its session as Transactions.
package com.netease.nim.rtskit.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.rtskit.doodle.action.Action;
import com.netease.nim.rtskit.doodle.constant.ActionTypeEnum;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoodleView extends View {

    public enum Mode {
        BOTH
    }

    private String sessionId;
    private int bgColor = Color.WHITE;
    private volatile Bitmap image;
    private CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Action> backActions = new CopyOnWriteArrayList<>();
    private Action localAction;
    private Action remoteAction;
    private int paintColor = Color.BLACK;
    private int paintSize = 5;
    private int paintType = ActionTypeEnum.Path.getValue();
    private float offsetX;
    private float offsetY;

    public DoodleView(Context context) {
        super(context);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Joins the board to a session: from now on it sends to it and draws what comes from it. */
    public void init(String sessionId, String toAccount, Mode mode, int bgColor, Context context) {
        this.sessionId = sessionId;
        this.bgColor = bgColor;
        TransactionCenter.getInstance().registerObserver(sessionId, this);
        invalidate();
    }

    public void end() {
        if (sessionId != null) {
            TransactionCenter.getInstance().unregisterObserver(sessionId, this);
        }
        sessionId = null;
    }

    public void onResume() {
        invalidate();
    }

    public void setImageView(Bitmap bitmap) {
        image = bitmap;
        postInvalidate();
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintSize(int size) {
        paintSize = size;
    }

    public void setPaintType(int type) {
        paintType = type;
    }

    /** Where the board sits in the window; touch points are taken relative to it. */
    public void setPaintOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public CopyOnWriteArrayList<Action> getActoins() {
        return actions;
    }

    public CopyOnWriteArrayList<Action> getBackActions() {
        return backActions;
    }

    public void setPaintChannelActions(CopyOnWriteArrayList<Action> list) {
        actions = list == null ? new CopyOnWriteArrayList<Action>() : list;
        postInvalidate();
    }

    public void setBackPaintChannelActions(CopyOnWriteArrayList<Action> list) {
        backActions = list == null ? new CopyOnWriteArrayList<Action>() : list;
    }

    /** Undoes the last stroke here and on the other side. */
    public void paintBack() {
        if (undoLast()) {
            send(Transaction.point(Transaction.ActionStep.REVOKE, 0, 0, 0));
        }
    }

    public void clear() {
        actions.clear();
        backActions.clear();
        postInvalidate();
        send(Transaction.point(Transaction.ActionStep.CLEAR, 0, 0, 0));
    }

    public void changeColor(int index) {
        send(Transaction.point(Transaction.ActionStep.COLOR, 0, 0, index));
    }

    public void changeImg(int page) {
        send(Transaction.command(Transaction.ActionStep.CHANGE_IMG, String.valueOf(page)));
    }

    public void addImage(String path) {
        send(Transaction.command(Transaction.ActionStep.ADD_IMG, path));
    }

    public void gifImage(String url) {
        send(Transaction.command(Transaction.ActionStep.GIF_IMG, url));
    }

    public void sendClassOver() {
        send(Transaction.command(Transaction.ActionStep.CLASS_OVER, null));
    }

    /** The board as shown: the page with its strokes. */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX() - offsetX;
        float y = event.getRawY() - offsetY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                localAction = SupportActionType.getInstance().newAction(paintType, x, y, paintColor, paintSize);
                if (localAction == null) {
                    return false;
                }
                actions.add(localAction);
                backActions.clear();
                send(Transaction.point(Transaction.ActionStep.START, x, y, paintColor));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (localAction == null) {
                    return false;
                }
                localAction.onMove(x, y);
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                send(Transaction.point(up ? Transaction.ActionStep.END : Transaction.ActionStep.MOVE, x, y, paintColor));
                if (up) {
                    localAction = null;
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        Bitmap page = image;
        if (page != null) {
            // the page fits the board's width, from the top
            int height = page.getWidth() == 0 ? 0 : page.getHeight() * getWidth() / page.getWidth();
            canvas.drawBitmap(page, null, new Rect(0, 0, getWidth(), height), null);
        }
        for (Action action : actions) {
            action.onDraw(canvas);
        }
    }

    /** A transaction from the other side (called on the receiving thread). */
    void onRemote(Transaction t) {
        switch (t.getStep()) {
            case Transaction.ActionStep.START:
                remoteAction = SupportActionType.getInstance().newAction(paintType, t.getX(), t.getY(), t.getRgb(), paintSize);
                if (remoteAction != null) {
                    actions.add(remoteAction);
                }
                break;
            case Transaction.ActionStep.MOVE:
            case Transaction.ActionStep.END:
                if (remoteAction != null) {
                    remoteAction.onMove(t.getX(), t.getY());
                }
                if (t.getStep() == Transaction.ActionStep.END) {
                    remoteAction = null;
                }
                break;
            case Transaction.ActionStep.REVOKE:
                undoLast();
                break;
            case Transaction.ActionStep.CLEAR:
                actions.clear();
                backActions.clear();
                break;
            default:
                return;
        }
        postInvalidate();
    }

    private synchronized boolean undoLast() {
        if (actions.isEmpty()) {
            return false;
        }
        backActions.add(actions.remove(actions.size() - 1));
        postInvalidate();
        return true;
    }

    private void send(Transaction t) {
        if (sessionId != null) {
            TransactionCenter.getInstance().sendToRemote(sessionId, Collections.singletonList(t));
        }
    }
}
