/*
 * Reports the soft keyboard showing and hiding by watching the height of the activity window's
 * visible frame on each global layout. The first layout with a nonzero height records a baseline.
 * A later drop of more than 200 pixels reports shown with the drop, a rise of more than 200
 * reports hidden with the rise, and each reported change becomes the new baseline. Changes of 200
 * or less are ignored and leave the baseline as it was.
 */
package com.tencent.mobileqqx.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {


    public interface KeyboardHeightListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);

    }


    private View decorView;

    private KeyboardHeightListener listener;

    /**
     * A value of 0 means no baseline has been recorded yet.
     */
    int previousHeight;

    public static void observe(Activity activity, KeyboardHeightListener listener){


        // The watcher is not kept in a field; the layout callback registered by the constructor
        // holds it. The listener is set after that registration, so a callback that arrives first
        // only records the baseline.
        new KeyboardHeightWatcher(activity).setListener(listener);

    }
    private void setListener(KeyboardHeightListener listener){
        this.listener = listener;
    }

    public KeyboardHeightWatcher(Activity activity){


        // A null activity leaves decorView null and registers nothing, so the listener is never
        // called.
        if(activity == null){
            return;
        }

        decorView = activity.getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {


                Rect rect = new Rect();

                decorView.getWindowVisibleDisplayFrame(rect);


                int dh = rect.height();

                if(previousHeight == 0){

                    previousHeight = dh;


                }else {

                    if(previousHeight == dh){
                        return;
                    }else logic:{

                        // For example, baseline 2000 and new height 1200 report shown(800) and
                        // make 1200 the baseline; returning to 2000 then reports hidden(800).
                        if(previousHeight - dh > 200){

                            if(listener != null){

                                listener.onKeyboardShown(previousHeight - dh);
                            }

                            previousHeight = dh;
                            break logic;

                        }

                        if(dh - previousHeight > 200){

                            if(listener != null){

                                listener.onKeyboardHidden(dh - previousHeight);
                            }

                            previousHeight = dh;

                        }

                    }


                }

            }
        });


    }
}
