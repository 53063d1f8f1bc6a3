/*
 * Shows a message view as a window overlay at the top center of the screen and removes it after a
 * fixed delay. MakeText inflates the layout and prepares the window parameters. show adds the view
 * through WindowManager and posts its removal on the main looper's handler. The mIsShow flag links
 * these steps, so one instance displays its view at most once at a time.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrodex.dodsdk.R;

public class DodToast {
    private WindowManager mWdm;
    private WindowManager.LayoutParams mParams;
    private Handler mHandler;
    private View mToastView;
    private boolean mIsShow;
    private boolean mShowTime;

    // showtime 为 true 时显示3.5秒，否则2秒
    private DodToast(Context context, String msg, boolean showtime){
        mShowTime = showtime;
        mIsShow = false;
        mWdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The layout and the text view are looked up by name through ResourceUtils. The inflated
        // layout must contain a TextView with id toast_message, or setText fails on null.
        View view_toast = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context,"dod_login_success_toast"), null);

        TextView textView = view_toast
                .findViewById(ResourceUtils.getId(context,"toast_message"));
        textView.setText(msg);
        mToastView = view_toast;
        mHandler = new Handler(Looper.getMainLooper());
        setParams();
    }

    public static DodToast MakeText(Context context, String msg, boolean showtime){
        return new DodToast(context, msg, showtime);
    }

    private void setParams(){
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = R.style.anim_view;// 使用自定义动画
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        // The not-touchable and not-focusable flags let touches and key input reach the window
        // beneath. With top gravity, y = 30 places the view 30 pixels below the top edge.
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.TOP |  Gravity.CENTER_HORIZONTAL;
        mParams.y = 30;
    }

    public void show(){
        // Repeated show() calls while visible are ignored; the flag clears when the view is removed
        // or cannot be added.
        if(!mIsShow){
            mIsShow = true;
            try {
                mWdm.addView(mToastView, mParams);
            } catch (Exception e) {
                e.printStackTrace();
                if(mToastView.getParent() != null){
                    mWdm.removeViewImmediate(mToastView);
                }
                mIsShow = false;
                return;
            }
            // The removal runs on the main thread, which owns the view.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mWdm.removeView(mToastView);
                    mIsShow = false;
                }
            }, mShowTime ? 3500 : 2000);
        }
    }
}
