package com.ralbeza.mxplayervideotube;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralbeza.mxplayervideotube.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test suite): runs the app as a phone would, prints
 * what the first screen shows and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = AppTestSupport.launchMain();
        View decor = main.getWindow().getDecorView();
        System.out.println("=== " + main.getClass().getSimpleName() + " shows ===");
        for (String text : AppTestSupport.visibleTexts(decor)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String path = System.getProperty("app.screenshot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
