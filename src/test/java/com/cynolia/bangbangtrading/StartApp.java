package com.cynolia.bangbangtrading;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: does the host's part. It starts the API server stand-in (AppTest), launches the
 * app from StartAty as Android would, lets the splash count down, opens MainActivity, writes a PNG of the
 * screen to target/start-screen.png and prints the screen's texts. Not a test (run only by name).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        MyApplicaction app = MyApplicaction.getController();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartAty splash = Robolectric.buildActivity(StartAty.class, launch).setup().visible().get();
        System.out.println("Launched: " + launch.getComponent().getClassName());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        final MainActivity main = start(MainActivity.class, next(splash));
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + main.getClass().getSimpleName() + " (target/start-screen.png)");
        System.out.println("Texts: " + texts(screen));
    }
}
