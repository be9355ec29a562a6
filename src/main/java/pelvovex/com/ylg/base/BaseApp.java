/*
 * Holds process-wide state: a static instance set in onCreate, the lazily built ConfigKit and
 * BaseDB, and the logged-in user, which is kept only in memory. onCreate also starts the Fresco,
 * Universal Image Loader and GalleryFinal libraries before any screen can use them.
 */
package pelvovex.com.ylg.base;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import pelvovex.com.ylg.bean.UserBean;
import pelvovex.com.ylg.kit.ConfigKit;

public class BaseApp extends Application {
    public static boolean isDebug = true;
    private static BaseApp instance;
    private static FunctionConfig functionConfig;
    private ConfigKit configKit;
    private BaseDB db;
    private UserBean currentUser;

    public static BaseApp getInstance() {
        // Null until the Application's onCreate has run.
        return instance;
    }

    public static FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Fresco is configured to use buffer memory chunks, with its native code disabled.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        functionConfig = new FunctionConfig.Builder().build();
        GalleryFinal.init(this, functionConfig);
    }

    public ConfigKit getConfigKit() {
        if (configKit == null) {
            configKit = new ConfigKit(this);
        }
        return configKit;
    }

    /**
     * One BaseDB per process, created on the first call and then reused; adapters call this while
     * binding rows.
     */
    public BaseDB getDb() {
        if (db == null) {
            db = new BaseDB(this);
        }
        return db;
    }

    public UserBean getCurrentUser() {
        return currentUser;
    }

    /**
     * Stored in memory only, so it is null again after the process restarts.
     */
    public void setCurrentUser(UserBean currentUser) {
        this.currentUser = currentUser;
    }
}
