/*
 * Runs tasks in the order next() added them, passing each result to the following task through the
 * shared lastResult field. A BackgroundTask runs on a new thread, and on success a Handler message
 * continues the chain with the next index. Any other task runs directly on whichever thread
 * reaches it. A failure stops the chain and is reported by toast, log or stack trace, depending on
 * where it happens.
 */
package com.veldavio.common.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.veldavio.common.base.constant.Constant;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.exception.ServiceException;
import com.veldavio.common.utils.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理器
 *
 */
public class TaskManager {
    public interface Task<T> {
        Object doWork(T param) throws NoNetworkException, IOException, ServiceException;
    }

    public interface BackgroundTask<T> extends Task<T> {}
    public interface UITask<T> extends Task<T> {}

    /**
     * Insertion order is execution order; next() returns this so calls can be chained.
     */
    private List<Task> taskList = new ArrayList<>(8);
    /**
     * Starts null, so the first task receives null; start never resets it, so a second run feeds
     * the first task the previous run's last result.
     */
    private Object lastResult = null;

    public TaskManager( ) {
    }

    public  TaskManager next(Task task) {
        taskList.add(task);
        return this;
    }

    public void start(final Context context) {
        try {
            executeTask(context, 0);
        } catch (IOException | NoNetworkException | ServiceException e) {
            e.printStackTrace();
        }
    }

    public void executeTask(final Context context, final int index) throws NoNetworkException, IOException, ServiceException {
        // Past the last index the chain ends; with no tasks, start returns at once.
        if (index >= taskList.size()) {
            return;
        }

        Task task = taskList.get(index);
        if (task instanceof BackgroundTask) {
            // The wrapping UITask is the continuation: it ignores its parameter, because
            // lastResult already holds the background result, and resumes at index + 1 once
            // message 1 arrives.
            executeBackgroundTask(context, task, new UITask() {
                @Override
                public Object doWork(Object param) throws NoNetworkException, IOException, ServiceException {
                    executeTask(context, index + 1);
                    return null;
                }
            });
        } else {
            // Any other task runs synchronously on the current thread, then the chain goes on; its
            // exception stops the chain.
            lastResult = task.doWork(lastResult);
            executeTask(context, index + 1);
        }
    }

    public void executeBackgroundTask(final Context context, final Task backgroundTask, final Task uiTask) {

        // Created on the calling thread, so it binds to that thread's Looper; that thread must
        // have one, such as the main thread, and the rest of the chain then runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes: 1 success with the result in obj, 2 IOException text shown long, 3 no
                // network, 4 ServiceException text.
                switch (msg.what) {
                    case 1:
                        try {
                            uiTask.doWork(msg.obj);
                        } catch (NoNetworkException e) {
                            CommonUtil.showToast(context, Constant.NO_NETWORK);
                        } catch (IOException e) {
                            Log.e("TaskManager", "execute dowork failed. exception:" + e.getMessage(), e);
                        } catch (ServiceException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        CommonUtil.showToast(context, (String) msg.obj, Toast.LENGTH_LONG);
                        break;

                    case 3:
                        CommonUtil.showToast(context, Constant.NO_NETWORK);
                        break;

                    case 4:
                        CommonUtil.showToast(context, (String) msg.obj);
                        break;

                    default:
                        break;
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread, so blocking HttpClient calls are allowed here.
                    lastResult =  backgroundTask.doWork(lastResult);
                } catch (NoNetworkException e) {
                    handler.sendEmptyMessage(3);
                    return;
                } catch (IOException e) {
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    // Falls back to toString when the exception has no message, so the (String)
                    // cast in the Handler never yields a null toast text.
                    message.obj = e.getMessage() != null ? e.getMessage() : e.toString();
                    handler.sendMessage(message);
                    return;
                } catch (ServiceException e) {
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    message.obj = e.getMessage() != null ? e.getMessage() : e.toString();
                    handler.sendMessage(message);
                    return;
                }
                // Reached only on success; message 1 carries the result to the Handler's thread,
                // where the chain goes on.
                handler.obtainMessage(1, lastResult).sendToTarget();
            }
        }).start();
    }
}
