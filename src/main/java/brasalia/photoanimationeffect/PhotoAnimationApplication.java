package brasalia.photoanimationeffect;

import android.app.Application;

import com.renrara.app.AppInfo;

/**
 * Runs the launch bookkeeping of AppInfo once per process start.
 */
public class PhotoAnimationApplication extends Application {

    public final AppInfo appInfo = new AppInfo();

    @Override
    public void onCreate() {
        super.onCreate();
        appInfo.init(this);
    }
}
