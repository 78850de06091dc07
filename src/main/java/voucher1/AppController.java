/*
 * Holds one process-wide instance, published in onCreate and read through getInstance, which
 * lazily builds a single Volley request queue and an image loader on top of it with an in-memory
 * bitmap cache. Every request queued through addToRequestQueue is tagged first. Three flags carry
 * state between screens. Two of them are Boolean objects that stay null until their setter is
 * first called.
 */
package voucher1;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Application singleton holding the Volley request queue, the image loader and three flags
 * shared between screens.
 */
public class AppController extends Application {

    /**
     * Tag stamped on every request that addToRequestQueue queues, so all requests from this app
     * share one tag.
     */
    private static final String TAG = AppController.class.getSimpleName();

    /**
     * Null until the platform has run onCreate, so getInstance called earlier returns null.
     */
    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    // The first category selection event is skipped while this is false.
    private boolean selected_Category = false;
    private Boolean update_Login;
    private Boolean checkAdvanceSearch;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context on first use, so the queue is not tied to any one
            // activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect: it makes sure mRequestQueue is set before the ImageLoader
        // constructor reads the field directly.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache());
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public boolean getSelected_Category() {
        return selected_Category;
    }

    public void setSelected_Category(boolean selected_Category) {
        this.selected_Category = selected_Category;
    }

    /**
     * Returns null, not false, until setUpdate_Login has been called, so unboxing it to a boolean
     * before then throws.
     */
    public Boolean getUpdate_Login() {
        return update_Login;
    }

    public void setUpdate_Login(boolean update_Login) {
        this.update_Login = update_Login;
    }

    public Boolean getCheckAdvanceSearch() {
        return checkAdvanceSearch;
    }

    public void setCheckAdvanceSearch(boolean checkAdvanceSearch) {
        this.checkAdvanceSearch = checkAdvanceSearch;
    }

    /**
     * Bitmap cache for the image loader, sized to an eighth of the memory available, in KB.
     */
    private static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        LruBitmapCache() {
            // Capacity is counted in KB to match sizeOf. For example, 256 MB of maximum memory is
            // 262144 KB, and an eighth of that gives a 32768 KB cache.
            super((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Cost in KB. A 1000x500 ARGB_8888 bitmap has 4000 row bytes, so 4000*500/1024 gives
            // 1953. Integer division counts a bitmap under 1 KB as 0.
            return value.getRowBytes() * value.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
