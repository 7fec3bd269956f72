/*
 * Shows toast messages through one shared Toast instance. The show methods post the work to a
 * Handler on the main looper, while the Now variants run it on the caller's thread. Every path
 * ends in showToast, after a resource string is looked up or String.format is applied. The
 * cancelPrevious flag decides whether the shared Toast is cancelled and rebuilt before each
 * message.
 */
package com.elnora.ydh.agents.utils.simple;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils2 {

    private ToastUtils2() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Reused across calls; cancel sets it to null, so the next showToast builds a fresh one from
     * AppUtils.appContext.
     */
    private static Toast toast;
    
    private static Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * Defaults to false, so messages normally just update the same Toast's text and duration.
     */
    private static boolean cancelPrevious;

    /**
     * 控制是否在显示前cancel前一个Toast
     */
    public static void setCancelPrevious(boolean cancelPrevious) {
        ToastUtils2.cancelPrevious = cancelPrevious;
    }

    /**
     * A plain String with no arguments also lands here rather than in showShort(String,
     * Object...), because Java prefers the non-varargs overload, so a "%" in it is shown as is.
     */
    public static void showShort(final CharSequence text){
        handler.post(new Runnable() { 
	        @Override 
	        public void run() { 
	            showToast(text, Toast.LENGTH_SHORT);
	        } 
        });
    }

    public static void showShort(final int resId){
        handler.post(new Runnable() { 
            @Override 
            public void run() { 
                showToastResource(resId, Toast.LENGTH_SHORT);
            } 
        });
    }

    public static void showShort(final int resId, final Object... args){
        handler.post(new Runnable() { 
            @Override 
            public void run() { 
                showToastResourceFormat(resId, Toast.LENGTH_SHORT, args);
            } 
        });
    }

    /**
     * Example: showShort("Saved %d items", 3) formats to "Saved 3 items" on the main thread.
     */
    public static void showShort(final String format, final Object... args){
        handler.post(new Runnable() { 
	        @Override 
	        public void run() { 
	            showToastFormat(format, Toast.LENGTH_SHORT, args);
	        } 
        });
    }

    public static void showLong(final CharSequence text){
        handler.post(new Runnable() { 
            @Override 
            public void run() { 
                showToast(text, Toast.LENGTH_LONG);
            } 
        });
    }
    
    public static void showLong(final int resId){
        handler.post(new Runnable() { 
            @Override 
            public void run() { 
                showToastResource(resId, Toast.LENGTH_LONG);
            } 
        });
    }

    public static void showLong(final int resId, final Object... args){
        handler.post(new Runnable() { 
            @Override 
            public void run() { 
                showToastResourceFormat(resId, Toast.LENGTH_LONG, args);
            } 
        });
    }

    public static void showLong(final String format, final Object... args){
        handler.post(new Runnable() { 
	        @Override 
	        public void run() { 
	            showToastFormat(format, Toast.LENGTH_LONG, args);
	        } 
        });
    }

    /**
     * Must be called on a thread with a Looper, normally the main thread, since it builds and
     * shows the Toast directly.
     */
    public static void showShortNow(final CharSequence text){
        showToast(text, Toast.LENGTH_SHORT);
    }
    
    public static void showShortNow(final int resId){
        showToastResource(resId, Toast.LENGTH_SHORT);
    }

    public static void showShortNow(final int resId, final Object... args){
        showToastResourceFormat(resId, Toast.LENGTH_SHORT, args);
    }

    public static void showShortNow(final String format, final Object... args){
        showToastFormat(format, Toast.LENGTH_SHORT, args);
    }

    public static void showLongNow(final CharSequence text){
        showToast(text, Toast.LENGTH_LONG);
    }
    
    public static void showLongNow(final int resId){
        showToastResource(resId, Toast.LENGTH_LONG);
    }

    public static void showLongNow(final int resId, final Object... args){
        showToastResourceFormat(resId, Toast.LENGTH_LONG, args);
    }

    public static void showLongNow(final String format, final Object... args){
        showToastFormat(format, Toast.LENGTH_LONG, args);
    }

    private static void showToast(CharSequence text, int duration) {
        // Only exceptions thrown inside this block are caught and printed; lookup and formatting
        // errors in the helpers below happen before it is entered.
        try {
            if (cancelPrevious) {
                cancel();
            }
            if (toast == null) {
                // Created with empty text and then given the real text; on this branch the
                // duration is set only at creation.
                toast = Toast.makeText(AppUtils.appContext, "", duration);
                toast.setText(text);
            } else {
                toast.setText(text);
                toast.setDuration(duration);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void showToastResource(int resId, int duration) {
        // getText(...).toString() drops any styling in the resource text.
        showToast(AppUtils.appContext.getResources().getText(resId).toString(), duration);
    }
    
    private static void showToastResourceFormat(int resId, int duration, Object... args) {
        showToast(String.format(AppUtils.appContext.getResources().getString(resId), args), duration);
    }
    
    private static void showToastFormat(String format, int duration, Object... args) {
        showToast(String.format(format, args), duration);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
