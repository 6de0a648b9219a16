/*
 * Starting the app shows its scene, then hands the app to AppBootstrap; progress values are passed
 * straight to that helper.
 */
package unnamed;

import com.draratro.dadc.file.helpers.AppBootstrap;
import com.draratro.spe.bdj.BdjApp;

public class Main extends BdjApp {
    @Override
    protected final void onStart() {
        getScene().setVisible(true);
        AppBootstrap.boot(this);
    }

    public final void setProgress(double progress) {
        AppBootstrap.updateProgress(progress);
    }
}
