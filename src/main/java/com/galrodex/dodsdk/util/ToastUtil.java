/*
 * Process-wide holder for one shared Toast that shows text centered or near the top. getInstance
 * creates the singleton and the shared toast on first use and keeps the first Context passed in.
 * The showToast overloads reuse that toast by replacing its text, so a new message takes the place
 * of the one on screen instead of queueing. showMyToast keeps a toast up longer by re-showing it
 * every second until a second timer cancels it. showLoginSuccessToast builds a separate toast with
 * a custom view.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtil {
    private Context mContext;
    /**
     * Zero-length array used only as the lock for creating the singleton.
     */
    private static byte[] sync = new byte[0];
    private String mMsg = "";
    private static ToastUtil toastUtil;

    /**
     * Shared by every instance method. getInstance creates it with the given context, empty text
     * and short duration, and it is reused after that.
     */
    private static Toast toast;

    private ToastUtil(Context context) {
        mContext = context;
    }

    public static ToastUtil getInstance(Context context) {
        if (toastUtil == null) {
            synchronized (sync) {
                toastUtil = new ToastUtil(context);
            }
        }
        if (toast == null) {
            toast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
        }
        return toastUtil;
    }

    public synchronized void showToast(final String msg, final int secondes) {
        try {
            if(msg == null || msg.isEmpty()){
                return;
            }
            if(!msg.equals(mMsg)){
                if(toast == null){
                    // secondes is used directly as the Toast duration, so it should be
                    // LENGTH_SHORT or LENGTH_LONG rather than a number of seconds. It only applies
                    // when the toast is created here; an existing toast keeps its own duration.
                    toast = Toast.makeText(mContext, msg, secondes);
                }else{
                    toast.setText(msg);
                }
                toast.setGravity(Gravity.CENTER, 0, 50);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showToast(final String msg, final int secondes, boolean isTop) {
        try {
            if(msg == null || msg.isEmpty()){
                return;
            }
            if(!msg.equals(mMsg)){
                if(toast == null){
                    toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
                }else{
                    toast.setText(msg);
                }

                toast.setGravity(Gravity.TOP, 0, 50);
                // Here secondes counts seconds. With isTop true, a value of 3 becomes 3000 ms of
                // repeated showing through showMyToast; with false, the toast shows once for its
                // own duration. Both paths use top gravity 50 pixels down.
                if (isTop) {
                    showMyToast(toast, secondes * 1000);
                    } else {
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void showToast(String msg) {
        try {
            if(msg == null || msg.isEmpty()){
                return;
            }
            if(!msg.equals(mMsg)){
                if(toast == null){
                    toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
                }else{
                    toast.setText(msg);
                }
                toast.setGravity(Gravity.CENTER, 0, 50);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showToast(int msgid, final int secondes) {
        try {
            // A missing resource id throws Resources.NotFoundException, which is printed, and
            // nothing is shown.
            String msg = mContext.getResources().getString(msgid);
            showToast(msg,secondes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showToast(int msgid) {
        try {
            String msg = mContext.getResources().getString(msgid);
            showToast(msg,Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastShort(String msg){
        try{
                // Unlike showToast, this skips the null and empty check and depends on getInstance
                // having created the shared toast. Gravity stays at whatever the previous call
                // set.
                if(!mMsg.equals(msg)){
                    toast.setText(msg);
                }
                toast.show();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void showToastShort(int msgid){
        String msg = mContext.getResources().getString(msgid);
        showToastShort(msg);
    }

    public void showLoginSuccessToast(String msg, int secondes) {
        // Builds a new Toast from the login layout and its background drawable and leaves the
        // shared toast untouched. secondes is passed straight to setDuration.
        View view = LayoutInflater.from(mContext).inflate(
                ResourceUtils.getLayoutId(mContext,"dod_login_success_toast"), null);

        TextView textView = view
                .findViewById(ResourceUtils.getId(mContext,"toast_message"));
        textView.setText(msg);
        view.setBackground(mContext.getDrawable(
                ResourceUtils.getDrawableId(mContext,"dod_login_success_toast_background")));

        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.TOP, 0, 10);
        toast.setDuration(secondes);
        toast.setView(view);
        toast.show();
    }


    public void showMyToast(final Toast toast, final int durationMs) {
        // One timer re-shows the toast every 1000 ms starting at time 0. A second timer cancels
        // both the toast and the repeating timer after durationMs. For example, 3000 ms gives
        // shows at about 0, 1000 and 2000 ms, then the cancel. Each call starts two Timer threads.
        final Timer timer =new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 1000);

        Timer cancelTimer = new Timer();
        cancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, durationMs);

    }





}
