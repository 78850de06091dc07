/*
 * Drives a horizontal progress bar and its label from a background thread. onStart resets progress
 * to 0 and starts ThreadProgress, which raises the shared counter by 1 every 100 ms and sends each
 * value to handler. The handler then updates the bar and label on the UI thread. onStop interrupts
 * the thread, drops pending updates and resets the bar and label; onStart must have run first,
 * since onStop uses the thread field.
 */
package products;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdedex.isi.R;

public class HorizontalProgressBar {

    /**
     * Written by the worker thread and reset by onStart and onStop on another thread, hence
     * volatile.
     */
    volatile int progress = 0;
    Activity activity;
    TextView txt_horizontal_bar;
    ProgressBar pb_horizontal; ThreadProgress mThreadProgress;


    public HorizontalProgressBar(Activity activity){
        this.activity = activity;
        txt_horizontal_bar = (TextView) activity.findViewById(R.id.txt_horizontal_bar);
        pb_horizontal = (ProgressBar) activity.findViewById(R.id.pb_horizontal);
        pb_horizontal.setProgressDrawable(activity.getResources()
                .getDrawable(R.drawable.progressbar_color));

    }

    /**
     * Messages are delivered on the looper of the thread that builds this object and are then
     * pushed onto the UI thread with runOnUiThread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(final Message msg) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    pb_horizontal.setProgress(msg.arg1);
                    // The label reads msg.arg1, as the bar does, so the two agree. At 100 it shows
                    // "In Progress!".
                    String s = String.valueOf(msg.arg1);
                    txt_horizontal_bar.setText(s + "% completed");
                    if (s.equals("100")){
                        txt_horizontal_bar.setText("In Progress!");
                    }
                }
            });
            return false;
        }
    });

    public void onStart(){
        progress = 0;
        pb_horizontal.setProgress(progress);
        mThreadProgress = new ThreadProgress();
        mThreadProgress.start();

    }

    public void onStop(){
        mThreadProgress.interrupt();
        // drops the steps still queued, which would move the bar and label on after the reset
        handler.removeCallbacksAndMessages(null);
        progress = 0;
        pb_horizontal.setProgress(progress);
        txt_horizontal_bar.setText("Purchase Details");
    }

    public class ThreadProgress extends Thread implements Runnable{
        public void run(){
            // Ends after 100 steps, about 10 seconds, or once interrupted; an interrupt during the
            // sleep throws and also breaks out of the loop.
            while (progress <100 && !mThreadProgress.isInterrupted()){
                try {
                    progress += 1;
                    Message msg = new Message();
                    msg.arg1 = progress;
                    handler.sendMessage(msg);
                    Thread.sleep(100);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
